/*
 * Wraps a cache key string; instances come only from createKey.
 */
package nc.vo.cache;

public class CacheKey {

	private String key = null;

	private CacheKey(String key) {
		this.key = key;
	}

	public static CacheKey createKey(String key) {
		return new CacheKey(key);
	}

	public String getKey() {
		return key;
	}
}
