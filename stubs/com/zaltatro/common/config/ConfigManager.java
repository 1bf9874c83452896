// Stand-in for the host app's remote configuration (the host app is not part of this project).
package com.zaltatro.common.config;

import java.util.HashMap;
import java.util.Map;

/**
 * Configuration values by key. Nothing is fetched: a value is what the start example or a test put
 * with {@link #put(Object, Object)}, otherwise the getter's default.
 */
public class ConfigManager {

	private static final ConfigManager sInstance = new ConfigManager();

	private final Map<String, Object> values = new HashMap<String, Object>();

	public static ConfigManager getInstance() {
		return sInstance;
	}

	private static String keyOf(Object key) {
		return key instanceof ConfigKey ? ((ConfigKey) key).key : String.valueOf(key);
	}

	public synchronized void put(Object key, Object value) {
		values.put(keyOf(key), value);
	}

	public synchronized void clear() {
		values.clear();
	}

	private synchronized Object value(Object key) {
		return values.get(keyOf(key));
	}

	public boolean getBoolean(Object key) {
		Object v = value(key);
		return v != null && ("true".equalsIgnoreCase(String.valueOf(v)) || "1".equals(String.valueOf(v)));
	}

	public String getConfig(Object key) {
		return getString(key);
	}

	public int getConfigAsInt(Object key) {
		return getInt(key, 0);
	}

	public int getInt(Object key) {
		return getInt(key, 0);
	}

	public int getInt(Object key, int defaultValue) {
		Object v = value(key);
		if (v == null) {
			return defaultValue;
		}
		try {
			return Integer.parseInt(String.valueOf(v).trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public String getString(Object key) {
		Object v = value(key);
		return v == null ? "" : String.valueOf(v);
	}

	public String[] getStringArray(Object key) {
		Object v = value(key);
		if (v instanceof String[]) {
			return (String[]) v;
		}
		return v == null || String.valueOf(v).length() == 0 ? new String[0] : String.valueOf(v).split(",");
	}
}
