package brariza.framework.integration.ibatis;

import java.io.Reader;

import com.ibatis.sqlmap.client.SqlMapClient;
import com.ibatis.sqlmap.client.SqlMapClientBuilder;

import brariza.framework.core.util.BaseUtils;

/**
 * SqlMapClient를 만든다. SQL 설정의 ${...}는 프레임워크 설정(config/config.properties, 시스템 프로퍼티 우선)에서
 * 채운다.
 */
public class NcSqlMapClientBuilder {

	private NcSqlMapClientBuilder() {
	}

	/**
	 * @param reader SQL 설정 XML
	 * @param lazy 호출 형식을 위해 받으며 사용하지 않는다
	 */
	public static SqlMapClient buildSqlMapClient(Reader reader, boolean lazy) {
		return SqlMapClientBuilder.buildSqlMapClient(reader, BaseUtils.getConfigurations());
	}
}
