package nc.bs.framework.comn;

/**
 * How remote calls are written: compressed and/or encrypted.
 */
public class NetStreamConstants {

	public static boolean STREAM_NEED_COMPRESS = false;

	public static boolean STREAM_NEED_ENCRYPTED = false;
}
