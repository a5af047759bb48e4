package brariza.framework.core.cache;

/**
 * 캐시 관리자.
 */
public interface ICacheManager {

	/**
	 * 이름의 캐시를 반환한다. 정의되지 않은 이름이면 null.
	 */
	ICache getCache(String name);

	boolean isAlive();
}
