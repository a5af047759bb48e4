/*
 * Remote contract for the batch job controller. It covers starting, cancelling and querying runs
 * keyed by job id and execution date, reading run logs, preparing job parameters, and receiving
 * notices when jobs or calendars are created, changed or deleted. Extending Remote lets it be
 * exported over RMI, and the EJB remote interface extends it, so every method declares
 * RemoteException.
 */
package brariza.framework.batch.controller;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;

import brariza.framework.batch.core.IBatchCalendar;
import brariza.framework.batch.core.IBatchContext;
import brariza.framework.batch.core.IBatchJobInfo;
import brariza.framework.batch.core.IBatchRunStatus;
import brariza.framework.batch.log.IBatchLogFragment;

public interface IBatchJobController extends Remote {

    void executeJob(IBatchContext ctx) throws RemoteException;

    void cancelJob(String jobId, String exeDate) throws RemoteException;

    IBatchRunStatus getBatchRunStatus(String jobId, String exeDate) throws RemoteException;

    void notifyJobExecution(IBatchContext ctx) throws RemoteException;

    IBatchLogFragment getLastLog(String jobId, String exeDate, long readSize) throws RemoteException;

    List getLogFileList(String jobId, String exeDate) throws RemoteException;

    IBatchLogFragment getLogFile(String wasInstanceId, String jobId, String exeDate, String fileId) throws RemoteException;


    IBatchContext setupJobParameters(IBatchContext ctx) throws RemoteException;

    void onJobCreate(IBatchJobInfo job) throws RemoteException;

    void onJobUpdate(IBatchJobInfo job) throws RemoteException;

    void onJobDelete(IBatchJobInfo job) throws RemoteException;

    void onCalendarUpdate(IBatchCalendar calendar) throws RemoteException;
}
