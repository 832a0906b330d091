package nc.bs.framework.comn;

/**
 * How remote calls are written: ClientProxyImpl compresses them while STREAM_NEED_COMPRESS is on
 * and encrypts them while STREAM_NEED_ENCRYPTED is on; the login options set both together.
 */
public class NetStreamConstants {

	public static boolean STREAM_NEED_COMPRESS = false;

	public static boolean STREAM_NEED_ENCRYPTED = false;
}
