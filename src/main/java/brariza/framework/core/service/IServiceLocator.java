package brariza.framework.core.service;

/**
 * 온라인 업무 컴포넌트의 위치를 찾는다. 레지스트리 이름 nc.core.IServiceLocator.
 */
public interface IServiceLocator {

	IServiceDelegator getServiceDelegator(String txId);
}
