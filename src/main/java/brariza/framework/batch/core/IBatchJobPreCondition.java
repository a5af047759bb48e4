/*
 * Serializable link from a job to a prior job, identified by id, index and schedule index, with a
 * prior-job result code and a description.
 */
package brariza.framework.batch.core;

import java.io.Serializable;

public interface IBatchJobPreCondition extends Serializable {
	String getJobId();
	String getPriorJobId();
	int getPriorJobIndex();
	int getPriorJobScheduleIndex() ;
	String getPriorJobResultXd();
	String getDescription();
	
	void setJobId(String jobId);
	void setPriorJobId(String priorJobId);
	void setPriorJobIndex(int priorJobIndex);
	void setPriorJobScheduleIndex(int priorJobScheduleIndex) ;
	void setPriorJobResultXd(String resultXd);
	void setDescription(String desc);
	
}
