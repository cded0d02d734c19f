// Stand-in for Bukkit 1.8.8's org.bukkit.configuration.ConfigurationSection: values under dotted paths,
// read with Bukkit's conversions (numbers between types, lists of strings and integers).
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A class over a plain map here, where Bukkit's is an interface; there are no default values to
 * fall back on.
 */
public class ConfigurationSection {
	protected final Map<String, Object> map;

	public ConfigurationSection(Map<String, Object> map) { this.map = map; }

	public Object get(String path) {
		int dot = path.indexOf('.');
		if (dot < 0) return map.get(path);
		ConfigurationSection section = getConfigurationSection(path.substring(0, dot));
		return section == null ? null : section.get(path.substring(dot + 1));
	}

	@SuppressWarnings("unchecked")
	public ConfigurationSection getConfigurationSection(String path) {
		Object o = get(path);
		return o instanceof Map ? new ConfigurationSection((Map<String, Object>) o) : null;
	}

	/** Sets a value; a map becomes a section keyed by its keys' strings, and null removes, as in Bukkit. */
	@SuppressWarnings("unchecked")
	public void set(String path, Object value) {
		int dot = path.indexOf('.');
		if (dot >= 0) {
			String key = path.substring(0, dot);
			if (!(map.get(key) instanceof Map)) {
				if (value == null) return;
				map.put(key, new LinkedHashMap<String, Object>());
			}
			new ConfigurationSection((Map<String, Object>) map.get(key)).set(path.substring(dot + 1), value);
		} else if (value == null) {
			map.remove(path);
		} else if (value instanceof Map) {
			ConfigurationSection section = new ConfigurationSection(new LinkedHashMap<String, Object>());
			for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) section.set(String.valueOf(e.getKey()), e.getValue());
			map.put(path, section.map);
		} else {
			map.put(path, value);
		}
	}

	/**
	 * Ignores deep and copies only this level's keys, whereas Bukkit with deep true also lists
	 * every nested path.
	 */
	public Map<String, Object> getValues(boolean deep) { return new LinkedHashMap<String, Object>(map); }

	public String getString(String path) {
		Object o = get(path);
		return o == null ? null : o.toString();
	}

	/**
	 * A number stored as a string gives 0 here and in getInt and getLong, while Bukkit's
	 * conversions parse it.
	 */
	public double getDouble(String path) {
		Object o = get(path);
		return o instanceof Number ? ((Number) o).doubleValue() : 0;
	}

	public int getInt(String path) {
		Object o = get(path);
		return o instanceof Number ? ((Number) o).intValue() : 0;
	}

	public long getLong(String path) {
		Object o = get(path);
		return o instanceof Number ? ((Number) o).longValue() : 0;
	}

	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<String>();
		Object o = get(path);
		if (o instanceof List) for (Object e : (List<?>) o) if (e != null) list.add(e.toString());
		return list;
	}

	public List<Integer> getIntegerList(String path) {
		List<Integer> list = new ArrayList<Integer>();
		Object o = get(path);
		if (o instanceof List) {
			for (Object e : (List<?>) o) {
				if (e instanceof Number) list.add(((Number) e).intValue());
				else if (e instanceof String) try { list.add(Integer.valueOf((String) e)); } catch (NumberFormatException ex) {}
			}
		}
		return list;
	}
}
