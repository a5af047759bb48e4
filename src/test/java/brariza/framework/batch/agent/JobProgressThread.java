/*
 * Test thread that, once a second, reads the run status for its job and base date from the test's
 * run status manager. It logs the progress when a status exists and skips the log line while none
 * is stored. It runs until it is interrupted during its one-second sleep.
 */
package brariza.framework.batch.agent;

import brariza.framework.batch.core.IBatchJobInfo;
import brariza.framework.batch.core.IBatchRunStatus;

final class JobProgressThread extends Thread {
	final BatchJobRunnerTest outer;
	private final IBatchJobInfo job;
	private final String baseDate;

	JobProgressThread(BatchJobRunnerTest test, IBatchJobInfo job, String baseDate) {
		this.outer = test;
		this.job = job;
		this.baseDate = baseDate;
	}

	public void run() {
		while (true) {
			IBatchRunStatus status = BatchJobRunnerTest.getRunStatusManager(outer).getStatus(job.getJobId(), baseDate);
			if (status != null) {
				BatchJobRunnerTest.getLog().debug(new StringBuffer("Job Progress :").append(status.getProgress()).toString());
			}
			try {
				sleep(1000);
			} catch (InterruptedException ie) {
				return;
			}
		}
	}
}
