/*
 * Serializable, cloneable definition of a batch job: its identity, grouping codes, schedule
 * fields, calendar, start method, admins, command, run window, iteration settings, priority,
 * feedback and failure handling, effective date range, parameters and preconditions. Most values
 * are strings, and durations and iteration counts are ints whose unit this interface does not
 * state. Several attributes are exposed both as a String and as a List.
 */
package brariza.framework.batch.core;

import java.io.Serializable;
import java.util.List;

public interface IBatchJobInfo extends Serializable, Cloneable{
	String getJobId();
	String getJobName();
	String getJobEngName();
	String getUseableFlagXd();
	boolean isUsed();
	String getBizGroupXd() ;
	String getJobGroupXd();
	String getJobKindXd();
	String getJobScheduleXd();
	String getDays();
	/**
	 * Days, weekdays, months and admins each have separate String and List setters, so the two
	 * forms are set independently.
	 */
	List getDayList();
	String getDayWeekdayXd();
	String getWeekdays();
	List getWeekdayList();
	String getMonths();
	List getMonthList();
	/**
	 * Dates can be replaced as a list through setDateList or appended one at a time through
	 * addDate.
	 */
	List getDateList();
	String getCalendarXd();
	/**
	 * Returns the IBatchCalendar object, which is distinct from the String returned by
	 * getCalendarXd.
	 */
	IBatchCalendar getCalendar();
	String getJobStartMethodXd();
	String getAdmins();
	List getAdminList();
	String getCommand();
	String getWasInstanceId();
	String getJobStartTime();
	String getJobEndTime();
	int getJobEstimateDuration();
	boolean isJobIterated();
	String getJobIterationFlagXd();
	String getJobIterationMethodXd();
	int getJobIterationPeriod();
	int getJobIterationTimes();
	String getJobPriorityXd();
	String getAfterFeedbackXd();
	String getAfterFeedLogic();
	/**
	 * After-feed logic has only a String setter, and its List form is read only through this
	 * getter.
	 */
	List getAfterFeedLogicAsList();
	String getRedoMethodXd();
	int getJobMaxDuration();
	String getFailMethodXd();
	String getJobBaseDateLogic();
	String getEffectiveDateFrom();
	String getEffectiveDateTo();
	/**
	 * Raw lists; the add methods below put IBatchJobParameter entries into them.
	 */
	List getInputParameters();
	List getOutputParameters();
	boolean isSuperJob();
	/**
	 * Filled with IBatchJobPreCondition entries through addPreCondition or replaced through
	 * setPreConditions.
	 */
	List getPreConditions();
	
	void setJobId(String id);
	void setJobName(String name);
	void setJobEngName(String engName);
	void setUseableFlagXd(String xd);
	void setBizGroupXd(String code) ;
	void setJobGroupXd(String xd);
	void setJobKindXd(String xd);
	void setJobScheduleXd(String xd);
	void setDays(String days);
	void setDayList(List list);
	void setDayWeekdayXd(String xd);
	void setWeekdays(String weekdays);
	void setWeekdayList(List list);
	void setMonths(String code);
	void setMonthList(List list);
	void setDateList(List list);
	void addDate(String date);
	void setCalendarXd(String xd);
	void setCalendar(IBatchCalendar cal);
	void setJobStartMethodXd(String xd);
	void setAdmins(String admins);
	void setAdminList(List list);
	void setCommand(String command);
	void setWasInstanceId(String wasInstId) ;
	void setJobStartTime(String time);
	void setJobEndTime(String time);
	void setJobEstimateDuration(int dur); 
	void setJobIterationFlagXd(String xd);
	void setJobIterationMethodXd(String xd);
	void setJobIterationPeriod(int period);
	void setJobIterationTimes(int times);
	void setJobPriorityXd(String xd);
	void setAfterFeedbackXd(String xd);
	void setAfterFeedLogic(String logic);
	void setRedoMethodXd(String xd);
	void setJobMaxDuration(int dur);
	void setFailMethodXd(String xd);
	void setJobBaseDateLogic(String logic);
	void setEffectiveDateFrom(String date);
	void setEffectiveDateTo(String date);
	void setInputParameters(List list);
	void setOutputParameters(List list);
	void setPreConditions(List list);
	void addInputParameter(IBatchJobParameter parameter);
	void addOutputParameter(IBatchJobParameter parameter);
	void addPreCondition(IBatchJobPreCondition preCondition);
}
