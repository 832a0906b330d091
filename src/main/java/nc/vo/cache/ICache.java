package nc.vo.cache;

import nc.vo.cache.exception.CacheException;

/**
 * One cache region.
 */
public interface ICache {

	/** @return the object kept under the key, or null */
	Object get(CacheKey key) throws CacheException;

	/** Keeps the object under the key; null removes it. */
	void put(CacheKey key, Object value) throws CacheException;

	/** Drops what is held in memory, so the next get reads what is kept. */
	void flush() throws CacheException;
}
