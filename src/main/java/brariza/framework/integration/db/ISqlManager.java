/*
 * Contract for database access through named mapped statements. Callers bracket their statements
 * with startSession, then commit, then endSession. getOtherMapper and getOtherManager return a
 * manager bound to another mapping configuration or data source.
 */
package brariza.framework.integration.db;

import java.sql.SQLException;
import java.util.List;

import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.data.IRecordSet;

/**
 * SQL Map을 통한 DB 접근. 세션은 호출한 쓰레드의 트랜잭션이다.
 */
public interface ISqlManager {

	void startSession() throws SQLException;

	void commit() throws SQLException;

	/**
	 * 세션을 끝낸다. commit되지 않은 작업은 취소된다.
	 */
	void endSession();

	/**
	 * @throws DuplicationException 키가 중복될 때
	 */
	Object insert(String id, Object param) throws SQLException;

	/**
	 * update and delete return the number of affected rows.
	 */
	int update(String id, Object param) throws SQLException;

	int delete(String id, Object param) throws SQLException;

	List queryForList(String id) throws SQLException;

	List queryForList(String id, Object param) throws SQLException;

	Object queryForObject(String id, Object param) throws SQLException;

	String getQuery(String queryId);

	ISqlManager getOtherMapper(String config);

	ISqlManager getOtherManager(String datasourceName);

	IRecordSet queryForRecordSet(String id, Object param);

	IRecordSet queryForRecordSet(String id, Object param, IOnlineContext onlineContext);
}
