/*
 * Handles the give token subcommand by adding an amount to a named player's stored token balance.
 * Arguments are checked on the calling thread, and the lookup and write then run on an async
 * Bukkit task so the server thread never waits on the database future. Player senders first pass
 * the permission check, then take the same path as the console. The sender gets a processing
 * notice at once and the outcome message later from the async task. Tab completion suggests names
 * from Bukkit's offline player list for the name argument.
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

public class GiveCommand extends SubCommands {

	private MySqlManager sqlManager;
	private String name = "give";

	public GiveCommand(EpicSetTokensFree plugin, MySqlManager sqlManager) {
		super(plugin);
		this.sqlManager = sqlManager;
	}

	@Override
	public void onCommandByPlayer(Player sender, String[] sub) {
		// A player without permission stops here and the console path is never reached.
		if (!hasPermission(sender)) {
			return;
		}
		onCommandByConsole(sender, sub);
	}

	@Override
	public void onCommandByConsole(CommandSender sender, String[] sub) {
		// sub[1] is read as the player name and sub[2] as the amount, so fewer than three entries
		// cannot be handled.
		if (sub.length < 3) {
			sender.sendMessage(CommonUtils.chat("&6[&e&lEpicset-Tokens&6] &7&l>>&cIncorrect usage."));
			sendHelp(sender);
			return;
		}
		try {
			// Parsed here only to reject a non-integer before any task is scheduled; the task
			// parses sub[2] again when it applies the change.
			Integer.valueOf(sub[2]);
		} catch (NumberFormatException e) {
			sender.sendMessage(CommonUtils.chat("&6[&e&lEpicset-Tokens&6] &7&l>>&cIncorrect amount " + sub[2] + " specified."));
			return;
		}
		new BukkitRunnable() {
			@Override
			public void run() {
				// A null result means the name could not be resolved, and the task ends before any
				// database lookup.
				OfflinePlayer player = getPlayerFromString(sub[1]);
				if (player == null) {
					sender.sendMessage(
							CommonUtils.chat("&6[&e&lEpicset-Tokens&6] &7&l>>&cCould not find " + sub[1] + " in database."));
					return;
				}
				// Polling every 10 ms ties up this async worker thread rather than the main thread
				// until the lookup finishes.
				CompletableFuture<TokenData> data = sqlManager.getLatest(player.getUniqueId());
				// block this async task until the lookup completes
				while (!data.isDone()) {
					try {
						Thread.sleep(10);
					} catch (InterruptedException e1) {
					}
				}
				// Once the future is done, a null result ends with the same not-found message as
				// an unknown name.
				TokenData playerData = data.getNow(null);
				if (playerData == null) {
					sender.sendMessage(
							CommonUtils.chat("&6[&e&lEpicset-Tokens&6] &7&l>>&cCould not find " + sub[1] + " in database."));
					return;
				}
				// The amount is added to the current balance, so 100 tokens and an amount of 25
				// lead to setTokens(125, COMMAND).
				try {
					((EpicTokenData) playerData).setTokens(playerData.getTokens() + Integer.valueOf(sub[2]),
							TokensChangeEvent.ChangeType.COMMAND);
				} catch (IllegalStateException e) {
					// An IllegalStateException from setTokens is shown to the sender with its
					// message, and no success message follows.
					sender.sendMessage(CommonUtils.chat("&6[&e&lEpicset-Tokens&6] &7&l>>&cError occured while updating tokens."));
					sender.sendMessage(CommonUtils.chat("&c" + e.getMessage()));
					return;
				}
				sender.sendMessage(CommonUtils.chat("&6[&e&lEpicset-Tokens&6] &7&l>>&aSucessfully gave "+sub[2]+" tokens to "+player.getName()+" &7("+player.getUniqueId()+")."));
			}
		}.runTaskAsynchronously(plugin);
		// Sent as soon as the task is scheduled, not when it finishes.
		sender.sendMessage(CommonUtils.chat("&6[&e&lEpicset-Tokens&6] &7&l>>&fProcessing request. Please wait."));
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public List<String> getAliases() {
		// Each call returns a new list holding only the subcommand name.
		List<String> alias = new ArrayList<>();
		alias.add(name);
		return alias;
	}

	@Override
	public List<String> getCompletor(int length, String hint) {
		// Only length 2, the name argument, gets suggestions; every other position gets an empty
		// list.
		if (length == 2) {
			List<String> result = new ArrayList<>();
			List<String> options = new ArrayList<>();
			for (OfflinePlayer player : Bukkit.getOfflinePlayers()) {
				options.add(player.getName());
			}
			// StringUtil.copyPartialMatches keeps the names that start with the hint, ignoring
			// case, and the matches are then sorted alphabetically.
			StringUtil.copyPartialMatches(hint, options, result);
			Collections.sort(result);
			return result;
		}
		return new ArrayList<>();
	}

	private void sendHelp(CommandSender sender) {
		sender.sendMessage(CommonUtils.chat("&6[&e&lEpicset-Tokens&6] &7&l>>&fGive tokens :"));
		sender.sendMessage(CommonUtils.chat("&6&l>&f/token give <name> <amount>"));
		sender.sendMessage(CommonUtils.chat("&7You can use name of offline players as well."));
	}

}
