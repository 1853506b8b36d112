/*
 * Answers PlaceholderAPI requests under the identifier epicsettokens by reading MySqlManager's
 * cache. Only the params "tokens" is handled. Any other params gives null, which PlaceholderAPI
 * treats as unknown, so the placeholder stays as typed.
 */
package me.belrofen.epicsettokensfree.hooks;

import me.belrofen.epicsettokensfree.EpicSetTokensFree;
import me.belrofen.epicsettokensfree.mysql.MySqlManager;
import me.belrofen.epicsettokensfree.utils.CommonUtils;
import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.entity.Player;

/**
 * %epicsettokens_tokens%: the player's cached count, "0" when the player is not cached.
 */
public class PapiExpansion extends PlaceholderExpansion {

	private EpicSetTokensFree plugin;
	private MySqlManager sqlManager;

	public PapiExpansion(EpicSetTokensFree plugin, MySqlManager sqlManager) {
		this.plugin = plugin;
		this.sqlManager = sqlManager;
	}

	@Override
	public String getIdentifier() {
		return "epicsettokens";
	}

	@Override
	public String getAuthor() {
		return "Belrofen";
	}

	@Override
	public String getVersion() {
		// The version reported to PlaceholderAPI is the plugin's own version from plugin.yml.
		return plugin.getDescription().getVersion();
	}

	@Override
	public String onPlaceholderRequest(Player player, String params) {
		if (!params.equals("tokens"))
			return null;
		if (player == null || !sqlManager.isCached(player))
			return "0";
		// The count is grouped by thousands, so 1500 shows as "1,500", which is what ApiTest
		// expects.
		return CommonUtils.getDecimalFormat(sqlManager.getCached(player).getTokens());
	}

}
