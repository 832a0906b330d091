package nc.bs.framework.exception;

/**
 * A service that cannot be found or reached.
 */
public class ComponentException extends RuntimeException {

	public ComponentException(String msg) {
		super(msg);
	}

	public ComponentException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
