package brariza.framework.batch.agent;

import brariza.framework.batch.core.exception.BatchRuntimeException;

/**
 * Batch Agent에서 발생하는 예외
 */
public class BatchAgentException extends BatchRuntimeException {

	/**
	 * 직렬화를 위한 유니크키
	 */
	private static final long serialVersionUID = 4198684186561312936L;

	/**
	 * 에러 메시지 코드를 인자로 받는 생성자
	 * 
	 * @param messageCode
	 *            에러 메시지 코드
	 */
	public BatchAgentException(String messageCode) {
		// Every constructor hands its arguments straight to BatchRuntimeException. This type adds
		// no state and only marks the failure as coming from the batch agent.
		super(messageCode);
	}

	/**
	 * 에러 메시지 코드와 파라미터를 인자로 받는 생성자
	 * 
	 * @param messageCode
	 *            에러 메시지 코드
	 * @param messageParams
	 *            에러 메시지 파라미터
	 */
	public BatchAgentException(String messageCode, String[] messageParams) {
		super(messageCode, messageParams);
	}

	/**
	 * 에러 메시지 코드와 발생한 예외를 인자로 받는 생성자
	 * 
	 * @param messageCode
	 *            에러 메시지 코드
	 * @param throwable
	 *            이 예외를 초래한 예외
	 */
	public BatchAgentException(String messageCode, Throwable throwable) {
		// The cause is passed on unchanged so the original exception stays reachable.
		super(messageCode, throwable);
	}

	/**
	 * 에러 메시지 코드와 파라미터, 발생한 예외를 인자로 받는 생성자
	 * 
	 * @param messageCode
	 *            에러 메시지 코드
	 * @param messageParams
	 *            에러 메시지 파라미터
	 * @param throwable
	 *            이 예외를 초래한 예외
	 */
	public BatchAgentException(String messageCode, String[] messageParams, Throwable throwable) {
		super(messageCode, messageParams, throwable);
	}

}
