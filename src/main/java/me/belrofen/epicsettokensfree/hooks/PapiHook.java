package me.belrofen.epicsettokensfree.hooks;

import com.google.inject.Inject;

import me.belrofen.epicsettokensfree.EpicSetTokensFree;
import me.belrofen.epicsettokensfree.mysql.MySqlManager;

/**
 * Registers %epicsettokens_tokens% with PlaceholderAPI. Made at every start, so PlaceholderAPI's
 * types stay in PapiExpansion, which only init() touches.
 */
public class PapiHook {

	@Inject
	private EpicSetTokensFree plugin;
	@Inject
	private MySqlManager sqlManager;

	public void init() {
		new PapiExpansion(plugin, sqlManager).register();
	}

}
