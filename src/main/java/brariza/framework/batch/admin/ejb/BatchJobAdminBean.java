/*
 * Session bean that passes each admin call on to an IBatchJobAdmin delegate looked up in
 * ejbCreate, and returns the delegate's result unchanged. Each business method catches
 * RemoteException and rethrows it wrapped in a RuntimeException, so none of them declares
 * RemoteException. The container calls setSessionContext and then ejbCreate, and ejbCreate refuses
 * to create the bean when the lookup yields null. The delegate is held per bean instance in a
 * field and is shared by all of that instance's methods.
 */
package brariza.framework.batch.admin.ejb;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import brariza.framework.batch.admin.IBatchJobAdmin;
import brariza.framework.batch.core.IBatchCalendar;
import brariza.framework.batch.core.IBatchContext;
import brariza.framework.batch.core.IBatchJobInfo;
import brariza.framework.batch.core.IBatchJobLog;
import brariza.framework.batch.core.IBatchJobPreCondition;
import brariza.framework.batch.core.IBatchRunStatus;
import brariza.framework.batch.log.IBatchLogFragment;
import brariza.framework.batch.util.BatchCommonUtils;
import brariza.framework.core.exception.CertificationFailedException;

public class BatchJobAdminBean implements SessionBean {

	/**
	 * SessionBean is Serializable through EnterpriseBean, and a fixed UID keeps the serialized
	 * form stable when this class is recompiled.
	 */
	private static final long serialVersionUID = -8236075931420489373L;

	/**
	 * Set by the container in setSessionContext and set back to null in ejbRemove.
	 */
	private SessionContext sessionCtx = null;
	/**
	 * Delegate for every business method. It is null until ejbCreate assigns it, and it is
	 * protected, so subclasses can reach it.
	 */
	protected IBatchJobAdmin jobAdmin = null;

	/**
	 * CertificationFailedException from the delegate passes through unchanged. Only the
	 * RemoteException is wrapped.
	 */
	public void login(String userId, String password, String locale) throws CertificationFailedException {
		try {
			jobAdmin.login(userId, password, locale);
		} catch (RemoteException e) {
			// Wrapping keeps the RemoteException as the cause, so callers can still see the
			// original remote failure in the stack trace.
			throw new RuntimeException(e);
		}
	}

	public Map getAllCodes() {
		try {
			return jobAdmin.getAllCodes();
		} catch (RemoteException e) {
			throw new RuntimeException(e);
		}
	}

	public List getCodes(String codeGroupId) {
		try {
			return jobAdmin.getCodes(codeGroupId);
		} catch (RemoteException e) {
			throw new RuntimeException(e);
		}
	}


	public void addJobInfo(IBatchJobInfo job) {
		try {
			jobAdmin.addJobInfo(job);
		} catch (RemoteException e) {
			throw new RuntimeException(e);
		}
	}

	public void addPreCondition(IBatchJobPreCondition preCondition) {
		try {
			jobAdmin.addPreCondition(preCondition);
		} catch (RemoteException e) {
			throw new RuntimeException(e);
		}
	}

	public void cancelJob(String jobId, String baseDate) {
		try {
			jobAdmin.cancelJob(jobId, baseDate);
		} catch (RemoteException e) {
			throw new RuntimeException(e);
		}
	}

	public void deleteJobInfo(IBatchJobInfo jobInfo) {
		try {
			jobAdmin.deleteJobInfo(jobInfo);
		} catch (RemoteException e) {
			throw new RuntimeException(e);
		}
	}

	public void deletePreCondition(IBatchJobPreCondition preCondition) {
		try {
			jobAdmin.deletePreCondition(preCondition);
		} catch (RemoteException e) {
			throw new RuntimeException(e);
		}
	}

	public void executeJob(IBatchContext jobCtx) {
		try {
			jobAdmin.executeJob(jobCtx);
		} catch (RemoteException e) {
			throw new RuntimeException(e);
		}
	}

	public IBatchJobPreCondition findPreCondition(String jobId, String priorJobId) {
		try {
			return jobAdmin.findPreCondition(jobId, priorJobId);
		} catch (RemoteException e) {
			throw new RuntimeException(e);
		}
	}

	public List getAllJobs() {
		try {
			return jobAdmin.getAllJobs();
		} catch (RemoteException e) {
			throw new RuntimeException(e);
		}
	}

	public IBatchJobLog getBatchLog(String jobId, String baseDate, String sequence) {
		try {
			return jobAdmin.getBatchLog(jobId, baseDate, sequence);
		} catch (RemoteException e) {
			throw new RuntimeException(e);
		}
	}

	public List getBatchLogs(String baseDate) {
		try {
			return jobAdmin.getBatchLogs(baseDate);
		} catch (RemoteException e) {
			throw new RuntimeException(e);
		}
	}

	public List getBatchLogs(String jobId, String baseDate) {
		try {
			return jobAdmin.getBatchLogs(jobId, baseDate);
		} catch (RemoteException e) {
			throw new RuntimeException(e);
		}
	}

	public IBatchRunStatus getBatchRunStatus(String jobId, String baseDate) {
		try {
			return jobAdmin.getBatchRunStatus(jobId, baseDate);
		} catch (RemoteException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The localeXd argument is forwarded as the delegate's locale parameter, with no change.
	 */
	public void addCalendar(String localeXd, String calendarId, String calendarName) {
		try {
			jobAdmin.addCalendar(localeXd, calendarId, calendarName);
		} catch (RemoteException e) {
			throw new RuntimeException(e);
		}
	}

	public void deleteCalendar(String calendarId) {
		try {
			jobAdmin.deleteCalendar(calendarId);
		} catch (RemoteException e) {
			throw new RuntimeException(e);
		}
	}

	public IBatchCalendar getCalendarByIdYear(String calendarId, String year) {
		try {
			return jobAdmin.getCalendarByIdYear(calendarId, year);
		} catch (RemoteException e) {
			throw new RuntimeException(e);
		}
	}

	public IBatchJobInfo getJobDetail(String jobId) {
		try {
			return jobAdmin.getJobDetail(jobId);
		} catch (RemoteException e) {
			throw new RuntimeException(e);
		}
	}

	public List getJobListByIds(String inCondition) {
		try {
			return jobAdmin.getJobListByIds(inCondition);
		} catch (RemoteException e) {
			throw new RuntimeException(e);
		}
	}

	public List getJobListOnly(Map param) {
		try {
			return jobAdmin.getJobListOnly(param);
		} catch (RemoteException e) {
			throw new RuntimeException(e);
		}
	}

	public IBatchJobLog getLastBatchLog(String jobId, String baseDate) {
		try {
			return jobAdmin.getLastBatchLog(jobId, baseDate);
		} catch (RemoteException e) {
			throw new RuntimeException(e);
		}
	}

	public List getLastBatchLogs(String baseDate) {
		try {
			return jobAdmin.getLastBatchLogs(baseDate);
		} catch (RemoteException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The startIndex is passed through as given. Any range checking is left to the delegate.
	 */
	public IBatchLogFragment getLastLog(String jobId, String baseDate, long startIndex) {
		try {
			return jobAdmin.getLastLog(jobId, baseDate, startIndex);
		} catch (RemoteException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * All four keys are forwarded as they are. Choosing which instance to read from rests on the
	 * wasInstanceId the caller supplies.
	 */
	public IBatchLogFragment getLogFile(String wasInstanceId, String jobId, String baseDate, String fileName) {
		try {
			return jobAdmin.getLogFile(wasInstanceId, jobId, baseDate, fileName);
		} catch (RemoteException e) {
			throw new RuntimeException(e);
		}
	}

	public List getLogFileList(String jobId, String baseDate) {
		try {
			return jobAdmin.getLogFileList(jobId, baseDate);
		} catch (RemoteException e) {
			throw new RuntimeException(e);
		}
	}

	public IBatchContext setupJobParameters(IBatchContext ctx) {
		try {
			return jobAdmin.setupJobParameters(ctx);
		} catch (RemoteException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns the delegate's Map as is. This bean does not check or combine the two calendars.
	 */
	public Map updateAllCalendar(IBatchCalendar addcalendar, IBatchCalendar delcalendar) {
		try {
			return jobAdmin.updateAllCalendar(addcalendar, delcalendar);
		} catch (RemoteException e) {
			throw new RuntimeException(e);
		}
	}

	public void updateJobInfo(IBatchJobInfo jobInfo) {
		try {
			jobAdmin.updateJobInfo(jobInfo);
		} catch (RemoteException e) {
			throw new RuntimeException(e);
		}
	}

	public void updatePreCondition(IBatchJobPreCondition preCondition) {
		try {
			jobAdmin.updatePreCondition(preCondition);
		} catch (RemoteException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Runs once per bean instance before any business method. If the lookup fails with a null
	 * result, the container gets a CreateException and no bean is made.
	 */
	public void ejbCreate() throws CreateException {
		jobAdmin = BatchCommonUtils.lookupJobAdmin();
		if (jobAdmin == null) throw new CreateException("Failed to lookup nc.batch.IBatchJobAdmin !");
	}

	/**
	 * Nothing is reopened on activation, so the existing jobAdmin reference is used as it stands.
	 */
	public void ejbActivate() throws EJBException {
	}

	/**
	 * No resources are released before passivation.
	 */
	public void ejbPassivate() throws EJBException {
	}

	/**
	 * Drops the reference to the container context when the bean is removed.
	 */
	public void ejbRemove() throws EJBException {
		sessionCtx = null;
	}

	/**
	 * Keeps the context the container hands over before ejbCreate.
	 */
	public void setSessionContext(SessionContext sessionCtx) throws EJBException {
		this.sessionCtx = sessionCtx;
	}

}
