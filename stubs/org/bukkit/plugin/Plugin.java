// Stand-in for Bukkit's API (org.bukkit.plugin.Plugin): the type that the managers take.
package org.bukkit.plugin;

public interface Plugin {
}
