// Stand-in for Bukkit's API (org.bukkit.scheduler.BukkitTask): the type of a scheduled task.
package org.bukkit.scheduler;

public interface BukkitTask {
}
