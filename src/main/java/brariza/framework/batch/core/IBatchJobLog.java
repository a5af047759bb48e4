/*
 * Read-only serializable record of one job run: identity, sequence, status, step, start and end
 * times as strings, per-run and total record counts, and parameters and data flattened to strings.
 * Only getters are declared.
 */
package brariza.framework.batch.core;

import java.io.Serializable;

public interface IBatchJobLog extends Serializable {
	String getJobBaseDate();
	String getJobStartDateTime();
	String getJobId();
	String getJobName();
	String getJobEngName();
	int getJobSequence();
	String getJobStatusXd() ;
	String getJobLastFlagXd();
	boolean isJobLast();
	String getJobStepNo();
	String getJobEndDateTime();
	String getWasInstanceId();
	int getProcessRecordCount();
	int getSuccessRecordCount();
	int getTotalProcessCount();
	int getTotalSuccessCount() ;
	String getJobUserData();
	String getSystemData() ;
	String getInputParameters();
	String getOutputParameters();
	String getJobIssueEmployeeId();
	
}
