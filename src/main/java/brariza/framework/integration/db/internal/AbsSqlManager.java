/*
 * Implements the session and statement methods of ISqlManager by passing each call straight to an
 * iBATIS SqlMapClient. No method here assigns sqlMap, so a subclass must create it and supply the
 * remaining methods. The client's transaction calls bind the session to the calling thread, so
 * startSession, commit and endSession must run on the same thread. insert is the only method that
 * translates errors.
 */
package brariza.framework.integration.db.internal;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import com.ibatis.sqlmap.client.SqlMapClient;
import com.ibatis.sqlmap.engine.impl.SqlMapClientImpl;
import com.ibatis.sqlmap.engine.mapping.statement.MappedStatement;
import com.ibatis.sqlmap.engine.scope.SessionScope;
import com.ibatis.sqlmap.engine.scope.StatementScope;

import brariza.framework.core.data.IOnlineContext;
import brariza.framework.integration.db.DuplicationException;
import brariza.framework.integration.db.ISqlManager;

/**
 * iBATIS SqlMapClient 위의 ISqlManager 기본 구현.
 */
public abstract class AbsSqlManager implements ISqlManager {

	/** 키 중복 위반의 SQLState */
	static final String SQLSTATE_DUPLICATE_KEY = "23505";

	/**
	 * Path of the SQL map configuration. It is stored for subclasses; nothing in this class reads
	 * it.
	 */
	protected String configFile = null;

	protected SqlMapClient sqlMap = null;

	public void setConfigFile(String configFile) {
		this.configFile = configFile;
	}

	public void startSession() throws SQLException {
		sqlMap.startTransaction();
	}

	public void commit() throws SQLException {
		sqlMap.commitTransaction();
	}

	public void endSession() {
		try {
			// Ending without a commit rolls the work back. A failure here is rethrown unchecked,
			// so endSession declares no checked exception.
			sqlMap.endTransaction();
		} catch (SQLException e) {
			throw new IllegalStateException("Failed to end the sql session !", e);
		}
	}

	public Object insert(String id, Object param) throws SQLException {
		try {
			return sqlMap.insert(id, param);
		} catch (SQLException e) {
			// Walks the cause chain, because the database error may be wrapped. The first
			// SQLException whose SQLState equals SQLSTATE_DUPLICATE_KEY becomes a
			// DuplicationException, with that inner message and the outer exception as cause.
			for (Throwable t = e; t != null; t = t.getCause()) {
				if (t instanceof SQLException && SQLSTATE_DUPLICATE_KEY.equals(((SQLException) t).getSQLState()))
					throw new DuplicationException(t.getMessage(), e);
			}
			// Any other failure is rethrown unchanged.
			throw e;
		}
	}

	public int update(String id, Object param) throws SQLException {
		return sqlMap.update(id, param);
	}

	public int delete(String id, Object param) throws SQLException {
		return sqlMap.delete(id, param);
	}

	public List queryForList(String id) throws SQLException {
		return sqlMap.queryForList(id);
	}

	public List queryForList(String id, Object param) throws SQLException {
		return sqlMap.queryForList(id, param);
	}

	public Object queryForObject(String id, Object param) throws SQLException {
		return sqlMap.queryForObject(id, param);
	}

	/**
	 * 파라미터를 적용한 구문의 SQL 문자열을 반환한다.
	 */
	protected String getPreparedString(String id, Object param) {
		// The cast requires sqlMap to be iBATIS's SqlMapClientImpl.
		MappedStatement statement = ((SqlMapClientImpl) sqlMap).getMappedStatement(id);
		// A throwaway scope lets the dynamic SQL be built for the given parameter without running
		// it or touching the thread's session.
		StatementScope scope = new StatementScope(new SessionScope());
		statement.initRequest(scope);
		return statement.getSql().getSql(scope, param);
	}

	/**
	 * 온라인 컨텍스트를 Map 파라미터의 onlineContext 키로 넣는다.
	 */
	protected Object setOnlineContext(Object param, IOnlineContext onlineContext) {
		// A Map is modified in place, so the caller's map gains the onlineContext key. Any other
		// parameter is returned unchanged and the context is dropped.
		if (param instanceof Map)
			((Map) param).put("onlineContext", onlineContext);
		return param;
	}
}
