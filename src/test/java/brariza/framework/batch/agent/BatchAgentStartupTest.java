/*
 * Starts the agent through its main method and checks its printed start line, the running registry
 * and component lookups.
 */
package brariza.framework.batch.agent;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import junit.framework.TestCase;
import brariza.framework.batch.TestRegistry;
import brariza.framework.batch.admin.internal.DefaultBatchJobAdmin;
import brariza.framework.core.ioc.ComponentRegistry;

public class BatchAgentStartupTest extends TestCase {

	public void testStartLoadsComponentsAndPrintsTheLine() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// System.out is captured here and restored in finally, so a failing start still leaves it
		// intact.
		System.setOut(new PrintStream(buffer, true));
		try {
			BatchAgentStartup.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertTrue(buffer.toString().contains("Batch agent [batch01] started."));
		assertTrue(ComponentRegistry.isStarted());
		assertTrue(ComponentRegistry.lookup("nc.batch.IBatchJobAdmin") instanceof DefaultBatchJobAdmin);
		assertNull(ComponentRegistry.lookup("nc.batch.NoSuchComponent"));
		// Leaves the shared registry started for the tests that follow.
		TestRegistry.start();
	}
}
