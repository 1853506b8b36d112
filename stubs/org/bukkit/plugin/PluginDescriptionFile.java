// Stand-in for Bukkit's API (org.bukkit.plugin.PluginDescriptionFile): a plugin.yml read with
// SnakeYAML.
package org.bukkit.plugin;

import java.io.Reader;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public final class PluginDescriptionFile {

	private Map<String, Object> yaml;

	/**
	 * No check of the required name, version or main, unlike Bukkit, which throws
	 * InvalidDescriptionException.
	 */
	public PluginDescriptionFile(Reader reader) {
		this.yaml = new Yaml().load(reader);
	}

	public String getName() {
		return (String) yaml.get("name");
	}

	public String getVersion() {
		return String.valueOf(yaml.get("version"));
	}

	public String getMain() {
		return (String) yaml.get("main");
	}

	@SuppressWarnings("unchecked")
	public List<String> getSoftDepend() {
		return (List<String>) yaml.getOrDefault("softdepend", List.of());
	}

	@SuppressWarnings("unchecked")
	public Map<String, Map<String, Object>> getCommands() {
		return (Map<String, Map<String, Object>>) yaml.getOrDefault("commands", Map.of());
	}
}
