/*
 * Keeps one in-memory cache per name listed in cacheNames. init creates the caches and destroy
 * drops them all. getCache looks a name up and returns null for a name that was never listed. Each
 * cache stores its entries in a ConcurrentHashMap, but the map of names is a plain HashMap that
 * only init fills.
 */
package brariza.framework.core.cache.internal;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import brariza.framework.core.cache.ICache;
import brariza.framework.core.cache.ICacheManager;
import brariza.framework.core.prototype.AbsFwkService;

/**
 * 메모리 캐시 관리자. 캐시 이름들은 컴포넌트 정의의 cacheNames로 주어진다.
 */
public class MemoryCacheManager extends AbsFwkService implements ICacheManager {

	protected List cacheNames = null;

	protected Map caches = new HashMap();

	public void setCacheNames(List cacheNames) {
		this.cacheNames = cacheNames;
	}

	public void init() {
		// setCacheNames must run before init, because a null list fails here on iterator().
		// Duplicate names collapse to a single cache.
		for (Iterator it = cacheNames.iterator(); it.hasNext();) {
			caches.put(it.next(), new MemoryCache());
		}
		super.init();
	}

	public ICache getCache(String name) {
		return (ICache) caches.get(name);
	}

	public void destroy() {
		super.destroy();
		// Clearing discards every cache along with its entries, so getCache returns null from then
		// on.
		caches.clear();
	}

	static class MemoryCache implements ICache {

		final Map map = new ConcurrentHashMap();

		public boolean containsKey(Object key) {
			return map.containsKey(key);
		}

		public Object get(Object key) {
			return map.get(key);
		}

		public void put(Object key, Object value) {
			// ConcurrentHashMap rejects null keys and values, so passing null throws
			// NullPointerException.
			map.put(key, value);
		}

		public void remove(Object key) {
			map.remove(key);
		}

		public void removeAll() {
			map.clear();
		}
	}
}
