/*
 * Unchecked exception for business batch failures; callOnlineBizComponent throws it when
 * delegation fails.
 */
package brariza.framework.batch.core.biz;

public class BizBatchException extends RuntimeException {
	private static final long serialVersionUID = 1687730179540044808L;

	public BizBatchException() {
		super();
	}

	public BizBatchException(String message) {
		super(message);
	}

	public BizBatchException(Throwable cause) {
		super(cause);
	}

	public BizBatchException(String message, Throwable cause) {
		super(message, cause);
	}
}
