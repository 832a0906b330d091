/*
 * Holds the one logging configuration the program shares; Logger reads it afresh for each line, so
 * a call to config applies from the next line logged.
 */
package nc.bs.logging;

import nc.vo.logging.ModuleLoggerConfiguration;

/**
 * Keeps the configuration that Logger prints by.
 */
public class LoggerPluginProvider {

	private static LoggerPluginProvider instance = new LoggerPluginProvider();

	/**
	 * Starts with a configuration named anonymous, so Logger has one to read before config is
	 * first called.
	 */
	private ModuleLoggerConfiguration configuration = new ModuleLoggerConfiguration("anonymous");

	private LoggerPluginProvider() {
	}

	public static LoggerPluginProvider getInstance() {
		return instance;
	}

	public void config(ModuleLoggerConfiguration configuration) {
		this.configuration = configuration;
	}

	public ModuleLoggerConfiguration getConfiguration() {
		return configuration;
	}
}
