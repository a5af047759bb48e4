/*
 * Loads the full instance list with one query on first use and keeps it until refresh replaces it.
 * Both methods share this instance's lock.
 */
package brariza.framework.core.parameter.internal;

import java.util.List;

import brariza.framework.core.parameter.IWasInstanceManager;
import brariza.framework.core.prototype.AbsFwkService;
import brariza.framework.integration.db.ISqlManager;

/**
 * DB의 WAS 인스턴스 테이블을 읽어 보관한다. refresh는 다시 읽는다.
 */
public class DefaultWasInstanceManager extends AbsFwkService implements IWasInstanceManager {

	protected ISqlManager sqlManager = null;

	protected List wasInstances = null;

	public void setSqlManager(ISqlManager sqlManager) {
		this.sqlManager = sqlManager;
	}

	public synchronized List getAllWasInstances() {
		// Null means not yet loaded. A query that returns an empty list is kept and not run again.
		if (wasInstances == null)
			refresh();
		return wasInstances;
	}

	public synchronized void refresh() {
		try {
			wasInstances = sqlManager.queryForList("core.getAllWasInstances");
		} catch (Exception e) {
			// The list is replaced only on success, so after a failure any previously loaded list
			// remains.
			throw new IllegalStateException("Failed to load was instances !", e);
		}
	}
}
