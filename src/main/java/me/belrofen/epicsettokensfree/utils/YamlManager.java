package me.belrofen.epicsettokensfree.utils;

import java.io.File;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The file <data folder>/<name>.yml, copied from the jar's own <name>.yml on first start.
 */
public class YamlManager {

	private FileConfiguration file;

	public YamlManager(JavaPlugin plugin, String name) {
		File yaml = new File(plugin.getDataFolder(), name + ".yml");
		if (!yaml.exists())
			plugin.saveResource(name + ".yml", false);
		this.file = YamlConfiguration.loadConfiguration(yaml);
	}

	public FileConfiguration getFile() {
		return file;
	}

}
