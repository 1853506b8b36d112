// Stand-in for Bukkit's API (org.bukkit.command.PluginCommand): a command of plugin.yml with its
// executor and tab completer.
package org.bukkit.command;

public final class PluginCommand extends Command {

	private CommandExecutor executor;
	private TabCompleter completer;

	public CommandExecutor getExecutor() {
		return executor;
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	public TabCompleter getTabCompleter() {
		return completer;
	}

	public void setTabCompleter(TabCompleter completer) {
		this.completer = completer;
	}
}
