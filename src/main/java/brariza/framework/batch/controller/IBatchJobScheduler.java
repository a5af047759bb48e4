/*
 * Adds, re-adds and removes jobs from scheduling by job id, optionally against a base calendar,
 * and stops the scheduler.
 */
package brariza.framework.batch.controller;

import java.util.List;

import brariza.framework.batch.core.IBatchJobInfo;

public interface IBatchJobScheduler {

	void scheduleJob(IBatchJobInfo job);

	void scheduleJob(IBatchJobInfo job, String baseCalendarId);

	void rescheduleJob(IBatchJobInfo job);

	void unscheduleJob(String jobId);

	boolean isScheduled(String jobId);

	List getScheduledJobIds();

	void shutdown();
    
}
