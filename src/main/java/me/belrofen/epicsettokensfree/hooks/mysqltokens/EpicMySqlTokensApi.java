/*
 * Replaces the token API of the Tokens plugin with one that reads and writes balances through the
 * TokensManager registered under TokensApi in Bukkit's services manager. Reads use only the
 * manager's in-memory cache. Each write starts an async Bukkit task. The task fetches the player's
 * latest TokenData by UUID and checks the future every 10 ms until it completes. It then casts the
 * result to EpicTokenData and calls setTokens with ChangeType.API. A null result, or an
 * IllegalStateException from setTokens, ends the task with no change.
 */
package me.belrofen.epicsettokensfree.hooks.mysqltokens;

import java.util.concurrent.CompletableFuture;
import java.util.logging.Level;

import me.belrofen.epicsettokensfree.api.TokensApi;
import me.belrofen.epicsettokensfree.api.data.TokenData;
import me.belrofen.epicsettokensfree.api.events.TokensChangeEvent;
import me.belrofen.epicsettokensfree.api.managers.TokensManager;
import me.belrofen.epicsettokensfree.data.EpicTokenData;
import me.bukkit.mTokens.Inkzzz.API.MySQLTokensAPI;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class EpicMySqlTokensApi extends MySQLTokensAPI {

    /**
     * Used to schedule the async write tasks, and by takeTokens to log warnings.
     */
    private JavaPlugin plugin;

    public EpicMySqlTokensApi(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public int getTokens(Player player) {
        // The TokensApi provider is looked up on every call, so it must be registered with the
        // services manager before any method here runs.
        TokensManager sqlManager = Bukkit.getServicesManager().load(TokensApi.class).getTokensManager();
        // A player who is not cached reports 0 and no load is started.
        if (sqlManager.isCached(player))
            return sqlManager.getCached(player).getTokens();
        else
            return 0;
    }

    @Override
    public boolean hasTokens(Player player) {
        TokensManager sqlManager = Bukkit.getServicesManager().load(TokensApi.class).getTokensManager();
        // True for any cached player, even one whose balance is 0.
        return sqlManager.isCached(player);
    }

    @Override
    public void resetTokens(Player player) {
        TokensManager sqlManager = Bukkit.getServicesManager().load(TokensApi.class).getTokensManager();
        // Runs off the main thread so the wait loop below does not stall the server tick.
        new BukkitRunnable() {
            @Override
            public void run() {
                CompletableFuture<TokenData> data = sqlManager.getLatest(player.getUniqueId());
                // Checks the future every 10 ms until it completes, and an interrupt does not end
                // the wait.
                while (!data.isDone()) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {

                    }
                }
                // A completed future with a null result ends the task before any write.
                TokenData playerData = data.getNow(null);
                if (playerData == null)
                    return;
                // Assumes the manager hands back EpicTokenData, and an IllegalStateException from
                // setTokens ends the task without logging.
                try {
                    ((EpicTokenData) playerData).setTokens(0, TokensChangeEvent.ChangeType.API);
                } catch (IllegalStateException e1) {
                    return;
                }
            }
        }.runTaskAsynchronously(plugin);
    }

    @Override
    public void addTokens(Player player, int amount) {
        TokensManager sqlManager = Bukkit.getServicesManager().load(TokensApi.class).getTokensManager();
        new BukkitRunnable() {
            @Override
            public void run() {
                CompletableFuture<TokenData> data = sqlManager.getLatest(player.getUniqueId());
                while (!data.isDone()) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {

                    }
                }
                TokenData playerData = data.getNow(null);
                if (playerData == null)
                    return;
                // The new balance is the current balance plus amount, so 40 with amount 15 becomes
                // 55.
                try {
                    ((EpicTokenData) playerData).setTokens(playerData.getTokens() + amount, TokensChangeEvent.ChangeType.API);
                } catch (IllegalStateException e1) {
                    return;
                }
            }
        }.runTaskAsynchronously(plugin);
    }

    @Override
    public void giveTokens(Player player, int amount) {
        TokensManager sqlManager = Bukkit.getServicesManager().load(TokensApi.class).getTokensManager();
        new BukkitRunnable() {
            @Override
            public void run() {
                CompletableFuture<TokenData> data = sqlManager.getLatest(player.getUniqueId());
                while (!data.isDone()) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {

                    }
                }
                TokenData playerData = data.getNow(null);
                if (playerData == null)
                    return;
                // Uses the same arithmetic as addTokens, so 40 with amount 15 becomes 55.
                try {
                    ((EpicTokenData) playerData).setTokens(playerData.getTokens() + amount, TokensChangeEvent.ChangeType.API);
                } catch (IllegalStateException e1) {
                    return;
                }
            }
        }.runTaskAsynchronously(plugin);
    }

    @Override
    public void takeTokens(Player player, int amount) {
        TokensManager sqlManager = Bukkit.getServicesManager().load(TokensApi.class).getTokensManager();
        new BukkitRunnable() {
            @Override
            public void run() {
                CompletableFuture<TokenData> data = sqlManager.getLatest(player.getUniqueId());
                while (!data.isDone()) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {

                    }
                }
                TokenData playerData = data.getNow(null);
                if (playerData == null)
                    return;
                // The balance never goes below zero: 30 minus 10 leaves 20, and 30 minus 50 gives
                // -20, which is logged and set to 0.
                int left = playerData.getTokens() - amount;
                if (left < 0) {
                    plugin.getLogger().log(Level.WARNING,
                            player.getName() + " didnt have enough tokens(" + amount + ").Resetting tokens instead.");
                    left = 0;
                }
                try {
                    ((EpicTokenData) playerData).setTokens(left, TokensChangeEvent.ChangeType.API);
                } catch (IllegalStateException e1) {
                    return;
                }
            }
        }.runTaskAsynchronously(plugin);
    }
}
