/*
 * Runs batch jobs of each kind through the agent from the shared test registry and checks their
 * final logs. The kinds covered are business and stepped classes, sleep and dummy jobs, external
 * commands, shell scripts run as C components, cancels, parameter expressions, iteration and
 * schedule skips. Most tests go through run or runAsSystem, which submit a context and then poll
 * waitForEnd, because executeJob returns while the job is still going. Each test uses its own job
 * ids or base dates, so one run's log is not taken for another's.
 */
package brariza.framework.batch.agent;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import junit.framework.TestCase;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import brariza.framework.batch.TestJobs;
import brariza.framework.batch.TestRegistry;
import brariza.framework.batch.agent.internal.AgentProbe;
import brariza.framework.batch.core.IBatchContext;
import brariza.framework.batch.core.IBatchJobInfo;
import brariza.framework.batch.core.IBatchJobLog;
import brariza.framework.batch.core.biz.AbstractBizBatch;
import brariza.framework.batch.core.biz.AbstractSteppedBatch;
import brariza.framework.batch.core.dao.IBatchLogDao;
import brariza.framework.batch.core.internal.DefaultBatchContext;
import brariza.framework.batch.log.IBatchLogFragment;
import brariza.framework.batch.util.BatchCommonUtils;
import brariza.framework.core.util.BaseUtils;
import brariza.framework.core.util.FileUtils;

/**
 * Jobs of every kind run through the agent as the program joins it.
 */
public class BatchJobRunnerTest extends TestCase {

	static Log log = LogFactory.getLog(BatchJobRunnerTest.class);

	IBatchJobAgent agent;
	IBatchLogDao logDao;
	IBatchRunStatusManager brsm;

	/**
	 * Static accessors let helper classes in this package reach this test's run status manager and
	 * logger.
	 */
	static IBatchRunStatusManager getRunStatusManager(BatchJobRunnerTest test) {
		return test.brsm;
	}

	static Log getLog() {
		return log;
	}

	protected void setUp() {
		TestRegistry.start();
		agent = BatchCommonUtils.lookupJobAgent();
		logDao = BatchCommonUtils.lookupLogDao();
		brsm = BatchCommonUtils.lookupRunStatusManager();
	}

	/** Runs the job through the agent as user "tester" and waits for its final log. */
	public static IBatchJobLog run(IBatchJobInfo job, String baseDate, Map params) throws Exception {
		IBatchContext ctx = new DefaultBatchContext(job);
		ctx.setIssuer("tester");
		ctx.setBaseDate(baseDate);
		if (params != null) {
			for (Iterator it = params.entrySet().iterator(); it.hasNext();) {
				Map.Entry e = (Map.Entry) it.next();
				// Values are cast to String, so callers must pass string values; a null map adds
				// no parameters.
				ctx.setParameter((String) e.getKey(), (String) e.getValue());
			}
		}
		BatchCommonUtils.lookupJobAgent().executeJob(ctx);
		return waitForEnd(job.getJobId(), baseDate);
	}

	public static IBatchJobLog waitForEnd(String jobId, String baseDate) throws Exception {
		IBatchLogDao logDao = BatchCommonUtils.lookupLogDao();
		// Polls for up to 600 rounds of 100 ms, about a minute, and fails with an AssertionError
		// if the run has not ended.
		for (int i = 0; i < 600; i++) {
			boolean running = AgentProbe.isRunning(jobId, baseDate); // before the log, which a run may end meanwhile
			IBatchJobLog last = logDao.getLastBatchLog(jobId, baseDate);
			// A run counts as ended only when its last log exists, is no longer in status P, and
			// the agent no longer reports it running.
			if (last != null && !"P".equals(last.getJobStatusXd()) && !running)
				return last;
			Thread.sleep(100);
		}
		throw new AssertionError("job " + jobId + " did not end");
	}

	/**
	 * LinkedHashMap keeps insertion order, so parameters reach the job in the order given; a null
	 * second key yields a one-entry map.
	 */
	static Map map(String k1, String v1, String k2, String v2) {
		Map map = new java.util.LinkedHashMap();
		map.put(k1, v1);
		if (k2 != null)
			map.put(k2, v2);
		return map;
	}

	public void testBizJobReportsCountsAndOutputParameters() throws Exception {
		IBatchJobInfo job = TestJobs.job("RUN_BIZ", "12", SampleBizBatch1.class.getName());
		job.addInputParameter(TestJobs.param("RUN_BIZ", "I", "p1", 1, "\"one\""));
		job.addOutputParameter(TestJobs.param("RUN_BIZ", "O", "o1", 1, null));
		// The progress thread runs beside the job and is interrupted in finally, so it stops even
		// if the run fails.
		JobProgressThread progress = new JobProgressThread(this, job, "20260201");
		progress.start();
		IBatchJobLog last;
		try {
			last = run(job, "20260201", null);
		} finally {
			progress.interrupt();
		}
		assertEquals("OC", last.getJobStatusXd());
		// The counts, output value and user data are those the test expects SampleBizBatch1 to
		// report, and the input also appears in the log.
		assertEquals(10000, last.getProcessRecordCount());
		assertEquals(5000, last.getTotalSuccessCount());
		assertEquals("o1-val", BatchCommonUtils.toMap(last.getOutputParameters()).get("o1"));
		assertEquals("one", BatchCommonUtils.toMap(last.getInputParameters()).get("p1"));
		assertEquals("value1", BatchCommonUtils.toMap(last.getJobUserData()).get("name1"));
	}

	public void testSteppedJobRunsStepsInOrderAndResumes() throws Exception {
		IBatchJobInfo job = TestJobs.job("RUN_STEP", "12", StepJob.class.getName());
		job.setRedoMethodXd("02");
		// Step 10 fails on the first run after steps 1 and 2 have finished, so the log keeps step
		// number 2 with status NS.
		StepJob.failAt = 10;
		StepJob.steps.clear();
		IBatchJobLog last = run(job, "20260202", null);
		assertEquals("NS", last.getJobStatusXd());
		assertEquals("2", last.getJobStepNo());
		assertEquals("[1, 2]", StepJob.steps.toString());

		// a re-run by a user resumes from the kept step
		StepJob.failAt = -1;
		StepJob.steps.clear();
		last = run(job, "20260202", null);
		assertEquals("OC", last.getJobStatusXd());
		// The resumed run repeats the kept step 2 and then runs 10, skipping step 1.
		assertEquals("[2, 10]", StepJob.steps.toString());

		// redo method 01 starts from the first step after an unfinished run
		job.setRedoMethodXd("01");
		StepJob.failAt = 2;
		// With failAt at 2, this run stops after step 1 and leaves an unfinished run on this base
		// date.
		run(job, "20260203", null);
		StepJob.failAt = -1;
		StepJob.steps.clear();
		assertEquals("OC", run(job, "20260203", null).getJobStatusXd());
		assertEquals("[1, 2, 10]", StepJob.steps.toString());
	}

	public void testSleepJobChecksSleepMillisAndDummyJobEnds() throws Exception {
		IBatchJobInfo job = TestJobs.job("RUN_SLEEP", "23", null);
		// The sleep job ends NB when sleepMillis is missing, not a number or zero, and ends OC for
		// a positive value.
		assertEquals("NB", run(job, "20260204", null).getJobStatusXd());
		assertEquals("NB", run(job, "20260205", map("sleepMillis", "abc", null, null)).getJobStatusXd());
		assertEquals("NB", run(job, "20260206", map("sleepMillis", "0", null, null)).getJobStatusXd());
		assertEquals("OC", run(job, "20260207", map("sleepMillis", "100", null, null)).getJobStatusXd());
		assertEquals("OC", run(TestJobs.job("RUN_DUMMY", "22", null), "20260207", null).getJobStatusXd());
	}

	public void testExternalCommandGetsEachParameterAsOneArgument() throws Exception {
		// printf joins its two arguments with a bar, so the output a b|c shows that a b arrived as
		// one argument and was not split at its space.
		IBatchJobInfo job = TestJobs.job("RUN_CMD", "99", "printf %s|%s\\n");
		IBatchJobLog last = run(job, "20260208", map("p1", "a b", "p2", "c"));
		assertEquals("OC", last.getJobStatusXd());
		assertEquals("0", BatchCommonUtils.toMap(last.getSystemData()).get("exitValue"));
		IBatchLogFragment fragment = agent.getLastLog("RUN_CMD", "batch01", "tester", "20260208", 0);
		assertTrue(fragment.getText(), fragment.getText().contains("[STDOUT] a b|c"));
		// seq 1 3000 prints 3000 lines; the check below needs the last of them to be logged before
		// the completion line.
		run(TestJobs.job("RUN_CMD_SEQ", "99", "seq"), "20260208", map("p1", "1", "p2", "3000"));
		String text = agent.getLastLog("RUN_CMD_SEQ", "batch01", "tester", "20260208", 0).getText();
		text = text.substring(text.lastIndexOf("inputParams")); // this run's part of the file
		assertTrue(text.indexOf("[STDOUT] 3000") > 0 && text.indexOf("[STDOUT] 3000") < text.indexOf("completed."));
		List files = agent.getLogFileList("RUN_CMD", "20260208"); // RUN_CMD_SEQ's file lies beside it
		assertEquals(1, files.size());
		IBatchLogFragment file = agent.getLogFile("RUN_CMD", "20260208", ((IBatchLogFragment) files.get(0)).getFileName());
		assertTrue(file.getText().contains("Job [RUN_CMD] completed."));
	}

	public void testCComponentLogsLinesLoadsResultAndFailsOnExitCode() throws Exception {
		String bin = BaseUtils.getFwkHome() + "/batch/bin/";
		// Each script is written into the batch bin directory. A kind 32 job runs the named
		// command with a path prefix as its first argument, and the test expects the status,
		// counts and parameters the script writes to that prefix plus .result.xml.
		writeScript(bin + "test_comp_ok", "echo \"INFO component started\"\necho \"ERROR component warned\"\n"
				+ "cat > \"$1.result.xml\" <<X\n<batch><run-status><properties><prop name=\"status\" value=\"OC\"/>"
				+ "<prop name=\"processCount\" value=\"7\"/><prop name=\"successCount\" value=\"6\"/></properties>"
				+ "<out-params><param name=\"o1\" value=\"from-c\"/></out-params><sys-data/><user-data/><exception/></run-status></batch>\nX\nexit 0\n");
		writeScript(bin + "test_comp_fail", "echo \"INFO failing\"\nexit 3\n");
		writeScript(bin + "test_comp_ns", "cat > \"$1.result.xml\" <<X\n<batch><run-status><properties><prop name=\"status\" value=\"NS\"/>"
				+ "</properties><out-params/><sys-data/><user-data/><exception>disk full</exception></run-status></batch>\nX\nexit 0\n");
		// Twenty thousand plain lines with no level word, which the test expects to be logged at
		// INFO.
		writeScript(bin + "test_comp_many", "seq 1 20000\n");
		// dumps its status at start and again, once its current step ends, on SIGHUP
		writeScript(bin + "test_comp_hup", "dump() {\ncat > \"$1.result.xml\" <<X\n<batch><run-status><properties>"
				+ "<prop name=\"status\" value=\"P\"/><prop name=\"progress\" value=\"$2\"/></properties><out-params/><sys-data/>"
				+ "<user-data/><exception/></run-status></batch>\nX\n}\ndump \"$1\" 10\ntrap 'dump \"$1\" 42' HUP\necho $$ > \"$1.pid\"\n"
				+ "i=0\nwhile [ $i -lt 30 ]; do sleep 0.1; i=$((i+1)); done\nrm -f \"$1.pid\"\nexit 0\n");
		try {
			IBatchJobLog last = run(TestJobs.job("RUN_C", "32", "test_comp_ok"), "20260209", null);
			assertEquals("OC", last.getJobStatusXd());
			assertEquals(7, last.getProcessRecordCount());
			assertEquals("from-c", BatchCommonUtils.toMap(last.getOutputParameters()).get("o1"));
			String text = agent.getLastLog("RUN_C", "batch01", "tester", "20260209", 0).getText();
			assertTrue(text, text.contains("component started"));
			assertTrue(text, text.contains("ERROR component warned"));

			last = run(TestJobs.job("RUN_C", "32", "test_comp_fail"), "20260210", null);
			assertEquals("NS", last.getJobStatusXd());
			assertEquals("3", BatchCommonUtils.toMap(last.getSystemData()).get("exitValue"));

			run(TestJobs.job("RUN_C", "32", "test_comp_many"), "20260217", null);
			text = agent.getLastLog("RUN_C", "batch01", "tester", "20260217", 0).getText();
			text = text.substring(text.lastIndexOf("inputParams")); // this run's part of the file
			assertTrue(text.indexOf("INFO  20000") > 0 && text.indexOf("INFO  20000") < text.indexOf("completed."));

			// a system error written by the component is not a business error
			assertEquals("NS", run(TestJobs.job("RUN_C", "32", "test_comp_ns"), "20260215", null).getJobStatusXd());

			IBatchContext ctx = new DefaultBatchContext(TestJobs.job("RUN_C", "32", "test_comp_hup"));
			ctx.setIssuer("tester");
			ctx.setBaseDate("20260216");
			agent.executeJob(ctx);
			// The script writes its pid to its first argument plus .pid, which must be the path
			// getPidFileName gives.
			String pidFile = BatchCommonUtils.getPidFileName("RUN_C", "20260216");
			// Waits up to 100 rounds of 50 ms for that file, by which time the script has started
			// and dumped progress 10.
			for (int i = 0; i < 100 && !FileUtils.fileExists(pidFile); i++)
				Thread.sleep(50);
			// Progress 42 can come only from the HUP trap, so a status query is expected to signal
			// the running component and read its new result file.
			assertEquals(42, agent.getBatchRunStatus("RUN_C", "20260216").getProgress());
			assertEquals("OC", waitForEnd("RUN_C", "20260216").getJobStatusXd());
		} finally {
			FileUtils.deleteFile(bin + "test_comp_ok");
			FileUtils.deleteFile(bin + "test_comp_fail");
			FileUtils.deleteFile(bin + "test_comp_ns");
			FileUtils.deleteFile(bin + "test_comp_many");
			FileUtils.deleteFile(bin + "test_comp_hup");
		}
	}

	public void testCancelOfARunningAndOfAFinishedJob() throws Exception {
		IBatchJobInfo job = TestJobs.job("RUN_CANCEL", "23", null);
		IBatchContext ctx = new DefaultBatchContext(job);
		ctx.setIssuer("tester");
		ctx.setBaseDate("20260211");
		// A one minute sleep keeps the job running far beyond the ten seconds allowed for the
		// cancel below.
		ctx.setParameter("sleepMillis", "60000");
		agent.executeJob(ctx);
		for (int i = 0; i < 100 && (agent.getBatchRunStatus("RUN_CANCEL", "20260211") == null
				|| agent.getBatchRunStatus("RUN_CANCEL", "20260211").getProgress() == 0); i++)
			Thread.sleep(100);
		assertEquals("P", agent.getBatchRunStatus("RUN_CANCEL", "20260211").getStatus());
		agent.cancelJob("RUN_CANCEL", "20260211");
		long start = System.currentTimeMillis();
		assertEquals("NC", waitForEnd("RUN_CANCEL", "20260211").getJobStatusXd());
		// Ending within ten seconds shows that the cancel interrupted the sleep instead of waiting
		// it out.
		assertTrue(System.currentTimeMillis() - start < 10000);

		// a C component is the process that a cancel ends
		String component = BaseUtils.getFwkHome() + "/batch/bin/test_comp_wait";
		// The script removes its pid file only after its ten second loop, so a killed process
		// leaves the file for the check below.
		writeScript(component, "echo $$ > \"$1.pid\"\ni=0\nwhile [ $i -lt 100 ]; do sleep 0.1; i=$((i+1)); done\nrm -f \"$1.pid\"\n");
		try {
			String pidFile = BatchCommonUtils.getPidFileName("RUN_CANCEL_C", "20260211");
			FileUtils.deleteFile(pidFile); // left by an earlier run
			ctx = new DefaultBatchContext(TestJobs.job("RUN_CANCEL_C", "32", "test_comp_wait"));
			ctx.setIssuer("tester");
			ctx.setBaseDate("20260211");
			agent.executeJob(ctx);
			for (int i = 0; i < 100 && !FileUtils.fileExists(pidFile); i++)
				Thread.sleep(50);
			Thread.sleep(100);
			agent.cancelJob("RUN_CANCEL_C", "20260211");
			assertEquals("NC", waitForEnd("RUN_CANCEL_C", "20260211").getJobStatusXd());
			agent.getBatchRunStatus("RUN_CANCEL_C", "20260211");
			// The pid read from the file must no longer name a live process once the cancel has
			// ended the run.
			assertFalse(ProcessHandle.of(Long.parseLong(FileUtils.readString(pidFile).trim())).isPresent());
		} finally {
			FileUtils.deleteFile(component);
		}

		IBatchJobInfo done = TestJobs.job("RUN_DONE", "22", null);
		assertEquals("OC", run(done, "20260211", null).getJobStatusXd());
		// Cancelling a job that already ended OC is expected to rewrite its last log to NC,
		// checked for up to five seconds.
		agent.cancelJob("RUN_DONE", "20260211");
		for (int i = 0; i < 50 && !"NC".equals(logDao.getLastBatchLog("RUN_DONE", "20260211").getJobStatusXd()); i++)
			Thread.sleep(100);
		assertEquals("NC", logDao.getLastBatchLog("RUN_DONE", "20260211").getJobStatusXd());
	}

	public void testParameterValueLogic() throws Exception {
		IBatchJobInfo prior = TestJobs.job("RUN_PRIOR", "22", null);
		prior.addOutputParameter(TestJobs.param("RUN_PRIOR", "O", "out", 1, "\"o v\""));
		// The prior run logs an input containing spaces and a bar, plus an output from its literal
		// logic; the lookups below read both on the same base date.
		run(prior, "20260212", map("in", "x | y", null, null));

		IBatchJobInfo job = TestJobs.job("RUN_PARAM", "22", null);
		job.addInputParameter(TestJobs.param("RUN_PARAM", "I", "lit", 1, "\"a literal\""));
		job.addInputParameter(TestJobs.param("RUN_PARAM", "I", "date", 2, "SYS_CURRENT_DATE"));
		job.addInputParameter(TestJobs.param("RUN_PARAM", "I", "iv", 3, "JOB_IPARAM_VALUE(RUN_PRIOR, in)"));
		job.addInputParameter(TestJobs.param("RUN_PARAM", "I", "ov", 4, "JOB_OPARAM_VALUE(RUN_PRIOR, out)"));
		IBatchContext ctx = new DefaultBatchContext(job);
		ctx.setBaseDate("20260212");
		ctx = agent.setupJobParameters(ctx);
		assertEquals("a literal", ctx.getParameter("lit"));
		assertEquals(brariza.framework.batch.util.BatchDateUtils.formatDate(new java.util.Date()), ctx.getParameter("date"));
		assertEquals("x | y", ctx.getParameter("iv"));
		assertEquals("o v", ctx.getParameter("ov"));

		// A name without parentheses, an unclosed parenthesis, a single argument and an unknown
		// name each give their own message code.
		String[][] malformed = { { "JOB_IPARAM_VALUE", "SKFS3306" }, { "JOB_IPARAM_VALUE(RUN_PRIOR, in", "SKFS3307" },
				{ "JOB_OPARAM_VALUE(RUN_PRIOR)", "SKFS3308" }, { "NO_SUCH_LOGIC", "SKFS3309" } };
		for (int i = 0; i < malformed.length; i++) {
			IBatchJobInfo bad = TestJobs.job("RUN_BAD", "22", null);
			bad.addInputParameter(TestJobs.param("RUN_BAD", "I", "p", 1, malformed[i][0]));
			IBatchContext badCtx = new DefaultBatchContext(bad);
			badCtx.setBaseDate("20260212");
			try {
				agent.setupJobParameters(badCtx);
				fail(malformed[i][0]);
			} catch (BatchAgentException e) {
				assertEquals(malformed[i][1], e.getMessageCode());
			}
		}
	}

	public void testIteratedRunsCarrySequenceAndTotals() throws Exception {
		IBatchJobInfo job = TestJobs.job("RUN_ITER", "12", CountJob.class.getName());
		// These iteration settings let the same job run repeatedly on one base date, and three
		// system runs follow.
		job.setJobIterationFlagXd("1");
		job.setJobIterationMethodXd("02");
		job.setJobIterationPeriod(1);
		job.setJobIterationTimes(3);
		String[] expected = { "OY", "OY", "OC" };
		// Each run adds 2 to the running total, so after run n the log shows sequence n and total
		// 2n. The status is OY until the third run, which ends OC and is marked last.
		for (int seq = 1; seq <= 3; seq++) {
			IBatchJobLog last = runAsSystem(job, "20260213");
			assertEquals(seq, last.getJobSequence());
			assertEquals(expected[seq - 1], last.getJobStatusXd());
			assertEquals(2 * seq, last.getTotalProcessCount());
			assertEquals(seq == 3, last.isJobLast());
		}
	}

	public void testSystemRunOutsideTheScheduleIsSkipped() throws Exception {
		IBatchJobInfo job = TestJobs.job("RUN_SKIP", "22", null);
		// A schedule of S with one listed date that differs from the base date makes the system
		// run end OS.
		job.setJobScheduleXd("S");
		job.addDate("20000101");
		assertEquals("OS", runAsSystem(job, "20260214").getJobStatusXd());
	}

	static IBatchJobLog runAsSystem(IBatchJobInfo job, String baseDate) throws Exception {
		IBatchContext ctx = new DefaultBatchContext(job);
		// Issuer sys makes this a system run, which the schedule and iteration tests depend on.
		ctx.setIssuer("sys");
		ctx.setBaseDate(baseDate);
		BatchCommonUtils.lookupJobAgent().executeJob(ctx);
		return waitForEnd(job.getJobId(), baseDate);
	}

	static void writeScript(String file, String body) throws Exception {
		FileUtils.write("#!/bin/sh\n" + body, file);
		new File(file).setExecutable(true);
	}

	public static class CountJob extends AbstractBizBatch {
		public void execute() {
			getBatchRunStatus().increaseProcessCount(2);
			getBatchRunStatus().increaseTotalProcessCount(2);
		}
	}

	public static class StepJob extends AbstractSteppedBatch {
		/**
		 * Static, so the test can set failures and read results on the instance the agent builds
		 * from the class name; a Vector, because the job runs while the test thread waits.
		 */
		static final List steps = new java.util.Vector();
		static int failAt = -1;

		/**
		 * Records the step number only when it succeeds, so a failing step is absent from steps.
		 */
		void step(int n) {
			if (n == failAt)
				throw new IllegalStateException("step " + n + " fails");
			steps.add(new Integer(n));
		}

		/**
		 * The test expects steps [1, 2, 10], so step methods run in the order of their numeric
		 * suffix, with 02 counting as 2, and executeStepX never runs as a step.
		 */
		public void executeStep1() {
			step(1);
		}

		public void executeStep02() {
			step(2);
		}

		public void executeStep10() {
			step(10);
		}

		public void executeStepX() {
			step(99);
		}
	}
}
