/*
 * Unchecked exception for the batch controller layer. It carries a message code, optional message
 * parameters and an optional cause, and every constructor passes them unchanged to the batch
 * runtime exception base.
 */
package brariza.framework.batch.controller;

import brariza.framework.batch.core.exception.BatchRuntimeException;

/**
 * Being unchecked, it can be thrown from locator and controller methods that declare no
 * exceptions.
 */
public class BatchControllerException extends BatchRuntimeException {
    private static final long serialVersionUID = 6554200247876514020L;


    public BatchControllerException(String messageCode) {
        super(messageCode);
    }

    public BatchControllerException(String messageCode, String[] messageParams) {
        super(messageCode, messageParams);
    }

    public BatchControllerException(String messageCode, Throwable throwable) {
        super(messageCode, throwable);
    }

    public BatchControllerException(String messageCode, String[] messageParams, Throwable throwable) {
        super(messageCode, messageParams, throwable);
    }
}
