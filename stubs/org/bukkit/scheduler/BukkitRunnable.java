// Stand-in for Bukkit's API (org.bukkit.scheduler.BukkitRunnable): hands itself to the scheduler.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {

	public BukkitTask runTaskAsynchronously(Plugin plugin) {
		// Scheduling twice is allowed here; Bukkit throws IllegalStateException.
		return Bukkit.getScheduler().runTaskAsynchronously(plugin, this);
	}

	public BukkitTask runTaskTimerAsynchronously(Plugin plugin, long delay, long period) {
		return Bukkit.getScheduler().runTaskTimerAsynchronously(plugin, this, delay, period);
	}
}
