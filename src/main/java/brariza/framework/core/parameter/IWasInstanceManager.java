package brariza.framework.core.parameter;

import java.util.List;

/**
 * WAS 인스턴스 관리자. 레지스트리 이름 nc.core.IWasInstanceManager.
 */
public interface IWasInstanceManager {

	List getAllWasInstances();

	void refresh();
}
