// Stand-in for Bukkit's API (org.bukkit.Bukkit): hands each call to the stand-in server in stubs/standin.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

import standin.StandInServer;

public final class Bukkit {

	private static StandInServer server;

	public static void setServer(StandInServer server) {
		Bukkit.server = server;
	}

	public static PluginManager getPluginManager() {
		return server;
	}

	public static ServicesManager getServicesManager() {
		return server;
	}

	public static BukkitScheduler getScheduler() {
		return server;
	}

	public static ConsoleCommandSender getConsoleSender() {
		return server.getConsoleSender();
	}

	public static Collection<? extends Player> getOnlinePlayers() {
		return server.getOnlinePlayers();
	}

	public static OfflinePlayer getOfflinePlayer(String name) {
		return server.getOfflinePlayer(name);
	}

	public static OfflinePlayer getOfflinePlayer(UUID uuid) {
		return server.getOfflinePlayer(uuid);
	}

	/**
	 * Returns only online players here; Bukkit returns every player who has played before.
	 */
	public static OfflinePlayer[] getOfflinePlayers() {
		return server.getOnlinePlayers().toArray(new OfflinePlayer[0]);
	}

	public static boolean isPrimaryThread() {
		return server.isPrimaryThread();
	}
}
