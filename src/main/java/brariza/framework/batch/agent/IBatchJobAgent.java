/*
 * Remote interface for a batch job agent, where every call can fail with RemoteException. It
 * covers running and cancelling a job, reading a job's run status, fetching log fragments and log
 * file lists, preparing job parameters, and sending a notification about a job's execution.
 */
package brariza.framework.batch.agent;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;

import brariza.framework.batch.core.IBatchContext;
import brariza.framework.batch.core.IBatchRunStatus;
import brariza.framework.batch.log.IBatchLogFragment;

public interface IBatchJobAgent extends Remote {
	void executeJob(IBatchContext jobCtx) throws RemoteException;

	void cancelJob(final String jobId, final String baseDate) throws RemoteException;

	IBatchRunStatus getBatchRunStatus(final String jobId, final String baseDate) throws RemoteException;

	/**
	 * Here startIndex is a String and the fragment length is a separate long size, unlike the
	 * controller's getLastLog.
	 */
	IBatchLogFragment getLastLog(String wasInstanceId, final String jobId, final String baseDate, final String startIndex, final long size) throws RemoteException;

	List getLogFileList(String wasInstanceId, String jobId) throws RemoteException;

	IBatchLogFragment getLogFile(String jobId, final String baseDate, final String fileName) throws RemoteException;

	IBatchContext setupJobParameters(final IBatchContext ctx) throws RemoteException;

	void sendJobExecutionNotification(IBatchContext jobCtx) throws RemoteException;
}
