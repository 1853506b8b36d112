/*
 * Implements TokensManager over a database connection, keeping an in-memory cache keyed by player
 * UUID. init must run first: it opens the connection from the plugin's settings and starts a timer
 * that refreshes every online player. updateCache reloads one player asynchronously and, when the
 * cached balance differs, fires a TokensChangeEvent with type DATABASE. getLatest also reloads and
 * caches a player, but returns a future and fires no event. setData updates the cache at once and
 * writes to the database in a later async task. Lookups by name are resolved to a UUID through
 * getOfflinePlayer.
 */
package me.belrofen.epicsettokensfree.mysql;

import com.google.inject.Inject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import me.belrofen.epicsettokensfree.EpicSetTokensFree;
import me.belrofen.epicsettokensfree.api.data.TokenData;
import me.belrofen.epicsettokensfree.api.events.TokensChangeEvent;
import me.belrofen.epicsettokensfree.api.managers.TokensManager;
import me.belrofen.epicsettokensfree.data.EpicTokenData;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class MySqlManager implements TokensManager {

    @Inject
    private EpicSetTokensFree plugin;
    /**
     * Concurrent map because async tasks write entries while other threads read them.
     */
    private Map<UUID, TokenData> cachedData = new ConcurrentHashMap<>();

    /**
     * Null until init has run; every database-backed method depends on it.
     */
    private DatabaseConnection connection;

    public void init() {
        connection = ConnectionBuilder.create()
                .setHostName((String) SqlNodes.HOST.getValue(plugin.getSettings()))
                .setPort((Integer) SqlNodes.PORT.getValue(plugin.getSettings()))
                .setDatabase((String) SqlNodes.DATABASE.getValue(plugin.getSettings()))
                .setUserName((String) SqlNodes.USERNAME.getValue(plugin.getSettings()))
                .setPassword((String) SqlNodes.PASSWORD.getValue(plugin.getSettings())).getConnection();
        new BukkitRunnable() {
            @Override
            public void run() {
                for (Player player : Bukkit.getOnlinePlayers()) {
                    updateCache(player);
                }
            }
        }.runTaskTimerAsynchronously(plugin, 40, 20 * 60);

    }

    public void updateCache(Player player) {
        new BukkitRunnable() {
            @Override
            public void run() {
                // Passes true where getLatest passes false.
                EpicTokenData data = connection.getPlayerData(player, true);
                if (data == null)
                    return;
                // Dependencies are injected before the object is compared, cached or handed to
                // event listeners.
                plugin.injectMembers(data);
                if (cachedData.containsKey(player.getUniqueId())) {
                    TokenData oldData = cachedData.get(player.getUniqueId());
                    // No event fires on a player's first load; with an old value of 100 and a new
                    // one of 130, the event carries a delta of +30.
                    if (oldData.getTokens() != data.getTokens()) {
                        int oldTokens = oldData.getTokens();
                        int newTokens = data.getTokens();
                        TokensChangeEvent event = new TokensChangeEvent(data, newTokens - oldTokens,
                                TokensChangeEvent.ChangeType.DATABASE);
                        // Fired on the async thread before the put below, so listeners calling
                        // getCached still see the old value.
                        Bukkit.getPluginManager().callEvent(event);
                    }
                }
                cachedData.put(player.getUniqueId(), data);
            }
        }.runTaskAsynchronously(plugin);
    }

    public void updateCache(UUID playerUuid) {
        new BukkitRunnable() {
            @Override
            public void run() {
                EpicTokenData data = connection.getPlayerData(playerUuid, true);
                if (data == null)
                    return;
                plugin.injectMembers(data);
                // Keyed by the UUID inside the loaded data rather than by the argument.
                if (cachedData.containsKey(data.getUuid())) {
                    TokenData oldData = cachedData.get(data.getUuid());
                    if (oldData.getTokens() != data.getTokens()) {
                        int oldTokens = oldData.getTokens();
                        int newTokens = data.getTokens();
                        TokensChangeEvent event = new TokensChangeEvent(data, newTokens - oldTokens,
                                TokensChangeEvent.ChangeType.DATABASE);
                        Bukkit.getPluginManager().callEvent(event);
                    }
                }
                cachedData.put(data.getUuid(), data);
            }
        }.runTaskAsynchronously(plugin);
    }

    @Override
    public boolean isCached(Player player) {
        return cachedData.containsKey(player.getUniqueId());
    }

    @Override
    public boolean isCached(UUID playerUuid) {
        return cachedData.containsKey(playerUuid);
    }

    public void setData(TokenData data) {
        // Accepts only data whose isCached() is false, which the message says getLatest provides.
        if (((EpicTokenData) data).isCached())
            throw new IllegalStateException("Data cannot be cached. Use getLatest() for un-cached version");
        // The cache changes before the database write is queued, so reads right after this call
        // already show the new value.
        cachedData.put(data.getUuid(), data);
        new BukkitRunnable() {
            @Override
            public void run() {
                connection.setPlayerData(data);
            }
        }.runTaskAsynchronously(plugin);
    }

    @Override
    public TokenData getCached(Player player) {
        if (cachedData.containsKey(player.getUniqueId()))
            return cachedData.get(player.getUniqueId());
        else
            return null;
    }

    @Override
    public TokenData getCached(UUID playerUuid) {
        if (cachedData.containsKey(playerUuid))
            return cachedData.get(playerUuid);
        else
            return null;
    }

    @Override
    public CompletableFuture<TokenData> getLatest(Player player) {
        CompletableFuture<TokenData> task = new CompletableFuture<>();
        new BukkitRunnable() {
            @Override
            public void run() {
                EpicTokenData data = connection.getPlayerData(player, false);
                if (data != null) {
                    plugin.injectMembers(data);
                    // Refreshes the cache as a side effect, but unlike updateCache it fires no
                    // change event.
                    cachedData.put(player.getUniqueId(), data);
                }
                // Completes with null when no data was found, which callers such as the API writes
                // treat as "do nothing".
                task.complete(data);
            }
        }.runTaskAsynchronously(plugin);
        return task;
    }

    @Override
    public CompletableFuture<TokenData> getLatest(UUID playerUuid) {
        CompletableFuture<TokenData> task = new CompletableFuture<>();
        new BukkitRunnable() {
            @Override
            public void run() {
                EpicTokenData data = connection.getPlayerData(playerUuid, false);
                if (data != null) {
                    plugin.injectMembers(data);
                    cachedData.put(playerUuid, data);
                }
                task.complete(data);
            }
        }.runTaskAsynchronously(plugin);
        return task;
    }

    @Override
    public boolean isCached(String playerName) {
        OfflinePlayer player = Bukkit.getOfflinePlayer(playerName);
        if (player != null)
            return cachedData.containsKey(player.getUniqueId());
        else
            return false;
    }

    @Override
    public TokenData getCached(String playerName) {
        OfflinePlayer player = Bukkit.getOfflinePlayer(playerName);
        if (player != null && cachedData.containsKey(player.getUniqueId()))
            return cachedData.get(player.getUniqueId());
        else
            return null;
    }

    @Override
    public CompletableFuture<TokenData> getLatest(String playerName) {
        OfflinePlayer player = Bukkit.getOfflinePlayer(playerName);
        // Only players already cached can be reloaded by name; otherwise null is returned instead
        // of a future, so callers must check for it.
        if (player != null && cachedData.containsKey(player.getUniqueId()))
            return getLatest(player.getUniqueId());
        else
            return null;
    }
}
