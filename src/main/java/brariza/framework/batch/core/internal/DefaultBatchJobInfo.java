/*
 * Holds one batch job's definition as a mutable bean: its identity, schedule selectors (days,
 * weekdays, months, explicit dates and a calendar), run window, iteration, failure and follow-up
 * codes, and lists of input parameters, output parameters and preconditions. The constructor
 * creates empty lists so the add methods can append at once, while the plain list setters may
 * later swap in other lists. Several attributes have two views over one field: a List beside a
 * String form converted through BatchCommonUtils, or a raw code beside a boolean test through
 * BatchCodeUtils. Equality and hashing rest on jobId alone.
 */
package brariza.framework.batch.core.internal;

import java.util.ArrayList;
import java.util.List;

import brariza.framework.batch.core.IBatchCalendar;
import brariza.framework.batch.core.IBatchJobInfo;
import brariza.framework.batch.core.IBatchJobParameter;
import brariza.framework.batch.core.IBatchJobPreCondition;
import brariza.framework.batch.util.BatchCodeUtils;
import brariza.framework.batch.util.BatchCommonUtils;
import brariza.framework.core.util.BaseUtils;

/**
 * batch job에 대한 기본 구현 클래스
 */
public class DefaultBatchJobInfo implements IBatchJobInfo {
	private static final long serialVersionUID = -1007145298172894021L;

	private String jobId = null;

	private String jobName = null;

	private String jobEngName = null;

	private String useableFlagXd = null;

	private String bizGroupXd = null;

	private String jobGroupXd = null;

	private String jobKindXd = null;

	private String jobScheduleXd = null;

	/**
	 * Replaced as a whole by setDays, which builds a new list from a string, and turned back into
	 * a string by getDays on every call. The weekday and month lists below follow the same
	 * pattern.
	 */
	private List dayList = null;

	private List weekdayList = null;

	private List monthList = null;

	private String dayWeekdayXd = null;

	/**
	 * Has no string form, unlike the day, weekday and month lists. It is filled one entry at a
	 * time through addDate or replaced as a whole through setDateList.
	 */
	private List dateList = null;

	private String calendarXd = null;

	/**
	 * Set independently of calendarXd. Nothing in this class keeps the code and the object in
	 * step, so a caller that changes one must also set the other.
	 */
	private IBatchCalendar calendar = null;

	private String jobStartMethodXd = null;

	/**
	 * Backs two views: getAdminList returns this list itself, and getAdmins converts it to a
	 * string through BatchCommonUtils.
	 */
	private List adminList = null;

	private String command = null;

	private String wasInstanceId = null;

	private String jobStartTime = null;

	private String jobEndTime = null;

	/**
	 * The int settings here and below start at 0 until a setter runs. No setter checks for
	 * negative values.
	 */
	private int jobEstimateDuration = 0;

	/**
	 * Read raw through getJobIterationFlagXd and as a boolean through isJobIterated. Both read
	 * this one field, so they cannot disagree.
	 */
	private String jobIterationFlagXd = null;

	private String jobIterationMethodXd = null;

	private int jobIterationPeriod = 0;

	private int jobIterationTimes = 0;

	private String jobPriorityXd = null;

	private String afterFeedbackXd = null;

	/**
	 * Stored only as a single string. getAfterFeedLogicAsList converts it anew on each call, so a
	 * later setAfterFeedLogic is reflected in the next list returned.
	 */
	private String afterFeedLogic = null;

	private String redoMethodXd = null;

	private int jobMaxDuration = 0;

	private String failMethodXd = null;

	private String jobBaseDateLogic = null;

	private String effectiveDateFrom = null;

	private String effectiveDateTo = null;

	/**
	 * Holds the entries passed to addInputParameter, which are typed IBatchJobParameter.
	 * setInputParameters can replace the whole list without any type check on its elements.
	 */
	private List inputParams = null;

	private List outputParams = null;

	/**
	 * Holds the entries passed to addPreCondition. isSuperJob asks BaseUtils.isEmpty about this
	 * list.
	 */
	private List preConditions = null;

	/**
	 * Constructs a default Batch job object.
	 */
	public DefaultBatchJobInfo() {
		// Creating every list here lets addDate, addInputParameter, addOutputParameter and
		// addPreCondition append right after construction. They would throw NullPointerException
		// if a setter later stored null.
		this.dayList = new ArrayList();
		this.weekdayList = new ArrayList();
		this.monthList = new ArrayList();
		this.dateList = new ArrayList();
		this.adminList = new ArrayList();
		this.inputParams = new ArrayList();
		this.outputParams = new ArrayList();
		this.preConditions = new ArrayList();
	}

	/**
	 * Returns the live list rather than a copy, so changes a caller makes through it change this
	 * job and also show in getAdmins.
	 */
	public List getAdminList() {
		return this.adminList;
	}

	/**
	 * Builds the string from the current list on every call, so it reflects both setAdmins and any
	 * direct changes to the list.
	 */
	public String getAdmins() {
		return BatchCommonUtils.toString(this.adminList);
	}

	public String getBizGroupXd() {
		return this.bizGroupXd;
	}

	public String getCalendarXd() {
		return this.calendarXd;
	}

	public IBatchCalendar getCalendar() {
		return this.calendar;
	}

	public String getCommand() {
		return this.command;
	}

	public List getDayList() {
		return this.dayList;
	}

	public String getDayWeekdayXd() {
		return this.dayWeekdayXd;
	}

	public String getDays() {
		return BatchCommonUtils.toString(this.dayList);
	}

	public List getDateList() {
		return this.dateList;
	}

	public String getJobEndTime() {
		return this.jobEndTime;
	}

	public String getJobEngName() {
		return this.jobEngName;
	}

	public int getJobEstimateDuration() {
		return this.jobEstimateDuration;
	}

	public String getFailMethodXd() {
		return this.failMethodXd;
	}

	public String getJobBaseDateLogic() {
		return this.jobBaseDateLogic;
	}

	public String getEffectiveDateFrom() {
		return this.effectiveDateFrom;
	}

	public String getEffectiveDateTo() {
		return this.effectiveDateTo;
	}

	public String getJobId() {
		return this.jobId;
	}

	public int getJobIterationTimes() {
		return this.jobIterationTimes;
	}

	public String getJobIterationMethodXd() {
		return this.jobIterationMethodXd;
	}

	public int getJobIterationPeriod() {
		return this.jobIterationPeriod;
	}

	public String getJobGroupXd() {
		return this.jobGroupXd;
	}

	public String getJobKindXd() {
		return this.jobKindXd;
	}

	public List getMonthList() {
		return this.monthList;
	}

	public String getMonths() {
		return BatchCommonUtils.toString(this.monthList);
	}

	public String getJobName() {
		return this.jobName;
	}

	public String getJobScheduleXd() {
		return this.jobScheduleXd;
	}

	public String getJobStartTime() {
		return this.jobStartTime;
	}

	public String getJobStartMethodXd() {
		return this.jobStartMethodXd;
	}

	public String getWasInstanceId() {
		return this.wasInstanceId;
	}

	public List getWeekdayList() {
		return this.weekdayList;
	}

	public String getWeekdays() {
		return BatchCommonUtils.toString(this.weekdayList);
	}

	/**
	 * Passes the stored code and "1" to BatchCodeUtils.compareYesNoFlagXd, so the result depends
	 * on that helper's rules for the code, including a null code.
	 */
	public boolean isJobIterated() {
		return BatchCodeUtils.compareYesNoFlagXd("1", this.jobIterationFlagXd);
	}

	public String getJobIterationFlagXd() {
		return this.jobIterationFlagXd;
	}

	public String getUseableFlagXd() {
		return this.useableFlagXd;
	}

	/**
	 * Tests useableFlagXd against "1" through BatchCodeUtils.compareUseableFlagXd, the same way
	 * isJobIterated treats its flag.
	 */
	public boolean isUsed() {
		return BatchCodeUtils.compareUseableFlagXd("1", this.useableFlagXd);
	}

	public void setAdminList(final List adminList) {
		this.adminList = adminList;
	}

	/**
	 * Discards the current list object. A reference obtained earlier from getAdminList no longer
	 * reflects this job after this call.
	 */
	public void setAdmins(final String admins) {
		this.adminList = BatchCommonUtils.toList(admins);
	}

	public void setBizGroupXd(final String bizGroupXd) {
		this.bizGroupXd = bizGroupXd;
	}

	public void setCalendarXd(final String calendarXd) {
		this.calendarXd = calendarXd;
	}

	public void setCalendar(final IBatchCalendar calendar) {
		this.calendar = calendar;
	}

	public void setCommand(final String command) {
		this.command = command;
	}

	public void setDayList(final List list) {
		this.dayList = list;
	}

	public void setDayWeekdayXd(final String dayWeekdayXd) {
		this.dayWeekdayXd = dayWeekdayXd;
	}

	public void setDays(final String days) {
		this.dayList = BatchCommonUtils.toList(days);
	}

	public void setDateList(final List dateList) {
		this.dateList = dateList;
	}

	/**
	 * Appends to whatever list dateList holds now, including one that a caller passed to
	 * setDateList. Adding the same date twice keeps both entries.
	 */
	public void addDate(final String date) {
		this.dateList.add(date);
	}

	public void setJobEndTime(final String jobEndTime) {
		this.jobEndTime = jobEndTime;
	}

	public void setJobEngName(final String jobEngName) {
		this.jobEngName = jobEngName;
	}

	public void setJobEstimateDuration(final int jobEstimateDuration) {
		this.jobEstimateDuration = jobEstimateDuration;
	}

	public void setFailMethodXd(final String failMethodXd) {
		this.failMethodXd = failMethodXd;
	}

	public void setJobBaseDateLogic(final String baseDateLogic) {
		this.jobBaseDateLogic = baseDateLogic;
	}

	public void setEffectiveDateFrom(final String effectiveDateFrom) {
		this.effectiveDateFrom = effectiveDateFrom;
	}

	public void setEffectiveDateTo(final String effectiveDateTo) {
		this.effectiveDateTo = effectiveDateTo;
	}

	public void setJobId(final String jobId) {
		this.jobId = jobId;
	}

	public void setJobIterationFlagXd(final String jobIterationFlagXd) {
		this.jobIterationFlagXd = jobIterationFlagXd;
	}

	public void setJobIterationTimes(final int jobIterationTimes) {
		this.jobIterationTimes = jobIterationTimes;
	}

	public void setJobIterationMethodXd(final String jobIterationMethodXd) {
		this.jobIterationMethodXd = jobIterationMethodXd;
	}

	public void setJobIterationPeriod(final int jobIterationPeriod) {
		this.jobIterationPeriod = jobIterationPeriod;
	}

	public void setUseableFlagXd(final String useableFlagXd) {
		this.useableFlagXd = useableFlagXd;
	}

	public void setJobGroupXd(final String jobGroupXd) {
		this.jobGroupXd = jobGroupXd;
	}

	public void setJobKindXd(final String jobKindXd) {
		this.jobKindXd = jobKindXd;
	}

	public void setMonthList(final List list) {
		this.monthList = list;
	}

	public void setMonths(final String months) {
		this.monthList = BatchCommonUtils.toList(months);
	}

	public void setJobName(final String jobName) {
		this.jobName = jobName;
	}

	public void setJobScheduleXd(final String jobScheduleXd) {
		this.jobScheduleXd = jobScheduleXd;
	}

	public void setJobStartTime(final String jobStartTime) {
		this.jobStartTime = jobStartTime;
	}

	public void setJobStartMethodXd(final String jobStartMethodXd) {
		this.jobStartMethodXd = jobStartMethodXd;
	}

	public void setWasInstanceId(final String wasInstanceId) {
		this.wasInstanceId = wasInstanceId;
	}

	public void setWeekdayList(final List list) {
		this.weekdayList = list;
	}

	public void setWeekdays(final String weekdays) {
		this.weekdayList = BatchCommonUtils.toList(weekdays);
	}

	public String getAfterFeedLogic() {
		return this.afterFeedLogic;
	}

	/**
	 * Returns a new conversion on each call, so changing the returned list does not change
	 * afterFeedLogic.
	 */
	public List getAfterFeedLogicAsList() {
		return BatchCommonUtils.toList(this.afterFeedLogic);
	}

	public String getAfterFeedbackXd() {
		return this.afterFeedbackXd;
	}

	public void setAfterFeedLogic(final String afterFeedLogic) {
		this.afterFeedLogic = afterFeedLogic;
	}

	public void setAfterFeedbackXd(final String afterFeedbackXd) {
		this.afterFeedbackXd = afterFeedbackXd;
	}

	public int getJobMaxDuration() {
		return this.jobMaxDuration;
	}

	public String getRedoMethodXd() {
		return this.redoMethodXd;
	}

	public void setJobMaxDuration(final int jobMaxDuration) {
		this.jobMaxDuration = jobMaxDuration;
	}

	public void setRedoMethodXd(final String redoMethodXd) {
		this.redoMethodXd = redoMethodXd;
	}

	public String getJobPriorityXd() {
		return this.jobPriorityXd;
	}

	public void setJobPriorityXd(final String jobPriorityXd) {
		this.jobPriorityXd = jobPriorityXd;
	}

	public List getInputParameters() {
		return this.inputParams;
	}

	public List getOutputParameters() {
		return this.outputParams;
	}

	/**
	 * The answer comes from BaseUtils.isEmpty on the precondition list. It follows what
	 * addPreCondition and setPreConditions have done, not any other field.
	 */
	public boolean isSuperJob() {
		return BaseUtils.isEmpty(this.preConditions);
	}

	public List getPreConditions() {
		return this.preConditions;
	}

	public void setInputParameters(final List list) {
		this.inputParams = list;
	}

	public void setOutputParameters(final List list) {
		this.outputParams = list;
	}

	/**
	 * Stores the given list by reference, so later changes to it by the caller are seen here.
	 * Passing null makes addPreCondition throw.
	 */
	public void setPreConditions(final List list) {
		this.preConditions = list;
	}

	/**
	 * Appends in call order. The list order is the order the parameters were added, and duplicates
	 * are kept.
	 */
	public void addInputParameter(final IBatchJobParameter inParam) {
		this.inputParams.add(inParam);
	}

	public void addOutputParameter(final IBatchJobParameter outParam) {
		this.outputParams.add(outParam);
	}

	public void addPreCondition(final IBatchJobPreCondition preCondition) {
		this.preConditions.add(preCondition);
	}

	/**
	 * {@inheritDoc}
	 */
	public String toString() {
		// Each list, the calendar and the parameter and precondition elements are printed through
		// their own toString. Null fields print as "null".
		final StringBuffer sb = new StringBuffer();

		sb.append("DefaultBatchJobInfo[");
		sb.append("jobId=").append(this.jobId);
		sb.append(", jobName=").append(this.jobName);
		sb.append(", jobEngName=").append(this.jobEngName);
		sb.append(", useableFlagXd=").append(this.useableFlagXd);
		sb.append(", bizGroupXd=").append(this.bizGroupXd);
		sb.append(", jobGroupXd=").append(this.jobGroupXd);
		sb.append(", jobKindXd=").append(this.jobKindXd);
		sb.append(", jobScheduleXd=").append(this.jobScheduleXd);
		sb.append(", dayWeekdayXd=").append(this.dayWeekdayXd);
		sb.append(", dayList=").append(this.dayList);
		sb.append(", weekdayList=").append(this.weekdayList);
		sb.append(", monthList=").append(this.monthList);
		sb.append(", dateList=").append(this.dateList);
		sb.append(", calendarXd=").append(this.calendarXd);
		sb.append(", calendar=").append(this.calendar);
		sb.append(", jobStartMethodXd=").append(this.jobStartMethodXd);
		sb.append(", adminList=").append(this.adminList);
		sb.append(", command=").append(this.command);
		sb.append(", wasInstanceId=").append(this.wasInstanceId);
		sb.append(", jobStartTime=").append(this.jobStartTime);
		sb.append(", jobEndTime=").append(this.jobEndTime);
		sb.append(", jobEstimateDuration=").append(this.jobEstimateDuration);
		sb.append(", jobIterationFlagXd=").append(this.jobIterationFlagXd);
		sb.append(", jobIterationMethodXd=").append(this.jobIterationMethodXd);
		sb.append(", jobIterationPeriod=").append(this.jobIterationPeriod);
		sb.append(", jobIterationTimes=").append(this.jobIterationTimes);
		sb.append(", jobPriorityXd=").append(this.jobPriorityXd);
		sb.append(", afterFeedbackXd=").append(this.afterFeedbackXd);
		sb.append(", afterFeedLogic=").append(this.afterFeedLogic);
		sb.append(", jobBaseDateLogic=").append(this.jobBaseDateLogic);
		sb.append(", redoMethodXd=").append(this.redoMethodXd);
		sb.append(", jobMaxDuration=").append(this.jobMaxDuration);
		sb.append(", effectiveDateFrom=").append(this.effectiveDateFrom);
		sb.append(", effectiveDateTo=").append(this.effectiveDateTo);
		sb.append(", inputParams=").append(this.inputParams);
		sb.append(", outputParams=").append(this.outputParams);
		sb.append(", preConditions=").append(this.preConditions);
		sb.append("]");

		return sb.toString();
	}

	/**
	 * {@inheritDoc}
	 */
	public int hashCode() {
		// Hashes jobId alone, which matches equals. With jobId null the result is 31*1+0 = 31.
		// With jobId "A", whose String hash is 65, it is 31+65 = 96.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((this.jobId == null) ? 0 : this.jobId.hashCode());
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Requires the exact same runtime class, so an instance of a subclass is never equal to a
		// plain DefaultBatchJobInfo, even with the same jobId.
		if (getClass() != obj.getClass()) {
			return false;
		}

		final DefaultBatchJobInfo other = (DefaultBatchJobInfo) obj;
		// Two jobs are equal when both jobIds are null or the ids are equal strings. Every other
		// field, including the lists, is ignored.
		if (this.jobId == null) {
			if (other.jobId != null) {
				return false;
			}
		} else if (!this.jobId.equals(other.jobId)) {
			return false;
		}
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	protected Object clone() {
		try {
			// Object.clone makes a field-by-field copy, so the copy shares every list and the
			// calendar with the original. Adding to one job's lists also changes the other's.
			return super.clone();
		} catch (final CloneNotSupportedException e) {
			e.printStackTrace();
			return this;
		}
	}

}
