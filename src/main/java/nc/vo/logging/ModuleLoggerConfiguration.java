/*
 * Holds one module's logger settings as plain strings, starting at level ERROR with a fixed line
 * pattern until the setters replace them; nothing here checks that a level or pattern is valid.
 */
package nc.vo.logging;

/**
 * The log level and line pattern of one module's logger.
 */
public class ModuleLoggerConfiguration {

	private String moduleName = null;

	private String logLevel = "ERROR";

	private String logPattern = "[%t] %p - %m %n";

	public ModuleLoggerConfiguration(String moduleName) {
		this.moduleName = moduleName;
	}

	public String getLogLevel() {
		return logLevel;
	}

	public void setLogLevel(String logLevel) {
		this.logLevel = logLevel;
	}

	public String getLogPattern() {
		return logPattern;
	}

	public void setLogPattern(String logPattern) {
		this.logPattern = logPattern;
	}
}
