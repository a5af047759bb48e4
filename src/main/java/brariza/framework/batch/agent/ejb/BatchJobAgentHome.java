/*
 * EJB home interface whose create method returns the remote job agent component interface.
 */
package brariza.framework.batch.agent.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface BatchJobAgentHome extends EJBHome {
	public BatchJobAgent create() throws CreateException, RemoteException;
}
