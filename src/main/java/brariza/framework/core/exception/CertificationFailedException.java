/*
 * Checked exception for a failed user authentication, whose message is resolved from a code and
 * parameters like any BaseException.
 */
package brariza.framework.core.exception;

/**
 * 사용자 인증에 실패했을 때 발생하는 예외.
 */
public class CertificationFailedException extends BaseException {

	private static final long serialVersionUID = -7305185316610151374L;

	public CertificationFailedException(String messageCode, String[] messageParams) {
		super(messageCode, messageParams);
	}
}
