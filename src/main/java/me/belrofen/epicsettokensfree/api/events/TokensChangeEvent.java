package me.belrofen.epicsettokensfree.api.events;

import me.belrofen.epicsettokensfree.api.data.TokenData;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired when a player's token count changes. The change is new minus old. Fired off the server
 * thread, it is asynchronous.
 */
public class TokensChangeEvent extends Event {

	private static final HandlerList handlers = new HandlerList();

	private TokenData data;
	private int change;
	private ChangeType type;

	public TokensChangeEvent(TokenData data, int change, ChangeType type) {
		super(!Bukkit.isPrimaryThread());
		this.data = data;
		this.change = change;
		this.type = type;
	}

	public TokenData getData() {
		return data;
	}

	public int getChange() {
		return change;
	}

	public ChangeType getType() {
		return type;
	}

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}

	public enum ChangeType {
		DATABASE, COMMAND, API
	}

}
