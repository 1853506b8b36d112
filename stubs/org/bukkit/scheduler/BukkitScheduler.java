// Stand-in for Bukkit's API (org.bukkit.scheduler.BukkitScheduler).
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {

	BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task);

	/** Delay and period are in ticks of 50 ms. */
	BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period);

	void cancelTasks(Plugin plugin);
}
