// Stand-in for Bukkit's API (org.bukkit.event.Listener).
package org.bukkit.event;

public interface Listener {
}
