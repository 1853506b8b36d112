/*
 * Base class for token subcommands: each subclass supplies its name, aliases, tab-completion
 * options and separate player and console handlers. The shared methods here decide access, parse
 * numeric arguments and resolve players. The access checks read the admin-protection section of
 * the plugin's settings on every call.
 */
package me.belrofen.epicsettokensfree.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import me.belrofen.epicsettokensfree.EpicSetTokensFree;
import me.belrofen.epicsettokensfree.utils.CommonUtils;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public abstract class SubCommands {

	protected EpicSetTokensFree plugin;

	public SubCommands(EpicSetTokensFree plugin) {
		this.plugin = plugin;
	}

	public abstract void onCommandByPlayer(Player p, String[] sub);

	public abstract void onCommandByConsole(CommandSender sender, String[] sub);

	public abstract String getName();

	public abstract List<String> getAliases();

	public abstract List<String> getCompletor(int length, String hint);

	/**
	 * With admin protection on, an op player passes only if their name or UUID string matches a
	 * trusted-users entry, ignoring case; any other op is sent the block messages and refused,
	 * even with permission nodes. Non-op players and the console fall through to the permission
	 * nodes, where the admin node or the node named after getName() grants access; for example, a
	 * subcommand named give checks epicsettokens.tokens.give.
	 */
	public boolean hasPermission(CommandSender sender) {
		if (plugin.getSettings().getFile().getBoolean("admin-protection.enabled") && sender instanceof Player) {
			if (sender.isOp()) {
				List<String> trusted = plugin.getSettings().getFile().getStringList("admin-protection.trusted-users");
				for (String name : trusted) {
					if (((Player) sender).getName().equalsIgnoreCase(name))
						return true;
					if (((Player) sender).getUniqueId().toString().equalsIgnoreCase(name))
						return true;
				}
				for (String msg : plugin.getSettings().getFile().getStringList("admin-protection.message-on-block"))
					sender.sendMessage(CommonUtils.chat(msg));
				return false;
			}
		}
		if (sender.hasPermission("epicsettokens.tokens.admin"))
			return true;
		if (sender.hasPermission("epicsettokens.tokens." + getName()))
			return true;
		sender.sendMessage(CommonUtils.chat("&cYou Dont Have Permission."));
		return false;
	}

	/**
	 * Makes the same decision as hasPermission but sends no message, and the admin-protection
	 * branch covers any op because the sender is always a Player.
	 */
	public boolean canUse(Player sender) {
		if (plugin.getSettings().getFile().getBoolean("admin-protection.enabled")) {
			if (sender.isOp()) {
				List<String> trusted = plugin.getSettings().getFile().getStringList("admin-protection.trusted-users");
				for (String name : trusted) {
					if (sender.getName().equalsIgnoreCase(name))
						return true;
					if (sender.getUniqueId().toString().equalsIgnoreCase(name))
						return true;
				}
				return false;
			}
		}
		if (sender.hasPermission("epicsettokens.tokens.admin"))
			return true;
		if (sender.hasPermission("epicsettokens.tokens." + getName()))
			return true;
		return false;
	}

	/**
	 * All-or-nothing parse: a non-numeric or null entry aborts the whole list with a
	 * NumberFormatException whose message is that entry, so ["5", "x"] throws for "x"; an empty
	 * input yields an empty list.
	 */
	protected List<Integer> getNumbers(List<String> numbers) {
		List<Integer> list = new ArrayList<>();
		for (String s : numbers) {
			try {
				list.add(Integer.valueOf(s));
			} catch (NumberFormatException | NullPointerException e) {
				throw new NumberFormatException(s);
			}
		}
		return list;
	}

	@SuppressWarnings("deprecation")
	public static OfflinePlayer getPlayerFromString(String name) {
		try {
			// Only checks whether the name is a UUID; falls back to a name lookup if not
			UUID.fromString(name);
		} catch (IllegalArgumentException e) {
			// The name lookup uses the deprecated Bukkit overload, which is why the warning is
			// suppressed.
			return Bukkit.getOfflinePlayer(name);
		}
		return Bukkit.getOfflinePlayer(UUID.fromString(name));
	}

}
