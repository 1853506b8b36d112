/*
 * Base for the test classes. It starts a StandInServer with this plugin and any other named
 * plugins, keeps the server and plugin in static fields, and records every TokensChangeEvent in a
 * queue. Helpers write rows straight into MySQL before a join, dispatch commands and wait for the
 * scheduler, wait for console text, and read counts back by name over their own JDBC connection.
 */
package me.belrofen.epicsettokensfree;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import me.belrofen.epicsettokensfree.api.events.TokensChangeEvent;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.jupiter.api.AfterAll;

import standin.StandInPlayer;
import standin.StandInServer;

/**
 * Starts the plugin on the stand-in server against the database of config.yml's defaults.
 */
abstract class ServerTest {

	static StandInServer server;
	static EpicSetTokensFree plugin;
	/**
	 * Events can fire off the server thread, so a thread-safe queue collects them. change() takes
	 * events from it.
	 */
	static BlockingQueue<TokensChangeEvent> changes = new LinkedBlockingQueue<>();

	static void start(File folder, String... others) throws Exception {
		server = StandInServer.start(folder, others);
		plugin = (EpicSetTokensFree) server.getPlugin("EpicSet-TokensFree");
		// Without this, events from an earlier server could be matched by change().
		changes.clear();
		// The listener is registered after the server has started, so events fired during startup
		// are not recorded.
		Bukkit.getPluginManager().registerEvents(new Listener() {
			@EventHandler
			public void onChange(TokensChangeEvent event) {
				changes.add(event);
			}
		}, plugin);
	}

	static void start(String... others) throws Exception {
		start(Files.createTempDirectory("tokens").toFile(), others);
	}

	@AfterAll
	static void stop() {
		server.stop();
	}

	/** The player joins with this many tokens stored. */
	static StandInPlayer join(String name, int tokens) throws Exception {
		// REPLACE overwrites any row left by an earlier run with the same UUID, so the player
		// joins with exactly this count. The UUID is the offline UUID from the name, which must
		// match the UUID server.join gives.
		sql("REPLACE INTO tokens (uuid, name, tokens) VALUES (?, ?, ?)", StandInPlayer.offlineUuid(name), name,
				tokens);
		StandInPlayer player = server.join(name);
		// Waits for the tasks the join started, so callers can check the cache right away.
		server.awaitTasks();
		return player;
	}

	static void run(CommandSender sender, String line) throws Exception {
		server.dispatch(sender, line);
		server.awaitTasks();
	}

	static void expect(String text) throws Exception {
		// Waits up to 5 seconds for the text to appear in the output.
		server.waitFor(text, 5);
	}

	static TokensChangeEvent change(String name, long seconds) throws Exception {
		// Events for other names are taken and dropped while searching. The timeout applies to
		// each poll, so the total wait can be longer when other events keep arriving.
		for (TokensChangeEvent event; (event = changes.poll(seconds, TimeUnit.SECONDS)) != null;)
			if (event.getData().getPlayerName().equals(name))
				return event;
		throw new AssertionError("No TokensChangeEvent for " + name);
	}

	static Integer tokens(String name) throws Exception {
		try (Connection connection = connect();
				PreparedStatement statement = connection.prepareStatement("SELECT tokens FROM tokens WHERE name = ?")) {
			statement.setString(1, name);
			ResultSet result = statement.executeQuery();
			// Gives null rather than throwing when no row has that name.
			return result.next() ? result.getInt(1) : null;
		}
	}

	static void sql(String sql, Object... values) throws Exception {
		try (Connection connection = connect(); PreparedStatement statement = connection.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++)
				statement.setString(i + 1, String.valueOf(values[i]));
			statement.executeUpdate();
		}
	}

	private static Connection connect() throws Exception {
		// Uses the same URL and credentials as SqlNodes' defaults, so the tests see the rows the
		// plugin writes with an unchanged config.
		return DriverManager.getConnection("jdbc:mysql://localhost:3306/epicsettokens", "epicsettokens", "epicsettokens");
	}
}
