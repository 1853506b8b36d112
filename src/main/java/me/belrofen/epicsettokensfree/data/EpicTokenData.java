package me.belrofen.epicsettokensfree.data;

import com.google.inject.Inject;

import java.util.UUID;

import me.belrofen.epicsettokensfree.api.data.TokenData;
import me.belrofen.epicsettokensfree.api.events.TokensChangeEvent;
import me.belrofen.epicsettokensfree.api.events.TokensChangeEvent.ChangeType;
import me.belrofen.epicsettokensfree.mysql.MySqlManager;

import org.bukkit.Bukkit;

/**
 * One player's row. Data fetched for the cache is flagged cached, and MySqlManager refuses to
 * store it.
 */
public class EpicTokenData implements TokenData {

	@Inject
	private MySqlManager sqlManager;

	private UUID uuid;
	private String playerName;
	private int tokens;
	private boolean cached;

	public EpicTokenData(UUID uuid, String playerName, int tokens, boolean cached) {
		this.uuid = uuid;
		this.playerName = playerName;
		this.tokens = tokens;
		this.cached = cached;
	}

	@Override
	public String getPlayerName() {
		return playerName;
	}

	@Override
	public UUID getUuid() {
		return uuid;
	}

	@Override
	public int getTokens() {
		return tokens;
	}

	public boolean isCached() {
		return cached;
	}

	@Override
	public void setTokens(int tokens) {
		setTokens(tokens, ChangeType.API);
	}

	/**
	 * Stores the count, then fires TokensChangeEvent. If MySqlManager refuses the data, the count
	 * stays as it was and the IllegalStateException reaches the caller.
	 */
	public void setTokens(int tokens, ChangeType type) {
		int oldTokens = this.tokens;
		this.tokens = tokens;
		try {
			sqlManager.setData(this);
		} catch (IllegalStateException e) {
			this.tokens = oldTokens;
			throw e;
		}
		Bukkit.getPluginManager().callEvent(new TokensChangeEvent(this, tokens - oldTokens, type));
	}

}
