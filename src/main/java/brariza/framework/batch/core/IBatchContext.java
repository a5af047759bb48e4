/*
 * Serializable, cloneable state handed to a running batch job: its job definition, base date,
 * issuer, server instance id, position in a job sequence, named string parameters and the live run
 * status. AbstractBatchJob gets both its log and its run status through this context.
 */
package brariza.framework.batch.core;

import java.io.Serializable;
import java.util.List;

public interface IBatchContext extends Serializable, Cloneable {
	IBatchJobInfo getJobInfo();
	String getBaseDate();
	String getIssuer();
	String getWasInstanceId();
	int getJobSequence();
	boolean isLastJob();
	List getParameterNames();
	boolean hasParameter(String paramName);
	String getParameter(String paramName);
	/**
	 * Returns every parameter as one String, separate from the per-name lookups.
	 */
	String getAllParameters();
	void removeParameter(String paramName);
	IBatchRunStatus getBatchRunStatus();
	void setJobInfo(IBatchJobInfo jobInfo);
	void setBaseDate(String baseDate);
	void setIssuer(String issuer) ;
	void setWasInstanceId(String wasInstId);
	void setJobSequence(int seq);
	void setLastJob(boolean isLast) ;
	void setParameter(String paramName, String parameterValue);
	void setBatchRunStatus(IBatchRunStatus status);
}
