/*
 * Gives out one file-backed cache region per region name, each living in its own folder under the
 * client's cache folder. A region stores each key as one serialized file. It also keeps an
 * in-memory map of what it has read or written, so repeated gets avoid the disk until flush.
 */
package nc.vo.cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

import nc.ui.sm.login.ClientAssistant;
import nc.vo.cache.config.CacheConfig;
import nc.vo.cache.exception.CacheException;

/**
 * Hands out the client's cache regions. Each region is a folder under cache/ in the client's
 * local folder, with one file of a serialized object per key.
 */
public class CacheManager {

	private static CacheManager instance = new CacheManager();

	private HashMap<String, ICache> caches = new HashMap<String, ICache>();

	private CacheManager() {
	}

	public static CacheManager getInstance() {
		return instance;
	}

	/**
	 * A region is created on first request and reused afterwards, so every caller with the same
	 * region name shares one cache and its memory.
	 */
	public synchronized ICache getCache(CacheConfig config) throws CacheException {
		ICache cache = caches.get(config.getRegionName());
		if (cache == null) {
			cache = new FileCache(new File(ClientAssistant.getNCCodeBase() + "/cache/" + config.getRegionName()));
			caches.put(config.getRegionName(), cache);
		}
		return cache;
	}

	private static class FileCache implements ICache {

		private File dir = null;

		private HashMap<String, Object> memory = new HashMap<String, Object>();

		FileCache(File dir) {
			this.dir = dir;
		}

		private File file(CacheKey key) {
			// Any character outside letters, digits, underscore, dot and hyphen becomes an
			// underscore, so "a/b c" is stored as "a_b_c.cache".
			return new File(dir, key.getKey().replaceAll("[^A-Za-z0-9_.-]", "_") + ".cache");
		}

		/**
		 * A null from a missing file is remembered too, so that file is not checked again until
		 * flush.
		 */
		public synchronized Object get(CacheKey key) throws CacheException {
			if (memory.containsKey(key.getKey()))
				return memory.get(key.getKey());
			File f = file(key);
			Object value = null;
			if (f.exists()) {
				try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
					value = in.readObject();
				} catch (Exception e) {
					throw new CacheException("cannot read " + f, e);
				}
			}
			memory.put(key.getKey(), value);
			return value;
		}

		public synchronized void put(CacheKey key, Object value) throws CacheException {
			File f = file(key);
			if (value == null) {
				f.delete();
			} else {
				// Creates the region folder on the first write.
				dir.mkdirs();
				try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(f))) {
					out.writeObject(value);
				} catch (Exception e) {
					throw new CacheException("cannot write " + f, e);
				}
			}
			memory.put(key.getKey(), value);
		}

		public synchronized void flush() throws CacheException {
			// Only the memory is dropped; the files stay on disk.
			memory.clear();
		}
	}
}
