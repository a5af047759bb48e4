package brariza.framework.batch.controller.internal;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import brariza.framework.batch.BatchConstants;
import brariza.framework.batch.agent.IBatchJobAgent;
import brariza.framework.batch.controller.IBatchJobAgentLocator;
import brariza.framework.batch.controller.IBatchJobController;
import brariza.framework.batch.controller.IBatchJobScheduler;
import brariza.framework.batch.core.IBatchCalendar;
import brariza.framework.batch.core.IBatchContext;
import brariza.framework.batch.core.IBatchJobInfo;
import brariza.framework.batch.core.IBatchJobLog;
import brariza.framework.batch.core.IBatchJobPreCondition;
import brariza.framework.batch.core.IBatchRunStatus;
import brariza.framework.batch.core.dao.IBatchJobDao;
import brariza.framework.batch.core.dao.IBatchLogDao;
import brariza.framework.batch.log.BatchLogManager;
import brariza.framework.batch.log.IBatchLogFragment;
import brariza.framework.batch.notification.IBatchJobNotifier;
import brariza.framework.batch.util.BatchCodeUtils;
import brariza.framework.batch.util.BatchCommonUtils;
import brariza.framework.batch.util.BatchDateUtils;
import brariza.framework.batch.util.JobStatusUtils;
import brariza.framework.core.ioc.ComponentRegistry;
import brariza.framework.core.parameter.IConfigurationManager;
import brariza.framework.core.parameter.IWasInstanceManager;
import brariza.framework.core.parameter.WasInstance;
import brariza.framework.core.prototype.AbsFwkService;
import brariza.framework.core.util.BaseUtils;
import brariza.framework.core.util.StringUtils;

import org.apache.commons.logging.Log;

/**
 * 배치 잡 컨트롤러 기본 구현 클래스 
 */
public class DefaultBatchJobController extends AbsFwkService implements IBatchJobController, BatchConstants {

	protected Log log = BatchLogManager.getControllerLog();
	protected IConfigurationManager configManager = null;
	protected IWasInstanceManager wasInstanceManager = null;
	protected IBatchJobAgentLocator agentLocator = null;
	protected IBatchJobScheduler scheduler = null;
	protected IBatchJobDao jobDao = null;
	protected IBatchLogDao logDao = null;
	protected IBatchJobNotifier jmsNotifier = null;
	protected IBatchJobNotifier emailNotifier = null;
	protected IBatchJobNotifier smsNotifier = null;
	protected boolean started = false;
	
	/**
	 * DI Method
	 * @param configManager the configManager to set
	 */
	public void setConfigurationManager(IConfigurationManager configManager) {
		this.configManager = configManager;
	}
	
	/**
	 * DI Method
	 * @param wasInstanceManager the wasInstanceManager to set
	 */
	public void setWasInstanceManager(IWasInstanceManager wasInstanceManager) {
		this.wasInstanceManager = wasInstanceManager;
	}
	
	/**
	 * DI Method
	 * @param locator the locator to set
	 */
	public void setBatchJobAgentLocator(IBatchJobAgentLocator locator) {
		this.agentLocator = locator;
	}
	
	/**
	 * DI Method
	 * @param scheduler the scheduler to set
	 */
	public void setBatchJobScheduler(IBatchJobScheduler scheduler) {
		this.scheduler = scheduler;
	}
	
	/**
	 * DI Method
	 * @param batchJobDao the batchJobDao to set
	 */
	public void setBatchJobDao(IBatchJobDao batchJobDao) {
		this.jobDao = batchJobDao;
	}
	
	/**
	 * DI Method
	 * @param batchLogDao the batchLogDao to set
	 */
	public void setBatchLogDao(IBatchLogDao batchLogDao) {
		this.logDao = batchLogDao;
	}
	
	/**
	 * DI Method
	 * @param notifier the jmsNotifier to set
	 */
	public void setJmsNotifier(IBatchJobNotifier notifier) {
		this.jmsNotifier = notifier;
	}
	
	/**
	 * DI Method
	 * @param notifier the emailNotifier to set
	 */
	public void setEmailNotifier(IBatchJobNotifier notifier) {
		this.emailNotifier = notifier;
	}
	
	/**
	 * DI Method
	 * @param notifier the smsNotifier to set
	 */
	public void setSmsNotifier(IBatchJobNotifier notifier) {
		this.smsNotifier = notifier;
	}
	
	/**
	 * 기본 생성자
	 */
	public DefaultBatchJobController() {}
	
	/**
	 * 컨트롤러 초기화
	 */
	public synchronized void init() {
		
		// Only the first WAS instance whose kind is "B" or "OB" and whose role is "M" counts as
		// the master. Only that instance loads and schedules jobs at startup. Every other
		// instance, or one with no current WAS id, skips the loading block and just calls
		// super.init().
		boolean isMasterWas = false;
		WasInstance masterWas = null;
		String currentWasId = BaseUtils.getCurrentWasInstanceId();
		List wasInstances = this.wasInstanceManager.getAllWasInstances();
		for (Iterator it = wasInstances.iterator(); it.hasNext();) {
			WasInstance wasInstance = (WasInstance)it.next();
			String instanceKindXd = wasInstance.getInstanceKindXd();
			String instanceRoleXd = wasInstance.getInstanceRoleXd();
			if ((instanceKindXd.equals(WAS_INSTANCE_KIND_BATCH) || instanceKindXd.equals(WAS_INSTANCE_KIND_ONLINE_BATCH)) && instanceRoleXd.equals(WAS_INSTANCE_ROLE_MASTER)) {
				masterWas = wasInstance;
				break;
			}
		}
		if (currentWasId != null && masterWas != null && currentWasId.equals(masterWas.getWasInstanceId())) {
			isMasterWas = true;
		}
		if (isMasterWas) {
			int nStartAfterSec = 0;
			String sStartImmediate = this.configManager.getConfig("batch.controller.scheduler.start");
			String sStartAfterSec = this.configManager.getConfig("batch.controller.scheduler.start.sec");
			// The delay applies only when the start mode equals "AFTER" in any letter case and a
			// seconds value is set. Otherwise scheduling is queued with no delay. A non-numeric
			// seconds value throws NumberFormatException out of init().
			if (StringUtils.isNotEmpty(sStartImmediate) && sStartImmediate.toUpperCase().equals("AFTER") && StringUtils.isNotEmpty(sStartAfterSec)) {
				nStartAfterSec = Integer.parseInt(sStartAfterSec);
			}
			// The delay is given in milliseconds, so 30 seconds becomes 30000.
			BaseUtils.invokeLater(nStartAfterSec * 1000, new Runnable() {
			
				public void run() {
				    // Polls every 500 ms until the component registry has started, because the DAO
				    // and scheduler calls below need it. If the thread is interrupted, it returns
				    // without scheduling anything and started stays false.
				    while (true) {
						if (ComponentRegistry.isStarted()) {
							if (log.isDebugEnabled()) {
								log.debug("Loading all super jobs ...");
							}
							List jobList = jobDao.getSuperJobList();
							for (Iterator it = jobList.iterator(); it.hasNext();) {
								IBatchJobInfo job = (IBatchJobInfo)it.next();
								// Super jobs are scheduled directly without checkJobSchedule.
								// Their sub jobs go through getAllJobsToSchedule, each with its
								// own calculated base date.
								scheduler.scheduleJob(job);
								List subJobs = jobDao.getSubJobList(job.getJobId());
								for (Iterator it2 = subJobs.iterator(); it2.hasNext();) {
									IBatchJobInfo subJob = (IBatchJobInfo)it2.next();
									String baseDate = BatchDateUtils.calculateBaseDate(subJob);
									List jobsToSchedule = getAllJobsToSchedule(subJob, baseDate);
									for (Iterator it3 = jobsToSchedule.iterator(); it3.hasNext();) {
										IBatchJobInfo jobToSchedule = (IBatchJobInfo)it3.next();
										scheduler.scheduleJob(jobToSchedule);
									}
								}
							}
							// Set only after every job has been scheduled. destroy() relies on
							// this flag to decide whether to unschedule.
							started = true;
							return;
						}
						try {
						    Thread.sleep(500);
						} catch (InterruptedException e) {
						    return;
						}
				    }
				}
			});
		}
		super.init();
	}
		
	/**
	 * 배치 잡 수행
	 * @param ctx 컨텍스트 정보
	 * @throws RemoteException RMI 예외
	 */
	public void executeJob(IBatchContext ctx) throws RemoteException {
		IBatchJobInfo job = ctx.getJobInfo();
		// Defaults the issuer to "sys" when it is empty. The base date is calculated from the job
		// only when the caller gave none.
		if (StringUtils.isEmpty(ctx.getIssuer())) {
			ctx.setIssuer(SYS);
		}
		if (StringUtils.isEmpty(ctx.getBaseDate())) {
			ctx.setBaseDate(BatchDateUtils.calculateBaseDate(job));
		}
		// Must run before the agent call so the agent receives the job start time and the
		// controller WAS id.
		setSystemData(ctx);
		IBatchJobAgent agent = this.agentLocator.locateAgent(job);
		agent.executeJob(ctx);
	}
	
	/**
	 * 배치 잡 취소
	 * @param jobId 잡 ID
	 * @param baseDate 기준일자
	 * @throws RemoteException RMI 예외
	 */
	public void cancelJob(String jobId, String baseDate) throws RemoteException {
		// Routes to the WAS recorded in the last log for this job and base date. With no log there
		// is nothing to cancel.
		IBatchJobLog jobLog = this.logDao.getLastBatchLog(jobId, baseDate);
		if (jobLog == null) {
			return;
		}
		String wasInstanceId = jobLog.getWasInstanceId();
		IBatchJobAgent agent = this.agentLocator.locateAgent(wasInstanceId);
		agent.cancelJob(jobId, baseDate);
	}

	/**
	 * 배치 잡 상태 정보 리턴
	 * @param jobId 잡 ID
	 * @param baseDate 기준일자
	 * @return IBatchRunStatus 배치 잡 상태 정보 객체
	 * @throws RemoteException RMI 예외
	 */
	public IBatchRunStatus getBatchRunStatus(String jobId, String baseDate) throws RemoteException {
		// Returns null when no run is logged for this job and base date.
		IBatchJobLog jobLog = this.logDao.getLastBatchLog(jobId, baseDate);
		if (jobLog == null) {
			return null;
		}
		String wasInstanceId = jobLog.getWasInstanceId();
		IBatchJobAgent agent = this.agentLocator.locateAgent(wasInstanceId);
		return agent.getBatchRunStatus(jobId, baseDate);
	}

	/**
	 * 배치 잡 실행로그 정보 리턴
	 * @param jobId 잡 ID
	 * @param baseDate 기준일자
	 * @param startIndex 시작 인덱스
	 * @return IBatchLogFragment 배치 잡 수행로그
	 * @throws RemoteException RMI 예외
	 */
	public IBatchLogFragment getLastLog(String jobId, String baseDate, long startIndex) throws RemoteException {
		IBatchJobLog jobLog = this.logDao.getLastBatchLog(jobId, baseDate);
		if (jobLog == null) {
			return null;
		}
		String wasInstanceId = jobLog.getWasInstanceId();
		String issuer = jobLog.getJobIssueEmployeeId();
		IBatchJobAgent agent = this.agentLocator.locateAgent(wasInstanceId);
		return agent.getLastLog(jobId, wasInstanceId, issuer, baseDate, startIndex);
	}
	
	/**
	 * 배치 잡 실행로그 조각 정보 리턴
	 * @param wasInstanceId 에이전트를 수행중인 WAS 인스턴스 ID
	 * @param jobId 잡 ID
	 * @param baseDate 기준일자
	 * @param fileName 로그파일명
	 * @return IBatchLogFragment 배치 잡 수행로그
	 * @throws RemoteException RMI 예외
	 */
	public IBatchLogFragment getLogFile(String wasInstanceId, String jobId, String baseDate, String fileName) throws RemoteException {
		IBatchJobAgent agent = this.agentLocator.locateAgent(wasInstanceId);
		return agent.getLogFile(jobId, baseDate, fileName);
	}
	
	/**
	 * 배치 잡 실행로그 조각 정보 리스트 리턴
	 * @param jobId 잡 ID
	 * @param baseDate 기준일자
	 * @return List
	 * @throws RemoteException RMI 예외
	 */
	public List getLogFileList(String jobId, String baseDate) throws RemoteException {
		List logFiles = new ArrayList();
		// Collects log files from every WAS that ran the job for this base date, in the order the
		// DAO returns them.
		List wasInstanceIds = this.logDao.getJobExecutedWasInstances(jobId, baseDate);
		for (Iterator it = wasInstanceIds.iterator(); it.hasNext();) {
			String wasInstanceId = (String)it.next();
			IBatchJobAgent agent = this.agentLocator.locateAgent(wasInstanceId);
			logFiles.addAll(agent.getLogFileList(jobId, baseDate));
		}
		return logFiles;
	}
	
	/**
	 * 파라미터 정보 설정
	 * @param ctx 컨텍스트 정보
	 * @throws RemoteException RMI 예외
	 */
	public IBatchContext setupJobParameters(IBatchContext ctx) throws RemoteException {
		IBatchJobInfo job = ctx.getJobInfo();
		IBatchJobAgent agent = this.agentLocator.locateAgent(job);
		return agent.setupJobParameters(ctx);
	}

	/**
	 * 배치 수행에 대한 통보
	 * @param ctx 컨텍스트 정보
	 */
	public void notifyJobExecution(IBatchContext ctx) {
		final IBatchJobInfo job = ctx.getJobInfo();
		final IBatchRunStatus brStatus = ctx.getBatchRunStatus();
		final String jobId = job.getJobId();
		final String baseDate = ctx.getBaseDate();
		final String feedbackXd = job.getAfterFeedbackXd();
		final String jobStatusXd = brStatus.getStatus();
		if (log.isDebugEnabled()) {
			log.debug("Got a notification for the job [" + jobId + "], Status=[" + jobStatusXd
					+ "], SeqNo=[" + ctx.getJobSequence() + "]");
		}
		// The JMS notification runs on the caller's thread, and its exceptions reach the caller.
		// The remaining work is deferred to another thread.
		this.jmsNotifier.notify(ctx);
		BaseUtils.invokeLater(new Runnable() {
		
			public void run() {
				// Successors are looked up only once the job is no longer processing. They are
				// scheduled with this run's base date, not a recalculated one.
				if (!JobStatusUtils.isJobProcessing(jobStatusXd)) {
					List jobsToSchedule = getAllJobsToSchedule(job, baseDate);
					for (Iterator it = jobsToSchedule.iterator(); it.hasNext();) {
						IBatchJobInfo jobToSchedule = (IBatchJobInfo)it.next();
						scheduler.scheduleJob(jobToSchedule, baseDate);
					}
				}
				if (BatchCommonUtils.shouldNotify(ctx)) {
					// Feedback "A" sends both e-mail and SMS, "M" sends only e-mail, and "S" sends
					// only SMS. Each channel catches its own failure, so one failing does not stop
					// the other.
					if (BatchCodeUtils.compareAfterFeedbackXd(AFTER_FEEDBACK_ALL, feedbackXd) 
							|| BatchCodeUtils.compareAfterFeedbackXd(AFTER_FEEDBACK_MAIL, feedbackXd)) {
						try {
							emailNotifier.notify(ctx);
						} catch (Throwable t) {
							log.warn("Failed to notify job execution by e-mail !", t);
						}
					}
					if (BatchCodeUtils.compareAfterFeedbackXd(AFTER_FEEDBACK_ALL, feedbackXd) 
							|| BatchCodeUtils.compareAfterFeedbackXd(AFTER_FEEDBACK_SMS, feedbackXd)) {
						try {
							smsNotifier.notify(ctx);
						} catch (Throwable t) {
							log.warn("Failed to notify job execution by sms !", t);
						}
					}
				}
			}
		});
	}

	/**
	 * 배치 잡이 생성되었을 때 호출되는 메소드 
	 * @param job 배치 잡 정보 
	 */
	public void onJobCreate(IBatchJobInfo job) throws RemoteException {
		if (log.isDebugEnabled()) {
			log.debug("Batch job [" + job.getJobId() + "] created.");
		}
		String baseDate = BatchDateUtils.calculateBaseDate(job);
		List jobsToSchedule = getAllJobsToSchedule(job, baseDate);
		for (Iterator it = jobsToSchedule.iterator(); it.hasNext();) {
			IBatchJobInfo jobToSchedule = (IBatchJobInfo)it.next();
			this.scheduler.scheduleJob(jobToSchedule);
		}
	}
	
	/**
	 * 배치 잡이 수정된 후 호출되는 메소드 
	 * @param job 배치 잡 정보 
	 */
	public void onJobUpdate(IBatchJobInfo job) throws RemoteException {
		if (log.isDebugEnabled()) {
			log.debug("Batch job [" + job.getJobId() + "] updated.");
		}
		// The job's old trigger goes in any case; the job is scheduled again only when the list says so.
		if (this.scheduler.isScheduled(job.getJobId())) {
			this.scheduler.unscheduleJob(job.getJobId());
		}
		String baseDate = BatchDateUtils.calculateBaseDate(job);
		List jobsToSchedule = getAllJobsToSchedule(job, baseDate);
		for (Iterator it = jobsToSchedule.iterator(); it.hasNext();) {
			IBatchJobInfo jobToSchedule = (IBatchJobInfo)it.next();
			// An existing trigger is removed first so that the job is rescheduled with its updated
			// settings.
			if (this.scheduler.isScheduled(jobToSchedule.getJobId())) {
				this.scheduler.unscheduleJob(jobToSchedule.getJobId());
			}
			this.scheduler.scheduleJob(jobToSchedule);
		}
	}
	
	/**
	 * 배치 잡이 삭제된 후 호출되는 메소드 
	 * @param job 배치 잡 정보
	 */
	public void onJobDelete(IBatchJobInfo job) throws RemoteException {
		if (log.isDebugEnabled()) {
			log.debug("Batch job [" + job.getJobId() + "] deleted.");
		}
		String jobId = job.getJobId();
		if (this.scheduler.isScheduled(jobId)) {
			this.scheduler.unscheduleJob(jobId);
		}
	}
	
	/**
	 * 배치 캘린더가 수정된 후 호출되는 메소드 
	 * @param calendar 배치 캘린더 정보
	 */
	public void onCalendarUpdate(IBatchCalendar calendar) throws RemoteException {
		String calendarXd = calendar.getId();
		if (log.isDebugEnabled()) {
			log.debug("Batch calendar [" + calendarXd + "] updated.");
		}
		// Every job using the calendar is re-evaluated with its own base date and rescheduled.
		List jobs = this.jobDao.findJobsUsingCalendar(calendarXd);
		for (Iterator it = jobs.iterator(); it.hasNext();) {
			IBatchJobInfo job = (IBatchJobInfo)it.next();
			String baseDate = BatchDateUtils.calculateBaseDate(job);
			List jobsToSchedule = getAllJobsToSchedule(job, baseDate);
			for (Iterator i = jobsToSchedule.iterator(); i.hasNext();) {
				IBatchJobInfo jobToSchedule = (IBatchJobInfo)i.next();
				if (this.scheduler.isScheduled(jobToSchedule.getJobId())) {
					this.scheduler.unscheduleJob(jobToSchedule.getJobId());
				}
				this.scheduler.scheduleJob(jobToSchedule);
			}
		}
	}

	/**
	 * 스케줄하기 위해 검사할 전체 잡 리스트를 생성해서 리턴
	 * @param job 잡 정보
	 * @param baseDate 기준일자
	 * @return List
	 */
	protected List getAllJobsToSchedule(IBatchJobInfo job, String baseDate) {
		List jobsToSchedule = new ArrayList();
		// Result 0 descends into the sub jobs with the same base date, 1 adds this job, and -1
		// adds nothing. The recursion follows the sub-job relation, so its depth equals the depth
		// of the job tree.
		switch(checkJobSchedule(job, baseDate)) {
		case 0:
			List subJobs = jobDao.getSubJobList(job.getJobId());
			for (Iterator it = subJobs.iterator(); it.hasNext();) {
				IBatchJobInfo subJob = (IBatchJobInfo)it.next();
				jobsToSchedule.addAll(getAllJobsToSchedule(subJob, baseDate));
			}
			break;
		case 1:
			if (!jobsToSchedule.contains(job)) {
				jobsToSchedule.add(job);
			}
		default:
			break;
		}
		return jobsToSchedule;
	}
	
	/**
	 * 수행가능한 잡인지 검사
	 * @param job 잡 정보
	 * @param baseDate 기준일자
	 * @return int 0 - 하위 잡이 있음, 1 - 수행가능, -1 - 수행불가
	 */
	protected int checkJobSchedule(IBatchJobInfo job, String baseDate) {
		if (job == null) {
			return -1;
		}
		String jobId = job.getJobId();
		if (!job.isUsed()) {
			return -1;
		}
		// The checks run in a fixed order. An unused job, a run still processing or a canceled run
		// for this base date always gives -1 before any other check.
		IBatchJobLog lastJobLog = this.logDao.getLastBatchLog(jobId, baseDate);
		if (lastJobLog != null) {
			String jobStatusXd = lastJobLog.getJobStatusXd();
			if (JobStatusUtils.isJobProcessing(jobStatusXd) || JobStatusUtils.isJobCanceled(jobStatusXd)) {
				return -1;
			}
			// When the last log for this base date is flagged isJobLast, the job itself is not
			// scheduled again, and its sub jobs are checked instead.
			if (lastJobLog.isJobLast()) {
				return 0;
			}
		}
		// Every precondition must hold, so any failing one gives -1. An empty list passes. Super
		// jobs skip this check.
		if (!job.isSuperJob()) {
			List preConditions = job.getPreConditions();
			for (Iterator it = preConditions.iterator(); it.hasNext();) {
				IBatchJobPreCondition preCondition = (IBatchJobPreCondition)it.next();
				String priorJobId = preCondition.getPriorJobId();
				String priorJobRsltCode = preCondition.getPriorJobResultXd();
				IBatchJobLog lastPriorJobLog = this.logDao.getLastBatchLog(priorJobId, baseDate);
				if (lastPriorJobLog == null) {
					return -1;
				}
				if (!lastPriorJobLog.isJobLast()) {
					return -1;
				}
				String priorJobStatusXd = lastPriorJobLog.getJobStatusXd();
				if (JobStatusUtils.isJobProcessing(priorJobStatusXd) || JobStatusUtils.isJobCanceled(priorJobStatusXd)) {
					return -1;
				}
				// Result "S" requires the prior job to be completed or skipped. Result "N"
				// requires it to have ended with an exception. Any other result code accepts every
				// finished status.
				if (BatchCodeUtils.comparePriorJobResultXd(PRIOR_JOB_RESULT_SUCCESS, priorJobRsltCode)) {
					if (!JobStatusUtils.isJobCompleted(priorJobStatusXd) && !JobStatusUtils.isJobSkipped(priorJobStatusXd)) {
						return -1;
					}
				} 
				else if (BatchCodeUtils.comparePriorJobResultXd(PRIOR_JOB_RESULT_FAIL, priorJobRsltCode)) {
					if (!JobStatusUtils.isJobException(priorJobStatusXd)) {
						return -1;
					}
				}
			}
		}
		// Checked last. A job whose start method is not "S" never gets 1, even when all
		// preconditions are met.
		if (!BatchCodeUtils.compareJobStartMethodXd(JOB_START_METHOD_SYSTEM, job.getJobStartMethodXd())) {
			return -1;
		}
		return 1;
	}
	
	/**
	 * 컨트롤러 for undeploy
	 */
	public synchronized void destroy() {
		if (this.started) {
			if (log.isDebugEnabled()) {
				log.debug("Unscheduling all jobs ...");
			}
			List jobIds = this.scheduler.getScheduledJobIds();
			for (Iterator it = jobIds.iterator(); it.hasNext();) {
				String jobId = (String)it.next();
				// Each failure is logged, and the remaining jobs are still unscheduled.
				try {
					this.scheduler.unscheduleJob(jobId);
				} catch (Exception e) {
					log.warn("Failed to unschedule job [" + jobId + "] !", e);
				}
			}
		}
		super.destroy();
	}
	
	/**
	 * 시스템 데이터 설정
	 * @param ctx 배치컨텍스트
	 */
	protected void setSystemData(IBatchContext ctx) {
		IBatchRunStatus batchStatus = ctx.getBatchRunStatus();
		// Overwrites the "ct.jobStart" and "ct.was" entries on every execution.
		batchStatus.setSystemData("ct.jobStart", BatchDateUtils.formatDateTime(new Date()));
		batchStatus.setSystemData("ct.was", BaseUtils.getCurrentWasInstanceId());
	}
	
}
