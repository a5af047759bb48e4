/*
 * Stores, checks, reads and removes run statuses, each keyed by the pair of job id and base date.
 */
package brariza.framework.batch.agent;

import brariza.framework.batch.core.IBatchRunStatus;

public interface IBatchRunStatusManager {

	void putStatus(String jobId, String baseDate, IBatchRunStatus status);

	boolean contains(String jobId, String baseDate);

	IBatchRunStatus getStatus(String jobId, String baseDate);

	void removeStatus(String jobId, String baseDate);
}
