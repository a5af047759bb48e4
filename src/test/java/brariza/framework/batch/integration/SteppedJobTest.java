/*
 * Runs SampleSteppedBatch1 in-process through AbstractBatchTestCase after TestRegistry.replaced(),
 * and expects the run status to end at step number 99.
 */
package brariza.framework.batch.integration;

import brariza.framework.batch.TestRegistry;
import brariza.framework.batch.agent.SampleSteppedBatch1;
import brariza.framework.batch.integration.junit.AbstractBatchTestCase;

/**
 * A stepped job run in-process by AbstractBatchTestCase.
 */
public class SteppedJobTest extends AbstractBatchTestCase {

	protected void setUp() throws Exception {
		TestRegistry.replaced();
		super.setUp();
	}

	protected Class getJobClass() {
		return SampleSteppedBatch1.class;
	}

	public void testExecute() throws Exception {
		super.testExecute();
		assertEquals("99", getContext().getBatchRunStatus().getJobStepNo());
	}
}
