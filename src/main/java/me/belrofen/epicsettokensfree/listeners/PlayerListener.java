/*
 * Schedules a cache refresh from the database for each joining player, so cached reads have that
 * player's data before the next periodic refresh.
 */
package me.belrofen.epicsettokensfree.listeners;

import com.google.inject.Inject;

import me.belrofen.epicsettokensfree.mysql.MySqlManager;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class PlayerListener implements Listener {

	@Inject
	private MySqlManager sqlManager;
	
	@EventHandler
	public void onJoin(PlayerJoinEvent event) {
		sqlManager.updateCache(event.getPlayer());
	}
}
