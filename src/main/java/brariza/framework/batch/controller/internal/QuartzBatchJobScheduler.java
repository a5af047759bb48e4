/*
 * Runs batch jobs on an in-memory Quartz scheduler: init builds and starts it from the configured
 * thread count, and scheduleJob turns each job's info into a Quartz calendar, a job detail and
 * triggers. A sub job gets a single one-shot trigger whose start time depends on the job's
 * start/end window and, for iterated jobs, on the last batch log. A super job also gets a cron
 * trigger bound to its calendar, created only when none exists yet. unscheduleJob removes the job
 * and its calendar, and rescheduleJob chains the two. All scheduling methods share
 * quartzScheduler, so init must run first and shutdown leaves it unusable until init runs again.
 */
package brariza.framework.batch.controller.internal;

import java.text.ParseException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import brariza.framework.batch.BatchConstants;
import brariza.framework.batch.agent.BatchAgentException;
import brariza.framework.batch.controller.BatchControllerException;
import brariza.framework.batch.controller.IBatchJobScheduler;
import brariza.framework.batch.core.IBatchJobInfo;
import brariza.framework.batch.core.IBatchJobLog;
import brariza.framework.batch.core.dao.IBatchJobDao;
import brariza.framework.batch.core.dao.IBatchLogDao;
import brariza.framework.batch.core.internal.QuartzBatchJobSchedule;
import brariza.framework.batch.log.BatchLogManager;
import brariza.framework.batch.util.BatchDateUtils;
import brariza.framework.core.parameter.IConfigurationManager;
import brariza.framework.core.prototype.AbsFwkService;
import brariza.framework.core.util.StringUtils;

import org.apache.commons.logging.Log;
import org.quartz.CronTrigger;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SchedulerFactory;
import org.quartz.SimpleTrigger;
import org.quartz.Trigger;
import org.quartz.impl.StdSchedulerFactory;

/**
 * Controller를 위한 quartz 프레임워크 기반 스케줄러
 */
public class QuartzBatchJobScheduler extends AbsFwkService implements
        IBatchJobScheduler {

  static Log                     log              = BatchLogManager
                                                      .getControllerLog();

  /**
   * Set by init and reset to null by shutdown; every other method dereferences it without a null
   * check.
   */
  protected Scheduler            quartzScheduler  = null;
  protected IConfigurationManager configManager   = null;
  protected IBatchJobDao         jobDao           = null;
  protected IBatchLogDao         logDao           = null;

  /**
   * Invoker class resolved by name on first use and reused for every later JobDetail; being
   * static, it is shared by all scheduler instances.
   */
  static Class                   invokerClassCache;

  public void setConfigurationManager(IConfigurationManager configManager) {
    this.configManager = configManager;
  }

  public void setBatchJobDao(IBatchJobDao batchJobDao) {
    this.jobDao = batchJobDao;
  }

  public void setBatchLogDao(IBatchLogDao batchLogDao) {
    this.logDao = batchLogDao;
  }

  /**
   * Validates batch.controller.threadPool.count before touching Quartz: a blank value throws
   * SKFS3224, "abc" throws SKFS3225 and "0" or "-2" throw SKFS3226, while "5" gives a five-thread
   * pool.
   */
  public synchronized void init() {

    String sThreadCount = configManager
        .getConfig("batch.controller.threadPool.count");

    if (StringUtils.isEmpty(sThreadCount)) {
      // SKFS3224=Batch Controller frame work 설정에서 Thread의 갯수가 정의되지 않았습니다.
      throw new BatchAgentException("SKFS3224");
    }

    int threadCount = 0;
    try {
      threadCount = Integer.parseInt(sThreadCount);
    } catch (NumberFormatException e) {
      // SKFS3225=Batch Controller frame work 설정에서 Thread 갯수를 정수로 표현할 수 없습니다.
      throw new BatchAgentException("SKFS3225", e);
    }

    if (threadCount <= 0) {
      // SKFS3226=Batch Controller frame work 설정에서 Thread 갯수가 0이하입니다.
      throw new BatchAgentException("SKFS3226");
    }

    if (log.isDebugEnabled()) {
      log.debug("batch.controller.threadPool.count : " + threadCount);
    }

    Properties schedulerProperties = new Properties();

    schedulerProperties.put("org.quartz.scheduler.instanceName",
        "BatchControllerScheduler");
    schedulerProperties.put("org.quartz.scheduler.rmi.export", "false");
    schedulerProperties.put("org.quartz.scheduler.rmi.proxy", "false");
    schedulerProperties.put(
        "org.quartz.scheduler.wrapJobExecutionInUserTransaction", "false");

    // Use Simple Thread Pool
    schedulerProperties.put("org.quartz.threadPool.class",
        "org.quartz.simpl.SimpleThreadPool");

    schedulerProperties.put("org.quartz.threadPool.threadCount",
        String.valueOf(threadCount));
    schedulerProperties.put("org.quartz.threadPool.threadPriority",
        String.valueOf(Thread.NORM_PRIORITY));
    schedulerProperties.put(
        "org.quartz.threadPool.threadsInheritContextClassLoaderOfInitializingThread",
        "true");

    // 1 minute
    schedulerProperties.put("org.quartz.jobStore.misfireThreshold", "60000");
    // RAMJobStore keeps jobs, triggers and calendars only in memory, so everything scheduled here
    // is lost when the process stops and must be scheduled again after init.
    schedulerProperties.put("org.quartz.jobStore.class",
        "org.quartz.simpl.RAMJobStore");

    SchedulerFactory quartzSchedulerFactory = null;
    try {
      quartzSchedulerFactory = new StdSchedulerFactory(schedulerProperties);
    } catch (SchedulerException e) {
      // SKFS3227=Quartz Scheduler Factory rmqpdnjwldmf xhxjdls rkwkek.
      throw new BatchAgentException("SKFS3227", e);
    }
    try {
      this.quartzScheduler = quartzSchedulerFactory.getScheduler();
    } catch (SchedulerException ex) {
      // SKFS3204=Quartz scheduler를 얻어오는데 실패하였습니다.
      throw new BatchControllerException("SKFS3204", ex);
    }
    try {
      // The scheduler is started before super.init(), so a start failure throws SKFS3205 and the
      // base service is never initialised.
      this.quartzScheduler.start();
    } catch (SchedulerException ex) {
      // SKFS3205=Quartz scheduler 시작에 실패하였습니다.
      throw new BatchControllerException("SKFS3205", ex);
    }

    super.init();
  }

  public synchronized void scheduleJob(IBatchJobInfo job, String baseDate) {

    // A sub job whose job detail still exists is left alone, and so is its pending trigger; super
    // jobs always continue, because their cron trigger is checked for separately below.
    if (job.isSuperJob() == false && isScheduled(job.getJobId()) == true) {
      return;
    }

    Calendar cCurrent = Calendar.getInstance();
    String jobId = job.getJobId();
    QuartzBatchJobSchedule quartzCalendar = new QuartzBatchJobSchedule(job);
    Calendar cJobEffectiveDateFrom = BatchDateUtils
        .getJobEffectiveDateFrom(job);
    Calendar cJobEffectiveDateTo = BatchDateUtils.getJobEffectiveDateTo(job);

    // Outside the effective-date window nothing is registered, except that a super job before its
    // effective-from date still proceeds.
    if (cCurrent.compareTo(cJobEffectiveDateFrom) < 0) {
      if (job.isSuperJob() == false) {
        log.warn("Job [" + jobId + "] is not been scheduled, because the effective-date has not" +
            " reached yet.");
        return;
      } else {
        // 1.좌측 : superJob 은 실행일 보다 이전에 Trigger 가 설정되어 실행기간 사이에 걸리게 되었을때 Schedule 해 주어야 하기 때문에... 
      }
    } else if (cCurrent.compareTo(cJobEffectiveDateTo) > 0) {
      log.warn("Job [" + jobId + "] is not been scheduled, because the effective-date has expired.");
      return;
    }
    // Sampled once at the current time; it decides both the sub job's start time before its window
    // opens and whether a super job gets its one-shot trigger.
    boolean isInSchedule = quartzCalendar.isIncluded(cCurrent);
    Calendar cJobStart = BatchDateUtils.getJobStartTime(job);
    Calendar cJobEnd = BatchDateUtils.getJobEndTime(job);
    try {
      // Replaces any calendar of the same name and updates triggers already using it, so a
      // rescheduled job picks up changed calendar rules.
      quartzScheduler.addCalendar(jobId, quartzCalendar, true, true);
    } catch (SchedulerException ex) {
      // SKFS3206=Job [{0}]을 위한 Quartz calendar를 등록하는 동안 오류가 발생하였습니다.
      throw new BatchControllerException("SKFS3206", new String[] { jobId }, ex);
    }

    /* ----------------------------------------------------
     * Quartz Scheduler를 활용하여 JobDetail 만들기
     * ---------------------------------------------------- */
    JobDataMap dataMap = new JobDataMap();
    dataMap.put(BatchConstants.KEY_BATCHJOBINFO, job);
    // Super jobs never carry a base date in their data map, even when one is passed in.
    if(baseDate != null && job.isSuperJob() == false) dataMap.put(BatchConstants.KEY_BASEDATE, baseDate);
    
    Class invokerClass = invokerClassCache;
    if (invokerClass == null) {
      try {
        invokerClass = Class.forName("brariza.framework.batch.controller.internal.QuartzBatchJobInvoker");
      } catch (ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
      }
      invokerClassCache = invokerClass;
    }

    JobDetail jobDetail = new JobDetail(jobId, null, invokerClass);
    jobDetail.setJobDataMap(dataMap);
    // A super job's detail is kept for its cron trigger even when its one-shot trigger has fired
    // first; a sub job's detail goes with its one-shot trigger, so it can be scheduled again.
    jobDetail.setDurability(job.isSuperJob());
    try {
      quartzScheduler.addJob(jobDetail, true/*replace*/);
    } catch (SchedulerException ex) {
      // SKFS3207=Job [{0}]을 위한 Job detail을 등록하는 동안 오류가 발생하였습니다.
      throw new BatchControllerException("SKFS3207", new String[] { jobId }, ex);
    }

    /* ----------------------------------------------------
     * Trigger 설정
     * ---------------------------------------------------- */
    Trigger trigger       = null;
    // Before today's start time only a sub job gets a trigger: it fires immediately when the
    // current time is outside its calendar, otherwise at the start time; a super job keeps a null
    // trigger here and relies on its cron trigger.
    if (cCurrent.compareTo(cJobStart) < 0) {
      if (job.isSuperJob() == false) {
        trigger = createSimpleTrigger(job);
        if (isInSchedule == false) {
          trigger.setStartTime(cCurrent.getTime());
        } else {
          trigger.setStartTime(cJobStart.getTime());
        }
      }
    } else if (cCurrent.compareTo(cJobStart) >= 0
        && cCurrent.compareTo(cJobEnd) <= 0) {
      // Inside the start/end window both kinds of job get a one-shot trigger that fires now unless
      // the job iterates.
      trigger = createSimpleTrigger(job);
      if (job.isJobIterated()) {
        IBatchJobLog lastJobLog = null;
        // The last log is looked up for the given base date, or for today's formatted date when
        // none is given, so an iterated job continues from its most recent run rather than
        // starting over.
        if (baseDate == null) lastJobLog = logDao.getLastBatchLog(jobId, BatchDateUtils.formatDate(cCurrent));
        else lastJobLog = logDao.getLastBatchLog(jobId, baseDate);

        if (lastJobLog == null) {
          trigger.setStartTime(cCurrent.getTime());
        } else {
          Date dSchedule;
          try {
            dSchedule = BatchDateUtils.nextIterationTime(job, lastJobLog
                .getJobStartDateTime(), lastJobLog.getJobEndDateTime());
          } catch (ParseException e) {
            // SKFS3223=Job [{0}]를 위한 최근 log 정보로부터 반복 실행 일시를 결정할 수 없습니다.
            throw new BatchControllerException("SKFS3223",
                new String[] { jobId }, e);
          }
          // The next iteration time is derived from the last run's start and end times, so it may
          // fall later than now.
          trigger.setStartTime(dSchedule);
        }
      } else {
        trigger.setStartTime(cCurrent.getTime());
      }
    } else {
      // 이 경우 trigger는 null로 유지
    }

    /* ----------------------------------------------------
     * for일반 Simple Job
     * ---------------------------------------------------- */
    // Plan A. superJob 이 아닐때, superJob 이더라도, inSchedule(주기정보를 타고 있지 않고 있는게 아닐때 등록) 일때 등록
    Date nextScheduledDate = null;
    // The one-shot trigger names no calendar, so it fires at its start time regardless of calendar
    // rules; a super job only gets it when the current time is included in its calendar.
    if (trigger != null && (job.isSuperJob() == false || (job.isSuperJob() && isInSchedule))) {
      try {
        nextScheduledDate = quartzScheduler.scheduleJob(trigger);
      } catch (SchedulerException ex) {
        // SKFS3208=Job [{0}]을(를) 위한 trigger를 설정할 수 없습니다.
        throw new BatchControllerException("SKFS3208", new String[] { jobId }, ex);
      }
    }

    /* ----------------------------------------------------
     * for 주기성 Super Job
     * ---------------------------------------------------- */
    // Plan B. superJob(주기성 Job)이 기등록되어 있지 않다면 무조건 등록
    if (job.isSuperJob()) {
      CronTrigger cronTrigger = null;
      try {
        // Cron triggers are named "C" plus the job id in the default group, matching
        // createCronTrigger, which is how an existing one is found.
        cronTrigger = (CronTrigger) quartzScheduler.getTrigger("C"+jobId, null);
      } catch (SchedulerException e) {
        throw new BatchControllerException("SKFS3209", new String[] { jobId }, e);
      }

      // Creating the cron trigger only when absent keeps repeated scheduleJob calls from failing
      // or duplicating it; rescheduleJob clears it first so it is rebuilt.
      if (cronTrigger == null) {
        cronTrigger = createCronTrigger(job);
        Date nextScheduledDate2 = null;
        try {
          nextScheduledDate2 = quartzScheduler.scheduleJob(cronTrigger);
        } catch (SchedulerException e) {
          throw new BatchControllerException("SKFS3210", new String[] { jobId }, e);
        }
        // The one-shot trigger's fire time takes precedence; the cron trigger's first fire time is
        // reported only when no one-shot trigger was scheduled.
        if (nextScheduledDate == null) nextScheduledDate = nextScheduledDate2;
      }
    }

    /* ----------------------------------------------------
     * after job registration
     * ---------------------------------------------------- */
    if (nextScheduledDate == null) {
      log.warn("Failed to schedule job [" + jobId + "], because job start time has expired.");
    } else {
      if (log.isDebugEnabled()) {
        log.debug("Job [" + jobId + "] has been scheduled. (the next schedule : "
            + BatchDateUtils.formatDateTime(nextScheduledDate) + ")");
      }
    }
  }

  public synchronized void scheduleJob(IBatchJobInfo job) {
    scheduleJob(job, null);
  }

  public synchronized void rescheduleJob(IBatchJobInfo job) {
    // unscheduleJob throws SKFS3212 when the job is not registered, so rescheduling a job that was
    // never scheduled, or whose one-shot detail is already gone, fails before scheduleJob runs.
    unscheduleJob(job.getJobId()); // unscheduleJob 시에 superJob에 등록된 schedule이 있다면 제거하므로 superJob도 등록이 다시 됨
    scheduleJob(job);
  }

  /**
   * Tests only for the job detail in the default group; a sub job whose non-durable detail was
   * dropped after its trigger fired reports false here.
   */
  public boolean isScheduled(String jobId) {
    JobDetail jobDetail = null;
    try {
      jobDetail = this.quartzScheduler.getJobDetail(jobId, null);
    } catch (SchedulerException e) {
      // SKFS3211=Job 등록 여부 점검을 위해 Quartz scheduler로 부터 Job detail을 얻어오는데
      // 실패하였습니다 (Job id : {0}).
      throw new BatchControllerException("SKFS3211", new String[] { jobId }, e);
    }
    if (jobDetail != null) {
      return true;
    } else {
      return false;
    }
  }

  public synchronized void unscheduleJob(String jobId) {
    boolean success;
    try {
      // Deleting the job first also removes its triggers, including the cron trigger that names
      // this job's calendar, so the calendar is no longer in use when it is deleted below.
      success = quartzScheduler.deleteJob(jobId, null);
    } catch (SchedulerException e) {
      // SKFS3212=Job [{0}]을 등록 해제하더라도, Job detail이 Scheduler로 부터 제거되지 않았습니다.
      throw new BatchControllerException("SKFS3212", new String[] { jobId }, e);
    }

    if (!success) {
      // SKFS3212=Job [{0}]을 등록 해제하더라도, Job detail이 Scheduler로 부터 제거되지 않았습니다.
      throw new BatchControllerException("SKFS3212", new String[] { jobId });
    }
    // When no calendar exists, success keeps its true value from deleteJob, so the check below
    // passes.
    try {
      if (quartzScheduler.getCalendar(jobId) != null) {
        success = quartzScheduler.deleteCalendar(jobId);
      }
    } catch (SchedulerException e) {
      // SKFS3213=Job [{0}]을 등록 해제하더라도, Job을 위해 설정된 Calendar가 Scheduler로 부터
      // 제거되지 않았습니다.
      throw new BatchControllerException("SKFS3213", new String[] { jobId }, e);
    }

    if (!success) {
      // SKFS3213=Job [{0}]을 등록 해제하더라도, Job을 위해 설정된 Calendar가 Scheduler로 부터
      // 제거되지 않았습니다.
      throw new BatchControllerException("SKFS3213", new String[] { jobId });
    }

    if (log.isDebugEnabled()) {
      log.debug("Job [" + jobId + "] has been unscheduled.");
    }
  }

  public synchronized List getScheduledJobIds() {
    String[] jobNames = null;
    try {
      // Every job is added with a null group, so the default group lists all of them.
      jobNames = quartzScheduler.getJobNames(null);
    } catch (SchedulerException ex) {
      // SKFS3214=등록된 job 목록을 얻어오는데 실패하였습니다.
      throw new BatchControllerException("SKFS3214");
    }

    return Arrays.asList(jobNames);
  }

  public synchronized void shutdown() {
    try {
      if (this.quartzScheduler != null && !this.quartzScheduler.isShutdown()) {
        this.quartzScheduler.shutdown();
      }
    } catch (SchedulerException ex) {
      log.warn("Some problem on shutdown quartz scheduler !", ex);
    } finally {
      // Cleared even when shutdown throws, so this instance cannot reuse the old scheduler and
      // init must run again before any scheduling.
      this.quartzScheduler = null;
    }
  }

  public synchronized void destroy() {
    shutdown();
    super.destroy();
  }

  /**
   * Builds a one-shot trigger: repeat count 0 with interval 0 fires exactly once, and the "S"
   * prefix keeps its name apart from the same job's "C" cron trigger; callers always overwrite the
   * start time.
   */
  protected static SimpleTrigger createSimpleTrigger(IBatchJobInfo job) {
    String jobId = job.getJobId();

    SimpleTrigger trigger;

    trigger = new SimpleTrigger(
        "S" + jobId, null,
        0, 0L);
    trigger.setJobName(jobId);

    return trigger;
  }

  protected static CronTrigger createCronTrigger(IBatchJobInfo job) {
    String jobId = job.getJobId();

    String cronExpr = BatchDateUtils.generateCronExpression(job);
    CronTrigger cronTrigger;
    try {
      // An expression Quartz cannot parse throws SKFS3215 carrying both the job id and the
      // expression.
      cronTrigger = new CronTrigger("C" + jobId, null, cronExpr);
    } catch (ParseException e) {
      throw new BatchControllerException("SKFS3215", new String[] { jobId,
          cronExpr }, e);
    }
    cronTrigger.setJobName(jobId);
    // Binds the cron trigger to the calendar registered under the job id, so fire times the
    // calendar excludes are skipped; scheduleJob adds that calendar before scheduling this
    // trigger.
    cronTrigger.setCalendarName(jobId);

    return cronTrigger;
  }

}
