/*
 * Runs the batch admin, agent and controller session beans in OpenEJB's embedded container, and
 * checks that a job bound to a WAS instance whose naming factory is that same local context is
 * routed by the agent locator to an EJB agent. setUp starts the shared test registry before any
 * bean is used and builds one InitialContext that every test of the class reuses. Each run is
 * checked by waiting on the job's log for its base date through BatchJobRunnerTest.waitForEnd.
 */
package brariza.framework.batch.controller;

import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;

import junit.framework.TestCase;
import brariza.framework.batch.TestDb;
import brariza.framework.batch.TestJobs;
import brariza.framework.batch.TestRegistry;
import brariza.framework.batch.admin.ejb.BatchJobAdmin;
import brariza.framework.batch.admin.ejb.BatchJobAdminHome;
import brariza.framework.batch.agent.BatchJobRunnerTest;
import brariza.framework.batch.agent.ejb.BatchJobAgent;
import brariza.framework.batch.agent.ejb.BatchJobAgentHome;
import brariza.framework.batch.controller.ejb.BatchJobController;
import brariza.framework.batch.controller.ejb.BatchJobControllerHome;
import brariza.framework.batch.core.IBatchContext;
import brariza.framework.batch.core.IBatchJobInfo;
import brariza.framework.batch.core.internal.DefaultBatchContext;
import brariza.framework.batch.util.BatchCommonUtils;
import brariza.framework.core.ioc.ComponentRegistry;
import brariza.framework.core.parameter.IWasInstanceManager;

/**
 * The three session beans in an embedded EJB container, and the locators' EJB path.
 */
public class EjbTransportTest extends TestCase {

	/**
	 * Used both for the tests' own context and for the WAS_INSTANCE row of the second test, so the
	 * locator resolves that instance into the same embedded container.
	 */
	static final String FACTORY = "org.apache.openejb.core.LocalInitialContextFactory";

	/**
	 * Static and built only on the first setUp, so one InitialContext serves all tests of the
	 * class.
	 */
	static Context context;

	protected void setUp() throws Exception {
		TestRegistry.start();
		if (context == null) {
			Properties env = new Properties();
			env.put(Context.INITIAL_CONTEXT_FACTORY, FACTORY);
			context = new InitialContext(env);
		}
	}

	/**
	 * Remote homes must be narrowed to their home interface before the cast the callers make.
	 */
	static Object home(String name, Class homeClass) throws Exception {
		return PortableRemoteObject.narrow(context.lookup(name), homeClass);
	}

	public void testSessionBeansForwardToTheirComponents() throws Exception {
		// Stored through the local admin first so the admin bean has a detail to return.
		BatchCommonUtils.lookupJobAdmin().addJobInfo(TestJobs.job("EJB_ADMIN", "22", null));
		BatchJobAdmin admin = ((BatchJobAdminHome) home("BatchJobAdminRemoteHome", BatchJobAdminHome.class)).create();
		assertEquals("EJB_ADMIN name", admin.getJobDetail("EJB_ADMIN").getJobName());

		BatchJobAgent agent = ((BatchJobAgentHome) home("BatchJobAgentRemoteHome", BatchJobAgentHome.class)).create();
		IBatchContext ctx = new DefaultBatchContext(TestJobs.job("EJB_AGENT", "22", null));
		ctx.setIssuer("tester");
		ctx.setBaseDate("20260801");
		agent.executeJob(ctx);
		assertEquals("OC", BatchJobRunnerTest.waitForEnd("EJB_AGENT", "20260801").getJobStatusXd());

		BatchJobController controller = ((BatchJobControllerHome) home("BatchJobControllerRemoteHome", BatchJobControllerHome.class)).create();
		// Null for a job that never ran is enough to show the controller bean answers.
		assertNull(controller.getBatchRunStatus("EJB_NONE", "20260801"));
	}

	public void testJobOnAnInstanceOfAnotherKindRunsThroughTheEjbPath() throws Exception {
		// MERGE with KEY keeps the insert repeatable if an earlier run left the ejb01 row behind.
		TestDb.execute("MERGE INTO WAS_INSTANCE (WAS_INSTANCE_ID, INSTANCE_KIND_XD, INSTANCE_ROLE_XD, WAS_KIND_XD, NAMING_CONTEXT_FACTORY_CLASS, "
				+ "NAMING_CONTEXT_URL) KEY (WAS_INSTANCE_ID) VALUES ('ejb01', 'B', 'S', '10', '" + FACTORY + "', 'local')");
		IWasInstanceManager manager = (IWasInstanceManager) ComponentRegistry.lookup("nc.core.IWasInstanceManager");
		// Refreshed so the instance manager reads the new row before the locator is asked.
		manager.refresh();
		try {
			IBatchJobInfo job = TestJobs.job("EJB_JOB", "22", null);
			job.setWasInstanceId("ejb01");
			IBatchJobAgentLocator locator = (IBatchJobAgentLocator) ComponentRegistry.lookup("nc.batch.IBatchJobAgentLocator");
			assertTrue(locator.locateAgent(job) instanceof BatchJobAgent);
			IBatchContext ctx = new DefaultBatchContext(job);
			ctx.setIssuer("tester");
			ctx.setBaseDate("20260802");
			// Goes through the local controller, which must reach the agent for ejb01 through the
			// EJB path.
			BatchCommonUtils.lookupJobController().executeJob(ctx);
			assertEquals("OC", BatchJobRunnerTest.waitForEnd("EJB_JOB", "20260802").getJobStatusXd());
		} finally {
			// Runs even when an assertion fails, so later tests do not see ejb01.
			TestDb.execute("DELETE FROM WAS_INSTANCE WHERE WAS_INSTANCE_ID = 'ejb01'");
			manager.refresh();
		}
	}
}
