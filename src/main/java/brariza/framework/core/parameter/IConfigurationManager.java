package brariza.framework.core.parameter;

/**
 * 설정 관리자. 레지스트리 이름 nc.core.IConfigurationManager.
 */
public interface IConfigurationManager {

	String getConfig(String key);
}
