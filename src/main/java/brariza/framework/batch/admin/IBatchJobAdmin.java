/*
 * Declares the remote operations an admin client uses to run the batch system: login, common code
 * lookups, adding, updating and deleting jobs, prior-job preconditions and calendars, listing
 * jobs, starting and cancelling runs, and reading run status and logs. Most queries and actions on
 * runs are keyed by a job id together with a base date. The interface extends Remote, so every
 * method declares RemoteException and can be exported over RMI.
 */
package brariza.framework.batch.admin;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

import brariza.framework.batch.core.IBatchCalendar;
import brariza.framework.batch.core.IBatchContext;
import brariza.framework.batch.core.IBatchJobInfo;
import brariza.framework.batch.core.IBatchJobLog;
import brariza.framework.batch.core.IBatchJobPreCondition;
import brariza.framework.batch.core.IBatchRunStatus;
import brariza.framework.batch.log.IBatchLogFragment;
import brariza.framework.core.exception.CertificationFailedException;

public interface IBatchJobAdmin extends Remote {

	/**
	 * Besides RemoteException, a failed credential check is reported as
	 * CertificationFailedException, which callers must handle separately.
	 */
	void login(String userId, String password, String locale) throws CertificationFailedException, RemoteException;

	// 공통코드
	Map getAllCodes() throws RemoteException;
	List getCodes(String codeGroupId) throws RemoteException;

	// JOB 관리
	void addJobInfo(IBatchJobInfo jobInfo) throws RemoteException;
	void updateJobInfo(IBatchJobInfo jobInfo) throws RemoteException;
	void deleteJobInfo(IBatchJobInfo jobInfo) throws RemoteException;

	// 선행조건 관리
	void addPreCondition(IBatchJobPreCondition preCondition) throws RemoteException;
	void updatePreCondition(IBatchJobPreCondition preCondition) throws RemoteException;
	void deletePreCondition(IBatchJobPreCondition preCondition) throws RemoteException;
	IBatchJobPreCondition findPreCondition(String jobId, String priorJobId) throws RemoteException;
	// Calendar 관리
	void addCalendar(String locale, String calendarId, String calendarName) throws RemoteException;
	void deleteCalendar(String calendarId) throws RemoteException;
	IBatchCalendar getCalendarByIdYear(String calendarId, String year) throws RemoteException;
	/**
	 * Takes the calendar entries to add and the ones to remove in a single call and returns a Map
	 * built by the implementation.
	 */
	Map updateAllCalendar(IBatchCalendar addCalendar, IBatchCalendar delCalendar) throws RemoteException;

	// JOB 상태 조회
	List getJobListOnly(Map param) throws RemoteException;
	List getJobListByIds(String inCondition) throws RemoteException;
	IBatchJobInfo getJobDetail(String jobId) throws RemoteException;

	// JOB 수행
	void executeJob(IBatchContext jobCtx) throws RemoteException;
	/**
	 * Cancels the run identified by the job id and base date pair, the same key that the status
	 * and log queries below take.
	 */
	void cancelJob(String jobId, String baseDate) throws RemoteException;

	IBatchRunStatus getBatchRunStatus(String jobId, String baseDate) throws RemoteException;
	/**
	 * The startIndex argument lets a caller ask for the log from a given position instead of from
	 * the beginning.
	 */
	IBatchLogFragment getLastLog(String jobId, String baseDate, long startIndex) throws RemoteException;
	List getBatchLogs(String baseDate) throws RemoteException;
	List getBatchLogs(String jobId, String baseDate) throws RemoteException;
	IBatchJobLog getBatchLog(String jobId, String baseDate, String sequence) throws RemoteException;

	List getLogFileList(String jobId, String baseDate) throws RemoteException;
	/**
	 * Unlike getLogFileList, this call also takes a wasInstanceId, so a file is addressed by
	 * instance, job, base date and file name.
	 */
	IBatchLogFragment getLogFile(String wasInstanceId, String jobId, String baseDate, String fileName) throws RemoteException;
	List getAllJobs() throws RemoteException;

	IBatchJobLog getLastBatchLog(String jobId, String baseDate) throws RemoteException;	// 가장 최근 실행된 로그
	List getLastBatchLogs(String baseDate) throws RemoteException;	// 주어진 기준일자에 대하여 각 Job별로 가장 최근에 실행된 로그 목록을 반환한다.
	IBatchContext setupJobParameters(IBatchContext jobCtx) throws RemoteException; // jobCtx에 jobInfo 등을 설정한다.

}
