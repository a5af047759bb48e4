/*
 * Test thread that loads the first sample job through the given class loader, creates it and runs
 * execute five times, pausing 10 seconds after each run. Any error is printed and the next round
 * goes on. An interrupt during a pause ends the thread.
 */
package brariza.framework.batch.agent;

import brariza.framework.batch.core.biz.AbstractBizBatch;

final class ClassLoaderTestThread extends Thread {

	final BatchClassLoaderTest outer;
	private final IBatchClassLoader loader;

	ClassLoaderTestThread(BatchClassLoaderTest test, IBatchClassLoader loader) {
		this.outer = test;
		this.loader = loader;
	}

	public void run() {
		for (int i = 0; i < 5; i++) {
			try {
				Class c = loader.loadJobClass("brariza.framework.batch.agent.SampleBizBatch1");
				AbstractBizBatch bizBatch = (AbstractBizBatch) c.newInstance();
				bizBatch.execute();
			} catch (Throwable t) {
				t.printStackTrace();
			}
			try {
				sleep(10000);
			} catch (InterruptedException ie) {
				return;
			}
		}
	}
}
