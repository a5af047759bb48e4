/*
 * Shows a job unit test built on AbstractBatchTestCase: the case builds its container from the
 * three listed IoC locations and runs OnlineCallJob, which sends the context's name parameter to
 * transaction TX_ECHO and stores the echo reply in the run status's user data.
 * TestRegistry.replaced() is called before super.setUp, and the name parameter is put into the
 * context afterwards.
 */
package brariza.framework.batch.integration;

import brariza.framework.batch.TestRegistry;
import brariza.framework.batch.core.biz.AbstractBizBatch;
import brariza.framework.batch.core.biz.BizBatchException;
import brariza.framework.batch.integration.junit.AbstractBatchTestCase;
import brariza.framework.core.data.DataSet;
import brariza.framework.core.data.IDataSet;

/**
 * A job unit test as job authors write it: the job calls an online business component.
 */
public class OnlineCallJobTest extends AbstractBatchTestCase {

	protected String[] getIocConfigLocations() {
		return new String[] { "classpath:config/component/brariza-core.xml", "classpath:config/component/brariza-db.xml",
				"classpath:config/component/test-online.xml" };
	}

	protected void setUp() throws Exception {
		TestRegistry.replaced();
		super.setUp();
		getContext().setParameter("name", "kim");
	}

	protected Class getJobClass() {
		return OnlineCallJob.class;
	}

	public void testExecute() throws Exception {
		super.testExecute();
		// The echo reply joins transaction id and name with a colon, hence TX_ECHO:kim.
		assertEquals("TX_ECHO:kim", getContext().getBatchRunStatus().getUserData("echo"));
	}

	public void testFailingCallIsABusinessError() {
		getContext().setParameter("name", "fail");
		OnlineCallJob job = new OnlineCallJob();
		job.setContext(getContext());
		try {
			// Run directly so the failure of the call for the name fail must reach the caller as
			// BizBatchException.
			job.execute();
			fail();
		} catch (BizBatchException expected) {
		}
	}

	public static class OnlineCallJob extends AbstractBizBatch {
		public void execute() {
			IDataSet request = new DataSet();
			request.putField("name", getContext().getParameter("name"));
			IDataSet response = (IDataSet) callOnlineBizComponent("TX_ECHO", request);
			getBatchRunStatus().setUserData("echo", response.getField("echo"));
		}
	}
}
