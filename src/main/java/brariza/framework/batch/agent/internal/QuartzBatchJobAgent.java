/*
 * Schedules batch jobs on an in-memory Quartz scheduler, each as a one-shot QuartzBatchJobRunner
 * execution keyed by job id (Quartz group) and base date (Quartz name). init must run first: it
 * builds and starts the scheduler that executeJob, cancelJob, isJobRunning and destroy share, and
 * destroy clears it again. Whether a job counts as running depends only on whether its trigger is
 * still registered. getBatchRunStatus starts from the run status manager's record and, when a pid
 * file exists, signals the job process to dump its status and merges that dump in. Log queries and
 * parameter processing are passed to static framework helpers.
 */
package brariza.framework.batch.agent.internal;

import java.io.File;
import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import brariza.framework.batch.BatchConstants;
import brariza.framework.batch.agent.BatchAgentException;
import brariza.framework.batch.agent.IBatchJobAgent;
import brariza.framework.batch.agent.IBatchJobControllerLocator;
import brariza.framework.batch.agent.IBatchParamProcessor;
import brariza.framework.batch.agent.IBatchRunStatusManager;
import brariza.framework.batch.controller.IBatchJobController;
import brariza.framework.batch.controller.internal.DefaultBatchJobController;
import brariza.framework.batch.core.IBatchContext;
import brariza.framework.batch.core.IBatchJobInfo;
import brariza.framework.batch.core.IBatchRunStatus;
import brariza.framework.batch.core.exception.BatchRuntimeException;
import brariza.framework.batch.core.internal.DefaultBatchContext;
import brariza.framework.batch.log.BatchLogManager;
import brariza.framework.batch.log.BatchLogReader;
import brariza.framework.batch.log.IBatchLogFragment;
import brariza.framework.batch.log.IBatchLogger;
import brariza.framework.batch.util.BatchCommonUtils;
import brariza.framework.batch.util.BatchXmlUtils;
import brariza.framework.core.parameter.IConfigurationManager;
import brariza.framework.core.prototype.AbsFwkService;
import brariza.framework.core.util.BaseUtils;
import brariza.framework.core.util.FileUtils;
import brariza.framework.core.util.StringUtils;

import org.apache.commons.logging.Log;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SchedulerFactory;
import org.quartz.SimpleTrigger;
import org.quartz.Trigger;
import org.quartz.impl.StdSchedulerFactory;

/**
 * Quartz based implementation of <code>IBatchJobAgent</code>.
 * 
 */
public class QuartzBatchJobAgent extends AbsFwkService implements IBatchJobAgent {

    /**
     * Static, so every agent instance in the class loader writes to the same agent log.
     */
    static Log log = BatchLogManager.getAgentLog();

    /**
     * Built and started by init; null before init and again after destroy.
     */
    protected Scheduler scheduler = null;

    protected IConfigurationManager configManager = null;

    /**
     * Used only by sendJobExecutionNotification to find the controller to notify.
     */
    protected IBatchJobControllerLocator locator = null;

    /**
     * Supplies the base record that getBatchRunStatus returns and merges the process's dump into.
     */
    protected IBatchRunStatusManager brsManager = null;

    public QuartzBatchJobAgent() {
        super();
    }

    /**
     * Sets the configuration manager.
     * 
     * @param configManager
     *            the configuration manager to use
     */
    public void setConfigurationManager(IConfigurationManager configManager) {
        this.configManager = configManager;
    }

    /**
     * Sets the <code>IBatchJobControllerLocator</code> that provides the
     * <code>IBatchJobController</code>.
     * 
     * @param locator
     *            the locator to use
     */
    public void setBatchJobControllerLocator(IBatchJobControllerLocator locator) {
        this.locator = locator;
    }

    /**
     * Sets the <code>IBatchRunStatusManager</code>.
     * 
     * @param manager
     *            <code>IBatchRunStatusManager</code>
     */
    public void setBatchRunStatusManager(IBatchRunStatusManager manager) {
        this.brsManager = manager;
    }

    /**
     * The thread count is checked in order, each case with its own error: an empty value gives
     * SKFS3328, "abc" fails parsing with SKFS3329, and "0" or "-2" gives SKFS3330.
     */
    public void init() {
        String sThreadCount = configManager
                .getConfig("batch.agent.threadPool.count");
        if (StringUtils.isEmpty(sThreadCount))
            throw new BatchAgentException("SKFS3328");

        int threadCount = 0;
        try {
            threadCount = Integer.parseInt(sThreadCount);
        } catch (NumberFormatException e) {
            throw new BatchAgentException("SKFS3329", e);
        }

        if (threadCount <= 0)
            throw new BatchAgentException("SKFS3330");

        if (log.isDebugEnabled()) {
            log.debug("batch.agent.threadPool.count : " + threadCount);
        }

        // Thread count caps how many jobs Quartz runs at once; later schedules wait for a free
        // pool thread.
        Properties schedulerProperties = new Properties();
        schedulerProperties.put("org.quartz.scheduler.instanceName",
                "BatchAgentScheduler");
        schedulerProperties.put("org.quartz.scheduler.rmi.export", "false");
        schedulerProperties.put("org.quartz.scheduler.rmi.proxy", "false");
        schedulerProperties.put(
                "org.quartz.scheduler.wrapJobExecutionInUserTransaction",
                "false");
        schedulerProperties.put("org.quartz.threadPool.class",
                "org.quartz.simpl.SimpleThreadPool");
        schedulerProperties.put("org.quartz.threadPool.threadCount",
                String.valueOf(threadCount));
        schedulerProperties.put("org.quartz.threadPool.threadPriority",
                String.valueOf(Thread.NORM_PRIORITY));
        // Worker threads take the context class loader of the thread calling init, so job classes
        // resolve as they do in the caller.
        schedulerProperties.put(
                "org.quartz.threadPool.threadsInheritContextClassLoaderOfInitializingThread",
                "true");
        // A trigger that cannot fire within 60000 ms of its time is treated by Quartz as misfired.
        schedulerProperties.put("org.quartz.jobStore.misfireThreshold", "60000");
        // RAMJobStore keeps jobs and triggers in memory only, so nothing scheduled survives a
        // restart.
        schedulerProperties.put("org.quartz.jobStore.class",
                "org.quartz.simpl.RAMJobStore");

        SchedulerFactory schedulerFactory = null;
        try {
            schedulerFactory = new StdSchedulerFactory(schedulerProperties);
        } catch (SchedulerException e) {
            throw new BatchAgentException("SKFS3331", e);
        }

        try {
            scheduler = schedulerFactory.getScheduler();
        } catch (SchedulerException e) {
            throw new BatchAgentException("SKFS3312", e);
        }

        try {
            scheduler.start();
        } catch (SchedulerException e) {
            throw new BatchAgentException("SKFS3313", e);
        }

        // Reached only after the scheduler has started; any earlier failure leaves the base
        // service uninitialised.
        super.init();
    }

    public void executeJob(IBatchContext ctx) {
        IBatchJobInfo job = ctx.getJobInfo();
        String jobId = job.getJobId();
        String baseDate = ctx.getBaseDate();

        // A second request for the same job id and base date is dropped silently while the first
        // is still registered.
        if (isJobRunning(jobId, baseDate))
            return;

        JobDataMap jobDataMap = new JobDataMap();
        jobDataMap.put(BatchConstants.KEY_BATCHCONTEXT, ctx);

        Class clazz = QuartzBatchJobRunner.class;

        // the job is registered with name = baseDate and group = jobId
        JobDetail jobDetail = new JobDetail(baseDate, jobId, clazz);
        // The runner reads the context from this map under BatchConstants.KEY_BATCHCONTEXT.
        jobDetail.setJobDataMap(jobDataMap);

        // With no repeat count or interval this SimpleTrigger fires once, as soon as a thread is
        // free; its name and group match the job so isJobRunning can find it.
        Trigger trigger = new SimpleTrigger(baseDate, jobId);

        try {
            // If another call schedules the same pair between the check above and here, Quartz
            // rejects the duplicate and it surfaces as SKFS3314.
            scheduler.scheduleJob(jobDetail, trigger);
        } catch (SchedulerException e) {
            throw new BatchAgentException("SKFS3314", new String[] { jobId }, e);
        }
    }

    /**
     * The work runs inside a Runnable handed to BaseUtils.invokeLater; jobId and baseDate are
     * final so the Runnable can capture them.
     */
    public void cancelJob(final String jobId, final String baseDate) {
        BaseUtils.invokeLater(new Runnable() {
            public void run() {
                if (isJobRunning(jobId, baseDate)) {
                    try {
                        // Quartz can only interrupt jobs that implement InterruptableJob;
                        // otherwise it throws a SchedulerException, reported as SKFS3315.
                        scheduler.interrupt(baseDate, jobId);
                    } catch (SchedulerException e) {
                        throw new BatchAgentException("SKFS3315",
                                new String[] { jobId }, e);
                    }
                } else {
                    if (log.isDebugEnabled()) {
                        log.debug("Canceling the job [" + jobId + ", baseDate=" + baseDate
                                + "] that is not running currently ...");
                    }
                    // A job not scheduled here cannot be interrupted, so only its last recorded
                    // status in the SQL batch log is set to canceled.
                    IBatchLogger sqlLogger = BatchCommonUtils
                            .lookupSqlBatchLogger();

                    try {
                        String execResult = BatchConstants.JOB_STATUS_NOK_CANCELED;
                        sqlLogger.updateLastJobStatus(jobId, baseDate,
                                execResult);
                    } catch (Exception e) {
                        throw new BatchAgentException("SKFS3316",
                                new String[] { jobId }, e);
                    }
                }
            }
        });
    }

    /**
     * Returns null when the manager has no record, and the record unchanged when no pid file
     * exists for the job and base date.
     */
    public IBatchRunStatus getBatchRunStatus(String jobId, String baseDate) {
        IBatchRunStatus brStatus = brsManager.getStatus(jobId, baseDate);
        if (brStatus != null){
            String pidFile = BatchCommonUtils.getPidFileName(jobId, baseDate);
            if (FileUtils.fileExists(pidFile)) {
                try {
                    // signal the job process to dump its current run status file
                    String pid = FileUtils.readString(pidFile);
                    // The pid is used exactly as read from the file; Runtime.exec splits the
                    // command on whitespace, so a trailing newline does not matter.
                    String command = "kill -SIGHUP " + pid;
                    String brsFile = BatchCommonUtils.getBatchRunStatusFileName(
                            jobId, baseDate);
                    // Taken before signalling so a later rewrite can be detected; lastModified
                    // gives 0 when the file is absent.
                    long lastDump = new File(brsFile).lastModified();
                    Process process = Runtime.getRuntime().exec(command);
                    // A non-zero exit from kill, for example when no such process exists, skips
                    // the merge and returns the manager's record as it is.
                    int exitval = process.waitFor();
                    process.destroy(); // kill has ended: this only closes its pipes
                    if (exitval == 0) {
                        // kill returns once the signal is sent: wait (up to 5 s) until the job has
                        // rewritten the file and it reads whole
                        IBatchRunStatus brs = null;
                        // Each pass sleeps 50 ms. While the timestamp is unchanged and i is below
                        // 100, the pass is skipped; a load failure on a half-written file is
                        // swallowed and retried. From i = 100, about 5 seconds in, the file is
                        // loaded whatever its timestamp, and a load failure is rethrown.
                        for (int i = 0; brs == null; i++) {
                            Thread.sleep(50);
                            if (new File(brsFile).lastModified() == lastDump && i < 100)
                                continue;
                            try {
                                brs = BatchXmlUtils.loadBatchRunStatus(brsFile);
                            } catch (Exception e) {
                                if (i >= 100)
                                    throw e;
                            }
                        }
                        // Values are copied onto the manager's object, so callers always receive
                        // that same object type, now updated.
                        brStatus.setStatus(brs.getStatus());
                        brStatus.setProgress(brs.getProgress());
                        brStatus.setProcessCount(brs.getProcessCount());
                        brStatus.setSuccessCount(brs.getSuccessCount());
                        brStatus.setTotalProcessCount(brs.getTotalProcessCount());
                        brStatus.setTotalSuccessCount(brs.getTotalSuccessCount());
                        brStatus.setJobStepNo(brs.getJobStepNo());
                        // Names in the dump are added or overwritten; names the record already had
                        // but the dump lacks are kept.
                        List names = brs.getOutputParameterNames();
                        for (int i = 0; i < names.size(); i++){
                            String name = (String)names.get(i);
                            brStatus.setOutputParameter(name, brs.getOutputParameter(name));
                        }
                        names = brs.getSystemDataNames();
                        for (int i = 0; i < names.size(); i++){
                            String name = (String)names.get(i);
                            brStatus.setSystemData(name, brs.getSystemData(name));
                        }
                        names = brs.getUserDataNames();
                        for (int i = 0; i < names.size(); i++){
                            String name = (String)names.get(i);
                            brStatus.setUserData(name, brs.getUserData(name));
                        }
                        // An exception already on the record is replaced only when the dump
                        // carries one.
                        if (brs.getException()!=null)
                            brStatus.setException(brs.getException());
                    }
                } catch (Exception e) {
                    // Any failure, including an interrupted sleep, is logged and rethrown
                    // unchecked with an empty message.
                    log.error("", e);
                    throw new BatchRuntimeException("", e);
                }
            }
        }
        return brStatus;
    }

    /**
     * The three log queries read through BatchLogReader and use no agent state.
     */
    public IBatchLogFragment getLastLog(String jobId, String wasInstanceId,
            String issuer, String baseDate, long startIndex) {
        return BatchLogReader.readLog(jobId, wasInstanceId, issuer, baseDate,
                startIndex);
    }

    public List getLogFileList(String jobId, String baseDate) {
        return BatchLogReader.getLogFileList(jobId, baseDate);
    }

    public IBatchLogFragment getLogFile(String jobId, String baseDate,
            String fileName) {
        return BatchLogReader.getLogFile(jobId, baseDate, fileName);
    }

    public void sendJobExecutionNotification(IBatchContext ctx) {
        IBatchJobController controller = locator.locateController();

        // An in-process default controller receives a clone of a default context rather than the
        // caller's own object.
        if (controller instanceof DefaultBatchJobController
                && ctx instanceof DefaultBatchContext) {
            ctx = (IBatchContext) ((DefaultBatchContext) ctx).clone();
        }

        IBatchJobInfo job = ctx.getJobInfo();
        String jobId = job.getJobId();

        try {
            // If the locator returned null, the instanceof test above is false and this call
            // fails; the Throwable branch reports that as SKFS3320.
            controller.notifyJobExecution(ctx);
        } catch (RemoteException e) {
            // Remote failures get SKFS3319; every other Throwable, including Errors, gets
            // SKFS3320.
            throw new BatchAgentException("SKFS3319", new String[] { jobId }, e);
        } catch (Throwable t) {
            throw new BatchAgentException("SKFS3320", new String[] { jobId }, t);
        }
    }

    /**
     * The processor works on the given context, and the same instance is returned.
     */
    public IBatchContext setupJobParameters(IBatchContext ctx)
            throws RemoteException {
        IBatchParamProcessor processor = BatchCommonUtils
                .lookupParamProcessor();
        processor.process(ctx);
        return ctx;
    }

    /**
     * True from scheduling until Quartz removes the completed trigger, so a job still waiting for
     * a pool thread also counts as running.
     */
    protected boolean isJobRunning(String jobId, String baseDate) {
        Trigger trigger = null;
        try {
            trigger = scheduler.getTrigger(baseDate, jobId);
        } catch (SchedulerException e) {
            throw new BatchAgentException("SKFS3321", new String[] { jobId }, e);
        }

        if (trigger != null)
            return true;
        else
            return false;
    }

    public void destroy() {
        if (log.isDebugEnabled()) {
            log.debug("Canceling all jobs running currently ...");
        }
        try {
            List jobs = scheduler.getCurrentlyExecutingJobs();
            Iterator it = jobs.iterator();
            while (it.hasNext()) {
                JobExecutionContext ctx = (JobExecutionContext) it.next();
                // Group and name are read back as job id and base date, mirroring how executeJob
                // registered them.
                String jobId = ctx.getJobDetail().getGroup();
                String baseDate = ctx.getJobDetail().getName();
                scheduler.interrupt(baseDate, jobId);
            }
        } catch (SchedulerException e) {
            // A failure here stops interrupting the remaining jobs, but shutdown is still
            // attempted below.
            log.warn("Some problem on canceling quartz jobs !", e);
        }

        try {
            // shutdown() without a wait flag returns without waiting for running jobs to finish.
            if (scheduler != null && !scheduler.isShutdown())
                scheduler.shutdown();
        } catch (SchedulerException ex) {
            log.warn("Some problem on shutdown quartz scheduler !", ex);
        }

        // Once cleared, init must run again before jobs can be scheduled or checked.
        scheduler = null;

        // The base service is destroyed last, after the scheduler has been shut down.
        super.destroy();
    }

}
