/*
 * Runs the job, log and calendar DAOs and a job's own SQL manager against the test database; each
 * test adds its rows, checks reads, updates and counts, and deletes what it added. Super jobs
 * follow preconditions: DAO_A, which has none, is in the super job list while DAO_B, which depends
 * on it, is not, and DAO_B becomes a super job once its preconditions are cleared.
 */
package brariza.framework.batch.core.dao;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import junit.framework.TestCase;
import brariza.framework.batch.TestJobs;
import brariza.framework.batch.TestRegistry;
import brariza.framework.batch.core.AbstractBatchJob;
import brariza.framework.batch.core.IBatchCalendar;
import brariza.framework.batch.core.IBatchJobInfo;
import brariza.framework.batch.core.IBatchJobLog;
import brariza.framework.batch.core.IBatchJobParameter;
import brariza.framework.batch.core.internal.DefaultBatchCalendar;
import brariza.framework.batch.core.internal.DefaultBatchJobLog;
import brariza.framework.batch.util.BatchCommonUtils;
import brariza.framework.core.ioc.ComponentRegistry;
import brariza.framework.integration.db.DuplicationException;

public class BatchDaoTest extends TestCase {

	IBatchJobDao jobDao;
	IBatchLogDao logDao;

	protected void setUp() {
		TestRegistry.start();
		jobDao = BatchCommonUtils.lookupJobDao();
		logDao = BatchCommonUtils.lookupLogDao();
	}

	public void testJobStoredReadUpdatedAndDeleted() {
		IBatchJobInfo prior = TestJobs.job("DAO_A", "22", null);
		IBatchJobInfo job = TestJobs.job("DAO_B", "12", "a.b.Job");
		job.setJobScheduleXd("S");
		job.addDate("20260101");
		job.addDate("20260102");
		// The value logic must keep its quotes and inner space through a store and a read.
		job.addInputParameter(TestJobs.param("DAO_B", "I", "in1", 1, "\"x y\""));
		job.addOutputParameter(TestJobs.param("DAO_B", "O", "out1", 1, null));
		job.addPreCondition(TestJobs.preCondition("DAO_B", "DAO_A", "S"));
		jobDao.addJobInfo(prior);
		jobDao.addJobInfo(job);
		try {
			// Adding an id a second time must raise DuplicationException.
			jobDao.addJobInfo(prior);
			fail("a second add of the same id must fail");
		} catch (DuplicationException expected) {
		}

		IBatchJobInfo read = jobDao.getJobDetail("DAO_B");
		assertEquals("a.b.Job", read.getCommand());
		assertEquals(Arrays.asList(new String[] { "20260101", "20260102" }), read.getDateList());
		assertEquals("\"x y\"", ((IBatchJobParameter) read.getInputParameters().get(0)).getValueLogic());
		assertEquals("out1", ((IBatchJobParameter) read.getOutputParameters().get(0)).getId());
		assertFalse(read.isSuperJob());
		assertEquals("DAO_A", jobDao.findPreCondition("DAO_B", "DAO_A").getPriorJobId());
		assertEquals("DAO_B", ((IBatchJobInfo) jobDao.getSubJobList("DAO_A").get(0)).getJobId());
		assertTrue(jobDao.getSuperJobIdList().contains("DAO_A"));
		assertFalse(jobDao.getSuperJobIdList().contains("DAO_B"));
		// Several ids are passed as one string separated by comma and space.
		assertEquals(2, jobDao.getJobListByIds("DAO_A, DAO_B").size());
		Map search = new HashMap();
		search.put("jobKindXd", "22");
		search.put("jobId", "DAO_A");
		assertEquals(1, jobDao.getJobListOnly(search).size());

		read.setCommand("a.b.Other");
		read.setPreConditions(new java.util.ArrayList());
		// An empty precondition list on update removes DAO_B's dependency, while its parameters
		// stay: one input is still there.
		jobDao.updateJobInfo(read);
		IBatchJobInfo updated = jobDao.getJobDetail("DAO_B");
		assertEquals("a.b.Other", updated.getCommand());
		assertTrue(updated.isSuperJob());
		assertEquals(1, updated.getInputParameters().size());

		jobDao.deleteJobInfo(updated);
		jobDao.deleteJobInfo(prior);
		assertNull(jobDao.getJobDetail("DAO_B"));
		assertNull(jobDao.findPreCondition("DAO_B", "DAO_A"));
	}

	public void testLogsWrittenAndRead() {
		String jobId = "DAO_LOG";
		jobDao.addJobInfo(TestJobs.job(jobId, "22", null));
		logDao.createBatchLog(log(jobId, 1, "OC", "batch01", "p1='a b'"));
		logDao.createBatchLog(log(jobId, 2, "P", "batch02", "p1='c'"));
		// DAO_LOG2 has no job row, yet its log still counts in the per-day query, giving 3 logs
		// for the day.
		logDao.createBatchLog(log("DAO_LOG2", 1, "NB", "batch01", null));

		assertTrue(logDao.isBatchLogExists(jobId, "20260101"));
		assertEquals(3, logDao.getBatchLogs("20260101").size());
		assertEquals(2, logDao.getBatchLogs(jobId, "20260101").size());
		IBatchJobLog one = logDao.getBatchLog(jobId, "20260101", "1");
		assertEquals("OC", one.getJobStatusXd());
		assertEquals(jobId + " name", one.getJobName());
		// The last log of a job is the one with the highest sequence, 2 here.
		assertEquals(2, logDao.getLastBatchLog(jobId, "20260101").getJobSequence());
		// One last log per job for the day: DAO_LOG's sequence 2 and DAO_LOG2's only log, with
		// DAO_LOG's first.
		List lasts = logDao.getLastBatchLogs("20260101");
		assertEquals(2, lasts.size());
		assertEquals(2, ((IBatchJobLog) lasts.get(0)).getJobSequence());
		// Input parameters come from the last log's name='value' text, so p1 reads c, not the
		// first run's 'a b'.
		assertEquals("c", logDao.getBatchLogInputParams(jobId, "20260101").get("p1"));
		assertEquals(Arrays.asList(new String[] { "batch01", "batch02" }), logDao.getJobExecutedWasInstances(jobId, "20260101"));

		DefaultBatchJobLog last = (DefaultBatchJobLog) logDao.getLastBatchLog(jobId, "20260101");
		last.setJobStatusXd("OY");
		last.setProcessRecordCount(7);
		logDao.updateBatchLog(last);
		assertEquals(7, logDao.getLastBatchLog(jobId, "20260101").getProcessRecordCount());

		// Only the last log changes; sequence 1 keeps its OC status.
		logDao.updateLastJobStatus(jobId, "20260101", "NC", "2026/01/01 10:00:00.000");
		assertEquals("NC", logDao.getLastBatchLog(jobId, "20260101").getJobStatusXd());
		assertEquals("OC", logDao.getBatchLog(jobId, "20260101", "1").getJobStatusXd());

		logDao.deleteBatchLog(jobId, "20260101");
		logDao.deleteBatchLog("DAO_LOG2", "20260101");
		assertFalse(logDao.isBatchLogExists(jobId, "20260101"));
		assertNull(logDao.getLastBatchLog(jobId, "20260101"));
		jobDao.deleteJobInfo(TestJobs.job(jobId, "22", null));
	}

	public void testCalendarAddedUpdatedReadAndDeleted() {
		IBatchCalendarDao calendarDao = (IBatchCalendarDao) ComponentRegistry.lookup("nc.batch.IBatchCalendarDao");
		calendarDao.addCalendar("ko", "CAL_DAO", "Calendar");
		IBatchCalendar add = new DefaultBatchCalendar("CAL_DAO");
		add.addDate("20260105");
		add.addDate("20260106");
		add.addDate("20270101");
		IBatchCalendar del = new DefaultBatchCalendar("CAL_DAO");
		del.addDate("20260106");
		// Counts come back as strings: three dates inserted and one deleted, leaving one date in
		// the first year and one in the next, so the year query lists one date and the detail two.
		Map counts = calendarDao.updateAllCalendar(add, del);
		assertEquals("3", counts.get("icnt"));
		assertEquals("1", counts.get("dcnt"));
		assertEquals(Arrays.asList(new String[] { "20260105" }), calendarDao.getCalendarByIdYear("CAL_DAO", "2026").getDates());
		assertEquals(2, calendarDao.getCalendarDetail("CAL_DAO").getDates().size());
		calendarDao.deleteCalendar("CAL_DAO");
		assertNull(calendarDao.getCalendarDetail("CAL_DAO"));
	}

	public void testJobSqlManagerRunsTheJobsOwnXsql() throws Exception {
		XsqlJob job = new XsqlJob();
		// The xsql.plus statement adds 1 to its parameter, so 2 gives 3; the manager is the same
		// object on each call and returns the statement text.
		assertEquals(new Integer(3), job.getSqlManager().queryForObject("xsql.plus", new Integer(2)));
		assertSame(job.getSqlManager(), job.getSqlManager());
		assertEquals("SELECT ? + 1", job.getSqlManager().getQuery("xsql.plus").trim());
	}

	static IBatchJobLog log(String jobId, int seq, String status, String was, String inParams) {
		DefaultBatchJobLog log = new DefaultBatchJobLog();
		log.setJobId(jobId);
		log.setJobBaseDate("20260101");
		log.setJobSequence(seq);
		log.setJobStatusXd(status);
		log.setWasInstanceId(was);
		log.setInputParameters(inParams);
		return log;
	}

	/**
	 * Its hooks do nothing; it exists only to reach getSqlManager from AbstractBatchJob.
	 */
	public static class XsqlJob extends AbstractBatchJob {
		public void preExecute() {
		}

		public void postExecute() {
		}

		public void cancel() {
		}
	}
}
