package brariza.framework.core.util;

import java.util.Calendar;
import java.util.Date;

/**
 * 날짜 유틸리티.
 */
public class DateUtils {

	private DateUtils() {
	}

	/**
	 * 주어진 일시에 초를 더한 새 일시를 반환한다.
	 */
	public static Date addSecond(Date date, int seconds) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(Calendar.SECOND, seconds);
		return cal.getTime();
	}
}
