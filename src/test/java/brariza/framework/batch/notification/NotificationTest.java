/*
 * Checks job start and end notifications over JMS and e-mail, and the rules of
 * BatchCommonUtils.shouldNotify. execute runs a job through the admin facade and returns only
 * after waitForEnd sees its run end, so the notification tests then wait only for delivery. The
 * JMS test subscribes a JobNotificationClient to a broker on this machine; the mail test starts a
 * GreenMail SMTP server on a fixed local port that the sent mail must reach.
 */
package brariza.framework.batch.notification;

import java.util.List;
import java.util.Vector;

import javax.mail.internet.MimeMessage;

import junit.framework.TestCase;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import brariza.framework.batch.TestJobs;
import brariza.framework.batch.TestRegistry;
import brariza.framework.batch.agent.BatchJobRunnerTest;
import brariza.framework.batch.client.JobNotificationClient;
import brariza.framework.batch.client.JobNotificationEvent;
import brariza.framework.batch.client.JobNotificationListener;
import brariza.framework.batch.core.IBatchContext;
import brariza.framework.batch.core.IBatchJobInfo;
import brariza.framework.batch.core.internal.DefaultBatchContext;
import brariza.framework.batch.core.internal.DefaultBatchRunStatus;
import brariza.framework.batch.util.BatchCommonUtils;

/**
 * JMS and e-mail notifications of job starts and ends.
 */
public class NotificationTest extends TestCase {

	protected void setUp() {
		TestRegistry.start();
	}

	static void execute(IBatchJobInfo job, String baseDate) throws Exception {
		IBatchContext ctx = new DefaultBatchContext(job);
		ctx.setIssuer("tester");
		ctx.setBaseDate(baseDate);
		BatchCommonUtils.lookupJobAdmin().executeJob(ctx);
		BatchJobRunnerTest.waitForEnd(job.getJobId(), baseDate);
	}

	public void testStartAndEndReachTheNotificationClient() throws Exception {
		// A synchronized list, since the listener may be called on another thread while the test
		// reads it.
		final List statuses = new Vector();
		JobNotificationClient client = JobNotificationClient.getInstance();
		client.setJndiParameter("org.apache.activemq.jndi.ActiveMQInitialContextFactory", "tcp://127.0.0.1:61616", null, null); // no sign-in
		client.setJmsParameter("TopicConnectionFactory", "BatchJobNotification");
		client.addJobNotificationListener(new JobNotificationListener() {
			public void onJobNotification(JobNotificationEvent e) {
				statuses.add(e.getBatchContext().getJobInfo().getJobId() + ":" + e.getBatchContext().getBatchRunStatus().getStatus());
			}
		});
		client.start();
		try {
			execute(TestJobs.job("NOTI_JMS", "22", null), "20260601");
			// Waits up to about 5 s for both messages.
			for (int i = 0; i < 50 && statuses.size() < 2; i++)
				Thread.sleep(100);
			// Exactly one start and one end message, in that order.
			assertEquals("[NOTI_JMS:P, NOTI_JMS:OC]", statuses.toString());
		} finally {
			client.stop();
		}
	}

	public void testMailAtTheEndPerFeedbackLogic() throws Exception {
		GreenMail smtp = new GreenMail(new ServerSetup(3025, "127.0.0.1", "smtp"));
		smtp.start();
		try {
			IBatchJobInfo job = TestJobs.job("NOTI_MAIL", "22", null);
			// The test expects one mail when the run ends.
			job.setAfterFeedbackXd("M");
			job.setAfterFeedLogic("END");
			execute(job, "20260602");
			assertTrue(smtp.waitForIncomingEmail(10000, 1));
			// A short extra wait lets any second mail arrive before the count of exactly one is
			// checked.
			Thread.sleep(500);
			MimeMessage[] mails = smtp.getReceivedMessages();
			assertEquals(1, mails.length);
			assertEquals("[Batch] Job NOTI_MAIL name completed", mails[0].getSubject());
			assertEquals("admin@localhost", mails[0].getAllRecipients()[0].toString());
			String body = GreenMailUtil.getBody(mails[0]);
			assertTrue(body, body.contains("Batch job completed"));
			assertTrue(body, body.contains("20260602"));
		} finally {
			smtp.stop();
		}
	}

	public void testShouldNotifyRules() {
		IBatchJobInfo job = TestJobs.job("NOTI_RULE", "22", null);
		job.setAfterFeedbackXd("A");
		job.setAfterFeedLogic("START/EXCEPTION");
		IBatchContext ctx = new DefaultBatchContext(job);
		ctx.setBatchRunStatus(new DefaultBatchRunStatus());
		// With logic START/EXCEPTION, statuses P and NB must notify while OC and NC must not.
		String[][] cases = { { "P", "true" }, { "OC", "false" }, { "NB", "true" }, { "NC", "false" } };
		for (int i = 0; i < cases.length; i++) {
			ctx.getBatchRunStatus().setStatus(cases[i][0]);
			assertEquals(cases[i][0], Boolean.valueOf(cases[i][1]).booleanValue(), BatchCommonUtils.shouldNotify(ctx));
		}
		// an iterated job notifies its start only on the first run of the cycle
		job.setJobIterationFlagXd("1");
		ctx.getBatchRunStatus().setStatus("P");
		ctx.setJobSequence(2);
		assertFalse(BatchCommonUtils.shouldNotify(ctx));
		// Feedback N turns notification off even for the start of the first run.
		job.setAfterFeedbackXd("N");
		ctx.setJobSequence(1);
		assertFalse(BatchCommonUtils.shouldNotify(ctx));
	}
}
