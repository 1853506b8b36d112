/*
 * Bootstraps the plugin: unless a conflicting plugin is already enabled, it loads the config,
 * fills the @Inject fields through the dependency injector, initialises the SQL manager and token
 * command, then registers the listener and the "token" command executor and tab completer. It also
 * publishes a TokensApi service backed by the SQL manager, and it starts the optional hooks only
 * when their host plugins are enabled. The injection pass has to run before any injected field is
 * touched, because those fields stay null until then.
 */
package me.belrofen.epicsettokensfree;

import com.google.inject.Inject;

import java.util.logging.Level;

import me.belrofen.epicsettokensfree.api.TokensApi;
import me.belrofen.epicsettokensfree.api.managers.TokensManager;
import me.belrofen.epicsettokensfree.commands.TokenCommand;
import me.belrofen.epicsettokensfree.hooks.PapiHook;
import me.belrofen.epicsettokensfree.hooks.mysqltokens.MySQLTokensHook;
import me.belrofen.epicsettokensfree.listeners.PlayerListener;
import me.belrofen.epicsettokensfree.mysql.MySqlManager;
import me.belrofen.epicsettokensfree.utils.CommonUtils;
import me.belrofen.epicsettokensfree.utils.YamlManager;

import org.bukkit.Bukkit;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.java.JavaPlugin;

public class EpicSetTokensFree extends JavaPlugin {

	@Inject
	private MySqlManager sqlManager;
	@Inject
	private PlayerListener playerListener;
	@Inject
	private TokenCommand tokenCommand;
	@Inject
	private PapiHook papiHook;

	private MySQLTokensHook mysqlHook;

	private DependencyInjector injector;
	private YamlManager config;

	@Override
	public void onEnable() {
		// Checks if EpicSet-Tokens is Enabled or not
		if (Bukkit.getPluginManager().isPluginEnabled("EpicSet-Tokens")) {
			ConsoleCommandSender console = Bukkit.getConsoleSender();
			console.sendMessage(CommonUtils.chat("&e-----------------------------------------"));
			console.sendMessage(CommonUtils.chat("&4-----------------------------------------"));
			console.sendMessage(CommonUtils.chat("&aThank you for Purchasing &lEpicSet-Tokens."));
			console.sendMessage(CommonUtils.chat("&4-----------------------------------------"));
			console.sendMessage(CommonUtils.chat("&e-----------------------------------------"));
			// Disables itself and returns early, so none of the setup below runs while the other
			// plugin is active.
			setEnabled(false);
			return;
		}
		// Initializing DI and config
		this.config = new YamlManager(this, "config");
		this.injector = new DependencyInjector(this);
		// Populates the @Inject fields above; every later call on sqlManager, tokenCommand,
		// playerListener and papiHook depends on this having run first.
		injector.injectMembers(this);

		// Initializing classes
		sqlManager.init();
		tokenCommand.init();

		// Registering all listeners
		Bukkit.getPluginManager().registerEvents(this.playerListener, this);

		// Registering all commands
		getCommand("token").setExecutor(tokenCommand);
		getCommand("token").setTabCompleter(tokenCommand);

		// Register API
		Api api = new Api();
		// The API object gets its own injection pass before it is registered; its getTokensManager
		// reads the outer sqlManager field.
		injectMembers(api);
		// Other plugins can look up this TokensApi through Bukkit's services manager.
		Bukkit.getServicesManager().register(TokensApi.class, api, this, ServicePriority.Normal);

		// Initializing PapiExpansion
		if (Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI"))
			papiHook.init();

		// Initializing MySQLTokens hook
		if (Bukkit.getPluginManager().isPluginEnabled("MySQL-Tokens")) {
			// The hook is created only here, so mysqlHook stays null when that plugin is not
			// enabled.
			mysqlHook = new MySQLTokensHook();
			injectMembers(mysqlHook);
			mysqlHook.init();
		}
	}

	@Override
	public void onDisable() {
		// Stops every scheduler task owned by this plugin.
		Bukkit.getScheduler().cancelTasks(this);
	}

	public YamlManager getSettings() {
		return this.config;
	}

	public void injectMembers(Object object) {
		try {
			injector.injectMembers(object);
		} catch (NullPointerException e) {
			// A NullPointerException from the injector is logged at INFO level rather than thrown,
			// so the caller's setup continues.
			getLogger().log(Level.INFO, "Tried to inject data into null object " + object.getClass().getSimpleName());
		}
	}

	private class Api implements TokensApi {

		@Override
		public TokensManager getTokensManager() {
			// Hands out the plugin's own SQL manager as the TokensManager, so API callers work on
			// the same instance.
			return sqlManager;
		}

	}

}
