package nc.vo.pub.bizflow.parser;

/**
 * A text that is not a BFDL document.
 */
public class BFDLParserException extends Exception {

	private static final long serialVersionUID = 3391605527148800513L;

	public BFDLParserException(String message) {
		super(message);
	}

	public BFDLParserException(String message, Throwable cause) {
		super(message, cause);
	}
}
