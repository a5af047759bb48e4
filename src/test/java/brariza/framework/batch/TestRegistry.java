package brariza.framework.batch;

import brariza.framework.core.ioc.ComponentRegistry;

/**
 * Starts the component registry with the four component files, as BatchAgentStartup does, once per
 * test JVM.
 */
public class TestRegistry {

	public static final String[] LOCATIONS = new String[] { "classpath:config/component/brariza-core.xml",
			"classpath:config/component/brariza-db.xml", "classpath:config/component/brariza-integration.xml",
			"classpath:config/component/brariza-batch.xml" };

	private static boolean full = false;

	public static synchronized void start() {
		if (!full || !ComponentRegistry.isStarted()) {
			ComponentRegistry.init(LOCATIONS);
			full = true;
		}
	}

	/** Called by tests that replace the registry with fewer files. */
	public static synchronized void replaced() {
		full = false;
	}
}
