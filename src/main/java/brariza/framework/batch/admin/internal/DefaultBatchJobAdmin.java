/*
 * Serves batch administration requests by keeping job, precondition and calendar definitions in
 * the database through three DAOs, then telling the batch job controller about each change. Every
 * write goes to the DAO first and the controller notification follows. A RemoteException from the
 * notification is only logged as a warning, so the stored change is kept even when the controller
 * never hears of it. Read-only queries go straight to the DAOs, while execution, cancellation, run
 * status and log-file requests are handed to the controller. Code lists and login use components
 * looked up from the ComponentRegistry on each call, and the DAOs and controller arrive through
 * setters that must run before use.
 */
package brariza.framework.batch.admin.internal;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import brariza.framework.batch.admin.IBatchJobAdmin;
import brariza.framework.batch.controller.IBatchJobController;
import brariza.framework.batch.core.IBatchCalendar;
import brariza.framework.batch.core.IBatchContext;
import brariza.framework.batch.core.IBatchJobInfo;
import brariza.framework.batch.core.IBatchJobLog;
import brariza.framework.batch.core.IBatchJobPreCondition;
import brariza.framework.batch.core.IBatchRunStatus;
import brariza.framework.batch.core.dao.IBatchCalendarDao;
import brariza.framework.batch.core.dao.IBatchJobDao;
import brariza.framework.batch.core.dao.IBatchLogDao;
import brariza.framework.batch.log.BatchLogManager;
import brariza.framework.batch.log.IBatchLogFragment;
import brariza.framework.core.ServiceConstants;
import brariza.framework.core.code.ICodeManager;
import brariza.framework.core.exception.CertificationFailedException;
import brariza.framework.core.ioc.ComponentRegistry;
import brariza.framework.core.parameter.IWasInstanceManager;
import brariza.framework.core.prototype.AbsFwkService;
import brariza.framework.online.biz.auth.IAuthManager;

import org.apache.commons.logging.Log;

public class DefaultBatchJobAdmin extends AbsFwkService implements IBatchJobAdmin {

	/**
	 * Shared by all instances; messages go to the admin log supplied by BatchLogManager.
	 */
	static Log log = BatchLogManager.getAdminLog();

	protected IWasInstanceManager wasInstanceManager = null;
	/**
	 * Receives every change notification and every run-time request; it stays null until
	 * setBatchJobController is called, so any such call made earlier ends in a
	 * NullPointerException.
	 */
	protected IBatchJobController controller = null;

	protected IBatchJobDao batchJobDao = null;
	protected IBatchCalendarDao batchCalendarDao = null;
	protected IBatchLogDao batchLogDao = null;

	public void setWasInstanceManager(IWasInstanceManager wasInstanceManager) {
		this.wasInstanceManager = wasInstanceManager;
	}

	public void setBatchJobController(IBatchJobController controller) {
		this.controller = controller;
	}

	public void setBatchJobDao(IBatchJobDao batchJobDao) {
		this.batchJobDao = batchJobDao;
	}

	public void setBatchCalendarDao(IBatchCalendarDao batchCalendarDao) {
		this.batchCalendarDao = batchCalendarDao;
	}

	public void setBatchLogDao(IBatchLogDao batchLogDao) {
		this.batchLogDao = batchLogDao;
	}

	public void init() {
		super.init();
	}

	public void destroy() {
		super.destroy();
	}

	/**
	 * Looks up the auth component on each call and passes the last two login arguments as null; a
	 * CertificationFailedException from it reaches the caller unchanged.
	 */
	public void login(String userId, String password, String locale) throws CertificationFailedException, RemoteException {
		IAuthManager authManager = (IAuthManager) ComponentRegistry.lookup(ServiceConstants.BIZ_AUTH);
		authManager.login(userId, password, locale, null, null);
	}

	/**
	 * Builds a map from each code group id to that group's code list, with one getCodes call per
	 * group. A repeated id keeps only its last list, and an empty group list yields an empty map.
	 * Unlike getCodes, exceptions are not caught here.
	 */
	public Map getAllCodes() {
		Map allCodes = new HashMap();
		ICodeManager codeManager = (ICodeManager) ComponentRegistry.lookup("nc.core.ICodeManager");
		List codeGroups = codeManager.getCodeGroupIds();
		for (Iterator it = codeGroups.iterator(); it.hasNext();) {
			String codeGroupId = (String) it.next();
			List codes = codeManager.getCodes(codeGroupId);
			allCodes.put(codeGroupId, codes);
		}

		return allCodes;
	}

	public List getCodes(String codeGroupId) {
		try {
			ICodeManager codeManager = (ICodeManager) ComponentRegistry.lookup("nc.core.ICodeManager");
			return codeManager.getCodes(codeGroupId);
		} catch (Exception e) {
			log.error(e);
			throw new RuntimeException(e);
		}
	}

	// ==============================================================
	// START - 작업 정보 관련 메소드
	// ==============================================================
	public void addJobInfo(final IBatchJobInfo job) {
		// DB에 추가
		batchJobDao.addJobInfo(job);

		// The job is read back from the DAO after the insert, so the controller receives the
		// stored detail rather than the caller's object. Only RemoteException is caught; any other
		// exception from the notification reaches the caller after the insert has already
		// happened.
		try {
			// 배치 컨트롤러에 작업 생성 통지
			controller.onJobCreate(batchJobDao.getJobDetail(job.getJobId()));
		} catch (RemoteException e) {
			log.warn("Failed to notify to job contoller !", e);
		}

		if (log.isDebugEnabled()) {
			log.debug("Job [" + job.getJobId() + "] has been created successfully.");
		}
	}

	public void deleteJobInfo(final IBatchJobInfo job) {
		// DB에서 삭제
		batchJobDao.deleteJobInfo(job);

		// The caller's object is sent as is rather than a re-read row, because the row has already
		// been deleted at this point.
		try {
			// 배치 컨트롤러에 작업 삭제 통지
			controller.onJobDelete(job);
		} catch (RemoteException e) {
			log.warn("Failed to notify to job contoller !", e);
		}

		if (log.isDebugEnabled()) {
			log.debug("Job [" + job.getJobId() + "] has been deleted successfully.");
		}
	}

	public void updateJobInfo(final IBatchJobInfo job) {
		// DB에 수정
		batchJobDao.updateJobInfo(job);

		// As in addJobInfo, the controller gets the detail read back after the update, not the
		// argument.
		try {
			// 배치 컨트롤러에 작업 변경 통지
			controller.onJobUpdate(batchJobDao.getJobDetail(job.getJobId()));
		} catch (RemoteException e) {
			log.warn("Failed to notify to job contoller !", e);
		}

		if (log.isDebugEnabled()) {
			log.debug("Job [" + job.getJobId() + "] has been modified successfully.");
		}
	}

	public void addPreCondition(IBatchJobPreCondition preCondition) {
		batchJobDao.addPreCondition(preCondition);

		String jobId = preCondition.getJobId();
		// A precondition change is reported as an update of the job it belongs to: the job is
		// re-read by the precondition's job id and sent through onJobUpdate. The update and delete
		// methods below follow the same steps.
		IBatchJobInfo job = batchJobDao.getJobDetail(jobId);
		try {
			// 배치 컨트롤러에 작업 변경 통지
			controller.onJobUpdate(job);
		} catch (RemoteException e) {
			log.warn("Failed to notify to job contoller !", e);
		}

		if (log.isDebugEnabled()) {
			log.debug("Job [" + job.getJobId() + "]'s precondition has been added successfully.");
		}
	}

	public void updatePreCondition(final IBatchJobPreCondition preCondition) {
		batchJobDao.updatePreCondition(preCondition);

		String jobId = preCondition.getJobId();
		IBatchJobInfo job = batchJobDao.getJobDetail(jobId);
		try {
			// 배치 컨트롤러에 작업 변경 통지
			controller.onJobUpdate(job);
		} catch (RemoteException e) {
			log.warn("Failed to notify to job contoller !", e);
		}

		if (log.isDebugEnabled()) {
			log.debug("Job [" + job.getJobId() + "]'s precondition has been updated successfully.");
		}
	}

	public void deletePreCondition(final IBatchJobPreCondition preCondition) {
		batchJobDao.deletePreCondition(preCondition);

		String jobId = preCondition.getJobId();
		IBatchJobInfo job = batchJobDao.getJobDetail(jobId);
		try {
			// 배치 컨트롤러에 작업 변경 통지
			controller.onJobUpdate(job);
		} catch (RemoteException e) {
			log.warn("Failed to notify to job contoller !", e);
		}

		if (log.isDebugEnabled()) {
			log.debug("Job [" + job.getJobId() + "]'s precondition has been deleted successfully.");
		}
	}

	public IBatchJobPreCondition findPreCondition(String jobId, String priorJobId) {
		return batchJobDao.findPreCondition(jobId, priorJobId);
	}
	// ==========================================================
	// END - 작업 정보 관련 메소드
	// ==========================================================

	// ==============================================================
	// START - 달력 정보 관련 메소드
	// ==============================================================
	public void addCalendar(String localeXd, String calendarId, String calendarName) {
		batchCalendarDao.addCalendar(localeXd, calendarId, calendarName);
		// After the DAO change, the code manager refreshes the code group named by the literal
		// below; deleteCalendar does the same, so the two must name the same group.
		ICodeManager codeManager = (ICodeManager) ComponentRegistry.lookup("nc.core.ICodeManager");

		// 코드 갱신
		codeManager.refresh("SKF8151");
	}

	public void deleteCalendar(String calendarId) {
		batchCalendarDao.deleteCalendar(calendarId);
		ICodeManager codeManager = (ICodeManager) ComponentRegistry.lookup("nc.core.ICodeManager");

		// 코드 갱신
		codeManager.refresh("SKF8151");
	}

	public IBatchCalendar getCalendarByIdYear(String calendarId, String year) {
		return batchCalendarDao.getCalendarByIdYear(calendarId, year);
	}

	/**
	 * Applies additions and removals in one DAO call and returns the DAO's result map as is. Only
	 * the removal calendar is passed to the controller, while the debug message names the addition
	 * calendar's id.
	 */
	public Map updateAllCalendar(IBatchCalendar addcalendar, IBatchCalendar delcalendar) {

		Map returnMap = batchCalendarDao.updateAllCalendar(addcalendar, delcalendar);
		try {
			// 배치 컨트롤러에 달력 변경 통지
			controller.onCalendarUpdate(delcalendar);
		} catch (RemoteException e) {
			log.warn("Failed to notify to job contoller !", e);
		}

		if (log.isDebugEnabled()) {
			log.debug("Calendar [" + addcalendar.getId() + "] has been modified successfully.");
		}

		return returnMap;
	}

	// ==============================================================
	// END - 달력 정보 관련 메소드
	// ==============================================================

	public List getJobListOnly(Map param) {
		// The plain lookups from here on read job lists and stored logs through the DAOs.
		// Execution, cancellation, run status, live log and log-file calls are forwarded to the
		// controller and can fail with RemoteException.
		return batchJobDao.getJobListOnly(param);
	}

	public List getJobListByIds(String inCondition) {
		return batchJobDao.getJobListByIds(inCondition);
	}

	public IBatchJobInfo getJobDetail(String jobId) {
		return batchJobDao.getJobDetail(jobId);
	}

	public void executeJob(IBatchContext jobCtx) throws RemoteException {
		controller.executeJob(jobCtx);
	}

	public void cancelJob(final String jobId, final String baseDate) throws RemoteException {
		controller.cancelJob(jobId, baseDate);
	}

	public IBatchRunStatus getBatchRunStatus(String jobId, String baseDate) throws RemoteException {
		return controller.getBatchRunStatus(jobId, baseDate);
	}

	public IBatchLogFragment getLastLog(final String jobId, final String baseDate, final long startIndex) throws RemoteException {
		return controller.getLastLog(jobId, baseDate, startIndex);
	}

	public List getBatchLogs(String baseDate) {
		return batchLogDao.getBatchLogs(baseDate);
	}

	public List getBatchLogs(String jobId, String baseDate) {
		return batchLogDao.getBatchLogs(jobId, baseDate);
	}

	public IBatchJobLog getBatchLog(String jobId, String baseDate, String sequence) {
		return batchLogDao.getBatchLog(jobId, baseDate, sequence);
	}

	public IBatchLogFragment getLogFile(String wasInstanceId, String jobId, String baseDate, String fileName) throws RemoteException {
		return controller.getLogFile(wasInstanceId, jobId, baseDate, fileName);
	}

	public List getLogFileList(String jobId, String baseDate) throws RemoteException {
		return controller.getLogFileList(jobId, baseDate);
	}

	public IBatchContext setupJobParameters(IBatchContext ctx) throws RemoteException {
		return controller.setupJobParameters(ctx);
	}

	public List getAllJobs() {
		return batchJobDao.getJobList();
	}

	public IBatchJobLog getLastBatchLog(String jobId, String baseDate) {
		return batchLogDao.getLastBatchLog(jobId, baseDate);
	}

	public List getLastBatchLogs(String baseDate) {
		return batchLogDao.getLastBatchLogs(baseDate);
	}

}
