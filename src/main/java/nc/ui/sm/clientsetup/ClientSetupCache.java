/*
 * Caches one ClientSetup per user key in memory and in a serialized file. getCurrentClientSetup
 * builds the key from the data source name and user key, returns the cached object, or reads it
 * from the file on first use. storeCurrentClientSetup writes the current user's object back. Both
 * are synchronized on the class, so they never run at the same time.
 */
package nc.ui.sm.clientsetup;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

import nc.bs.logging.Logger;
import nc.ui.pub.ClientEnvironment;
import nc.ui.sm.login.ClientAssistant;

/**
 * Keeps each user's ClientSetup in the client's local folder, under clientsetup/.
 */
public class ClientSetupCache {

	private static HashMap<String, ClientSetup> setups = new HashMap<String, ClientSetup>();

	/**
	 * The settings of the user now logged in (of "anonymous" before a login).
	 */
	public static synchronized ClientSetup getCurrentClientSetup() {
		String key = getUserKey();
		ClientSetup setup = setups.get(key);
		if (setup == null) {
			File file = getFile(key);
			if (file.exists()) {
				// A file that cannot be read or deserialized is logged and replaced by empty
				// settings, which the next store writes over it.
				try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
					setup = (ClientSetup) in.readObject();
				} catch (Exception e) {
					Logger.error(e.getMessage(), e);
				}
			}
			if (setup == null)
				setup = new ClientSetup();
			// Empty settings are cached too, so the file is read at most once per key.
			setups.put(key, setup);
		}
		return setup;
	}

	public static synchronized void storeCurrentClientSetup() {
		File file = getFile(getUserKey());
		// Creates the clientsetup folder first, since opening the output stream fails when it is
		// missing.
		file.getParentFile().mkdirs();
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
			// Storing goes through getCurrentClientSetup, so it loads or creates the settings when
			// none were cached yet.
			out.writeObject(getCurrentClientSetup());
		} catch (Exception e) {
			Logger.error(e.getMessage(), e);
		}
	}

	private static String getUserKey() {
		ClientEnvironment ce = ClientEnvironment.getInstance();
		if (ce.getUser() == null)
			return "anonymous";
		String ds = ce.getConfigAccount() == null ? "" : ce.getConfigAccount().getDataSourceName();
		// For example data source "design" and user key "1001" give "design_1001"; without a
		// config account the key starts with "_".
		return ds + "_" + ce.getUser().getPrimaryKey();
	}

	private static File getFile(String key) {
		return new File(ClientAssistant.getNCCodeBase() + "/clientsetup/" + key + ".setup");
	}
}
