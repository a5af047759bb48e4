package brariza.framework.batch.core.exception;

import brariza.framework.core.exception.BaseException;

/**
 * Batch Job 수행중에 발생하는 <code>UNCHECKED</code> 예외가 아닌 일반 예외를 표현하기 위한
 * 예외 클래스이다.
 */
public class BatchException extends BaseException {

    /**
     * <code>BatchException</code> 객체를 생성한다.
     *
     * @param messageCode 메시지 코드
     */
    public BatchException(String messageCode) {
        // Every constructor passes its arguments unchanged to BaseException. How the message code
        // and parameters are resolved is decided there.
        super(messageCode);
    }

    /**
     * <code>BatchException</code> 객체를 생성한다.
     *
     * @param messageCode 메시지 코드
     * @param messageParams 메시지에 사용할 인자 목록
     */
    public BatchException(String messageCode, String[] messageParams) {
        super(messageCode, messageParams);
    }

    /**
     * <code>BatchException</code> 객체를 생성한다.
     *
     * @param messageCode 메시지 코드
     * @param throwable 원본 예외
     */
    public BatchException(String messageCode, Throwable throwable) {
        // Use this form when wrapping another exception, so that it is kept as the cause.
        super(messageCode, throwable);
    }

    /**
     * <code>BatchException</code> 객체를 생성한다.
     *
     * @param messageCode 메시지 코드
     * @param messageParams 메시지에 사용할 인자 목록
     * @param throwable 원본 예외
     */
    public BatchException(String messageCode, String[] messageParams,
            Throwable throwable) {
        // This combines message parameters with a cause. The arguments are forwarded in the same
        // order.
        super(messageCode, messageParams, throwable);
    }

    /*
     * Generated Fields
     */
    private static final long serialVersionUID = -5768186991564576409L;

}
