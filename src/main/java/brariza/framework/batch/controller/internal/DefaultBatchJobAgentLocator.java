/*
 * Finds the job agent for a job or a server instance by reading the instance's configuration and
 * choosing a transport. A batch master controller instance gets the locally looked-up agent. An
 * instance whose kind matches the RMI kind gets an RMI registry lookup, and any other instance
 * gets an EJB created through a remote naming context. When the lookup for a job fails on the
 * primary instance, the failure is logged and one retry is made on that instance's substitute; the
 * lookup by instance id has no such retry. configManager must be set before any EJB lookup,
 * because it supplies the agent's JNDI name.
 */
package brariza.framework.batch.controller.internal;

import java.rmi.AccessException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;

import javax.ejb.CreateException;
import javax.naming.NamingException;

import brariza.framework.batch.BatchConstants;
import brariza.framework.batch.agent.IBatchJobAgent;
import brariza.framework.batch.agent.ejb.BatchJobAgentHome;
import brariza.framework.batch.controller.BatchControllerException;
import brariza.framework.batch.controller.IBatchJobAgentLocator;
import brariza.framework.batch.core.IBatchJobInfo;
import brariza.framework.batch.log.BatchLogManager;
import brariza.framework.batch.util.BatchCodeUtils;
import brariza.framework.batch.util.BatchCommonUtils;
import brariza.framework.core.parameter.IConfigurationManager;
import brariza.framework.core.parameter.WasInstance;
import brariza.framework.core.prototype.AbsFwkService;
import brariza.framework.core.util.BaseUtils;
import brariza.framework.core.util.StringUtils;

import org.apache.commons.logging.Log;

public class DefaultBatchJobAgentLocator extends AbsFwkService implements IBatchJobAgentLocator {

    static Log log = BatchLogManager.getControllerLog();
    
    /**
     * Injected through setConfigurationManager and read only in locateEjbAgent.
     */
    protected IConfigurationManager configManager = null;
    
    /**
     * Shared by all instances and filled on the first EJB lookup. A concurrent first lookup simply
     * loads the same class again.
     */
    static Class batchJobAgentHomeClass;

    public DefaultBatchJobAgentLocator() {
        super();
    }
    
    public void setConfigurationManager(IConfigurationManager configManager) {
        this.configManager = configManager;
    }

    public void init() {
        super.init();
    }

    public IBatchJobAgent locateAgent(IBatchJobInfo job) {
        String jobId = job.getJobId();
        String wasInstanceId = job.getWasInstanceId();
        
        // A job with no instance id cannot be routed, so it fails before any lookup is tried.
        if (StringUtils.isEmpty(wasInstanceId)) {
            throw new BatchControllerException("SKFS3216", new String[] { jobId });
        }
        WasInstance wasInstance = BaseUtils.getWasInstance(wasInstanceId);
        if (wasInstance == null) {
            throw new BatchControllerException("SKFS3217", new String[] { jobId, wasInstanceId });
        }
        // The master controller uses the local agent, which skips the remote lookup and the
        // failover.
        if (BatchCommonUtils.isBatchMasterController(wasInstance)) {
            return locatePojoAgent();
        }
        
        String wasKindXd = wasInstance.getWasKindXd();
        try {
            if (BatchCodeUtils.compareWasKindXd(BatchConstants.WAS_KIND_RMI, wasKindXd)) {
                return locateRmiAgent(wasInstance);
            }
            return locateEjbAgent(wasInstance);
        }
        catch (Exception e) {
            log.warn("Failed to locate agent of the primary was instance [" + wasInstanceId + "].", e);

            // Fail Overing Agent.
            String wasInstanceId2 = wasInstance.getSubstituteInstanceId();
            if (StringUtils.isEmpty(wasInstanceId2)) {
                // With no substitute configured, the error names only the job and the primary
                // instance.
                throw new BatchControllerException("SKFS3218", new String[] { jobId, wasInstanceId });
            }
            WasInstance wasInstance2 = BaseUtils.getWasInstance(wasInstanceId2);
            if (wasInstance2 == null) {
                throw new BatchControllerException("SKFS3219", new String[] { jobId, wasInstanceId, wasInstanceId2 });
            }
            
            // The substitute is routed the same way as the primary, including the
            // master-controller shortcut, but it has no fallback of its own.
            if (BatchCommonUtils.isBatchMasterController(wasInstance2)) {
                return locatePojoAgent();
            }
            
            String wasKindXd2 = wasInstance2.getWasKindXd();
            try {
                if (BatchCodeUtils.compareWasKindXd(BatchConstants.WAS_KIND_RMI, wasKindXd2)) {
                    return locateRmiAgent(wasInstance2);
                }
                return locateEjbAgent(wasInstance2);
            }
            catch (Exception e1) {
                throw new BatchControllerException("SKFS3220", new String[] { jobId, wasInstanceId, wasInstanceId2}, e1);
            }
        }
    }

    public IBatchJobAgent locateAgent(String wasInstanceId) {
        WasInstance wasInstance = BaseUtils.getWasInstance(wasInstanceId);
        if (wasInstance == null) {
            throw new BatchControllerException("SKFS3221", new String[] { wasInstanceId });
        }
        
        if (BatchCommonUtils.isBatchMasterController(wasInstance)) {
            return locatePojoAgent();
        }
        
        String wasKindXd = wasInstance.getWasKindXd();
        try {
            if (BatchCodeUtils.compareWasKindXd(BatchConstants.WAS_KIND_RMI, wasKindXd)) {
                return locateRmiAgent(wasInstance);
            }
            return locateEjbAgent(wasInstance);
        }
        catch (Throwable t) {
            throw new BatchControllerException("SKFS3222", new String[] { wasInstanceId }, t);
        }
    }
    

    /***************************
     * POJO Agent Implementation
     ***************************/
    
    protected IBatchJobAgent locatePojoAgent() {
        return BatchCommonUtils.lookupJobAgent();
    }
    
    
    /***************************
     * Remote Agent Implementation
     ***************************/
    
    protected IBatchJobAgent locateRmiAgent(WasInstance wasInstance) throws AccessException, RemoteException, NotBoundException {
        String rmiHost = wasInstance.getServerIpAddress();
        // The port is stored as text. A non-numeric value throws NumberFormatException, which both
        // locateAgent methods treat like any other lookup failure.
        int rmiPort = Integer.parseInt(wasInstance.getServerPortNo());
        // getRegistry only builds a stub and does not contact the host, so an unreachable registry
        // shows up at lookup.
        Registry registry = LocateRegistry.getRegistry(rmiHost, rmiPort);
        return (IBatchJobAgent) registry.lookup(BatchConstants.RMI_SERVICE_NAME_AGENT);
    }
    
    protected IBatchJobAgent locateEjbAgent(WasInstance was) throws RemoteException, CreateException, NamingException {
        String ctxFactory = was.getNamingContextFactoryClass();
        String ctxUrl = was.getNamingContextUrl();
        String ctxPrincipal = was.getNamingContextPrincipal();
        String ctxCredential = was.getNamingContextCredential();

        // Every remote instance uses the same configured JNDI name; only the naming context
        // settings come from the instance.
        String ejbJndiName = configManager.getConfig("batch.agent.ejb.jndi");
        Class homeClass = batchJobAgentHomeClass;
        if (homeClass == null) {
            try {
                homeClass = Class.forName("brariza.framework.batch.agent.ejb.BatchJobAgentHome");
            }
            catch (ClassNotFoundException e) {
                // This turns a missing class into an Error. The job lookup catches only Exception,
                // so this case ends the call without failover.
                throw new NoClassDefFoundError(e.getMessage());
            }
            batchJobAgentHomeClass = homeClass;
        }

        BatchJobAgentHome home = (BatchJobAgentHome) BatchCommonUtils.getRemoteEjbHome(ctxFactory, ctxUrl, ctxPrincipal, ctxCredential, ejbJndiName, homeClass);
        // Each call creates a new bean through the home, and nothing is kept between calls.
        return home.create();
    }


    public void destroy() {
        super.destroy();
    }
}
