/*
 * Records one execution of a batch job as a mutable bean. It covers the job's identity and names,
 * base date, start and end timestamps, sequence and step number, status and last-run flag codes,
 * per-run and total record counters, and free-form user, system and parameter strings. Setters
 * store values as given with no validation or cross-field checks. isJobLast is the only derived
 * value, testing the last flag through BatchCodeUtils. hashCode and toString each use every
 * instance field.
 */
package brariza.framework.batch.core.internal;

import brariza.framework.batch.core.IBatchJobLog;
import brariza.framework.batch.util.BatchCodeUtils;

/**
 * 배치 잡 수행 이력에 대한 기본 구현 클래스
 */
public class DefaultBatchJobLog implements IBatchJobLog {
	private static final long serialVersionUID = 3509481717299375708L;
	private String jobBaseDate = null;
	private String jobStartDateTime = null;
	private String jobId = null;
	private String jobName = null;
	private String jobEngName = null;
	/**
	 * Starts at 1 while the counters start at 0, so a log whose sequence is never set reports
	 * sequence 1.
	 */
	private int jobSequence = 1;
	private String jobStatusXd = null;
	private String jobLastFlagXd = null;
	private String jobStepNo = null;
	private String jobEndDateTime = null;
	private String wasInstanceId = null;
	/**
	 * The per-run counters and the two totals below are independent fields. Nothing here adds a
	 * run's counts into the totals or checks that a success count stays at or under its process
	 * count.
	 */
	private int processRecordCount = 0;
	private int successRecordCount = 0;
	private int totalProcessCount = 0;
	private int totalSuccessCount = 0;
	private String jobUserData = null;
	private String systemData = null;
	/**
	 * The parameters are kept as plain strings here, unlike the list of parameter objects held by
	 * the job definition.
	 */
	private String inputParameters = null;
	private String outputParameters = null;
	private String jobIssueEmployeeId = null;

	public String getInputParameters() {
		return this.inputParameters;
	}

	public String getJobBaseDate() {
		return this.jobBaseDate;
	}

	public String getJobEndDateTime() {
		return this.jobEndDateTime;
	}

	public String getJobId() {
		return this.jobId;
	}

	public String getJobName() {
		return this.jobName;
	}

	public String getJobEngName() {
		return this.jobEngName;
	}

	public String getJobIssueEmployeeId() {
		return this.jobIssueEmployeeId;
	}

	public int getJobSequence() {
		return this.jobSequence;
	}

	public String getJobStartDateTime() {
		return this.jobStartDateTime;
	}

	public String getJobStatusXd() {
		return this.jobStatusXd;
	}

	public String getJobUserData() {
		return this.jobUserData;
	}

	public String getOutputParameters() {
		return this.outputParameters;
	}

	public int getProcessRecordCount() {
		return this.processRecordCount;
	}

	public int getSuccessRecordCount() {
		return this.successRecordCount;
	}

	public String getSystemData() {
		return this.systemData;
	}

	public int getTotalProcessCount() {
		return this.totalProcessCount;
	}

	public int getTotalSuccessCount() {
		return this.totalSuccessCount;
	}

	public String getWasInstanceId() {
		return this.wasInstanceId;
	}

	public String getJobLastFlagXd() {
		return this.jobLastFlagXd;
	}

	public String getJobStepNo() {
		return this.jobStepNo;
	}

	/**
	 * Reads the flag through getJobLastFlagXd rather than the field, so a subclass overriding that
	 * getter changes this result too. The code is compared with "1" by
	 * BatchCodeUtils.compareYesNoFlagXd.
	 */
	public boolean isJobLast() {
		return BatchCodeUtils.compareYesNoFlagXd("1", getJobLastFlagXd());
	}

	public void setInputParameters(final String inputParameters) {
		this.inputParameters = inputParameters;
	}

	public void setJobBaseDate(final String jobBaseDate) {
		this.jobBaseDate = jobBaseDate;
	}

	public void setJobEndDateTime(final String jobEndDateTime) {
		this.jobEndDateTime = jobEndDateTime;
	}

	public void setJobId(final String jobId) {
		this.jobId = jobId;
	}

	public void setJobName(final String jobName) {
		this.jobName = jobName;
	}

	public void setJobEngName(final String jobEngName) {
		this.jobEngName = jobEngName;
	}

	public void setJobIssueEmployeeId(final String jobIssueEmployeeId) {
		this.jobIssueEmployeeId = jobIssueEmployeeId;
	}

	public void setJobLastFlagXd(final String jobLastFlagXd) {
		this.jobLastFlagXd = jobLastFlagXd;
	}

	public void setJobStepNo(final String jobStepNo) {
		this.jobStepNo = jobStepNo;
	}

	public void setJobSequence(final int jobSequence) {
		this.jobSequence = jobSequence;
	}

	public void setJobStartDateTime(final String jobStartDateTime) {
		this.jobStartDateTime = jobStartDateTime;
	}

	public void setJobStatusXd(final String jobStatusXd) {
		this.jobStatusXd = jobStatusXd;
	}

	public void setJobUserData(final String jobUserData) {
		this.jobUserData = jobUserData;
	}

	public void setOutputParameters(final String outputParameters) {
		this.outputParameters = outputParameters;
	}

	public void setProcessRecordCount(final int processRecordCount) {
		this.processRecordCount = processRecordCount;
	}

	public void setSuccessRecordCount(final int successRecordCount) {
		this.successRecordCount = successRecordCount;
	}

	public void setSystemData(final String systemData) {
		this.systemData = systemData;
	}

	public void setTotalProcessCount(final int totalProcessCount) {
		this.totalProcessCount = totalProcessCount;
	}

	public void setTotalSuccessCount(final int totalSuccessCount) {
		this.totalSuccessCount = totalSuccessCount;
	}

	public void setWasInstanceId(final String wasInstanceId) {
		this.wasInstanceId = wasInstanceId;
	}

	/**
	 * {@inheritDoc}
	 */
	public int hashCode() {
		// Mixes all twenty instance fields with the 31-multiplier scheme. A null string counts as
		// 0. From a start of 1, a null inputParameters gives 31, and a null jobBaseDate then gives
		// 961. Because every field is mutable, any setter call can change the hash, so a log
		// should not be modified while it sits in a hashed collection.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((this.inputParameters == null) ? 0 : this.inputParameters.hashCode());
		result = prime * result + ((this.jobBaseDate == null) ? 0 : this.jobBaseDate.hashCode());
		result = prime * result + ((this.jobEndDateTime == null) ? 0 : this.jobEndDateTime.hashCode());
		result = prime * result + ((this.jobEngName == null) ? 0 : this.jobEngName.hashCode());
		result = prime * result + ((this.jobId == null) ? 0 : this.jobId.hashCode());
		result = prime * result + ((this.jobIssueEmployeeId == null) ? 0 : this.jobIssueEmployeeId.hashCode());
		result = prime * result + ((this.jobLastFlagXd == null) ? 0 : this.jobLastFlagXd.hashCode());
		result = prime * result + ((this.jobName == null) ? 0 : this.jobName.hashCode());
		// Int fields are added directly instead of hashed, so a fresh instance contributes 1 here
		// from its default sequence.
		result = prime * result + this.jobSequence;
		result = prime * result + ((this.jobStartDateTime == null) ? 0 : this.jobStartDateTime.hashCode());
		result = prime * result + ((this.jobStatusXd == null) ? 0 : this.jobStatusXd.hashCode());
		result = prime * result + ((this.jobStepNo == null) ? 0 : this.jobStepNo.hashCode());
		result = prime * result + ((this.jobUserData == null) ? 0 : this.jobUserData.hashCode());
		result = prime * result + ((this.outputParameters == null) ? 0 : this.outputParameters.hashCode());
		result = prime * result + this.processRecordCount;
		result = prime * result + this.successRecordCount;
		result = prime * result + ((this.systemData == null) ? 0 : this.systemData.hashCode());
		result = prime * result + this.totalProcessCount;
		result = prime * result + this.totalSuccessCount;
		result = prime * result + ((this.wasInstanceId == null) ? 0 : this.wasInstanceId.hashCode());
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	public String toString() {
		// Lists every field in declaration order between brackets. Null strings print as "null",
		// so the output never fails on unset fields.
		final StringBuffer sb = new StringBuffer();

		sb.append("DefaultBatchJogLog[");
		sb.append("jobBaseDate=").append(this.jobBaseDate);
		sb.append(", jobStartDateTime=").append(this.jobStartDateTime);
		sb.append(", jobId=").append(this.jobId);
		sb.append(", jobName=").append(this.jobName);
		sb.append(", jobEngName=").append(this.jobEngName);
		sb.append(", jobSequence=").append(this.jobSequence);
		sb.append(", jobStatusXd=").append(this.jobStatusXd);
		sb.append(", jobLastFlagXd=").append(this.jobLastFlagXd);
		sb.append(", jobStepNo=").append(this.jobStepNo);
		sb.append(", jobEndDateTime=").append(this.jobEndDateTime);
		sb.append(", wasInstanceId=").append(this.wasInstanceId);
		sb.append(", processRecordCount=").append(this.processRecordCount);
		sb.append(", successRecordCount=").append(this.successRecordCount);
		sb.append(", totalProcessCount=").append(this.totalProcessCount);
		sb.append(", totalSuccessCount=").append(this.totalSuccessCount);
		sb.append(", jobUserData=").append(this.jobUserData);
		sb.append(", systemData=").append(this.systemData);
		sb.append(", inputParameters=").append(this.inputParameters);
		sb.append(", outputParameters=").append(this.outputParameters);
		sb.append(", jobIssueEmployeeId=").append(this.jobIssueEmployeeId);
		sb.append("]");

		return sb.toString();
	}

}
