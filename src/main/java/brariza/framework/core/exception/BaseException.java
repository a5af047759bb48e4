/*
 * Checked exception that keeps a message code and its parameters. It builds its message text once,
 * at construction, through BaseUtils.getCodeMessage.
 */
package brariza.framework.core.exception;

import brariza.framework.core.util.BaseUtils;

/**
 * 프레임워크의 Checked 예외. 메시지는 코드에 해당하는 메시지 번들의 문장이며, 없으면 코드 그대로이다.
 */
public class BaseException extends Exception {

	private static final long serialVersionUID = 2755284839177385124L;

	private final String messageCode;

	private final String[] messageParams;

	/**
	 * The shorter constructors all delegate to the full one, passing null for whatever they omit.
	 */
	public BaseException(String messageCode) {
		this(messageCode, null, null);
	}

	public BaseException(String messageCode, String[] messageParams) {
		this(messageCode, messageParams, null);
	}

	public BaseException(String messageCode, Throwable throwable) {
		this(messageCode, null, throwable);
	}

	public BaseException(String messageCode, String[] messageParams, Throwable throwable) {
		// Example: code E001 with no bundle entry and params {"a"} gives the message "E001 [a]".
		// With null params it gives just "E001".
		super(BaseUtils.getCodeMessage(messageCode, messageParams), throwable);
		this.messageCode = messageCode;
		this.messageParams = messageParams;
	}

	public String getMessageCode() {
		return messageCode;
	}

	public String[] getMessageParams() {
		// Returns the array that was passed in, not a copy.
		return messageParams;
	}
}
