// Stand-in for Bukkit's API (org.bukkit.plugin.ServicePriority).
package org.bukkit.plugin;

public enum ServicePriority {
	Normal
}
