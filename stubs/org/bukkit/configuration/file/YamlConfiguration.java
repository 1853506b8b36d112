// Stand-in for Bukkit's API (org.bukkit.configuration.file.YamlConfiguration), backed by SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		// A missing or unreadable file throws here; Bukkit instead returns an empty configuration.
		try (Reader reader = Files.newBufferedReader(file.toPath())) {
			if (new Yaml().load(reader) instanceof Map<?, ?> map)
				config.root = map;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return config;
	}
}
