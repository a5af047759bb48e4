/*
 * Checks that the agent and controller locators hand out java.lang.reflect.Proxy objects for WAS
 * instances of kind 99, which reach the RMI registry on this machine at the port from
 * batch.rmi.port. setUp writes three instances: rmi01 on that port, dead01 on port 1 with rmi01 as
 * its substitute, and dead02 on port 1 with none. tearDown removes them, puts batch01's port back
 * to 1099, clears was.instance.id and refreshes the instance manager so other test classes see the
 * usual instances.
 */
package brariza.framework.batch.controller;

import java.lang.reflect.Proxy;

import junit.framework.TestCase;
import brariza.framework.batch.TestDb;
import brariza.framework.batch.TestJobs;
import brariza.framework.batch.TestRegistry;
import brariza.framework.batch.agent.BatchJobRunnerTest;
import brariza.framework.batch.agent.IBatchJobAgent;
import brariza.framework.batch.agent.IBatchJobControllerLocator;
import brariza.framework.batch.core.IBatchContext;
import brariza.framework.batch.core.IBatchJobInfo;
import brariza.framework.batch.core.internal.DefaultBatchContext;
import brariza.framework.core.ioc.ComponentRegistry;
import brariza.framework.core.parameter.IWasInstanceManager;
import brariza.framework.core.util.BaseUtils;

/**
 * Agents and the controller on WAS instances of kind 99 are reached through the RMI registry at the
 * instance's address and port; the tests' instances point at this machine.
 */
public class RmiTransportTest extends TestCase {

	IBatchJobAgentLocator agentLocator;
	/**
	 * JUnit 3 builds one test object per test method, so the port is read again for each test.
	 */
	String port = BaseUtils.getConfiguration("batch.rmi.port");

	protected void setUp() throws Exception {
		TestRegistry.start();
		agentLocator = (IBatchJobAgentLocator) ComponentRegistry.lookup("nc.batch.IBatchJobAgentLocator");
		// dead01 and dead02 both point at port 1; the substitute test expects reaching them to
		// fail.
		TestDb.execute("MERGE INTO WAS_INSTANCE (WAS_INSTANCE_ID, INSTANCE_KIND_XD, INSTANCE_ROLE_XD, WAS_KIND_XD, SERVER_IP_ADDRESS, "
				+ "SERVER_PORT_NO, SUBSTITUTE_INSTANCE_ID) KEY (WAS_INSTANCE_ID) VALUES ('rmi01', 'B', 'S', '99', '127.0.0.1', '" + port
				+ "', NULL), ('dead01', 'B', 'S', '99', '127.0.0.1', '1', 'rmi01'), ('dead02', 'B', 'S', '99', '127.0.0.1', '1', NULL)");
		refresh();
	}

	protected void tearDown() throws Exception {
		TestDb.execute("DELETE FROM WAS_INSTANCE WHERE WAS_INSTANCE_ID IN ('rmi01', 'dead01', 'dead02')");
		TestDb.execute("UPDATE WAS_INSTANCE SET SERVER_PORT_NO = '1099' WHERE WAS_INSTANCE_ID = 'batch01'");
		System.clearProperty("was.instance.id");
		refresh();
	}

	/**
	 * Must follow every change to WAS_INSTANCE, or the locators keep working from the old rows.
	 */
	static void refresh() {
		((IWasInstanceManager) ComponentRegistry.lookup("nc.core.IWasInstanceManager")).refresh();
	}

	public void testJobOnAnRmiInstanceRunsThroughTheRegistry() throws Exception {
		IBatchJobInfo job = TestJobs.job("RMI_JOB", "22", null);
		job.setWasInstanceId("rmi01");
		IBatchJobAgent agent = agentLocator.locateAgent(job);
		// A proxy class shows the locator gave back a proxy rather than an in-process agent.
		assertTrue(Proxy.isProxyClass(agent.getClass()));
		IBatchContext ctx = new DefaultBatchContext(job);
		ctx.setIssuer("tester");
		ctx.setBaseDate("20260701");
		agent.executeJob(ctx);
		assertEquals("OC", BatchJobRunnerTest.waitForEnd("RMI_JOB", "20260701").getJobStatusXd());
		// The agent is looked up again by instance id alone and must return the run's last log,
		// whose text has to contain the completion line.
		String text = agentLocator.locateAgent("rmi01").getLastLog("RMI_JOB", "batch01", "tester", "20260701", 0).getText();
		assertTrue(text.contains("Job [RMI_JOB] completed."));
	}

	public void testSubstituteInstanceWhenTheJobsInstanceFails() throws Exception {
		IBatchJobInfo job = TestJobs.job("RMI_SUB", "22", null);
		job.setWasInstanceId("dead01");
		// Although dead01 cannot be reached, a proxy still comes back, as the locator turns to its
		// substitute rmi01.
		assertTrue(Proxy.isProxyClass(agentLocator.locateAgent(job).getClass()));
		job.setWasInstanceId("dead02");
		try {
			// dead02 has no substitute, so locating must fail with message code SKFS3218.
			agentLocator.locateAgent(job);
			fail();
		} catch (BatchControllerException e) {
			assertEquals("SKFS3218", e.getMessageCode());
		}
	}

	public void testAgentReachesTheMasterControllerOverRmi() throws Exception {
		// Moves batch01 onto the RMI port and sets was.instance.id to rmi01, so the controller is
		// located from an agent's side and reached through the registry.
		TestDb.execute("UPDATE WAS_INSTANCE SET SERVER_PORT_NO = '" + port + "' WHERE WAS_INSTANCE_ID = 'batch01'");
		refresh();
		System.setProperty("was.instance.id", "rmi01");
		IBatchJobControllerLocator locator = (IBatchJobControllerLocator) ComponentRegistry.lookup("nc.batch.IBatchJobControllerLocator");
		IBatchJobController controller = locator.locateController();
		assertTrue(Proxy.isProxyClass(controller.getClass()));
		// Null for a job that never ran shows the remote call went through.
		assertNull(controller.getBatchRunStatus("RMI_NONE", "20260702"));
	}
}
