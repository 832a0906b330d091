/*
 * Unchecked cache error carrying a message and its cause.
 */
package nc.vo.cache.exception;

public class CacheException extends RuntimeException {

	public CacheException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
