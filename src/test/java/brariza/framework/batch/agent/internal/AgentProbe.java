package brariza.framework.batch.agent.internal;

import brariza.framework.batch.util.BatchCommonUtils;

/**
 * Tells the tests whether the agent still holds a job's Quartz trigger.
 */
public class AgentProbe {

	public static boolean isRunning(String jobId, String baseDate) {
		return ((QuartzBatchJobAgent) BatchCommonUtils.lookupJobAgent()).isJobRunning(jobId, baseDate);
	}
}
