package brariza.framework.core.template;

import java.util.Map;

/**
 * 템플릿 엔진.
 */
public interface ITemplateEngine {

	/**
	 * 클래스패스의 템플릿에 값을 채운 문자열을 반환한다.
	 */
	String translateToString(String templatePath, Map params);
}
