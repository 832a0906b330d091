package nc.bs.logging;

import nc.vo.logging.ModuleLoggerConfiguration;

/**
 * Prints log lines to System.out in the configured pattern (%t thread, %p level, %m message,
 * %n line end). DEBUG lines are printed only while the level is DEBUG.
 */
public class Logger {

	public static void debug(Object msg) {
		if ("DEBUG".equalsIgnoreCase(LoggerPluginProvider.getInstance().getConfiguration().getLogLevel()))
			log("DEBUG", msg, null);
	}

	public static void error(Object msg) {
		log("ERROR", msg, null);
	}

	public static void error(Object msg, Throwable t) {
		log("ERROR", msg, t);
	}

	private static void log(String level, Object msg, Throwable t) {
		ModuleLoggerConfiguration config = LoggerPluginProvider.getInstance().getConfiguration();
		StringBuilder sb = new StringBuilder();
		String pattern = config.getLogPattern();
		for (int i = 0; i < pattern.length(); i++) {
			char c = pattern.charAt(i);
			if (c != '%' || i + 1 == pattern.length()) {
				sb.append(c);
				continue;
			}
			switch (pattern.charAt(++i)) {
			case 't':
				sb.append(Thread.currentThread().getName());
				break;
			case 'p':
				sb.append(level);
				break;
			case 'm':
				sb.append(msg);
				break;
			case 'n':
				sb.append(System.lineSeparator());
				break;
			default:
				sb.append(c).append(pattern.charAt(i));
			}
		}
		System.out.print(sb);
		if (t != null)
			t.printStackTrace(System.out);
	}
}
