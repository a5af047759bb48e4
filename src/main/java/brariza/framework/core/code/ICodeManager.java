package brariza.framework.core.code;

import java.util.List;

/**
 * 공통코드 관리자. 레지스트리 이름 nc.core.ICodeManager.
 */
public interface ICodeManager {

	List getCodeGroupIds();

	List getCodes(String codeGroupId);

	void refresh(String codeGroupId);
}
