/*
 * Round-trips a sample job through the batch utilities and checks that its id, command, dates,
 * parameters and precondition survive. The trips go to a data set and back, to XML and back, and
 * through hand-built DOM elements. A context is also saved to a file and reloaded as a run status,
 * once in one thread and then repeatedly from three threads at once. The last tests write query
 * rows to delimited files and open connections by name, by driver URL and through a JNDI data
 * source, after TestRegistry.start(). sample() builds a fresh job each time, so no test sees
 * another's changes.
 */
package brariza.framework.batch.util;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import junit.framework.TestCase;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

import brariza.framework.batch.TestJobs;
import brariza.framework.batch.TestRegistry;
import brariza.framework.batch.core.IBatchContext;
import brariza.framework.batch.core.IBatchJobInfo;
import brariza.framework.batch.core.IBatchJobLog;
import brariza.framework.batch.core.IBatchJobParameter;
import brariza.framework.batch.core.IBatchJobPreCondition;
import brariza.framework.batch.core.IBatchRunStatus;
import brariza.framework.batch.core.biz.BizBatchException;
import brariza.framework.batch.core.internal.DefaultBatchContext;
import brariza.framework.core.data.IDataSet;
import brariza.framework.core.data.IRecord;
import brariza.framework.core.util.BaseUtils;

/**
 * Export and import of jobs, data sets, XML files of contexts and run statuses, and database tools.
 */
public class JobDataToolsTest extends TestCase {

	/**
	 * Builds a job with one entry in each list that assertSameJob inspects: two dates, an input
	 * parameter whose value logic is SYS_CURRENT_DATE, an output parameter out1 and a precondition
	 * on TOOL_PRIOR.
	 */
	static IBatchJobInfo sample() {
		IBatchJobInfo job = TestJobs.job("TOOL_JOB", "12", "a.b.Job");
		job.setJobScheduleXd("S");
		job.addDate("20260101");
		job.addDate("20260102");
		job.addInputParameter(TestJobs.param("TOOL_JOB", "I", "in1", 1, "SYS_CURRENT_DATE"));
		job.addOutputParameter(TestJobs.param("TOOL_JOB", "O", "out1", 1, null));
		job.addPreCondition(TestJobs.preCondition("TOOL_JOB", "TOOL_PRIOR", "S"));
		return job;
	}

	/**
	 * Id, command and date list are compared between the two jobs, but parameters and the
	 * precondition are checked against the fixed values from sample(), so this holds only for jobs
	 * built by sample().
	 */
	static void assertSameJob(IBatchJobInfo job, IBatchJobInfo read) {
		assertEquals(job.getJobId(), read.getJobId());
		assertEquals(job.getCommand(), read.getCommand());
		assertEquals(job.getDateList(), read.getDateList());
		assertEquals("SYS_CURRENT_DATE", ((IBatchJobParameter) read.getInputParameters().get(0)).getValueLogic());
		assertEquals("out1", ((IBatchJobParameter) read.getOutputParameters().get(0)).getId());
		assertEquals("TOOL_PRIOR", ((IBatchJobPreCondition) read.getPreConditions().get(0)).getPriorJobId());
	}

	public void testJobToDataSetAndBack() {
		IBatchJobInfo job = sample();
		IDataSet dataSet = Job2DataSet.makeDataSetFromJobInfo(job);
		assertEquals("a.b.Job", dataSet.getField("command"));
		assertSameJob(job, Job2DataSet.makeJobInfoFromDataSet(dataSet));

		// The second job has a null command, so the list conversion must accept a missing field;
		// the first record is read as jobId and the second as JOBID, so the test expects field
		// lookup to ignore case.
		IDataSet list = Job2DataSet.makeDataSetFromJobInfos(Arrays.asList(new Object[] { job, TestJobs.job("TOOL_OTHER", "22", null) }));
		Iterator jobs = list.getRecordSet(Job2DataSet.RECORDSET_ID_JOBINFO).getRecords();
		assertEquals("TOOL_JOB", ((IRecord) jobs.next()).get("jobId"));
		assertEquals("TOOL_OTHER", ((IRecord) jobs.next()).get("JOBID"));
		assertEquals("in1", ((IRecord) list.getRecordSet(Job2DataSet.RECORDSET_ID_INPARAMETER).getRecords().next()).get("id"));
	}

	public void testJobsExportedToXmlAndImported() throws Exception {
		IBatchJobInfo job = sample();
		// The export output is fed straight into the import, so this checks only that the two
		// agree, not any fixed XML layout.
		List read = Job2Xml.importJobs(Job2Xml.exportJobs(Arrays.asList(new Object[] { job })));
		assertEquals(1, read.size());
		assertSameJob(job, (IBatchJobInfo) read.get(0));
	}

	public void testDeserializeFromDomElements() throws Exception {
		// A days value of 1/15 must be split on the slash into the list 1, 15, and numeric fields
		// given as text must be parsed, e.g. jobIterationTimes 3.
		Element job = element("<r><jobId>J1</jobId><jobName>N</jobName><jobEstimateDuration>5</jobEstimateDuration>"
				+ "<jobIterationPeriod>0</jobIterationPeriod><jobIterationTimes>3</jobIterationTimes><jobMaxDuration>0</jobMaxDuration>"
				+ "<days>1/15</days></r>");
		IBatchJobInfo info = BatchCommonUtils.deserializeJobInfo(job);
		assertEquals("J1", info.getJobId());
		assertEquals(3, info.getJobIterationTimes());
		assertEquals(Arrays.asList(new String[] { "1", "15" }), info.getDayList());

		IBatchJobParameter param = BatchCommonUtils.deserializeJobParameter(element("<r><jobId>J1</jobId><id>p</id><index>2</index><type>I</type></r>"));
		assertEquals(2, param.getIndex());
		assertEquals("p", param.getId());

		// Sequence and counts arrive as text and must come back as ints, e.g. processRecordCount 9
		// and jobSequence 4.
		IBatchJobLog log = BatchCommonUtils.deserializeJobLog(element("<r><jobId>J1</jobId><jobSequence>4</jobSequence><jobStatusXd>OC</jobStatusXd>"
				+ "<processRecordCount>9</processRecordCount><successRecordCount>8</successRecordCount><totalProcessCount>9</totalProcessCount>"
				+ "<totalSuccessCount>8</totalSuccessCount></r>"));
		assertEquals(4, log.getJobSequence());
		assertEquals(9, log.getProcessRecordCount());
		assertEquals("OC", log.getJobStatusXd());
	}

	public void testContextSavedAndRunStatusLoaded() throws Exception {
		// The run status is taken from this context, so the fields set on it below are the ones
		// written out with the context.
		IBatchContext ctx = new DefaultBatchContext(sample());
		ctx.setBaseDate("20260901");
		ctx.setIssuer("tester");
		ctx.setWasInstanceId("batch01");
		ctx.setParameter("in1", "a b");
		IBatchRunStatus status = ctx.getBatchRunStatus();
		status.setStatus("NB");
		status.setProgress(30);
		status.setProcessCount(5);
		status.setOutputParameter("out1", "\uAC12"); // Korean, written in the EUC-KR the file declares
		status.setUserData("u", "1");
		// The exception is expected back as the same class, not just as a message.
		status.setException(new BizBatchException("bad input"));
		// The temp file gives each run its own path, and the finally block deletes it even when an
		// assertion fails.
		File file = File.createTempFile("ctx", ".xml");
		try {
			BatchXmlUtils.saveBatchContext(ctx, file.getPath());
			IBatchRunStatus loaded = BatchXmlUtils.loadBatchRunStatus(file.getPath());
			assertEquals("NB", loaded.getStatus());
			assertEquals(30, loaded.getProgress());
			assertEquals(5, loaded.getProcessCount());
			assertEquals("\uAC12", loaded.getOutputParameter("out1"));
			assertEquals("1", loaded.getUserData("u"));
			assertTrue(loaded.getException() instanceof BizBatchException);
		} finally {
			file.delete();
		}
	}

	/**
	 * Each of three threads saves and reloads its own file 500 times; mismatches and exceptions go
	 * into a shared synchronized list instead of being thrown, because a failure inside a thread
	 * would not fail the test.
	 */
	public void testContextsSavedAndLoadedFromSeveralThreads() throws Exception {
		final List faults = java.util.Collections.synchronizedList(new java.util.ArrayList());
		Thread[] threads = new Thread[3];
		for (int t = 0; t < threads.length; t++) {
			// Thread t starts t times 1000 days in milliseconds later: 0, 86,400,000,000 and
			// 172,800,000,000, so the threads write disjoint time ranges.
			final long start = t * 1000 * 86400000L;
			threads[t] = new Thread() {
				public void run() {
					try {
						File file = File.createTempFile("ctx", ".xml");
						IBatchContext ctx = new DefaultBatchContext(sample());
						ctx.setBaseDate("20260901");
						ctx.setIssuer("tester");
						ctx.setWasInstanceId("batch01");
						for (int i = 0; i < 500; i++) {
							// Each step adds one day plus one millisecond, so for every i after 0
							// the time has a non-zero millisecond part, and it compares equal only
							// if milliseconds survive the round trip; for i = 2 the offset is
							// 172,800,002 ms.
							java.util.Date time = new java.util.Date(start + i * 86400001L);
							ctx.getBatchRunStatus().setStartTime(time);
							BatchXmlUtils.saveBatchContext(ctx, file.getPath());
							if (!time.equals(BatchXmlUtils.loadBatchRunStatus(file.getPath()).getStartTime()))
								faults.add(time);
						}
						file.delete();
					} catch (Exception e) {
						faults.add(e);
					}
				}
			};
			threads[t].start();
		}
		for (int t = 0; t < threads.length; t++)
			threads[t].join();
		// The list's text is the failure message, so the failing times or exceptions appear in the
		// report.
		assertEquals(faults.toString(), 0, faults.size());
	}

	public void testResultSetToDelimitedFile() throws Exception {
		TestRegistry.start();
		Connection conn = DbUtils.getConnection("batch");
		File file = File.createTempFile("db2file", ".txt");
		try {
			// ORDER BY 1 fixes the row order a, b so that line positions can be asserted.
			ResultSet rs = conn.createStatement().executeQuery("SELECT 'a' AS C1, 2 AS C2 UNION ALL SELECT 'b', 3 ORDER BY 1");
			// The assertions expect three lines from this call, with the first not a data row, so
			// the row a|2 is at index 1.
			Db2File.convert(rs, '|', file.getPath(), false, true);
			List lines = Files.readAllLines(file.toPath());
			assertEquals(3, lines.size());
			assertEquals("a|2", lines.get(1));
			rs = conn.createStatement().executeQuery("SELECT 'c' AS C1, 4 AS C2");
			// The next expected line is index 3, so this call adds c,4 after the three existing
			// lines with no extra line before it.
			Db2File.convert(rs, ',', file.getPath(), true, false);
			lines = Files.readAllLines(file.toPath());
			assertEquals("c,4", lines.get(3));
			try { // a full disk: the rows fit the buffer, so the write fails only as it is flushed
				// On Linux, /dev/full can be opened but every write to it fails, so the test
				// expects convert to raise that failure as an IOException.
				Db2File.convert(conn.createStatement().executeQuery("SELECT 1"), ',', "/dev/full", false, false);
				fail();
			} catch (java.io.IOException expected) {
			}
		} finally {
			DbUtils.closeAll(conn, null, null);
			file.delete();
		}
	}

	/**
	 * Opens the same database three ways: by driver class and the configured URL, by an
	 * unconfigured name that must raise IllegalArgumentException, and through a JNDI data source
	 * defined by OpenEJB properties.
	 */
	public void testConnectionsByNameByUrlAndFromAJndiDataSource() throws Exception {
		TestRegistry.start();
		String url = BaseUtils.getConfiguration("batch.jdbc.batch.url");
		Connection conn = DbUtils.getConnection("org.h2.Driver", url, "sa", "batch");
		assertTrue(conn.createStatement().executeQuery("SELECT COUNT(*) FROM WAS_INSTANCE").next());
		conn.close();
		try {
			DbUtils.getConnection("nosuch");
			fail();
		} catch (IllegalArgumentException expected) {
		}

		Properties env = new Properties();
		env.put("batchDS", "new://Resource?class-name=org.h2.jdbcx.JdbcDataSource");
		env.put("batchDS.URL", url);
		// Creating the context with these properties starts the local OpenEJB container with the
		// batchDS resource, which the lookup below then finds under java:openejb/Resource/batchDS.
		new javax.naming.InitialContext(withFactory(env));
		conn = DbUtils.getDataSourceConnection("org.apache.openejb.core.LocalInitialContextFactory", "local",
				"java:openejb/Resource/batchDS", "sa", "batch");
		assertTrue(conn.createStatement().executeQuery("SELECT COUNT(*) FROM BATCH_JOB").next());
		conn.close();
	}

	/**
	 * The same Properties object is changed and returned, with the OpenEJB local factory set as
	 * the initial context factory.
	 */
	static Properties withFactory(Properties env) {
		env.put("java.naming.factory.initial", "org.apache.openejb.core.LocalInitialContextFactory");
		return env;
	}

	/**
	 * Parses the text with a default DOM builder and returns the root r element, whose children
	 * the deserializers read.
	 */
	static Element element(String xml) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
		return doc.getDocumentElement();
	}
}
