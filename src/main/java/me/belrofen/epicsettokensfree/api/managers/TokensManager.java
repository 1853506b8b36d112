/*
 * Lookup contract for token records, keyed by Player, UUID or, in deprecated forms, a name string.
 * isCached and getCached answer immediately, while getLatest returns a CompletableFuture that
 * callers wait on, as the preview path in TokenCommand does off the main thread.
 */
package me.belrofen.epicsettokensfree.api.managers;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import me.belrofen.epicsettokensfree.api.data.TokenData;

import org.bukkit.entity.Player;

public interface TokensManager {

	public boolean isCached(Player p);

	public boolean isCached(UUID p);

	@Deprecated
	public boolean isCached(String p);

	public TokenData getCached(Player p);

	public TokenData getCached(UUID p);

	@Deprecated
	public TokenData getCached(String p);

	public CompletableFuture<TokenData> getLatest(Player p);

	public CompletableFuture<TokenData> getLatest(UUID p);

	@Deprecated
	public CompletableFuture<TokenData> getLatest(String p);

}
