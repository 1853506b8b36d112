/*
 * Small static helpers: translating & colour codes, grouping counts by thousands, and copying one
 * command's executor and tab completer onto another.
 */
package me.belrofen.epicsettokensfree.utils;

import java.util.Locale;

import org.bukkit.ChatColor;
import org.bukkit.command.PluginCommand;

public class CommonUtils {

	public static String chat(String message) {
		return ChatColor.translateAlternateColorCodes('&', message);
	}

	/**
	 * Groups thousands, e.g. 12345 gives "12,345".
	 */
	public static String getDecimalFormat(int number) {
		// Locale.US makes the separator a comma whatever the server's locale. Negatives keep their
		// sign, so -1234 gives "-1,234".
		return String.format(Locale.US, "%,d", number);
	}

	/**
	 * Makes oldCommand run epicCommand's executor and tab completer.
	 */
	public static void swapCommands(PluginCommand oldCommand, PluginCommand epicCommand) {
		oldCommand.setExecutor(epicCommand.getExecutor());
		oldCommand.setTabCompleter(epicCommand.getTabCompleter());
	}

}
