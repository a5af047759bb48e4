/*
 * Null-safe string checks. isEmpty treats null and the empty string alike and does not trim, so a
 * single space counts as not empty.
 */
package brariza.framework.core.util;

/**
 * 문자열 유틸리티.
 */
public class StringUtils {

	private StringUtils() {
	}

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/**
	 * 문자열이 null이면 대체 문자열을 반환한다.
	 */
	public static String nvl(String str, String defaultStr) {
		return str == null ? defaultStr : str;
	}
}
