/*
 * Finds the batch job controller the agent should talk to. When this process is itself the master
 * controller, a local controller from BatchCommonUtils is returned; otherwise the master's
 * WasInstance record decides between an RMI registry lookup and a remote EJB home create. Any
 * failure on the remote path is wrapped as SKFS3311 with the instance id. setConfigurationManager
 * must be called first because the EJB path reads the JNDI name from it.
 */
package brariza.framework.batch.agent.internal;

import java.rmi.AccessException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;

import javax.ejb.CreateException;
import javax.naming.NamingException;

import brariza.framework.batch.BatchConstants;
import brariza.framework.batch.agent.BatchAgentException;
import brariza.framework.batch.agent.IBatchJobControllerLocator;
import brariza.framework.batch.controller.IBatchJobController;
import brariza.framework.batch.controller.ejb.BatchJobControllerHome;
import brariza.framework.batch.util.BatchCodeUtils;
import brariza.framework.batch.util.BatchCommonUtils;
import brariza.framework.core.parameter.IConfigurationManager;
import brariza.framework.core.parameter.WasInstance;
import brariza.framework.core.prototype.AbsFwkService;

public class DefaultBatchJobControllerLocator extends AbsFwkService implements IBatchJobControllerLocator {

	protected IConfigurationManager configManager = null;

	/**
	 * @param configManager the configManager to set
	 */
	public void setConfigurationManager(IConfigurationManager configManager) {
		this.configManager = configManager;
	}

	public void init() { 
		super.init(); 
	}

	/**
	 * @see brariza.framework.batch.agent.IBatchJobControllerLocator#locateController()
	 */
	public IBatchJobController locateController() {
		if(BatchCommonUtils.isBatchMasterController()) {
			return locatePojoController();
		}
		
		// Remote RMI or EJB controller...
		
		WasInstance wasInstance = BatchCommonUtils.findBatchMasterController();
		// With no master controller instance found, SKFS3310 is thrown before any remote call.
		if(wasInstance==null) {
			throw new BatchAgentException("SKFS3310");
		}
		
		String wasId = wasInstance.getWasInstanceId();
		String wasKindXd = wasInstance.getWasKindXd();
		try {
			// Only the RMI kind selects the registry lookup; J2EE and any unrecognised kind go to
			// the EJB path.
			if(BatchCodeUtils.compareWasKindXd(BatchConstants.WAS_KIND_RMI, wasKindXd)) {
				return locateRmiController(wasInstance);
			} else {	// J2EE or unknown one
				return locateEjbController(wasInstance);
			}
		} catch(Throwable t) {
			throw new BatchAgentException("SKFS3311", new String[]{wasId}, t);
		}
	}

	protected IBatchJobController locatePojoController() {
		return BatchCommonUtils.lookupJobController();
	}
	
	protected IBatchJobController locateRmiController(WasInstance wasInstance) throws AccessException, RemoteException, NotBoundException {
		String rmiHost = wasInstance.getServerIpAddress();
		// The port is stored as a string: "1099" parses to 1099, while a non-numeric value throws
		// NumberFormatException into the caller's catch.
		int rmiPort = Integer.parseInt(wasInstance.getServerPortNo());
		Registry registry = LocateRegistry.getRegistry(rmiHost, rmiPort);
		return (IBatchJobController)registry.lookup(BatchConstants.RMI_SERVICE_NAME_CONTROLLER);
	}

	protected IBatchJobController locateEjbController(WasInstance wasInstance) throws RemoteException, CreateException, NamingException {
		String ctxFactory = wasInstance.getNamingContextFactoryClass();
		String ctxUrl = wasInstance.getNamingContextUrl();
		String ctxPrincipal = wasInstance.getNamingContextPrincipal();
		String ctxCredential = wasInstance.getNamingContextCredential();
		// Connection details come from the instance record, but the JNDI name comes from one
		// configuration key, so each EJB master is looked up under the same name.
		String ejbJndiName = configManager.getConfig("batch.controller.ejb.jndi");
		
		Class homeClass = BatchJobControllerHome.class;
		
		BatchJobControllerHome home = (BatchJobControllerHome)
			BatchCommonUtils.getRemoteEjbHome(ctxFactory, ctxUrl, ctxPrincipal, ctxCredential, ejbJndiName, homeClass);

		return home.create();
	}

	public void destroy() {
		super.destroy();
	}
}
