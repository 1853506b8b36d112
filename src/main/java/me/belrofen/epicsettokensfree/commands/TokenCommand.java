/*
 * Executor and tab completer for /token. With no arguments it shows the sender's own balance from
 * the cache. Otherwise the first argument is matched against each sub-command's name or aliases
 * and sent to its player or console handler. An unmatched first argument is treated as a player
 * name or UUID, whose balance is fetched asynchronously for senders with the preview.others
 * permission.
 */
package me.belrofen.epicsettokensfree.commands;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import me.belrofen.epicsettokensfree.EpicSetTokensFree;
import me.belrofen.epicsettokensfree.api.data.TokenData;
import me.belrofen.epicsettokensfree.commands.sub.token.GiveCommand;
import me.belrofen.epicsettokensfree.commands.sub.token.HelpCommand;
import me.belrofen.epicsettokensfree.commands.sub.token.ResetCommand;
import me.belrofen.epicsettokensfree.commands.sub.token.SetCommand;
import me.belrofen.epicsettokensfree.commands.sub.token.TakeCommand;
import me.belrofen.epicsettokensfree.mysql.MySqlManager;
import me.belrofen.epicsettokensfree.utils.CommonUtils;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.StringUtil;

public class TokenCommand implements CommandExecutor, TabCompleter {

	@Inject
	private EpicSetTokensFree plugin;
	@Inject
	private MySqlManager sqlManager;

	/**
	 * Filled once by init; list order decides which sub-command wins when names or aliases
	 * overlap.
	 */
	private List<SubCommands> subCommands = new ArrayList<>();

	public void init() {
		subCommands.add(new GiveCommand(plugin, sqlManager));
		subCommands.add(new TakeCommand(plugin, sqlManager));
		subCommands.add(new SetCommand(plugin, sqlManager));
		subCommands.add(new ResetCommand(plugin, sqlManager));
		subCommands.add(new HelpCommand(plugin));
	}

	@Override
	public boolean onCommand(final CommandSender sender, Command cmd, String label, final String[] sub) {
		if (sub.length == 0) {
			// Console fails the instanceof test, so it gets the incorrect-command message even
			// when it holds the permission.
			if (sender.hasPermission("epicsettokens.tokens.preview") && sender instanceof Player) {
				Player player = (Player) sender;
				// Reads the cached record on the main thread; getLatest is not consulted for a
				// self check.
				int tokens = sqlManager.getCached(player).getTokens();
				for (String msg : plugin.getSettings().getFile().getStringList("messages.on-check-self"))
					player.sendMessage(CommonUtils.chat(
							msg.replace("%tokens%", CommonUtils.getDecimalFormat(tokens)).replace("%player%", player.getName())));
				return true;
			} else {
				sender.sendMessage(CommonUtils
						.chat("&6[&e&lEpicset-Tokens&6] &7&l>>&fIncorrect command. Type /token help."));
				return true;
			}
		}
		for (SubCommands subs : subCommands) {
			// Names are compared ignoring case, but aliases are matched against the lowercased
			// argument, so an alias matches only if it is stored in lowercase.
			if (sub[0].equalsIgnoreCase(subs.getName()) || subs.getAliases().contains(sub[0].toLowerCase())) {
				if (sender instanceof Player)
					subs.onCommandByPlayer((Player) sender, sub);
				else
					subs.onCommandByConsole(sender, sub);
				return true;
			}
		}
		if (sender.hasPermission("epicsettokens.tokens.preview.others")) {
			// Runs asynchronously because it blocks until getLatest completes.
			new BukkitRunnable() {

				public void run() {
					OfflinePlayer player = SubCommands.getPlayerFromString(sub[0]);
					if (player == null) {
						for (String msg : plugin.getSettings().getFile().getStringList("messages.on-check-fail"))
							sender.sendMessage(CommonUtils.chat(msg.replace("%player%", sub[0])));
						return;
					}
					CompletableFuture<TokenData> data = sqlManager.getLatest(player.getUniqueId());

					// Polls every 10 ms until the future is done; an interrupt is swallowed and
					// polling carries on.
					while (!data.isDone())
						try {
							Thread.sleep(10);
						} catch (InterruptedException e) {
						}
					// A null result means no record was found, and it is reported with the fail
					// messages using the resolved player name.
					TokenData tok = data.getNow(null);
					if (tok == null) {
						for (String msg : plugin.getSettings().getFile().getStringList("messages.on-check-fail"))
							sender.sendMessage(CommonUtils.chat(msg.replace("%player%", player.getName())));
						return;
					}
					int tokens = tok.getTokens();
					for (String msg : plugin.getSettings().getFile().getStringList("messages.on-check-other"))
						sender.sendMessage(CommonUtils.chat(msg.replace("%tokens%", CommonUtils.getDecimalFormat(tokens))
								.replace("%player%", player.getName())));
				}
			}.runTaskAsynchronously(plugin);
		} else
			sender.sendMessage(CommonUtils.chat("&6[&e&lEpicset-Tokens&6] &7&l>>&fIncorrect command. Type /token help."));
		return true;
	}

	@Override
	public List<String> onTabComplete(CommandSender sender, Command cmd, String alias, String[] sub) {
		// For the first word, offers aliases only, not getName, from sub-commands the player can
		// use (console gets all). They are filtered by prefix and sorted, e.g. typing g would keep
		// an alias such as give.
		if (sub.length == 1) {
			List<String> subs = new ArrayList<>();
			List<String> result = new ArrayList<>();
			for (SubCommands command : subCommands) {
				if (sender instanceof Player) {
					if (command.canUse((Player) sender))
						subs.addAll(command.getAliases());
				} else
					subs.addAll(command.getAliases());
			}
			StringUtil.copyPartialMatches(sub[0], subs, result);
			Collections.sort(result);
			return result;
		}
		// For later words, delegates to the first sub-command whose aliases contain the lowercased
		// first word, passing the argument count and the word being typed. Unlike onCommand, this
		// ignores getName.
		if (sub.length > 1) {
			for (SubCommands command : subCommands) {
				if (command.getAliases().contains(sub[0].toLowerCase()))
					return command.getCompletor(sub.length, sub[sub.length - 1]);
			}
			return new ArrayList<>();
		}
		// Reached only when no arguments were given.
		return cmd.getAliases();
	}
}
