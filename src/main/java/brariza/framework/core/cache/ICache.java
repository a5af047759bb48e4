/*
 * Key-value operations on one named cache, as returned by a cache manager.
 */
package brariza.framework.core.cache;

/**
 * 이름 있는 캐시.
 */
public interface ICache {

	boolean containsKey(Object key);

	Object get(Object key);

	void put(Object key, Object value);

	void remove(Object key);

	void removeAll();
}
