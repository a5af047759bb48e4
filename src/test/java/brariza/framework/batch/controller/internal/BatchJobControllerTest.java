/*
 * Drives the controller's scheduling through IBatchJobAdmin against the test database: successor
 * jobs, stored scheduled jobs, calendar jobs, jobs turned unused, scheduling at start, the
 * checkJobSchedule results, the effective end of a Quartz schedule, concurrent use of
 * BatchDateUtils and login. Runs started by the scheduler rather than by a test carry issuer sys,
 * which several tests assert. Since the scheduler fires on its own, waitForLog polls for a first
 * log before waiting for the run to end, and sleeps give the scheduler time to act or to show it
 * did not.
 */
package brariza.framework.batch.controller.internal;

import junit.framework.TestCase;
import brariza.framework.batch.TestJobs;
import brariza.framework.batch.TestRegistry;
import brariza.framework.batch.admin.IBatchJobAdmin;
import brariza.framework.batch.agent.BatchJobRunnerTest;
import brariza.framework.batch.controller.IBatchJobScheduler;
import brariza.framework.batch.core.IBatchCalendar;
import brariza.framework.batch.core.IBatchContext;
import brariza.framework.batch.core.IBatchJobInfo;
import brariza.framework.batch.core.IBatchJobLog;
import brariza.framework.batch.core.dao.IBatchLogDao;
import brariza.framework.batch.core.internal.DefaultBatchCalendar;
import brariza.framework.batch.core.internal.DefaultBatchContext;
import brariza.framework.batch.core.internal.DefaultBatchJobLog;
import brariza.framework.batch.core.internal.QuartzBatchJobSchedule;
import brariza.framework.batch.util.BatchCommonUtils;
import brariza.framework.batch.util.BatchDateUtils;
import brariza.framework.core.exception.CertificationFailedException;
import brariza.framework.core.ioc.ComponentRegistry;

/**
 * Scheduling by the controller, successors, and login, through the admin facade.
 */
public class BatchJobControllerTest extends TestCase {

	IBatchJobAdmin admin;
	IBatchLogDao logDao;

	protected void setUp() {
		TestRegistry.start();
		admin = BatchCommonUtils.lookupJobAdmin();
		logDao = BatchCommonUtils.lookupLogDao();
	}

	public void testSuccessorRunsForTheSameBaseDate() throws Exception {
		IBatchJobInfo a = TestJobs.job("CHAIN_A", "22", null);
		IBatchJobInfo b = TestJobs.job("CHAIN_B", "22", null);
		// With start method S and a precondition on CHAIN_A of result S, CHAIN_B is expected to
		// start by itself once CHAIN_A ends, for the same base date.
		b.setJobStartMethodXd("S");
		b.addPreCondition(TestJobs.preCondition("CHAIN_B", "CHAIN_A", "S"));
		admin.addJobInfo(a);
		admin.addJobInfo(b);
		IBatchContext ctx = new DefaultBatchContext(a);
		ctx.setIssuer("tester");
		ctx.setBaseDate("20260401");
		admin.executeJob(ctx);
		assertEquals("OC", BatchJobRunnerTest.waitForEnd("CHAIN_A", "20260401").getJobStatusXd());
		IBatchJobLog bLog = waitForLog("CHAIN_B", "20260401");
		assertEquals("OC", bLog.getJobStatusXd());
		assertEquals("sys", bLog.getJobIssueEmployeeId());
	}

	public void testStoredJobWithPassedStartTimeFiresByItself() throws Exception {
		IBatchJobInfo job = TestJobs.job("SCHED_D", "22", null);
		job.setJobStartMethodXd("S");
		admin.addJobInfo(job);
		// Nothing starts SCHED_D here; storing it with start method S is enough for it to fire for
		// the base date BatchDateUtils derives from the job.
		IBatchJobLog log = waitForLog("SCHED_D", BatchDateUtils.calculateBaseDate(job));
		assertEquals("OC", log.getJobStatusXd());
		assertEquals("sys", log.getJobIssueEmployeeId());
	}

	public void testCalendarJobIsRescheduledWhenTheCalendarChanges() throws Exception {
		String today = BatchDateUtils.formatDate(new java.util.Date());
		admin.addCalendar("ko", "CAL_SCHED", "Schedule calendar");
		java.util.Calendar tomorrow = java.util.Calendar.getInstance();
		tomorrow.add(java.util.Calendar.DAY_OF_MONTH, 1);
		IBatchCalendar calendar = new DefaultBatchCalendar("CAL_SCHED");
		// The calendar holds only tomorrow, so SCHED_C must not run today.
		calendar.addDate(BatchDateUtils.formatDate(tomorrow.getTime()));
		admin.updateAllCalendar(calendar, new DefaultBatchCalendar("CAL_SCHED"));
		IBatchJobInfo job = TestJobs.job("SCHED_C", "22", null);
		job.setJobStartMethodXd("S");
		job.setJobScheduleXd("C");
		job.setCalendarXd("CAL_SCHED");
		job.setCalendar(calendar);
		admin.addJobInfo(job);
		// Gives the scheduler time to fire wrongly; no log for today then shows it did not.
		Thread.sleep(1500);
		assertNull(logDao.getLastBatchLog("SCHED_C", today));

		IBatchCalendar add = new DefaultBatchCalendar("CAL_SCHED");
		add.addDate(today);
		// Adding today to the calendar must reschedule SCHED_C so that it runs today.
		admin.updateAllCalendar(add, new DefaultBatchCalendar("CAL_SCHED"));
		assertEquals("OC", waitForLog("SCHED_C", today).getJobStatusXd());
		// The first four characters of the yyyyMMdd text are the year, so this reads back the
		// stored year and expects today in it.
		assertTrue(admin.getCalendarByIdYear("CAL_SCHED", today.substring(0, 4)).containsDate(today));
	}

	public void testCalendarJobFromAToolIsScheduledOnAddAndUpdate() throws Exception {
		String today = BatchDateUtils.formatDate(new java.util.Date());
		admin.addCalendar("ko", "CAL_TOOL", "Tool calendar");
		IBatchCalendar calendar = new DefaultBatchCalendar("CAL_TOOL");
		calendar.addDate(today);
		// 86400000 ms is one day, so the calendar holds today and tomorrow.
		calendar.addDate(BatchDateUtils.formatDate(new java.util.Date(System.currentTimeMillis() + 86400000L)));
		admin.updateAllCalendar(calendar, new DefaultBatchCalendar("CAL_TOOL"));
		IBatchJobInfo added = TestJobs.job("TOOL_C_ADD", "22", null);
		IBatchJobInfo updated = TestJobs.job("TOOL_C_UPD", "22", null);
		added.setJobStartMethodXd("S");
		added.setJobScheduleXd("C");
		added.setCalendarXd("CAL_TOOL"); // no calendar object, as Job2DataSet and Job2Xml build it
		updated.setJobScheduleXd("C");
		updated.setCalendarXd("CAL_TOOL");
		admin.addJobInfo(added);
		admin.addJobInfo(updated);
		// TOOL_C_UPD is stored without start method S and only gains it through updateJobInfo, so
		// both the add path and the update path must schedule from the calendar id alone.
		updated.setJobStartMethodXd("S");
		admin.updateJobInfo(updated);
		assertEquals("OC", waitForLog("TOOL_C_ADD", today).getJobStatusXd());
		assertEquals("OC", waitForLog("TOOL_C_UPD", today).getJobStatusXd());
	}

	public void testJobUpdatedToUnusedLosesItsTrigger() throws Exception {
		IBatchJobScheduler scheduler = (IBatchJobScheduler) ComponentRegistry.lookup("nc.batch.IBatchJobScheduler");
		IBatchJobInfo job = TestJobs.job("SCHED_UNUSED", "22", null);
		job.setJobStartMethodXd("S");
		// A start time as late as 2359 gives the job a trigger without letting it fire during the
		// test.
		job.setJobStartTime("2359");
		admin.addJobInfo(job);
		assertTrue(scheduler.isScheduled("SCHED_UNUSED"));
		// Flag 0 makes the job unused, and updateJobInfo must then drop its trigger.
		job.setUseableFlagXd("0");
		admin.updateJobInfo(job);
		assertFalse(scheduler.isScheduled("SCHED_UNUSED"));
	}

	public void testMasterSchedulesStoredSuperJobsAtStart() throws Exception {
		IBatchJobInfo job = TestJobs.job("SCHED_START", "22", null);
		job.setJobStartMethodXd("S");
		job.setJobStartTime("2359");
		admin.addJobInfo(job); // not due yet
		job.setJobStartTime("0000");
		// Written straight through the DAO, so no controller call reschedules the job; only the
		// start-up scan of the new registry can pick up the earlier time.
		BatchCommonUtils.lookupJobDao().updateJobInfo(job);
		Thread.sleep(1000); // lets the running controller finish its own start before the registry is replaced
		// Re-initialising the registry brings up a fresh controller, which must schedule the
		// stored job whose start time has now passed.
		ComponentRegistry.init(TestRegistry.LOCATIONS);
		assertEquals("OC", waitForLog("SCHED_START", BatchDateUtils.calculateBaseDate(job)).getJobStatusXd());
	}

	public void testCheckJobScheduleRules() throws Exception {
		DefaultBatchJobController controller = (DefaultBatchJobController) BatchCommonUtils.lookupJobController();
		String day = "20260402";
		IBatchJobInfo job = TestJobs.job("CHECK_B", "22", null);
		job.setJobStartMethodXd("S");
		job.addPreCondition(TestJobs.preCondition("CHECK_B", "CHECK_A", "S"));
		assertEquals("prior job missing", -1, controller.checkJobSchedule(job, day));
		// Only a log flagged last counts, so a lone log with last flag 0 still gives -1.
		logDao.createBatchLog(log("CHECK_A", day, 1, "OY", "0"));
		assertEquals("prior job not last", -1, controller.checkJobSchedule(job, day));
		logDao.createBatchLog(log("CHECK_A", day, 2, "P", "1"));
		assertEquals("prior job processing", -1, controller.checkJobSchedule(job, day));
		// The last run now has status NS, which does not meet the precondition's required result
		// S.
		logDao.updateLastJobStatus("CHECK_A", day, "NS", null);
		assertEquals("result S against N", -1, controller.checkJobSchedule(job, day));
		job.setPreConditions(new java.util.ArrayList());
		job.addPreCondition(TestJobs.preCondition("CHECK_B", "CHECK_A", "N"));
		// The same log meets a precondition of result N, so the job is due and 1 comes back.
		assertEquals(1, controller.checkJobSchedule(job, day));
		job.setJobStartMethodXd("U");
		assertEquals("start method not S", -1, controller.checkJobSchedule(job, day));
		logDao.createBatchLog(log("CHECK_B", day, 1, "OC", "1"));
		// Even with start method U, an ended run of CHECK_B itself for the day gives 0.
		assertEquals("own last run ended: its sub jobs are next", 0, controller.checkJobSchedule(job, day));
	}

	public void testNoIncludedTimeAfterTheEffectiveEnd() throws Exception {
		IBatchJobInfo job = TestJobs.job("SCHED_END", "22", null);
		job.setEffectiveDateTo("20260110");
		final QuartzBatchJobSchedule schedule = new QuartzBatchJobSchedule(job);
		long jan9 = BatchDateUtils.parseDateTime("2026/01/09 10:00:00.000").getTime();
		// From the morning of the day before the effective end, the next included time is midnight
		// starting the end day.
		assertEquals(BatchDateUtils.parseDateTime("2026/01/10 00:00:00.000").getTime(), schedule.getNextIncludedTime(jan9));
		final long[] next = { -1 };
		// The second search starts one day later; it runs on a daemon thread joined for at most 5
		// s, so a search that never returns leaves next at -1 and fails the test instead of
		// hanging it.
		Thread thread = new Thread() {
			public void run() {
				next[0] = schedule.getNextIncludedTime(jan9 + 86400000L);
			}
		};
		thread.setDaemon(true);
		thread.start();
		thread.join(5000);
		assertEquals(0, next[0]);
	}

	public void testDatesFormatAndParseFromSeveralThreads() throws Exception {
		final java.util.List faults = java.util.Collections.synchronizedList(new java.util.ArrayList());
		Thread[] threads = new Thread[3];
		for (int t = 0; t < threads.length; t++) {
			// Threads start 500 days apart, and each step is one day plus 1 ms, so every date in a
			// thread carries a different millisecond that the date-time round trip must keep.
			final long start = t * 500 * 86400000L;
			threads[t] = new Thread() {
				public void run() {
					for (int i = 0; i < 3000; i++) {
						java.util.Date date = new java.util.Date(start + i * 86400001L);
						try {
							// A fresh SimpleDateFormat per check is the reference; any mismatch,
							// or any exception from the shared utilities under concurrent use, is
							// collected and must stay absent.
							if (!new java.text.SimpleDateFormat("yyyyMMdd").format(date).equals(BatchDateUtils.formatDate(date))
									|| !date.equals(BatchDateUtils.parseDateTime(BatchDateUtils.formatDateTime(date))))
								faults.add(date);
						} catch (Exception e) {
							faults.add(e);
						}
					}
				}
			};
			threads[t].start();
		}
		for (int t = 0; t < threads.length; t++)
			threads[t].join();
		assertEquals(0, faults.size());
	}

	public void testLogin() throws Exception {
		// Right credentials pass; a wrong password must raise CertificationFailedException.
		admin.login("admin", "admin", "ko");
		try {
			admin.login("admin", "wrong", "ko");
			fail();
		} catch (CertificationFailedException expected) {
		}
	}

	/**
	 * Sets only id, base date, sequence, status and last flag, the fields the checkJobSchedule
	 * cases vary.
	 */
	static IBatchJobLog log(String jobId, String baseDate, int seq, String status, String last) {
		DefaultBatchJobLog log = new DefaultBatchJobLog();
		log.setJobId(jobId);
		log.setJobBaseDate(baseDate);
		log.setJobSequence(seq);
		log.setJobStatusXd(status);
		log.setJobLastFlagXd(last);
		return log;
	}

	static IBatchJobLog waitForLog(String jobId, String baseDate) throws Exception {
		IBatchLogDao logDao = BatchCommonUtils.lookupLogDao();
		// Polls up to 150 times at 100 ms, about 15 s, for the first log of the run, then leaves
		// the wait for its end to waitForEnd, which is called even if no log appeared.
		for (int i = 0; i < 150 && logDao.getLastBatchLog(jobId, baseDate) == null; i++)
			Thread.sleep(100);
		return BatchJobRunnerTest.waitForEnd(jobId, baseDate);
	}
}
