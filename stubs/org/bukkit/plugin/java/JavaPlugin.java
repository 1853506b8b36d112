// Stand-in for Bukkit's API (org.bukkit.plugin.java.JavaPlugin): a plugin as the stand-in server
// loads it, with its description, data folder and commands.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {

	private PluginDescriptionFile description;
	private File dataFolder;
	private Logger logger;
	private Map<String, PluginCommand> commands = new HashMap<>();
	private boolean enabled;

	/** What the stand-in server hands a plugin that it loads. */
	public final void init(PluginDescriptionFile description, File dataFolder) {
		this.description = description;
		this.dataFolder = dataFolder;
		this.logger = Logger.getLogger(description.getName());
		for (String name : description.getCommands().keySet())
			commands.put(name, new PluginCommand());
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public final PluginDescriptionFile getDescription() {
		return description;
	}

	public final File getDataFolder() {
		return dataFolder;
	}

	public final Logger getLogger() {
		return logger;
	}

	public PluginCommand getCommand(String name) {
		return commands.get(name);
	}

	public final boolean isEnabled() {
		return enabled;
	}

	public final void setEnabled(boolean enabled) {
		if (this.enabled == enabled)
			return;
		this.enabled = enabled;
		if (enabled)
			onEnable();
		else
			onDisable();
	}

	/** Copies the plugin's own resource into its data folder. */
	public void saveResource(String resourcePath, boolean replace) {
		File target = new File(dataFolder, resourcePath);
		// An existing file is skipped silently; Bukkit logs a warning.
		if (target.exists() && !replace)
			return;
		// A missing resource reaches Files.copy as null and throws NullPointerException; Bukkit
		// throws IllegalArgumentException first.
		try (InputStream in = getClass().getClassLoader().getResourceAsStream(resourcePath)) {
			Files.createDirectories(dataFolder.toPath());
			Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			// Bukkit logs the IOException instead of throwing it.
			throw new UncheckedIOException(e);
		}
	}
}
