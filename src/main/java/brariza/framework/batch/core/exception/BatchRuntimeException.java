package brariza.framework.batch.core.exception;

import brariza.framework.core.exception.BaseRuntimeException;

/**
 * Batch Job 수행중에 발생하는 <code>UNCHECKED</code> 예외를 표현하기 위한 예외 클래스이다.
 */
public class BatchRuntimeException extends BaseRuntimeException {

    /**
     * <code>BatchRuntimeException</code> 객체를 생성한다.
     *
     * @param messageCode 메시지 코드
     */
    public BatchRuntimeException(String messageCode) {
        // Every constructor passes its arguments unchanged to BaseRuntimeException. How the
        // message code and parameters are resolved is decided there.
        super(messageCode);
    }

    /**
     * <code>BatchRuntimeException</code> 객체를 생성한다.
     *
     * @param messageCode 메시지 코드
     * @param messageParams 메시지에 사용할 인자 목록
     */
    public BatchRuntimeException(String messageCode, String[] messageParams) {
        super(messageCode, messageParams);
    }

    /**
     * <code>BatchRuntimeException</code> 객체를 생성한다.
     *
     * @param messageCode 메시지 코드
     * @param throwable 원본 예외
     */
    public BatchRuntimeException(String messageCode, Throwable throwable) {
        // DefaultBatchLogDao uses this form with code SKFS3102. It wraps every failed SQL call so
        // the original exception stays as the cause.
        super(messageCode, throwable);
    }

    /**
     * <code>BatchRuntimeException</code> 객체를 생성한다.
     *
     * @param messageCode 메시지 코드
     * @param messageParams 메시지에 사용할 인자 목록
     * @param throwable 원본 예외
     */
    public BatchRuntimeException(String messageCode, String[] messageParams,
            Throwable throwable) {
        // This combines message parameters with a cause. The arguments are forwarded in the same
        // order.
        super(messageCode, messageParams, throwable);
    }

    /*
     * Generated Fields
     */
    private static final long serialVersionUID = -1741315333687890319L;

}
