/*
 * Named client settings of one user, kept in a map and serialized whole to a file by
 * ClientSetupCache.
 */
package nc.ui.sm.clientsetup;

import java.io.Serializable;
import java.util.HashMap;

/**
 * One user's client settings by name.
 */
public class ClientSetup implements Serializable {

	private HashMap<String, Object> values = new HashMap<String, Object>();

	public Object get(String key) {
		return values.get(key);
	}

	public Object getValue(String key, Object defaultValue) {
		Object v = values.get(key);
		// A key stored with a null value also gives the default.
		return v == null ? defaultValue : v;
	}

	public void put(String key, Object value) {
		values.put(key, value);
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		Object v = values.get(key);
		// Only a stored Boolean counts; a String "true" under the key gives the default.
		return v instanceof Boolean ? ((Boolean) v).booleanValue() : defaultValue;
	}

	public void putBoolean(String key, boolean value) {
		values.put(key, Boolean.valueOf(value));
	}

	public int getInt(String key, int defaultValue) {
		Object v = values.get(key);
		// Only a stored Integer counts; a Long or String gives the default.
		return v instanceof Integer ? ((Integer) v).intValue() : defaultValue;
	}
}
