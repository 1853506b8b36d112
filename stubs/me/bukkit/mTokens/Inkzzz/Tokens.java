// Stand-in for the MySQL-Tokens plugin's main class: holds its API object in the field api, which
// other plugins reach through getApi().
package me.bukkit.mTokens.Inkzzz;

import me.bukkit.mTokens.Inkzzz.API.MySQLTokensAPI;

import org.bukkit.plugin.java.JavaPlugin;

public class Tokens extends JavaPlugin {

	private static Tokens instance;

	private MySQLTokensAPI api = new MySQLTokensAPI();

	public Tokens() {
		instance = this;
	}

	public static Tokens getInstance() {
		return instance;
	}

	public MySQLTokensAPI getApi() {
		return api;
	}
}
