/*
 * Returns the framework's shared commons-logging Log, looked up under one fixed logger name on
 * each call.
 */
package brariza.framework.core.log;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 프레임워크 로그.
 */
public class LogManager {

	private LogManager() {
	}

	public static Log getFwkLog() {
		return LogFactory.getLog("brariza.framework");
	}
}
