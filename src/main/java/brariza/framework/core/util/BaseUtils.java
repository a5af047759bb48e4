/*
 * Static helpers used across the framework. They cover configuration lookup, where system
 * properties override a classpath properties file that is loaded once, and message-bundle text for
 * codes. They also find server instances through the component registry, run tasks on daemon
 * threads and check for null or empty values. The framework exceptions build their messages
 * through getCodeMessage, which reads the default locale from this same configuration.
 */
package brariza.framework.core.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

import brariza.framework.core.ioc.ComponentRegistry;
import brariza.framework.core.parameter.IWasInstanceManager;
import brariza.framework.core.parameter.WasInstance;

/**
 * 프레임워크 공통 유틸리티.
 */
public class BaseUtils {

	static final String CONFIG_FILE = "config/config.properties";

	static final String MESSAGE_BUNDLE = "config/message/messages";

	/**
	 * Loaded lazily on first access and then reused for the life of the class; it is never
	 * reloaded.
	 */
	private static Properties config = null;

	private BaseUtils() {
	}

	/**
	 * 설정값을 반환한다. 같은 이름의 Java 시스템 프로퍼티가 있으면 그 값이 우선한다.
	 */
	public static String getConfiguration(String key) {
		String value = System.getProperty(key);
		if (value != null)
			return value;
		// Returns null when the key is in neither source.
		return getConfigProperties().getProperty(key);
	}

	/**
	 * 모든 설정값을 반환한다. 시스템 프로퍼티가 설정 파일의 값보다 우선한다.
	 */
	public static Properties getConfigurations() {
		Properties props = new Properties();
		props.putAll(getConfigProperties());
		// System properties go in second, so they overwrite file values for the same key. Each
		// call returns a fresh copy.
		props.putAll(System.getProperties());
		return props;
	}

	static synchronized Properties getConfigProperties() {
		if (config == null) {
			Properties props = new Properties();
			InputStream in = BaseUtils.class.getClassLoader().getResourceAsStream(CONFIG_FILE);
			// A missing file is not an error: config stays empty and every lookup falls through to
			// null.
			if (in != null) {
				try {
					props.load(in);
					in.close();
				} catch (IOException e) {
					throw new IllegalStateException("Failed to read " + CONFIG_FILE, e);
				}
			}
			// Assigned even when the file is missing, so the classpath is searched at most once.
			config = props;
		}
		return config;
	}

	public static String getCurrentWasInstanceId() {
		return getConfiguration("was.instance.id");
	}

	public static WasInstance getWasInstance(String wasInstanceId) {
		IWasInstanceManager manager = (IWasInstanceManager) ComponentRegistry.lookup("nc.core.IWasInstanceManager");
		// Scans the manager's cached list linearly by id and returns null when no instance
		// matches.
		for (Iterator it = manager.getAllWasInstances().iterator(); it.hasNext();) {
			WasInstance wasInstance = (WasInstance) it.next();
			if (wasInstance.getWasInstanceId().equals(wasInstanceId))
				return wasInstance;
		}
		return null;
	}

	public static String getFwkHome() {
		return getConfiguration("fwk.home");
	}

	public static boolean isEmpty(Collection collection) {
		return collection == null || collection.isEmpty();
	}

	public static boolean isEmpty(Object[] array) {
		return array == null || array.length == 0;
	}

	public static boolean isNotEmpty(Collection collection) {
		return !isEmpty(collection);
	}

	/**
	 * 다른 쓰레드에서 실행한다.
	 */
	public static void invokeLater(Runnable runnable) {
		invokeLater(0, runnable);
	}

	/**
	 * 주어진 시간(ms)이 지난 후 다른 쓰레드에서 실행한다.
	 */
	public static void invokeLater(final long millis, final Runnable runnable) {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				// With millis 0 the task runs at once on the new thread. An interrupt during the
				// wait drops the task without running it.
				if (millis > 0) {
					try {
						Thread.sleep(millis);
					} catch (InterruptedException e) {
						return;
					}
				}
				runnable.run();
			}
		});
		// Daemon threads do not keep the JVM alive, so a pending task may never run if the
		// application exits first.
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * 코드값을 비교한다. codeGroup은 코드가 속한 그룹의 이름이며, 비교는 대소문자를 구분하는 단순 일치이다.
	 */
	public static boolean compareCode(String codeGroup, String code, String value) {
		return code == null ? value == null : code.equals(value);
	}

	public static Locale getDefaultLocale() {
		String locale = getConfiguration("default.locale");
		// A missing or empty setting falls back to the JVM default. Otherwise the value is used as
		// a language code, for example ko gives new Locale("ko").
		return StringUtils.isEmpty(locale) ? Locale.getDefault() : new Locale(locale);
	}

	public static String getMessage(String key, Locale locale, Object[] params) {
		// Throws MissingResourceException when the bundle or the key is absent, which
		// getCodeMessage catches to build its fallback.
		String pattern = ResourceBundle.getBundle(MESSAGE_BUNDLE, locale).getString(key);
		// Example: pattern "Count {0}" with params {"3"} gives "Count 3".
		return MessageFormat.format(pattern, params);
	}

	/**
	 * 메시지 코드의 문장을 반환한다. 번들에 코드가 없으면 코드와 인자를 그대로 보인다.
	 */
	public static String getCodeMessage(String code, String[] params) {
		try {
			return getMessage(code, getDefaultLocale(), params);
		} catch (MissingResourceException e) {
			// String.valueOf turns a null code into the text null instead of failing.
			StringBuffer buffer = new StringBuffer(String.valueOf(code));
			if (params != null && params.length > 0)
				buffer.append(' ').append(java.util.Arrays.asList(params));
			return buffer.toString();
		}
	}

	public static String getExceptionStackTrace(Throwable t) {
		// A null throwable yields an empty string rather than an exception.
		if (t == null)
			return "";
		StringWriter writer = new StringWriter();
		t.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}
}
