/*
 * Home interface whose create returns the remote BatchJobAdmin component.
 */
package brariza.framework.batch.admin.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface BatchJobAdminHome extends EJBHome {
	BatchJobAdmin create() throws CreateException, RemoteException;
}
