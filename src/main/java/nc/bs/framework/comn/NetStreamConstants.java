package nc.bs.framework.comn;

/**
 * How remote calls are written: ClientProxyImpl compresses them while STREAM_NEED_COMPRESS is on.
 * The login options set STREAM_NEED_ENCRYPTED with it, but nothing here encrypts.
 */
public class NetStreamConstants {

	public static boolean STREAM_NEED_COMPRESS = false;

	public static boolean STREAM_NEED_ENCRYPTED = false;
}
