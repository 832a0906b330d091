/*
 * Keeps one client setting, whether menu hotkeys are shown, in a single shared instance that is
 * backed by the cache region named by getCacheRegion. getInstance first reads the cached object.
 * It builds and stores a default only when the read gives nothing or fails. The setter writes the
 * whole object back.
 */
package nc.ui.pub.ccp;

import java.io.Serializable;

import nc.bs.logging.Logger;
import nc.vo.cache.CacheKey;
import nc.vo.cache.CacheManager;
import nc.vo.cache.ICache;
import nc.vo.cache.config.CacheConfig;
import nc.vo.cache.exception.CacheException;

public class ClientConfig implements Serializable{

	//--------------缓存相关--------------
	private static final String m_key = "_clientconfig_";
	/**
	 * A freshly built config starts with true, and that default is what gets cached when nothing
	 * is stored yet.
	 */
	private boolean m_bShowMenuHotkey = true;

	/**
	 * 取得应用程序配置信息对象。
	 */
	private static ClientConfig instance = null;
	public static ClientConfig getInstance() {
		if (instance == null) {
			// A cache read error is logged inside readCache and returns null, so control falls
			// through to building a new default instance.
			instance = readCache();
			if (instance == null) {
				instance = new ClientConfig();
				writeCache(instance);
			}
		}
		return instance;
	}
	/**
	 * 取得缓存对象。
	 * @return ICache
	 */
	private static ICache getFileCacheManager() throws CacheException{
		// The cache config is built again on every read or write, and its region comes from
		// regionName.
		CacheConfig cc = new CacheConfig();
		cc.setRegionName(getCacheRegion());
		cc.setCacheType(5);
		cc.setFlushInterval(-1L);
		cc.setMLevel(3);
		cc.setNeedLog(false);
		cc.setSize(-1);
		return CacheManager.getInstance().getCache(cc);
	}
	private static String regionName = "ClientConfig";
	public static String getCacheRegion(){
		return regionName;
	}

	/**
	 * 返回是否显示热键。
	 */
	public boolean isShowMenuHotkey () {
		return m_bShowMenuHotkey;
	}

	/**
	 * 从缓存中读取信息对象。
	 * @return ClientConfig
	 */
	
	private static ClientConfig readCache() {
		ClientConfig clientConfig = null;
		try {
			
			clientConfig = (ClientConfig) getFileCacheManager().get(CacheKey.createKey(m_key));
			
			// A null result is passed back unchanged, and getInstance treats it as "no stored
			// config".
			return clientConfig;
		} catch (CacheException cex) {
			Logger.error(cex.getMessage(), cex);
		}
		return null;
	}

	/**
	 * 设置是否显示热键。
	 */
	public void setShowMenuHotkey(boolean newShowMenuHotkey) {
		m_bShowMenuHotkey = newShowMenuHotkey;
		// Writing the whole object keeps the cached copy in step with the new flag.
		writeCache(this);
	}

	/**
	 * 写入缓存。
	 */
	private static void writeCache(Object obj) {
		try {
			// A failed write is only logged, so the in-memory flag stays changed even when the
			// cache did not take it.
			getFileCacheManager().put(CacheKey.createKey(m_key), obj);
		} catch (CacheException cex) {
			Logger.error(cex.getMessage(), cex);
		}
	}
}
