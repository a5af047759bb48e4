/*
 * Loads common codes from the database one code group at a time and keeps each group's list in
 * memory. getCodes loads a group through refresh on its first request and serves the stored list
 * after that. refresh reloads a group on demand. Both methods synchronize on this instance, so a
 * load and a read never interleave. A query failure surfaces as an IllegalStateException.
 */
package brariza.framework.core.code.internal;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import brariza.framework.core.code.ICodeManager;
import brariza.framework.core.prototype.AbsFwkService;
import brariza.framework.integration.db.ISqlManager;

/**
 * DB의 공통코드 테이블을 코드그룹별로 읽어 보관한다. 코드는 CODE, NAME, LOCALE, ORDER 키의 Map이다.
 */
public class DefaultCodeManager extends AbsFwkService implements ICodeManager {

	protected ISqlManager sqlManager = null;

	protected Map codes = new HashMap();

	public void setSqlManager(ISqlManager sqlManager) {
		this.sqlManager = sqlManager;
	}

	public List getCodeGroupIds() {
		try {
			return sqlManager.queryForList("core.getCodeGroupIds");
		} catch (Exception e) {
			throw new IllegalStateException("Failed to load code groups !", e);
		}
	}

	public synchronized List getCodes(String codeGroupId) {
		// The list is stored even when the query returns no rows, so an empty group is not queried
		// again.
		if (!codes.containsKey(codeGroupId))
			refresh(codeGroupId);
		return (List) codes.get(codeGroupId);
	}

	public synchronized void refresh(String codeGroupId) {
		try {
			codes.put(codeGroupId, sqlManager.queryForList("core.getCodes", codeGroupId));
		} catch (Exception e) {
			// On failure nothing is stored, so the group's previous list, if any, stays in place.
			throw new IllegalStateException("Failed to load codes of [" + codeGroupId + "] !", e);
		}
	}
}
