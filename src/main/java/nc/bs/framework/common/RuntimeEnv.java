/*
 * Holds one program-wide set of string properties, read and written by name; NCLocator reads
 * CLIENT_COMMUNICATOR from it on every lookup.
 */
package nc.bs.framework.common;

import java.util.Properties;

/**
 * The running program's settings. Develop mode is on when the system property nc.develop is
 * "true".
 */
public class RuntimeEnv {

	private static RuntimeEnv instance = new RuntimeEnv();

	private Properties properties = new Properties();

	private boolean runningInServer = true;

	private RuntimeEnv() {
	}

	public static RuntimeEnv getInstance() {
		return instance;
	}

	public String getProperty(String name) {
		return properties.getProperty(name);
	}

	/**
	 * A null value removes the name, because Properties cannot store null; getProperty then
	 * returns null for it.
	 */
	public void setProperty(String name, String value) {
		if (value == null)
			properties.remove(name);
		else
			properties.setProperty(name, value);
	}

	public void setRunningInServer(boolean runningInServer) {
		this.runningInServer = runningInServer;
	}

	public boolean isDevelopMode() {
		return Boolean.getBoolean("nc.develop");
	}
}
