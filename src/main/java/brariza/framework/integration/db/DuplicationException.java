/*
 * Unchecked exception that the SQL manager's insert raises when the database reports a duplicate
 * key. The original SQLException is kept as the cause.
 */
package brariza.framework.integration.db;

/**
 * 키가 중복되는 입력일 때 발생한다.
 */
public class DuplicationException extends RuntimeException {

	private static final long serialVersionUID = -8629011235465129843L;

	public DuplicationException(String message, Throwable cause) {
		super(message, cause);
	}
}
