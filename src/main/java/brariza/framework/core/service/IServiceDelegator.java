/*
 * Contract for running one transaction, named by txId, with its request data and context, and
 * returning the response value object.
 */
package brariza.framework.core.service;

import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.data.IValueObject;

/**
 * 온라인 업무 컴포넌트에 거래를 위임한다.
 */
public interface IServiceDelegator {

	IValueObject delegate(String txId, IValueObject requestData, IOnlineContext onlineContext) throws Exception;
}
