/*
 * Drives the batch admin facade from the shared registry through two scenarios. One adds, queries,
 * updates and deletes job definitions and a precondition, and checks that each change is read
 * back. The other defines a long sleeping job, sets up its parameters and runs it. It then watches
 * the status until it shows progress, cancels the run and reads its log records, log fragments and
 * log file. The run scenario relies on BatchJobRunnerTest.waitForEnd to poll for the end of the
 * run.
 */
package brariza.framework.batch.admin;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import junit.framework.TestCase;
import brariza.framework.batch.TestJobs;
import brariza.framework.batch.TestRegistry;
import brariza.framework.batch.agent.BatchJobRunnerTest;
import brariza.framework.batch.core.IBatchContext;
import brariza.framework.batch.core.IBatchJobInfo;
import brariza.framework.batch.core.IBatchJobPreCondition;
import brariza.framework.batch.core.internal.DefaultBatchContext;
import brariza.framework.batch.log.IBatchLogFragment;
import brariza.framework.batch.util.BatchCommonUtils;
import brariza.framework.integration.db.DuplicationException;

/**
 * The admin facade's job, query, run and log calls, as the program joins them.
 */
public class BatchJobAdminTest extends TestCase {

	IBatchJobAdmin admin;

	protected void setUp() {
		TestRegistry.start();
		admin = BatchCommonUtils.lookupJobAdmin();
	}

	public void testJobDefinitionsAndQueries() throws Exception {
		IBatchJobInfo job = TestJobs.job("ADM_JOB", "23", null);
		job.addInputParameter(TestJobs.param("ADM_JOB", "I", "sleepMillis", 1, "\"100\""));
		admin.addJobInfo(job);
		admin.addJobInfo(TestJobs.job("ADM_PRIOR", "22", null));
		try {
			// Adding the same job id a second time must raise DuplicationException.
			admin.addJobInfo(job);
			fail();
		} catch (DuplicationException expected) {
		}
		job.setJobName("renamed");
		admin.updateJobInfo(job);
		assertEquals("renamed", admin.getJobDetail("ADM_JOB").getJobName());
		Map search = new HashMap();
		search.put("jobName", "renamed");
		assertEquals(1, admin.getJobListOnly(search).size());
		// The ids go in as one comma-separated string, which matches both jobs defined above.
		assertEquals(2, admin.getJobListByIds("ADM_JOB,ADM_PRIOR").size());
		assertTrue(admin.getAllJobs().contains(job));

		IBatchJobPreCondition pre = TestJobs.preCondition("ADM_JOB", "ADM_PRIOR", "S");
		admin.addPreCondition(pre);
		assertEquals("S", admin.findPreCondition("ADM_JOB", "ADM_PRIOR").getPriorJobResultXd());
		pre.setPriorJobResultXd("A");
		admin.updatePreCondition(pre);
		assertEquals("A", admin.findPreCondition("ADM_JOB", "ADM_PRIOR").getPriorJobResultXd());
		admin.deletePreCondition(pre);
		assertNull(admin.findPreCondition("ADM_JOB", "ADM_PRIOR"));

		admin.deleteJobInfo(job);
		assertNull(admin.getJobDetail("ADM_JOB"));
	}

	public void testRunStatusLogsAndCancelThroughTheController() throws Exception {
		IBatchJobInfo job = TestJobs.job("ADM_RUN", "23", null);
		// Thirty seconds of sleep keep the run alive long enough to be seen and cancelled.
		job.addInputParameter(TestJobs.param("ADM_RUN", "I", "sleepMillis", 1, "\"30000\""));
		admin.addJobInfo(job);
		IBatchContext ctx = new DefaultBatchContext(admin.getJobDetail("ADM_RUN"));
		ctx.setIssuer("tester");
		ctx.setBaseDate("20260501");
		// setupJobParameters only evaluates the parameter logic; the quoted literal comes back
		// without its quotes.
		assertEquals("30000", admin.setupJobParameters(ctx).getParameter("sleepMillis"));
		admin.executeJob(ctx);
		// Polls up to 100 times at 100 ms, about ten seconds, until a run status exists and
		// reports nonzero progress.
		for (int i = 0; i < 100 && (admin.getBatchRunStatus("ADM_RUN", "20260501") == null
				|| admin.getBatchRunStatus("ADM_RUN", "20260501").getProgress() == 0); i++)
			Thread.sleep(100);
		assertEquals("P", admin.getBatchRunStatus("ADM_RUN", "20260501").getStatus());
		assertEquals("P", admin.getLastBatchLog("ADM_RUN", "20260501").getJobStatusXd());
		admin.cancelJob("ADM_RUN", "20260501");
		assertEquals("NC", BatchJobRunnerTest.waitForEnd("ADM_RUN", "20260501").getJobStatusXd());

		// Only one run was made on this base date, so each log list holds one entry.
		assertEquals(1, admin.getBatchLogs("20260501").size());
		assertEquals(1, admin.getBatchLogs("ADM_RUN", "20260501").size());
		assertEquals("NC", admin.getBatchLog("ADM_RUN", "20260501", "1").getJobStatusXd());
		assertEquals(1, admin.getLastBatchLogs("20260501").size());

		IBatchLogFragment last = admin.getLastLog("ADM_RUN", "20260501", 0);
		assertTrue(last.getText().contains("Job [ADM_RUN] started."));
		List files = admin.getLogFileList("ADM_RUN", "20260501");
		assertEquals(1, files.size());
		IBatchLogFragment file = (IBatchLogFragment) files.get(0);
		// The single file, fetched by instance id and file name, must hold the same text as the
		// last fragment.
		assertEquals(last.getText(), admin.getLogFile("batch01", "ADM_RUN", "20260501", file.getFileName()).getText());
	}
}
