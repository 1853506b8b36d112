// Stand-in for PlaceholderAPI's PlaceholderExpansion: what an expansion overrides, and register().
package me.clip.placeholderapi.expansion;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.entity.Player;

public abstract class PlaceholderExpansion {

	public abstract String getIdentifier();

	public abstract String getAuthor();

	public abstract String getVersion();

	public String onPlaceholderRequest(Player player, String params) {
		return null;
	}

	/**
	 * Always stores the expansion and returns true; PlaceholderAPI's own register() can refuse.
	 */
	public boolean register() {
		return PlaceholderAPI.registerExpansion(this);
	}
}
