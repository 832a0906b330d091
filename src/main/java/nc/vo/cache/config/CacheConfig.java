package nc.vo.cache.config;

/**
 * How a cache region is kept. The client's caches are file caches (type 5) in its local folder.
 */
public class CacheConfig {

	private String regionName = null;

	private int cacheType = 5;

	private long flushInterval = -1L;

	private int mLevel = 0;

	private boolean needLog = false;

	private int size = -1;

	public String getRegionName() {
		return regionName;
	}

	public void setRegionName(String regionName) {
		this.regionName = regionName;
	}

	public void setCacheType(int cacheType) {
		this.cacheType = cacheType;
	}

	public void setFlushInterval(long flushInterval) {
		this.flushInterval = flushInterval;
	}

	public void setMLevel(int mLevel) {
		this.mLevel = mLevel;
	}

	public void setNeedLog(boolean needLog) {
		this.needLog = needLog;
	}

	public void setSize(int size) {
		this.size = size;
	}
}
