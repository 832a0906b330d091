package nc.vo.pub.bizflow.serializer;

/**
 * A flow that cannot be written as BFDL.
 */
public class BFDLSerializerException extends Exception {

	private static final long serialVersionUID = -5018946153780260617L;

	public BFDLSerializerException(String message) {
		super(message);
	}
}
