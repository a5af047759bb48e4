/*
 * Compiles a small job class at test time into batch/job/classes and runs it through the agent,
 * reading back the version it writes. It then recompiles the class with a newer modification time
 * and checks that the next run sees the new version. A ClassLoaderTestThread runs alongside and is
 * interrupted at the end, and tearDown removes the class file and its package directory.
 */
package brariza.framework.batch.agent;

import java.io.File;

import javax.tools.ToolProvider;

import junit.framework.TestCase;
import brariza.framework.batch.TestJobs;
import brariza.framework.batch.TestRegistry;
import brariza.framework.batch.util.BatchCommonUtils;
import brariza.framework.core.util.BaseUtils;
import brariza.framework.core.util.FileUtils;

/**
 * Job classes under batch/job/classes are loaded, and reloaded when they change.
 */
public class BatchClassLoaderTest extends TestCase {

	File classes;

	protected void setUp() {
		TestRegistry.start();
		classes = new File(BaseUtils.getFwkHome(), "batch/job/classes");
	}

	protected void tearDown() throws Exception {
		FileUtils.deleteFile(new File(classes, "reload/ReloadJob.class").getPath());
		new File(classes, "reload").delete();
	}

	public void testChangedClassIsReloadedOnTheNextScan() throws Exception {
		IBatchClassLoader loader = BatchCommonUtils.lookupClassLoader();
		ClassLoaderTestThread thread = new ClassLoaderTestThread(this, loader);
		thread.start();
		try {
			compile("1", 0);
			// The pause gives the loader's scan time to see the new file before the job runs.
			Thread.sleep(2500);
			assertEquals("1", version("20260301"));
			// The five second offset makes the second class newer than the first, even if both
			// compile within one clock tick.
			compile("2", 5000);
			Thread.sleep(2500);
			assertEquals("2", version("20260302"));
		} finally {
			thread.interrupt();
		}
	}

	String version(String baseDate) throws Exception {
		String userData = BatchJobRunnerTest.run(TestJobs.job("RELOAD", "12", "reload.ReloadJob"), baseDate, null).getJobUserData();
		return (String) BatchCommonUtils.toMap(userData).get("version");
	}

	/** Compiles a job class that reports the given version, with its modification time moved by the offset. */
	void compile(String version, long offset) throws Exception {
		// createTempFile only reserves a unique name; deleting it and making a directory of that
		// name gives a private source folder.
		File src = File.createTempFile("ReloadJob", "");
		src.delete();
		src.mkdirs();
		File java = new File(src, "ReloadJob.java");
		FileUtils.write("package reload; public class ReloadJob extends brariza.framework.batch.core.biz.AbstractBizBatch {"
				+ " public void execute() { getBatchRunStatus().setUserData(\"version\", \"" + version + "\"); } }", java.getPath());
		// The test class path lets the job's superclass resolve, and a nonzero return code fails
		// the test.
		int rc = ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp", System.getProperty("java.class.path"), "-d",
				classes.getPath(), java.getPath());
		assertEquals(0, rc);
		File clazz = new File(classes, "reload/ReloadJob.class");
		clazz.setLastModified(clazz.lastModified() + offset);
	}
}
