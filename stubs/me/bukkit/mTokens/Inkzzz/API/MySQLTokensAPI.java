// Stand-in for the MySQL-Tokens plugin's API: each player's tokens in an in-memory map.
package me.bukkit.mTokens.Inkzzz.API;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;

public class MySQLTokensAPI {

	private Map<UUID, Integer> tokens = new ConcurrentHashMap<>();

	public int getTokens(Player player) {
		return tokens.getOrDefault(player.getUniqueId(), 0);
	}

	public boolean hasTokens(Player player) {
		return tokens.containsKey(player.getUniqueId());
	}

	public void resetTokens(Player player) {
		tokens.put(player.getUniqueId(), 0);
	}

	public void addTokens(Player player, int amount) {
		tokens.merge(player.getUniqueId(), amount, Integer::sum);
	}

	public void giveTokens(Player player, int amount) {
		addTokens(player, amount);
	}

	public void takeTokens(Player player, int amount) {
		addTokens(player, -amount);
	}
}
