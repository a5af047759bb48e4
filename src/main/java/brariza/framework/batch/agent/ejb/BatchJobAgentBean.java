/*
 * Session bean that forwards each IBatchJobAgent call to a delegate agent obtained through
 * BatchCommonUtils.lookupJobAgent when the bean is created. Each business method makes the same
 * call on the delegate and rethrows a RemoteException as an unchecked RuntimeException, so callers
 * see no checked remote failure from this layer. ejbCreate must run before any business method,
 * because until then the delegate is null.
 */
package brariza.framework.batch.agent.ejb;

import java.rmi.RemoteException;
import java.util.List;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import brariza.framework.batch.agent.IBatchJobAgent;
import brariza.framework.batch.core.IBatchContext;
import brariza.framework.batch.core.IBatchRunStatus;
import brariza.framework.batch.log.IBatchLogFragment;
import brariza.framework.batch.util.BatchCommonUtils;

public class BatchJobAgentBean implements SessionBean, IBatchJobAgent {

	private static final long serialVersionUID = -8236075931420489373L;
	
	/**
	 * Set by the container through setSessionContext and cleared again in ejbRemove.
	 */
	private SessionContext sessionCtx = null; //store the context
	/**
	 * Delegate that receives every business call; ejbCreate sets it and refuses to create the bean
	 * when the lookup yields null.
	 */
	protected IBatchJobAgent jobAgent = null;

	/**
	 * @see brariza.framework.batch.agent.IBatchJobAgent#executeJob(brariza.framework.batch.core.IBatchContext)
	 */
	public void executeJob(IBatchContext batchContext) {
		try {
			jobAgent.executeJob(batchContext);
		} catch (RemoteException e) {
			// The RemoteException is kept as the cause, so the delegate's remote failure still
			// reaches the caller inside a RuntimeException; the other business methods below
			// follow the same pattern.
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * @see brariza.framework.batch.agent.IBatchJobAgent#cancelJob(java.lang.String, java.lang.String)
	 */
	public void cancelJob(String jobId, String baseDate) {
		try {
			jobAgent.cancelJob(jobId, baseDate);
		} catch (RemoteException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * @see brariza.framework.batch.agent.IBatchJobAgent#getBatchRunStatus(java.lang.String, java.lang.String)
	 */
	public IBatchRunStatus getBatchRunStatus(String jobId, String baseDate) {
		try {
			return jobAgent.getBatchRunStatus(jobId, baseDate);
		} catch (RemoteException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * @see brariza.framework.batch.agent.IBatchJobAgent#getLastLog(java.lang.String, java.lang.String, java.lang.String, java.lang.String, long)
	 */
	public IBatchLogFragment getLastLog(String jobId, String wasInstanceId, String issuer, String baseDate, long startIndex) {
		try {
			return jobAgent.getLastLog(jobId, wasInstanceId, issuer, baseDate, startIndex);
		} catch (RemoteException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * @see brariza.framework.batch.agent.IBatchJobAgent#getLogFile(java.lang.String, java.lang.String, java.lang.String)
	 */
	public IBatchLogFragment getLogFile(String jobId, String baseDate, String fileName) {
		try {
			return jobAgent.getLogFile(jobId, baseDate, fileName);
		} catch (RemoteException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * @see brariza.framework.batch.agent.IBatchJobAgent#getLogFileList(java.lang.String, java.lang.String)
	 */
	public List getLogFileList(String jobId, String baseDate) {
		try {
			return jobAgent.getLogFileList(jobId, baseDate);
		} catch (RemoteException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * @see brariza.framework.batch.agent.IBatchJobAgent#setupJobParameters(brariza.framework.batch.core.IBatchContext)
	 */
	public IBatchContext setupJobParameters(IBatchContext ctx) {
		try {
			return jobAgent.setupJobParameters(ctx);
		} catch (RemoteException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * @see brariza.framework.batch.agent.IBatchJobAgent#sendJobExecutionNotification(brariza.framework.batch.core.IBatchContext)
	 */
	public void sendJobExecutionNotification(IBatchContext ctx) {
		try {
			jobAgent.sendJobExecutionNotification(ctx);
		} catch (RemoteException e) {
			throw new RuntimeException(e);
		}		
	}

	public void ejbCreate() throws CreateException {
		// The lookup happens once per bean instance, and a null result aborts creation with
		// CreateException, so a bean that was created holds a non-null delegate.
		jobAgent = BatchCommonUtils.lookupJobAgent();
		if(jobAgent==null)
			throw new CreateException("Failed to lookup nc.batch.IBatchJobAgent !");
	}
	
	public void ejbActivate() throws EJBException {
	}

	public void ejbPassivate() throws EJBException {
	}

	public void ejbRemove() throws EJBException {
		// Only the context reference is dropped here; the delegate field is left as it is.
		sessionCtx = null;
	}
	
	public void setSessionContext(SessionContext sessionCtx) throws EJBException {
		this.sessionCtx = sessionCtx;
	}
}
