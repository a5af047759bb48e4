package brariza.framework.batch.agent.internal;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import brariza.framework.batch.BatchConstants;
import brariza.framework.batch.agent.BatchAgentException;
import brariza.framework.batch.agent.IBatchClassLoader;
import brariza.framework.batch.agent.IBatchJobAgent;
import brariza.framework.batch.agent.IBatchJobRunner;
import brariza.framework.batch.agent.IBatchParamProcessor;
import brariza.framework.batch.agent.IBatchRunStatusManager;
import brariza.framework.batch.core.AbstractBatchJob;
import brariza.framework.batch.core.IBatchContext;
import brariza.framework.batch.core.IBatchJobInfo;
import brariza.framework.batch.core.IBatchJobLog;
import brariza.framework.batch.core.IBatchJobSchedule;
import brariza.framework.batch.core.IBatchRunStatus;
import brariza.framework.batch.core.biz.AbstractBizBatch;
import brariza.framework.batch.core.biz.AbstractSteppedBatch;
import brariza.framework.batch.core.biz.BizBatchException;
import brariza.framework.batch.core.biz.internal.DummyBatchJob;
import brariza.framework.batch.core.biz.internal.SleepingBatchJob;
import brariza.framework.batch.core.dao.IBatchLogDao;
import brariza.framework.batch.core.internal.QuartzBatchJobSchedule;
import brariza.framework.batch.log.BatchLogManager;
import brariza.framework.batch.log.IBatchLogger;
import brariza.framework.batch.util.BatchCodeUtils;
import brariza.framework.batch.util.BatchCommonUtils;
import brariza.framework.batch.util.BatchDateUtils;
import brariza.framework.batch.util.BatchXmlUtils;
import brariza.framework.batch.util.JobStatusUtils;
import brariza.framework.batch.util.StepMethodComparator;
import brariza.framework.core.util.BaseUtils;
import brariza.framework.core.util.FileUtils;
import brariza.framework.core.util.StringUtils;

import org.apache.commons.logging.Log;
import org.quartz.InterruptableJob;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.UnableToInterruptJobException;

/**
 * Quartz를 사용하는 환경에서 배치 작업을 담당하는 Runner 클래스
 * 
 */
public class QuartzBatchJobRunner implements IBatchJobRunner, BatchConstants, InterruptableJob {
	//----- constants -----------------------------------------------------------------------------
	/** 작업을 취소한 후 제어권을 회수하기 전 해당 작업이 끝나기를 기다리는 시간(msec) */
	final static int THREAD_STOP_TIMEOUT = 5000;
	/** 작업의 상태정보 삭제를 지연시키는 시간(msec) */
	final static int STATUS_REMOVAL_DELAY = 5000;

	//----- attributes ----------------------------------------------------------------------------
	static Log log = BatchLogManager.getAgentLog();

	/** 배치 작업을 실행 중인 Thread */
	protected Thread workingThread = null;

	/** 외부 프로그램 배치 작업을 위해 생성된 프로세스 */
	protected Process workingProcess = null;

	/** Quartz 배치 작업 환경 (IBatchContext) 객체 */
	protected IBatchContext ctx = null;

	/** 배치 작업 상태 정보 (IBatchRunStatus) 객체 */
	protected IBatchRunStatus brStatus = null;

	/** 배치 작업 정보 (IBatchJobInfo) 객체 */
	protected IBatchJobInfo job = null;

	/** IBatchRunStatusManager 구현 객체 */
	protected IBatchRunStatusManager brsm = null;

	/** IBatchLogDao 구현 객체 */
	protected IBatchLogDao batchLogDao = null;

	/** IBatchLogger 구현 객체 */
	protected IBatchLogger batchLogger = null;

	/** IBatchJobAgent 구현 객체 */
	protected IBatchJobAgent agent = null;

	/** IBatchClassLoader 구현 객체 */
	protected IBatchClassLoader classLoader = null;

	/** IBatchParamProcessor 구현 객체 */
	protected IBatchParamProcessor paramProcessor = null;

	private Log batchLog = null;
	private AbstractBatchJob batchJob = null;
	private boolean canceled = false;
	private boolean cancelProcessed = false;

	//==============================================================================================
	// IBatchJobRunner Implementations
	//==============================================================================================
	/**
	 * 배치 작업 환경(IBatchContext) 객체를 설정한다.
	 * 
	 * @param context 배치 작업 환경(IBatchContext) 객체 인스턴스
	 */
	public void setBatchContext(IBatchContext context) {
		this.ctx = context;
		this.brStatus = ctx.getBatchRunStatus();
		this.job = ctx.getJobInfo();
	}

	/**
	 * 작업의 실행에 필요한 변수들을 초기화한다.
	 */
	protected void initialize() {
		// Must run on the thread that will execute run(). That thread's priority is changed and it
		// may later be stopped by cancel().
		this.workingThread = Thread.currentThread();
		this.brsm = BatchCommonUtils.lookupRunStatusManager();
		this.batchLogger = BatchCommonUtils.lookupSqlBatchLogger();
		this.agent = BatchCommonUtils.lookupJobAgent();
		this.classLoader = BatchCommonUtils.lookupClassLoader();
		this.batchLogDao = BatchCommonUtils.lookupLogDao();
		this.paramProcessor = BatchCommonUtils.lookupParamProcessor();
	}

	/**
	 * 배치 작업을 실행한다.
	 */
	public void run() {
		Calendar cNow = Calendar.getInstance();
		String issuer = ctx.getIssuer();
		final String jobId = this.job.getJobId();
		String jobKindXd = this.job.getJobKindXd();
		String jobPriorityXd = this.job.getJobPriorityXd();
		final String jobBaseDate = ctx.getBaseDate();
		IBatchJobSchedule schedule = new QuartzBatchJobSchedule(job);

		// set up the running environment
		workingThread.setPriority(BatchCommonUtils.toThreadPriority(jobPriorityXd));

		// Needs paramProcessor and batchLogDao from initialize(). handleJobReExecution() runs
		// afterwards and may reset the sequence computed here to 1.
		initializeContext(); // initialize a run-time IBatchContext
		this.batchLog = BatchLogManager.getLog(ctx);

		// Registered before notifications are sent, and removed STATUS_REMOVAL_DELAY ms after the
		// job ends, so the final status stays readable briefly.
		brsm.putStatus(jobId, jobBaseDate, brStatus); // make the job available

		// check if there is any previous batch-log
		handleJobReExecution();

		try {
			// Notification failures are only logged, so they never prevent the job from running or
			// finishing.
			agent.sendJobExecutionNotification(ctx);
		} catch (Throwable t) {
			log.warn("Failed to notify job execution !", t);
		}

		/* a system-issued job is skipped when its schedule does not include the current time. */
		boolean bSkip = issuer.equals(SYS) ? (!schedule.isIncluded(cNow)) : false;
		// A skipped job still gets a log record with the "OS" status.
		if (bSkip) {
			finalizeContextOnSkip(); // finalize a run-time IBatchContext

			batchLogger.createLog(ctx); // create a log with 'skipped' status

			this.batchLog.info("Job [" + jobId + "] skipped. (status='"
					+ BatchCodeUtils.getBatchStatusCodeValue(brStatus.getStatus()) + "')");
		} else {

			this.batchLog.info("Job [" + jobId + "] started.");
			debugOnStart();

			// The log record must exist before the job runs, because updateLog() at the end writes
			// to it.
			batchLogger.createLog(ctx); // write a new log for the job-start

			try {
				if (BatchCodeUtils.compareJobKindXd(jobKindXd, JOB_KIND_JOB_COMPONENT)) {
					runJavaComponent();

				} else if (BatchCodeUtils.compareJobKindXd(jobKindXd, JOB_KIND_C_COMPONENT)) {
					runCComponent();

				} else if (BatchCodeUtils.compareJobKindXd(jobKindXd, JOB_KIND_SHELL_COMMAND)) {
					runExternalCommand();

				} else if (BatchCodeUtils.compareJobKindXd(jobKindXd, JOB_KIND_DUMMY_JOB)) {
					// Replaces the job's command with a built-in class and reuses the Java path.
					job.setCommand(DummyBatchJob.class.getName());
					runJavaComponent();

				} else if (BatchCodeUtils.compareJobKindXd(jobKindXd, JOB_KIND_SLEEP_JOB)) {
					job.setCommand(SleepingBatchJob.class.getName());
					runJavaComponent();

				} else {
					// Thrown inside the try, so an unknown kind ends with a failure status instead
					// of escaping run().
					throw new RuntimeException("Undefined jobKindXd [" + jobKindXd + "] !");
				}
			} catch (Throwable t) {
				// Failures are stored rather than rethrown. The exception read back next may also
				// have been copied from a C component's status file.
				brStatus.setException(t);
			}

			// get exception if it exists
			Throwable exception = brStatus.getException();

			// When cancel() has set the flag, afterCancel() writes the canceled status, sends the
			// notification and schedules status removal. That is why this path returns before the
			// shared tail below.
			if (canceled) {
				afterCancel();
				return;
			}

			// Must precede updateLog() so that the end time and final status are the values
			// persisted.
			finalizeContext(false, exception); // finalize a run-time IBatchContext

			if (exception != null) {
				this.batchLog.error("", exception);
			}

			batchLogger.updateLog(ctx); // write a new log for the job-end

			debugOnEnd();

			this.batchLog.info("Job [" + jobId + "] completed. (status='"
					+ BatchCodeUtils.getBatchStatusCodeValue(brStatus.getStatus()) + "')");
			this.batchLog.info("");
		}
		try {
			agent.sendJobExecutionNotification(ctx);
		} catch (Throwable t) {
			log.warn("Failed to notify job execution !", t);
		}
		BaseUtils.invokeLater(STATUS_REMOVAL_DELAY, new Runnable() {
			public void run() {
				brsm.removeStatus(jobId, jobBaseDate);
			}
		});

		// Closed last, because every batchLog write above needs the log open.
		BatchLogManager.closeLog(ctx);
	}

	/**
	 * 'Precompiled Java Program' 유형의 배치 작업을 처리한다.
	 */
	protected void runJavaComponent() {
		String jobId = job.getJobId();
		String clazzName = job.getCommand();
		Class clazz = classLoader.loadJobClass(clazzName);
		Object obj = null;

		try {
			// The job class needs an accessible no-argument constructor.
			obj = clazz.newInstance();
		} catch (Throwable t) {
			throw new BatchAgentException("SKFS3322", new String[] { jobId, clazzName }, t);
		}

		if (!(obj instanceof AbstractBatchJob)) {
			throw new BatchAgentException("SKFS3323", new String[] { jobId, clazzName });
		}

		// Assigned before preExecute() so that cancel() forwards to this instance for the Java job
		// kinds.
		this.batchJob = (AbstractBatchJob) obj;

		batchJob.setContext(this.ctx);
		batchJob.preExecute();

		// AbstractBizBatch is checked first. A class that is neither kind runs only preExecute()
		// and postExecute().
		if (batchJob instanceof AbstractBizBatch) {
			// execute the biz-batch
			((AbstractBizBatch) batchJob).execute();

		} else if (batchJob instanceof AbstractSteppedBatch) {
			// Step methods are invoked without any arguments.

			List stepMethods = new ArrayList();
			// getMethods() returns only public methods, inherited ones included, so a step method
			// must be public to be found.
			Method[] methods = clazz.getMethods();

			// Collect the step methods by using the Reflection API, then sort them
			for (int i = 0; i < methods.length; i++) {
				Method method = methods[i];
				if (BatchCommonUtils.isStepMethod(method)) {
					stepMethods.add(method);
				}
			}
			// getMethods() returns methods in no particular order, so execution order comes only
			// from StepMethodComparator.
			Collections.sort(stepMethods, new StepMethodComparator());

			int jobStepNo = 0;
			// Resume point saved by handleJobReExecution(); it must be a decimal integer. Steps
			// numbered at or above it run, so with a saved "3" and steps 1 to 5, steps 3, 4 and 5
			// run and step 3 runs again.
			if (StringUtils.isNotEmpty(brStatus.getJobStepNo())) {
				// start from the last step number
				jobStepNo = Integer.parseInt(brStatus.getJobStepNo());
			}

			// A null argument array invokes each step with no arguments, so step methods must
			// declare no parameters.
			Object[] params = null;
			for (Iterator it = stepMethods.iterator(); it.hasNext();) {
				Method method = (Method) it.next();
				int currStepNo = BatchCommonUtils.getStepMethodNo(method);
				if (currStepNo >= jobStepNo) {

					if (this.batchLog.isDebugEnabled()) {
						this.batchLog.debug("============================================================");
						this.batchLog.debug("STEP [" + currStepNo + "] START ---->");
						this.batchLog.debug("============================================================");
					}

					try {
						// Any failure, including the step's own exception wrapped by reflection,
						// aborts the remaining steps and skips postExecute().
						method.invoke(obj, params);
					} catch (Throwable t) {
						throw new BatchAgentException("SKFS3324", new String[] { jobId, clazzName, method.getName() }, t);
					}

					// save the sequence of the current step
					brStatus.setJobStepNo(String.valueOf(currStepNo));

					if (this.batchLog.isDebugEnabled()) {
						this.batchLog.debug("============================================================");
						this.batchLog.debug("<---- STEP [" + currStepNo + "] END");
						this.batchLog.debug("============================================================");
						this.batchLog.debug("");
					}
				}
			}
		}

		batchJob.postExecute();
	}

	/**
	 * 'Validated C Component' 유형의 배치 작업을 처리한다.
	 */
	protected void runCComponent() {
		String jobId = job.getJobId();
		String componentId = job.getCommand();

		/* 1) save a temporary context-file that is a serialized form of an IBatchContext object. */
		String ctxFile = BatchCommonUtils.getContextFileName(ctx);

		try {
			BatchXmlUtils.saveBatchContext(ctx, ctxFile);
		} catch (Exception e1) {
			throw new BatchAgentException("SKFS3325", new String[] { jobId, ctxFile }, e1);
		}

		final String stdoutFile = ctxFile + ".stdout";
		try {
			// Created empty before launch so the tail thread can open it even if the script has
			// not written anything yet.
			FileUtils.write("", stdoutFile);
		} catch (IOException e) {
			throw new BatchAgentException("", e);
		}

		// 2) create an executable command-line
		String execCmd = "";
		// Builds "<fwkHome>/batch/bin/runbatch.sh <componentId> <ctxFile>". exec(String) splits on
		// whitespace, so a path or id containing spaces becomes several arguments.
		execCmd = execCmd + BaseUtils.getFwkHome() + "/" + BATCH_BIN_DIR + "/" + C_COMP_SCRIPT;
		execCmd = execCmd + " " + componentId;
		execCmd = execCmd + " " + ctxFile;

		try {
			this.workingProcess = Runtime.getRuntime().exec(execCmd);
		} catch (IOException e) {
			throw new BatchAgentException("SKFS3325", new String[] { jobId, execCmd }, e);
		}

		// 2-1) 외부 프로그램 수행결과를 로그에 남긴다.
		Thread stdoutTail = new Thread(new Runnable() {
			public void run() {
				BufferedReader stdoutReader = null;
				try {
					stdoutReader = new BufferedReader(new FileReader(stdoutFile));
				} catch (FileNotFoundException e1) {
					log.error("Failed to open stdout file :", e1);
					return;
				}

				String line = null;
				// Tails the stdout file while the process runs. At end of file readLine() returns
				// null and the loop retries after 50 ms. It stops at the end of the file once
				// workingProcess is set to null after waitFor(), so the last lines are read too.
				boolean running = true;
				while (running || line != null) {
					running = workingProcess != null;
					try {
						line = stdoutReader.readLine();
						if (line != null) {
							// format: "<category> <message>"
							int index = line.indexOf(' ');
							if (index >= 0) {
								String category = line.substring(0, index);
								String message = line.substring(index + 1);
								if (category.startsWith("DEBUG")) {
									batchLog.debug(message);
								} else if (category.startsWith("INFO")) {
									batchLog.info(message);
								} else if (category.startsWith("WARN")) {
									batchLog.warn(message);
								} else if (category.startsWith("ERROR")) {
									batchLog.error(message);
								} else if (category.startsWith("FATAL")) {
									batchLog.fatal(message);
								} else {
									batchLog.info(line);
								}
							} else {
								batchLog.info(line);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						break;
					}

					try {
						if (line == null)
							Thread.sleep(50);
					} catch (InterruptedException e) {
						break;
					}
				}

				try {
					if (stdoutReader != null) {
						stdoutReader.close();
					}
				} catch (IOException e3) {
				}
			}
		});
		stdoutTail.start();

		// 3) wait for the completion of the process
		int exitVal;
		try {
			exitVal = workingProcess.waitFor();
			// Clearing the field ends the tail loop. An interrupted wait is recorded as exit value
			// -1.
			workingProcess = null;
		} catch (InterruptedException e) {
			exitVal = -1;
			workingProcess = null;
		}

		try {
			// The status file is read and the temporary files are deleted only after the tail
			// thread has logged the whole stdout file.
			stdoutTail.join();
		} catch (InterruptedException e2) {
		}

		// 4) save the 'exit-value' to the 'system-data' field.
		brStatus.setSystemData("exitValue", Integer.toString(exitVal));

		// 5) load the batch-run-status file, and set data to the internal attribute.
		String brsFile = BatchCommonUtils.getBatchRunStatusFileName(ctx);
		// The status file is optional. Without it brStatus keeps the values set in
		// initializeContext().
		if (FileUtils.fileExists(brsFile)) {
			try {
				IBatchRunStatus brs = BatchXmlUtils.loadBatchRunStatus(brsFile);
				brStatus.setStatus(brs.getStatus());
				brStatus.setProgress(brs.getProgress());
				brStatus.setProcessCount(brs.getProcessCount());
				brStatus.setSuccessCount(brs.getSuccessCount());
				brStatus.setTotalProcessCount(brs.getTotalProcessCount());
				brStatus.setTotalSuccessCount(brs.getTotalSuccessCount());
				brStatus.setJobStepNo(brs.getJobStepNo());

				List names;

				// copy 'output-parameters'
				names = brs.getOutputParameterNames();
				for (int i = 0; i < names.size(); ++i) {
					String name = (String) names.get(i);
					brStatus.setOutputParameter(name, brs.getOutputParameter(name));
				}

				// copy 'system-data'
				names = brs.getSystemDataNames();
				for (int i = 0; i < names.size(); ++i) {
					String name = (String) names.get(i);
					brStatus.setSystemData(name, brs.getSystemData(name));
				}

				// copy 'user-data'
				names = brs.getUserDataNames();
				for (int i = 0; i < names.size(); ++i) {
					String name = (String) names.get(i);
					brStatus.setUserData(name, brs.getUserData(name));
				}

				// copy 'exception' if available
				if (brs.getException() != null) {
					brStatus.setException(brs.getException());
				}
			} catch (Exception e1) {
				throw new BatchAgentException("", new String[] { jobId, brsFile }, e1);
			}
		}

		// A non-zero exit, including -1 after an interrupt, forces "NS" even over a status loaded
		// from the file. run() finalizes the status from the exception, so a non-business one is set.
		if (exitVal != 0) {
			brStatus.setStatus(JOB_STATUS_NOK_SYSTEM_ERROR);
			brStatus.setException(new BatchAgentException("SKFS3332", new String[] { jobId, Integer.toString(exitVal) }, brStatus.getException()));
		}

		// 6) clean up temporary files
		try {
			FileUtils.deleteFile(ctxFile);
			FileUtils.deleteFile(brsFile);
			FileUtils.deleteFile(stdoutFile);
		} catch (IOException e2) {
		}
	}

	/**
	 * 'External Script' 또는 'External Program' 유형의 배치 작업을 처리한다.
	 */
	protected void runExternalCommand() {
		String jobId = job.getJobId();
		String command = job.getCommand();

		String execCmd = command;

		// split the command into tokens the same way Runtime.exec(String) does
		List cmdArray = new ArrayList();
		// StringTokenizer splits on the same whitespace as exec(String). Quotes in the command are
		// not treated specially.
		StringTokenizer st = new StringTokenizer(command);
		while (st.hasMoreTokens()) {
			cmdArray.add(st.nextToken());
		}

		// append parameters to the command, each one as a single argument
		List paramNames = ctx.getParameterNames();
		for (Iterator it = paramNames.iterator(); it.hasNext();) {
			String paramName = (String) it.next();
			String paramValue = ctx.getParameter(paramName);
			// Each parameter value becomes exactly one argument, so spaces inside a value do not
			// split it. A null value is passed as the text "null". execCmd is built only for the
			// error message.
			cmdArray.add(String.valueOf(paramValue));
			execCmd = execCmd + " \"" + paramValue + "\"";
		}

		// execute the command.
		try {
			workingProcess = Runtime.getRuntime().exec((String[]) cmdArray.toArray(new String[cmdArray.size()]));
		} catch (IOException e) {
			throw new BatchAgentException("SKFS3325", new String[] { jobId, execCmd }, e);
		}

		// dump the error stream and stdout stream to the log.
		Thread stdoutReader = new Thread(new Runnable() {
			public void run() {
				BufferedReader reader = new BufferedReader(new InputStreamReader(workingProcess.getInputStream()));

				String line = null;
				try {
					while ((line = reader.readLine()) != null) {
						batchLog.info("[STDOUT] " + line);
					}
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}

				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		});
		stdoutReader.start();

		Thread stderrReader = new Thread(new Runnable() {
			public void run() {
				BufferedReader reader = new BufferedReader(new InputStreamReader(workingProcess.getErrorStream()));

				String line = null;
				try {
					while ((line = reader.readLine()) != null) {
						batchLog.info("[STDERR] " + line);
					}
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}

				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		});
		stderrReader.start();

		// wait for the job to finish.
		int exitVal;
		try {
			// Here the exit value is only stored as system data. A non-zero exit does not change
			// the job status.
			exitVal = workingProcess.waitFor();
			// the job log is closed after this returns, so both streams must be read to the end
			stdoutReader.join();
			stderrReader.join();
		} catch (InterruptedException e) {
			exitVal = -1;
		}

		brStatus.setSystemData("exitValue", Integer.toString(exitVal));
	}

	//==============================================================================================
	// IBatchJobRunner Implementations
	//==============================================================================================
	/**
	 * 실행 중인 작업을 취소한다. (Java 컴포넌트인 경우, stop-signal이 전송된다. Native 프로그램인 경우, 강제적으로 프로세스를 종료한다.)
	 */
	public void cancel() {
		// Set before any signal is sent, so run() takes the cancel path even if the job returns
		// normally during the cancel.
		this.canceled = true;

		String jobId = job.getJobId();
		String jobKindXd = job.getJobKindXd();

		if (log.isDebugEnabled()) {
			log.debug("Canceling job <" + jobId + "> ...");
		}

		if (BatchCodeUtils.compareJobKindXd(jobKindXd, JOB_KIND_JOB_COMPONENT) //
				|| BatchCodeUtils.compareJobKindXd(jobKindXd, JOB_KIND_DUMMY_JOB) //
				|| BatchCodeUtils.compareJobKindXd(jobKindXd, JOB_KIND_SLEEP_JOB)) { //
			// Before runJavaComponent has made the job instance there is none to signal; the
			// working thread is then stopped below when it does not respond.
			if (this.batchJob != null)
				this.batchJob.cancel();
		} else if (BatchCodeUtils.compareJobKindXd(jobKindXd, JOB_KIND_C_COMPONENT)) {
			if (workingProcess != null) {
				workingProcess.destroy();
			}
		} else if (BatchCodeUtils.compareJobKindXd(jobKindXd, JOB_KIND_SHELL_COMMAND)) {
			if (workingProcess != null) {
				workingProcess.destroy();
			}
		} else {
			// Unknown job kinds are neither signalled nor waited for, but the canceled flag stays
			// set.
			return;
		}

		// wait for the thread to respond to the cancel-signal
		synchronized (this) {
			try {
				wait(THREAD_STOP_TIMEOUT);
			} catch (InterruptedException e) {
			}
		}

		if (!cancelProcessed) {
			if (log.isDebugEnabled()) {
				log.debug("Force to killing the working thread which job <" + jobId + "> is running ...");
			}

			// No response arrived within THREAD_STOP_TIMEOUT, so the working thread is stopped and
			// the canceled state is written from the calling thread instead.
			workingThread.stop();
			afterCancel();
		}

		if (log.isDebugEnabled()) {
			log.debug("Job <" + jobId + "> canceled.");
		}
	}

	//==============================================================================================
	// Quartz InterruptableJob Implementations
	//==============================================================================================
	/**
	 * Quartz 에서 배치 스케쥴 정보를 받아 작업의 실행에 필요한 전처리 작업을 수행한 후 작업을 실행시킨다.
	 * 
	 * @param jeCtx JobExecutionContext 객체 인스턴스
	 * @throws JobExecutionException Exception 발생시
	 */
	public void execute(JobExecutionContext jeCtx) throws JobExecutionException {
		JobDetail jobDetail = jeCtx.getJobDetail();
		JobDataMap dataMap = jobDetail.getJobDataMap();

		// get the IBatchContext object
		IBatchContext ctx = (IBatchContext) dataMap.get(KEY_BATCHCONTEXT);

		// Order matters: the context supplies job and brStatus, and initialize() supplies the
		// services used by run().
		try {
			this.setBatchContext(ctx);
			this.initialize();
			this.run();
		} catch (Throwable t) {
			throw new JobExecutionException("Unhandled exception occured while executing a job !", t);
		}
	}

	/**
	 * Quartz 에서 작업을 취소할 때 수행한다. (실제 처리는 {@link #cancel()} 에서 이루어진다.)
	 * 
	 * @throws UnableToInterruptJobException Exception 발생시
	 */
	public void interrupt() throws UnableToInterruptJobException {
		try {
			// Blocks for up to THREAD_STOP_TIMEOUT ms while cancel() waits.
			this.cancel();
		} catch (Throwable t) {
			throw new UnableToInterruptJobException(t);
		}
	}

	/**
	 * 작업이 취소되었을때의 임시작업처리
	 */
	protected void afterCancel() {
		// Guards against finalizing twice. Both run() and cancel() can reach this method, and only
		// the first call does the work. The flag is set on entry, so a cancel() whose wait ends
		// while the working thread is still in here does not stop it and finalize again.
		synchronized (this) {
			if (this.cancelProcessed) {
				return;
			}
			this.cancelProcessed = true;
		}

		final String jobId = job.getJobId();
		final String jobBaseDate = ctx.getBaseDate();

		finalizeContext(true, null); // set 'canceled' status
		batchLogger.updateLog(ctx); // make the 'canceled' status be persisted

		debugOnEnd(); // write debug-log if possible

		this.batchLog.info("Job [" + jobId + "] completed. (status='"
				+ BatchCodeUtils.getBatchStatusCodeValue(brStatus.getStatus()) + "')");

		try {
			agent.sendJobExecutionNotification(this.ctx);
		} catch (Throwable t) {
			log.warn("Failed to notify job execution !", t);
		}
		BaseUtils.invokeLater(STATUS_REMOVAL_DELAY, new Runnable() {
			public void run() {
				brsm.removeStatus(jobId, jobBaseDate);
			}
		});

		// notify the waiting thread for the completion of the 'after-cancel' processing.
		synchronized (this) {
			this.notifyAll();
		}

		BatchLogManager.closeLog(ctx);
	}

	//==============================================================================================
	// Convenience Methods
	//==============================================================================================
	/**
	 * 배치 작업 실행 전 Context 의 초기화를 수행한다.
	 */
	protected void initializeContext() {
		Date dNow = new Date();

		String jobId = job.getJobId();
		String baseDate = ctx.getBaseDate();
		// 배치를 수행하는 서버인스턴스 ID
		ctx.setWasInstanceId(BaseUtils.getCurrentWasInstanceId());

		// process input parameters
		paramProcessor.process(ctx);

		// initialize the batch-run-status
		brStatus.setStatus(JOB_STATUS_PROCESSING);
		brStatus.setProgress(0);
		brStatus.setStartTime(dNow);
		brStatus.setEndTime(null);
		brStatus.setProcessCount(0);
		brStatus.setSuccessCount(0);

		// set up the sequence and totals of an iterated job
		if (job.isJobIterated()) {
			// For iterated jobs the sequence continues from the last log: a last sequence of 2
			// makes this run 3, and the total counts carry over.
			IBatchJobLog lastJobLog = batchLogDao.getLastBatchLog(jobId, baseDate);
			if (lastJobLog == null) {
				// There was no previous run before.
				ctx.setJobSequence(1);
				brStatus.setTotalProcessCount(0);
				brStatus.setTotalSuccessCount(0);
			} else {
				// Get the data from last execution.
				// remain processCount as 0
				ctx.setJobSequence(lastJobLog.getJobSequence() + 1);
				// inherit the total counts
				brStatus.setTotalProcessCount(lastJobLog.getTotalProcessCount());
				brStatus.setTotalSuccessCount(lastJobLog.getTotalSuccessCount());
			}

			// With an iteration count of 3, only sequence 3 is the last job. Any other sequence,
			// including one above 3, is not.
			ctx.setLastJob(ctx.getJobSequence() == job.getJobIterationTimes());
		} else {
			ctx.setJobSequence(1);
			ctx.setLastJob(true);
			brStatus.setTotalProcessCount(0);
			brStatus.setTotalSuccessCount(0);
		}
	}

	/**
	 * 배치 작업 수행 프로세스 상태 처리(업무배치인 경우 - 재수행인경우 마지막스텝부터 다시 수행할 수 있는 준비를 한다.) (sys가 아닌인경우)
	 */
	protected void handleJobReExecution() {
		String baseDate = ctx.getBaseDate();
		String jobId = job.getJobId();
		String redoMethod = job.getRedoMethodXd();

		// System-issued runs never clear logs or set a resume step.
		if (ctx.getIssuer().equals(SYS)) {
			return;
		}

		if (batchLogDao.isBatchLogExists(jobId, baseDate)) {
			// it means that this is a re-execution of a job
			IBatchJobLog lastLog = batchLogDao.getLastBatchLog(jobId, baseDate);
			// A completed previous run leaves the step number as it is. Only an unfinished run
			// sets or clears the resume point.
			if (!JobStatusUtils.isJobCompleted(lastLog.getJobStatusXd())) {
				// The last run was stopped before being completely finished.
				if (BatchCodeUtils.compareRedoMethodXd(REDO_METHOD_FIRST_STEP, redoMethod)) {
					// ignore the last-run, simply re-execute the job from the beginning.
					brStatus.setJobStepNo(null);
				} else {
					// re-execute this job from the point of the last step.
					String jobStepNo = lastLog.getJobStepNo();
					brStatus.setJobStepNo(jobStepNo); // note that the jobstep can be null.
				}
			}
			// Prior logs for this job and base date are deleted so that createLog() writes a fresh
			// record, and the sequence restarts at 1.
			batchLogDao.deleteBatchLog(jobId, baseDate);
			ctx.setJobSequence(1);
		}
	}

	/**
	 * 배치 작업 실행 후 Context 의 마무리 처리를 수행한다.
	 * 
	 * @param canceled 작업 취소여부
	 * @param throwable 작업 실행 중 발생한 Throwable
	 */
	protected void finalizeContext(boolean canceled, Throwable throwable) {
		Date dNow = new Date();
		brStatus.setEndTime(dNow);

		// Cancel takes precedence over an exception, and an exception over success.
		if (canceled) {
			brStatus.setStatus(JOB_STATUS_NOK_CANCELED);
		} else if (throwable != null) {
			// set the status according to the type of the exception.
			if (throwable instanceof BizBatchException) {
				brStatus.setStatus(JOB_STATUS_NOK_BIZ_ERROR);
			} else {
				brStatus.setStatus(JOB_STATUS_NOK_SYSTEM_ERROR);
			}
		} else {
			brStatus.setProgress(100);

			if (job.isJobIterated()) {
				if (ctx.isLastJob()) {
					brStatus.setStatus(JOB_STATUS_OK_COMPLETED);
				} else {
					Date dJobStart = brStatus.getStartTime();
					Date dJobEnd = dNow;
					// Only the time of day of the due time counts: it is moved to the start day.
					// For example, a job started at 22:50 with its next iteration at 23:20 and a
					// due time of 23:00 becomes the last job with "OC".
					Date dNextIteration = BatchDateUtils.nextIterationTime(job, dJobStart, dJobEnd);
					Calendar cNextIteration = BatchDateUtils.toCalendar(dNextIteration);
					Calendar cJobStart = BatchDateUtils.toCalendar(dJobStart);
					Calendar cJobDueTime = BatchDateUtils.getJobEndTime(job);
					/*
					 * ignore "YYYYMMDD" on the due-time of the job and use the re-calculation to find out whether the "next-iteration-time" is within the due-time of the job.
					 */
					cJobDueTime.set(Calendar.YEAR, cJobStart.get(Calendar.YEAR));
					cJobDueTime.set(Calendar.MONTH, cJobStart.get(Calendar.MONTH));
					cJobDueTime.set(Calendar.DAY_OF_MONTH, cJobStart.get(Calendar.DAY_OF_MONTH));

					if (cNextIteration.compareTo(cJobDueTime) > 0) {
						ctx.setLastJob(true);
						brStatus.setStatus(JOB_STATUS_OK_COMPLETED);
					} else {
						brStatus.setStatus(JOB_STATUS_OK_CONTINUED);
					}
				}
			} else {
				brStatus.setStatus(JOB_STATUS_OK_COMPLETED);
			}
		}

		// Non-iterated jobs report this run's counts as totals. Iterated jobs keep the inherited
		// totals.
		if (!job.isJobIterated()) {
			brStatus.setTotalProcessCount(brStatus.getProcessCount());
			brStatus.setTotalSuccessCount(brStatus.getSuccessCount());
		}
	}

	/**
	 * 배치 작업 스킵처리 시 Context 의 마무리 처리를 수행한다.
	 */
	protected void finalizeContextOnSkip() {
		brStatus.setEndTime(new Date());
		brStatus.setProgress(100);
		brStatus.setStatus(JOB_STATUS_OK_SKIP);
		// Marked as the last job so a skipped run is treated as final.
		ctx.setLastJob(true);
	}

	/**
	 * 배치 작업 수행 전 디버깅 정보를 출력한다.
	 */
	protected void debugOnStart() {
		if (batchLog.isDebugEnabled()) {
			batchLog.debug("============================================================");
			batchLog.debug("jobId              : " + job.getJobId());
			batchLog.debug("jobName            : " + job.getJobName());
			batchLog.debug("jobKindXd          : " + job.getJobKindXd());
			batchLog.debug("jobIterationFlagXd : " + job.getJobIterationFlagXd());
			batchLog.debug("command            : " + StringUtils.nvl(job.getCommand(), ""));

			batchLog.debug("afterFeedbackXd    : " + job.getAfterFeedbackXd());
			batchLog.debug("afterFeedLogic     : " + StringUtils.nvl(job.getAfterFeedLogic(), ""));
			batchLog.debug("baseDate           : " + ctx.getBaseDate());
			batchLog.debug("jobSequence        : " + ctx.getJobSequence());
			batchLog.debug("issuer             : " + ctx.getIssuer());
			batchLog.debug("wasInstance        : " + ctx.getWasInstanceId());
			batchLog.debug("inputParams        : " + ctx.getAllParameters());
			batchLog.debug("============================================================");
			batchLog.debug("");
		}
	}

	/**
	 * 배치 작업 수행 후 디버깅 정보를 출력한다.
	 */
	protected void debugOnEnd() {
		if (batchLog.isDebugEnabled()) {
			batchLog.debug("============================================================");
			batchLog.debug("jobStatusXd      : " + brStatus.getStatus());
			batchLog.debug("jobStepNo        : " + StringUtils.nvl(brStatus.getJobStepNo(), ""));
			batchLog.debug("jobStartDateTime : " + BatchDateUtils.formatDateTime(brStatus.getStartTime()));
			batchLog.debug("jobEndDateTime   : " + BatchDateUtils.formatDateTime(brStatus.getEndTime()));

			batchLog.debug("outputParams     : " + brStatus.getAllOutputParameters());
			batchLog.debug("systemData       : " + brStatus.getAllSystemData());
			batchLog.debug("userData         : " + brStatus.getAllUserData());

			batchLog.debug("success/Proc Cnt : " + brStatus.getSuccessCount() + "/" + brStatus.getProcessCount());
			batchLog.debug("total Cnt        : " + brStatus.getTotalSuccessCount() + "/" + brStatus.getTotalProcessCount());
			batchLog.debug("============================================================");
		}
	}
}
