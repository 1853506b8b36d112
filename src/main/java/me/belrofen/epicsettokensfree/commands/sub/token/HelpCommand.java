/*
 * Prints the fixed list of token subcommands to whoever asks. Players are checked against
 * hasPermission before reaching the same console path, and the command takes no arguments and
 * offers no tab completion.
 */
package me.belrofen.epicsettokensfree.commands.sub.token;

import java.util.ArrayList;
import java.util.List;

import me.belrofen.epicsettokensfree.EpicSetTokensFree;
import me.belrofen.epicsettokensfree.commands.SubCommands;
import me.belrofen.epicsettokensfree.utils.CommonUtils;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class HelpCommand extends SubCommands {

	/**
	 * Returned by getName and used as the only alias.
	 */
	private String name = "help";

	public HelpCommand(EpicSetTokensFree plugin) {
		super(plugin);
	}

	@Override
	public void onCommandByPlayer(Player sender, String[] sub) {
		// When hasPermission is false, this class prints nothing.
		if (!hasPermission(sender)) {
			return;
		}
		onCommandByConsole(sender, sub);
	}

	@Override
	public void onCommandByConsole(CommandSender sender, String[] sub) {
		// Any extra arguments in sub are ignored, and the full listing is always sent.
		sendHelp(sender);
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
		// Empty for every argument position.
		return new ArrayList<>();
	}

	private void sendHelp(CommandSender sender) {
		sender.sendMessage(CommonUtils.chat("&6[&e&lEpicset-Tokens&6] &7&l>>&fTokens command:"));
		sender.sendMessage(CommonUtils.chat("&6&l>&f/token  &7Preview your tokens"));
		sender.sendMessage(CommonUtils.chat("&6&l>&f/token <name>  &7Preview other's tokens"));
		sender.sendMessage(CommonUtils.chat("&6&l>&f/token reset <name>  &7Reset tokens"));
		sender.sendMessage(CommonUtils.chat("&6&l>&f/token give <name> <amount>  &7Give tokens"));
		sender.sendMessage(CommonUtils.chat("&6&l>&f/token take <name> <amount>  &7Take tokens"));
		sender.sendMessage(CommonUtils.chat("&6&l>&f/token set <name> <amount>  &7Set tokens"));
		sender.sendMessage(CommonUtils.chat("&7You can use name of offline players as well."));
	}

}
