package nc.vo.logging;

import nc.bs.logging.Logger;

/**
 * Debug and error output that can each be switched off; what passes goes through Logger.
 */
public class Debug {

	private static boolean debuggable = true;

	private static boolean errorable = true;

	public static void setDebuggable(boolean b) {
		debuggable = b;
	}

	public static void setErrorable(boolean b) {
		errorable = b;
	}

	public static void debug(Object msg) {
		if (debuggable)
			Logger.debug(msg);
	}

	public static void error(Object msg) {
		if (errorable)
			Logger.error(msg);
	}
}
