// Stand-in for Bukkit's API (org.bukkit.configuration.file.FileConfiguration): values of a loaded
// YAML file by dotted path.
package org.bukkit.configuration.file;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class FileConfiguration {

	protected Map<?, ?> root = Map.of();

	public Object get(String path, Object def) {
		Object value = root;
		for (String key : path.split("\\.")) {
			if (!(value instanceof Map))
				return def;
			value = ((Map<?, ?>) value).get(key);
		}
		return value == null ? def : value;
	}

	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(get(path, false));
	}

	/**
	 * Keeps every element as text; Bukkit keeps only strings and primitive wrappers.
	 */
	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<>();
		if (get(path, null) instanceof List<?> values)
			for (Object value : values)
				list.add(String.valueOf(value));
		return list;
	}
}
