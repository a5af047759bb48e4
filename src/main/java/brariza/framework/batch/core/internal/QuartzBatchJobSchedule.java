package brariza.framework.batch.core.internal;

import java.util.List;

import brariza.framework.batch.BatchConstants;
import brariza.framework.batch.core.IBatchCalendar;
import brariza.framework.batch.core.IBatchJobInfo;
import brariza.framework.batch.core.IBatchJobSchedule;
import brariza.framework.batch.util.BatchCodeUtils;
import brariza.framework.batch.util.BatchDateUtils;

import org.quartz.Calendar;

/**
 * Quartz batch job 실행일정관리 Class이다.
 */
public class QuartzBatchJobSchedule implements IBatchJobSchedule, Calendar
{
	/** serialVersionUID */
	private static final long serialVersionUID = -5670133392206922737L;
	
	protected IBatchJobInfo job = null;
	
	protected java.util.Calendar cJobEffectiveDateFrom = null;
	protected java.util.Calendar cJobEffectiveDateTo = null;
	
	/**
	 * Constructor
	 * @param job 배치 job정보
	 */
	public QuartzBatchJobSchedule(IBatchJobInfo job)
	{
		this.job = job;
		
		// The effective range is read once here, so later changes to the job's effective dates are
		// not seen.
		cJobEffectiveDateFrom = BatchDateUtils.getJobEffectiveDateFrom(this.job);
		cJobEffectiveDateTo = BatchDateUtils.getJobEffectiveDateTo(this.job);
	}
	
	/**
	 * 배치작업을 실행시킬수 있는 시기인지를 판단한다.
	 * @param calendar 배치기준처리일시
	 * @return 실행시킬 수 있는 시기인지를 판단한 결과(true/false)
	 */
	public boolean isIncluded(java.util.Calendar calendar)
	{
		// Both bounds are inclusive. compareTo compares instants in milliseconds, so the time of
		// day in calendar counts against the bounds.
		if (calendar.compareTo(this.cJobEffectiveDateFrom) < 0 ||
				calendar.compareTo(this.cJobEffectiveDateTo) > 0)
		{
			//유효범위를 초과한 경우
			return false;
		}
		else
		{
			//유효범위 내인 경우
			
			boolean isLastDayOfMonth = BatchDateUtils.isLastDayOfMonth(calendar);
			boolean isLastWeekOfMonth = BatchDateUtils.isLastWeekOfMonth(calendar);
			
			String d = BatchDateUtils.formatDayOfMonth(calendar);
			String wd = BatchDateUtils.formatWeekday(calendar);
			// Two weekday spellings are checked, so the weekday list may hold either form.
			String wd2 = BatchDateUtils.formatAllWeekday(calendar);
			String mon = BatchDateUtils.formatMonth(calendar);
			String date = BatchDateUtils.formatDate(calendar);
			
			String scheduleXd = job.getJobScheduleXd();
			
			if (BatchCodeUtils.compareJobScheduleXd(BatchConstants.JOB_SCHEDULE_DAY_WEEKDAY, scheduleXd))
			{
				//DATE인 경우
				
				boolean okDay = true;
				boolean okWeekday = true;
				
				List days = job.getDayList();
				
				if (days.contains(BatchConstants.ALL) ||
						days.contains(d))
				{
					okDay = true;
				}
				else if (isLastDayOfMonth &&
						days.contains(BatchConstants.LD))
				{
					okDay = true;
				}
				else
				{
					okDay = false;
				}

				List weekdays = job.getWeekdayList();
				if (weekdays.contains(wd) ||
						weekdays.contains(wd2))
				{
					okWeekday = true;
				}
				else if (isLastWeekOfMonth &&
						weekdays.contains(BatchConstants.LW))
				{
					okWeekday = true;
				}
				else
				{
					okWeekday = false;
				}
				
				String dwxd = job.getDayWeekdayXd();
				// Any dayWeekdayXd other than AND is treated as OR. With AND, a listed day must
				// also fall on a listed weekday. With OR, either one is enough.
				if (BatchCodeUtils.compareDayWeekdayXd(BatchConstants.DAY_WEEKDAY_AND, dwxd))
				{
					if (!okDay || !okWeekday)
					{
						//item간 조건관계가 And이었으나
						//일자 또는 요일 조건이 만족하지 않음
						return false;
					}
				}
				else
				{
					//item간 OR조건관계의 경우
					if (!okDay && !okWeekday)
					{
						//일자와 요일 조건이 모두 만족하지 않음
						return false;
					}
				}
				
				// The month filter applies after the day and weekday test, whether the relation is
				// AND or OR.
				List months = job.getMonthList();
				if (!months.contains(BatchConstants.ALL) &&
						!months.contains(mon))
				{
					return false;
				}
			}
			else if (BatchCodeUtils.compareJobScheduleXd(BatchConstants.JOB_SCHEDULE_DATES, scheduleXd))
			{
				List jobDateList = job.getDateList();
				// Entries are matched against the formatDate string, so they must use that same
				// format.
				if (!jobDateList.contains(date))
				{
					return false;
				}
			}
			else if (BatchCodeUtils.compareJobScheduleXd(BatchConstants.JOB_SCHEDULE_CALENDAR, scheduleXd))
			{
				IBatchCalendar batchCalendar = job.getCalendar();
				
				if (batchCalendar == null)
				{
					// A missing calendar throws instead of excluding the day, so it surfaces on
					// the first check.
					throw new RuntimeException("Failed to find given batch calendar :" +
							job.getCalendarXd() + " !");
				}
				else
				{
					if (!batchCalendar.containsDate(date))
					{
						return false;
					}
				}
			}
			else
			{
				throw new RuntimeException("Unknown scheduleXd [" +
						scheduleXd + "] !");
			}
			
			//calendar에서 구한 요일은 무시하고
			//job item에 등록된 요일조건을 고려해서 계산한다.
			return true;
		}
	}
	
	/**
	 * 다음의 배치작업실행일시를 반환한다.
	 * @param calendar 배치기준처리일시
	 * @return 배치작업실행일시 (null when no later day is included)
	 */
	public java.util.Calendar nextSchedule(java.util.Calendar calendar)
	{
		while (true)
		{
			//하루씩을 증가시키며 배치작업실행일시를 구한다.
			calendar.add(java.util.Calendar.DAY_OF_YEAR, 1);
			
			// No day after the effective end date is included, so the search ends there.
			if (calendar.compareTo(this.cJobEffectiveDateTo) > 0)
			{
				return null;
			}
			if (this.isIncluded(calendar))
			{
				break;
			}
		}
		
		return calendar;
	}

// implements Calendar methods ====================================================================
	
	public Calendar getBaseCalendar()
	{
		// There is no base calendar, so inclusion depends only on this schedule. setBaseCalendar
		// ignores its argument.
		return null;
	}

	public String getDescription()
	{
		return null;
	}

	public long getNextIncludedTime(long timeStamp)
	{
		java.util.Calendar c = BatchDateUtils.getBatchCalendarDate(timeStamp);
		
		java.util.Calendar cNext = this.nextSchedule(c);
		
		// 0 when no later time is included
		return cNext == null ? 0 : cNext.getTimeInMillis();
	}

	public boolean isTimeIncluded(long timeStamp)
	{
		java.util.Calendar c = BatchDateUtils.getBatchCalendarDate(timeStamp);
		
		return this.isIncluded(c);
	}

	public void setBaseCalendar(Calendar calendar)
	{
	}

	public void setDescription(String description)
	{
	}
}
