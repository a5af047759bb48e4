package brariza.framework.batch.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import brariza.framework.batch.BatchConstants;
import brariza.framework.batch.core.IBatchJobInfo;
import brariza.framework.core.util.BaseUtils;
import brariza.framework.core.util.DateUtils;
import brariza.framework.core.util.StringUtils;

/**
 * BatchDateUtils
 *
 */
public class BatchDateUtils {

	// SimpleDateFormat is not safe between threads: each thread keeps its own.
	static final ThreadLocal<DateFormat> BATCH_DATE_FORMAT = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyyMMdd"));
	
	static final ThreadLocal<DateFormat> BATCH_DATETIME_FORMAT = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS"));
	
	/**
	 * Static utility class; not meant to be instantiated.
	 */
	private BatchDateUtils() {
	}
	
	/**
	 * Calculate base date
	 * @param job BatchJobInfo
	 * @return base date
	 */
	public static String calculateBaseDate(IBatchJobInfo job) {
		Calendar calendar = Calendar.getInstance();
		String baseDateLogic = job.getJobBaseDateLogic();
		if (StringUtils.isEmpty(baseDateLogic)) {
			// The job's own logic wins; the configured value is only a fallback. If both are
			// empty, the current date is used unchanged.
			baseDateLogic = BaseUtils.getConfiguration("batch.baseDateLogic");
		}
		if (StringUtils.isNotEmpty(baseDateLogic)) {
			// A leading '+' is stripped, so "+6" and "6" both mean six hours back.
			if (baseDateLogic.charAt(0) == '+') {
				baseDateLogic = baseDateLogic.substring(1);
			}
			// The logic value is a number of hours to move back, so a run at 05:00 with logic 6
			// lands at 23:00 of the previous day and takes that day as its base date. A
			// non-numeric value throws NumberFormatException.
			int hourToAdd = 0 - Integer.parseInt(baseDateLogic);
			calendar.add(Calendar.HOUR, hourToAdd);
		}
		return formatDate(calendar);		
	}
	
	/**
	 * Compute Job Elapsed time
	 * @param startDateTime	job started datetime
	 * @param endDateTime	job ended datetime
	 * @return	elapsed time
	 * @throws ParseException Exception on parse date
	 */
	public static double computeJobElapsedTime(String startDateTime, String endDateTime) 
			throws ParseException {
		
		long lStart = BATCH_DATETIME_FORMAT.get().parse(startDateTime).getTime();
		long lEnd = BATCH_DATETIME_FORMAT.get().parse(endDateTime).getTime();
		// The result is milliseconds, widened to double.
		return lEnd - lStart;
	}

	/**
	 * 
	 * @param date Date
	 * @return calendar
	 */
	public static Calendar toCalendar(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return c;
	}
	
	/**
	 * get Calendar for Batch (hour, minute, second = 0)
	 * @param timeStamp milliseconds
	 * @return calendar
	 */
	public static Calendar getBatchCalendarDate(long timeStamp) {

		Locale locale = Locale.getDefault();
		Calendar c = Calendar.getInstance(locale);
		c.setTimeInMillis(timeStamp);
        // HOUR_OF_DAY is used so the result is midnight of that day, not noon.
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
		
		return c;
	}
	
	public static Calendar getJobEffectiveDateFrom(IBatchJobInfo job) {
		Date date = null;
		try {
			date = BATCH_DATE_FORMAT.get().parse(job.getEffectiveDateFrom());
		} catch (ParseException e) {
			throw new RuntimeException("Failed to parse job effective date (from) !", e);
		}
		
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// The range starts at the very beginning of the from-day.
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);

		return c;
	}
	
	public static Calendar getJobEffectiveDateTo(IBatchJobInfo job) {
		Date date = null;
		try {
			date = BATCH_DATE_FORMAT.get().parse(job.getEffectiveDateTo());
		} catch (ParseException e) {
			throw new RuntimeException("Failed to parse job effective date (to) !", e);
		}
		
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// Pushing to 23:59:59.999 makes the to-day itself part of the range.
		c.set(Calendar.HOUR_OF_DAY, 23);
		c.set(Calendar.MINUTE, 59);
		c.set(Calendar.SECOND, 59);
		c.set(Calendar.MILLISECOND, 999);

		return c;

	}
	
	public static Calendar getJobStartTime(IBatchJobInfo job) {
		int jobStartHour = 0;
		int jobStartMin = 0;
		String startTime = job.getJobStartTime();
		if (StringUtils.isNotEmpty(startTime)) {
			// Start time is read as "HHmm" and needs at least four characters. An empty value
			// means 00:00, on today's date.
			jobStartHour = Integer.parseInt(startTime.substring(0, 2));
			jobStartMin = Integer.parseInt(startTime.substring(2, 4));
		}
		
		Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, jobStartHour);
        c.set(Calendar.MINUTE, jobStartMin);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
		
		return c;
	}
	
	public static Calendar getJobEndTime(IBatchJobInfo job) {
		// An empty end time defaults to 23:59. Seconds and millis are set to 59.999, so the whole
		// end minute counts.
		int jobEndHour = 23;
		int jobEndMin = 59;
		String endTime = job.getJobEndTime();
		if (StringUtils.isNotEmpty(endTime)) {
			jobEndHour = Integer.parseInt(endTime.substring(0, 2));
			jobEndMin = Integer.parseInt(endTime.substring(2, 4));
		}
		
		Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, jobEndHour);
        c.set(Calendar.MINUTE, jobEndMin);
        c.set(Calendar.SECOND, 59);
        c.set(Calendar.MILLISECOND, 999);
		
		return c;
	}
	
	/**
	 * 다음 스케줄을 구한다.   
	 * @param job job info
	 * @param lastStartDateTime 수행 시작 일시
	 * @param lastEndDateTime 수행 종료 일시
	 * @return next schedule date time
	 * @throws ParseException Exception on parse date
	 */
	public static Date nextIterationTime(IBatchJobInfo job, String lastStartDateTime, 
			String lastEndDateTime) throws ParseException {
		
		Date dLastStart = parseDateTime(lastStartDateTime);
		Date dLastEnd = parseDateTime(lastEndDateTime);
		return nextIterationTime(job, dLastStart, dLastEnd);
	}
	
	/**
	 * 다음 스케줄을 구한다.   
	 * @param job job info
	 * @param lastStartTime 수행 시작 일시
	 * @param lastEndTime 수행 종료 일시
	 * @return next schedule date time
	 */
	public static Date nextIterationTime(IBatchJobInfo job, Date lastStartTime, 
			Date lastEndTime) {	

		Date nextDate = null;
		String iterationMethodXd = job.getJobIterationMethodXd();
		// With "01" the next run counts from the last start; with "02" it counts from the last
		// end. The period is in seconds. Any other code throws.
		if (BatchCodeUtils.compareJobIterationMethodXd(BatchConstants.ITERATION_METHOD_PRIOR_JOB_START, iterationMethodXd)) {
			
			nextDate = DateUtils.addSecond(lastStartTime, job.getJobIterationPeriod());
			
		} else if (BatchCodeUtils.compareJobIterationMethodXd(BatchConstants.ITERATION_METHOD_PRIOR_JOB_END, iterationMethodXd)) {
			
			nextDate = DateUtils.addSecond(lastEndTime, job.getJobIterationPeriod());
			
		} else {
			throw new IllegalArgumentException("Unknown jobIterationMethodXd :" + iterationMethodXd);
			
		}
		
		return nextDate;
	}

	/**
	 * geneate Cron expression. 
	 * @param job Job info
	 * @return cron expression.
	 */
	public static String generateCronExpression(IBatchJobInfo job) {
		int jobStartHour = 0;
		int jobStartMin = 0;		
		String startTime = job.getJobStartTime();
		// An empty start time fires at 00:00.
		if (StringUtils.isNotEmpty(startTime)) {
			jobStartHour = Integer.parseInt(startTime.substring(0, 2));
			jobStartMin = Integer.parseInt(startTime.substring(2, 4));
		}

		StringBuffer buffer = new StringBuffer();
		// This is a Quartz-style expression: seconds, minutes, hours, day of month, month, day of
		// week. "0930" gives "00 30 9 * * ?", which fires daily at 09:30:00.
		buffer.append("00 ");
		buffer.append(jobStartMin).append(" ");
		buffer.append(jobStartHour);
		buffer.append(" * * ?");
		
		return buffer.toString();
	}
	
	/**
	 * 
	 * @param c calendar
	 * @return boolean
	 */
	public static boolean isLastDayOfMonth(Calendar c) {
		// getActualMaximum follows the month's length, so it also works for 28- and 29-day
		// Februaries.
		if (c.get(Calendar.DAY_OF_MONTH) == c.getActualMaximum(Calendar.DAY_OF_MONTH)) {
			return true;
		}
		
		return false;
		
	}
	
	/**
	 * 
	 * @param c calendar
	 * @return formatted year
	 */
    public static String formatYear(Calendar c) {
        return Integer.toString(c.get(Calendar.YEAR));
    }

	/**
	 * 
	 * @param date date
	 * @return formatted year
	 */
    public static String formatYear(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return formatYear(c);
    }
    
	/**
	 * 
	 * @param c java.util.Calendar
	 * @return month
	 */
	public static String formatMonth(Calendar c) {
		
		// month of year
		String month = Integer.toString(c.get(Calendar.MONTH) + 1);
		
		// left padding
		if (month.length() == 1) {
			month = "0" + month;
		}
		
		return month;
	}
    
    /**
     * 
     * @param date date
     * @return formatted month
     */
    public static String formatMonth(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return formatMonth(c);
    }
    
	/**
	 * 
	 * @param c calendar
	 * @return day of month	(01~31)
	 */
	public static String formatDayOfMonth(Calendar c) {
		
		// Day of month
		String dayOfMonth = Integer.toString(c.get(Calendar.DAY_OF_MONTH));

		// left padding
		if (dayOfMonth.length() == 1) {
			dayOfMonth = "0" + dayOfMonth;
		}
		
		return dayOfMonth;
	}
	
	/**
	 * 
	 * @param date date
	 * @return formatted day of month
	 */
    public static String formatDayOfMonth(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return formatDayOfMonth(c);
    }

	/**
	 * <BR />
	 * Batchweekday 문자열을 생성한다.<BR />
	 * <BR />
	 * <BR />
	 * batchweekday 는 enum {W0(every week), W1(first week), W2(second week), W3, W4, W5} 와<BR />
	 * enum {D1(Sunday), D2(Monday), D3, D4, D5, D6, D7(Saturday)} 의 조합이다.<BR />
	 * 
	 * @param c calendar
	 * @return W?D? 의 표현식(?는 숫자)
	 */
	public static String formatWeekday(Calendar c) {
		StringBuffer sb = new StringBuffer();
		sb.append("W");
		// Days 1-7 give W1, 8-14 give W2, and 29-31 give W5. This is counting by day of month, not
		// calendar rows.
		sb.append(Math.abs((c.get(Calendar.DAY_OF_MONTH) - 1) / 7) + 1);
		sb.append("D");
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), which matches D1..D7.
		sb.append(c.get(Calendar.DAY_OF_WEEK));
		
		return sb.toString();
	}
	
    /**
     *월의 마지막 주 인지 여부를 판별
     * @param c calendar
     * @return boolean of weekday
     */
    public static boolean isLastWeekOfMonth(Calendar c) {

        boolean rtnValue = false;
        int lastDay = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        
        int selectedDay = c.get(Calendar.DAY_OF_MONTH);
        
        // True for the last seven days of the month. In a 30-day month these are days 24-30.
        if(lastDay - 7 < selectedDay && selectedDay <= lastDay) {
            rtnValue = true;
        }

        return rtnValue;
    }

	/**
	 * <BR />
	 * Batchweekday 문자열을 생성한다.<BR />
	 * <BR />
	 * <BR />
	 * batchweekday 는 enum {W0(every week), W1(first week), W2(second week), W3, W4, W5} 와<BR />
	 * enum {D1(Sunday), D2(Monday), D3, D4, D5, D6, D7(Saturday)} 의 조합이다.<BR />
	 * 매월 반복최종주와 최종요일을 선택할 때는 항상 w0를 선택하고 요일만 바꿔주면 된다.<BR />
	 * 
	 * @param c java.util.Calendar
	 * @return W?D? 의 표현식(?는 숫자)
	 */
    public static String formatAllWeekday(Calendar c) {
        
        StringBuffer sb = new StringBuffer();
        // W0 stands for every week, so only the weekday varies.
        sb.append("W0");
        sb.append("D");
        sb.append(c.get(Calendar.DAY_OF_WEEK));
        
        return sb.toString();
    }
    /**
     * 
     * @param c calendar
     * @return formated date string
     */
	public static String formatDate(Calendar c) {
		return formatDate(c.getTime());
	}
	
	/**
	 * format Date to String
	 * @param date Date
	 * @return formatted string
	 */
	public static String formatDate(Date date) {
		return BATCH_DATE_FORMAT.get().format(date);
	}
	
	/**
	 * java.util.Date 객체를 문자열로 변환한다. null 이면 빈 문자열을 반환한다. <br />
	 * 포맷 : yyyy/MM/dd HH:mm:ss.SSS
	 * @param date date
	 * @return formatted string
	 */
	public static String formatDateTime(Date date) {
		// Null gives an empty string rather than an exception.
		if (date == null) {
			return "";
		}
		return BATCH_DATETIME_FORMAT.get().format(date);
	}
	
	/**
	 * yyyy/MM/dd HH:mm:ss.SSS 포맷의 문자열을 java.util.Date 객체로 변환한다. 변환 실패시
	 * <code>ParseException</code> 이 발생한다.
	 * @param dateString date string
	 * @return parsed date
	 * @throws ParseException Exception on parse date
	 */
	public static Date parseDateTime(String dateString) throws ParseException {
		// Input must match yyyy/MM/dd HH:mm:ss.SSS, or ParseException is thrown.
		return BATCH_DATETIME_FORMAT.get().parse(dateString);
	}
}
