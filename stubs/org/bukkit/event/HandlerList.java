// Stand-in for Bukkit's API (org.bukkit.event.HandlerList): the type only, since the stand-in
// server finds listeners' @EventHandler methods by their parameter type.
package org.bukkit.event;

public class HandlerList {
}
