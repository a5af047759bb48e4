/*
 * Builds the job definitions, parameters and preconditions that the batch tests register or run.
 * Each factory returns a fresh default object filled with fixed values. A test may then change it
 * through setters before use, as the runner test does for the schedule, redo method and iteration
 * fields.
 */
package brariza.framework.batch;

import brariza.framework.batch.core.IBatchJobInfo;
import brariza.framework.batch.core.IBatchJobParameter;
import brariza.framework.batch.core.IBatchJobPreCondition;
import brariza.framework.batch.core.internal.DefaultBatchJobInfo;
import brariza.framework.batch.core.internal.DefaultBatchJobParameter;
import brariza.framework.batch.core.internal.DefaultBatchJobPreCondition;

/**
 * Job definitions for the tests.
 */
public class TestJobs {

	/** A used, user-started job of the given kind on this instance, on every day, all day. */
	public static IBatchJobInfo job(String jobId, String kind, String command) {
		IBatchJobInfo job = new DefaultBatchJobInfo();
		job.setJobId(jobId);
		job.setJobName(jobId + " name");
		job.setJobEngName(jobId + " eng");
		job.setUseableFlagXd("1");
		job.setJobKindXd(kind);
		job.setCommand(command);
		job.setJobScheduleXd("D");
		job.setDays("ALL");
		job.setMonths("ALL");
		job.setDayWeekdayXd("OR");
		job.setJobStartMethodXd("U");
		// The startup test expects batch01 in the agent's start line, and the admin test passes it
		// to getLogFile.
		job.setWasInstanceId("batch01");
		job.setJobStartTime("0000");
		job.setJobEndTime("2359");
		job.setJobIterationFlagXd("0");
		job.setJobPriorityXd("M");
		job.setAfterFeedbackXd("N");
		job.setRedoMethodXd("01");
		job.setEffectiveDateFrom("20000101");
		job.setEffectiveDateTo("29991231");
		return job;
	}

	/**
	 * valueLogic is the expression that parameter setup turns into the value; a quoted string
	 * gives a literal, and output parameters here pass null.
	 */
	public static IBatchJobParameter param(String jobId, String type, String id, int index, String valueLogic) {
		IBatchJobParameter param = new DefaultBatchJobParameter();
		param.setJobId(jobId);
		param.setType(type);
		param.setId(id);
		param.setIndex(index);
		param.setName(id);
		param.setValueLogic(valueLogic);
		return param;
	}

	/**
	 * result is the result code required of priorJobId; the admin test uses S and then A.
	 */
	public static IBatchJobPreCondition preCondition(String jobId, String priorJobId, String result) {
		IBatchJobPreCondition preCondition = new DefaultBatchJobPreCondition();
		preCondition.setJobId(jobId);
		preCondition.setPriorJobId(priorJobId);
		preCondition.setPriorJobResultXd(result);
		return preCondition;
	}
}
