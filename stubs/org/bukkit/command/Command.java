// Stand-in for Bukkit's API (org.bukkit.command.Command).
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

public abstract class Command {

	private List<String> aliases = new ArrayList<>();

	/**
	 * Starts empty, since this stub reads no aliases from plugin.yml.
	 */
	public List<String> getAliases() {
		return aliases;
	}
}
