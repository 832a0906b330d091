/*
 * Checked exception for business errors; each constructor passes its message and cause unchanged
 * to Exception.
 */
package nc.vo.pub;

public class BusinessException extends Exception {

	public BusinessException() {
		super();
	}

	public BusinessException(String msg) {
		super(msg);
	}

	public BusinessException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
