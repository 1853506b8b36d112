/*
 * Handles the reset subcommand, which sets a named player's stored token balance to zero. It needs
 * only a name, so it does no amount parsing. The database lookup and the write run on an async
 * Bukkit task that polls the future from getLatest until it completes. The change is written
 * through EpicTokenData.setTokens with the COMMAND change type. Player senders pass a permission
 * check and then share the console path, and tab completion offers offline player names for the
 * name argument.
 */
package me.belrofen.epicsettokensfree.commands.sub.token;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import me.belrofen.epicsettokensfree.EpicSetTokensFree;
import me.belrofen.epicsettokensfree.api.data.TokenData;
import me.belrofen.epicsettokensfree.api.events.TokensChangeEvent;
import me.belrofen.epicsettokensfree.commands.SubCommands;
import me.belrofen.epicsettokensfree.data.EpicTokenData;
import me.belrofen.epicsettokensfree.mysql.MySqlManager;
import me.belrofen.epicsettokensfree.utils.CommonUtils;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.StringUtil;

public class ResetCommand extends SubCommands {

	private MySqlManager sqlManager;
	private String name = "reset";

	public ResetCommand(EpicSetTokensFree plugin, MySqlManager sqlManager) {
		super(plugin);
		this.sqlManager = sqlManager;
	}

	@Override
	public void onCommandByPlayer(Player sender, String[] sub) {
		// Permission is checked only for players; the console goes straight to onCommandByConsole.
		if (!hasPermission(sender)) {
			return;
		}
		onCommandByConsole(sender, sub);
	}

	@Override
	public void onCommandByConsole(CommandSender sender, String[] sub) {
		// Only sub[1], the name, is read, so two entries are enough.
		if (sub.length < 2) {
			sender.sendMessage(CommonUtils.chat("&6[&e&lEpicset-Tokens&6] &7&l>>&cIncorrect usage."));
			sendHelp(sender);
			return;
		}
		// Work that waits on the database is moved off the calling thread, and the runnable
		// captures sender and sub.
		new BukkitRunnable() {
			@Override
			public void run() {
				// A name that resolves to null ends the task with a not-found message.
				OfflinePlayer player = getPlayerFromString(sub[1]);
				if (player == null) {
					sender.sendMessage(
							CommonUtils.chat("&6[&e&lEpicset-Tokens&6] &7&l>>&cCould not find " + sub[1] + " in database."));
					return;
				}
				// The loop sleeps 10 ms between checks, holding this async worker until the future
				// from getLatest completes.
				CompletableFuture<TokenData> data = sqlManager.getLatest(player.getUniqueId());
				// block this async task until the lookup completes
				while (!data.isDone()) {
					try {
						Thread.sleep(10);
					} catch (InterruptedException e1) {
					}
				}
				// A null record gives the same message as an unknown name.
				TokenData playerData = data.getNow(null);
				if (playerData == null) {
					sender.sendMessage(
							CommonUtils.chat("&6[&e&lEpicset-Tokens&6] &7&l>>&cCould not find " + sub[1] + " in database."));
					return;
				}
				// The new balance is always 0, whatever the current balance is.
				try {
					((EpicTokenData) playerData).setTokens(0, TokensChangeEvent.ChangeType.COMMAND);
				} catch (IllegalStateException e) {
					// An IllegalStateException from setTokens is reported with its message, and
					// the success message is skipped.
					sender.sendMessage(CommonUtils.chat("&6[&e&lEpicset-Tokens&6] &7&l>>&cError occured while updating tokens."));
					sender.sendMessage(CommonUtils.chat("&c" + e.getMessage()));
					return;
				}
				sender.sendMessage(CommonUtils.chat("&6[&e&lEpicset-Tokens&6] &7&l>>&aSucessfully reset "+player.getName()+" &7("+player.getUniqueId()+")'s tokens to 0."));
			}
		}.runTaskAsynchronously(plugin);
		// The sender gets this notice right after scheduling, before the async result.
		sender.sendMessage(CommonUtils.chat("&6[&e&lEpicset-Tokens&6] &7&l>>&fProcessing request. Please wait."));
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public List<String> getAliases() {
		List<String> alias = new ArrayList<>();
		alias.add(name);
		return alias;
	}

	@Override
	public List<String> getCompletor(int length, String hint) {
		// Suggestions are given only for the second argument; other positions return an empty
		// list.
		if (length == 2) {
			List<String> result = new ArrayList<>();
			List<String> options = new ArrayList<>();
			for (OfflinePlayer player : Bukkit.getOfflinePlayers()) {
				options.add(player.getName());
			}
			// The names matching the hint as a case-insensitive prefix are copied into result and
			// then sorted.
			StringUtil.copyPartialMatches(hint, options, result);
			Collections.sort(result);
			return result;
		}
		return new ArrayList<>();
	}

	private void sendHelp(CommandSender sender) {
		sender.sendMessage(CommonUtils.chat("&6[&e&lEpicset-Tokens&6] &7&l>>&fGive tokens :"));
		sender.sendMessage(CommonUtils.chat("&6&l>&f/token reset <name>"));
		sender.sendMessage(CommonUtils.chat("&7You can use name of offline players as well."));
	}

}
