/*
 * Keeps batch run statuses in a named cache obtained from the injected cache manager, keyed by job
 * id and base date joined with a dot. setCacheManager must be called before init, which fetches
 * the cache and fails fast if it is absent. The lookup, store and remove methods all build the
 * same key, and destroy empties the cache only while the manager is still alive.
 */
package brariza.framework.batch.agent.internal;

import brariza.framework.batch.agent.BatchAgentException;
import brariza.framework.batch.agent.IBatchRunStatusManager;
import brariza.framework.batch.core.IBatchRunStatus;
import brariza.framework.batch.log.BatchLogManager;
import brariza.framework.core.cache.ICache;
import brariza.framework.core.cache.ICacheManager;
import brariza.framework.core.prototype.AbsFwkService;

import org.apache.commons.logging.Log;

public class CachedBatchRunStatusManager extends AbsFwkService implements IBatchRunStatusManager {

	static final String CACHE_NAME = "batch-run-status";
	
	static Log log = BatchLogManager.getAgentLog();
	
	protected ICacheManager cacheManager = null;
	protected ICache cache = null;

	/**
	 * @param cacheManager the cacheManager to set
	 */
	public void setCacheManager(ICacheManager cacheManager) {
		this.cacheManager = cacheManager;
	}

	/**
	 * @throws BatchAgentException SKFS3305 if the cache is not available
	 */
	public void init() {
		// When the manager has no such cache, SKFS3305 with the cache name is thrown before the
		// base init runs, so the service never starts without a store.
		cache = cacheManager.getCache(CACHE_NAME);
		if(cache==null) {
			throw new BatchAgentException("SKFS3305", new String[]{CACHE_NAME});
		}
		super.init();
	}

	/**
	 * @see brariza.framework.batch.agent.IBatchRunStatusManager#contains(java.lang.String, java.lang.String)
	 */
	public boolean contains(String jobId, String baseDate) {
		// Key example: jobId "J1" and baseDate "B1" give "J1.B1", the same key used by getStatus,
		// putStatus and removeStatus.
		return cache.containsKey(jobId + "." + baseDate);
	}
	
	/**
	 * @see brariza.framework.batch.agent.IBatchRunStatusManager#getStatus(java.lang.String, java.lang.String)
	 */
	public IBatchRunStatus getStatus(String jobId, String baseDate) {
		return (IBatchRunStatus)cache.get(jobId + "." + baseDate);
	}

	/**
	 * @see brariza.framework.batch.agent.IBatchRunStatusManager#putStatus(java.lang.String, java.lang.String, brariza.framework.batch.core.IBatchRunStatus)
	 */
	public void putStatus(String jobId, String baseDate, IBatchRunStatus status) {
		cache.put(jobId + "." + baseDate, status);
	}

	/**
	 * @see brariza.framework.batch.agent.IBatchRunStatusManager#removeStatus(java.lang.String, java.lang.String)
	 */
	public void removeStatus(String jobId, String baseDate) {
		cache.remove(jobId + "." + baseDate);
	}

	public void destroy() {
		if(cacheManager.isAlive() && cache!=null) {
			cache.removeAll();
		}
		super.destroy();
	}

}
