/*
 * Gives each test its own server and stops it afterwards, to check what the plugin sets up at
 * start, that it disables itself when the paid edition is present, that a join creates a row, that
 * the refresh reports outside changes and that stopping cancels its tasks.
 */
package me.belrofen.epicsettokensfree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import me.belrofen.epicsettokensfree.api.TokensApi;
import me.belrofen.epicsettokensfree.api.events.TokensChangeEvent;
import me.belrofen.epicsettokensfree.commands.TokenCommand;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import standin.StandInPlayer;

class PluginTest extends ServerTest {

	@AfterEach
	void stopServer() {
		server.stop();
	}

	@Test
	void startRegistersCommandServiceAndTimer() throws Exception {
		File folder = Files.createTempDirectory("tokens").toFile();
		// Starting with an empty folder must write the default config.yml into the plugin's
		// folder.
		start(folder);
		assertTrue(new File(folder, "EpicSet-TokensFree/config.yml").isFile());
		assertTrue(plugin.getCommand("token").getExecutor() instanceof TokenCommand);
		assertTrue(plugin.getCommand("token").getTabCompleter() instanceof TokenCommand);
		assertTrue(Bukkit.getServicesManager().load(TokensApi.class) != null);
		assertEquals(1, server.pendingTasks(plugin));
	}

	@Test
	void paidEditionPresentDisablesThePlugin() throws Exception {
		// With the paid EpicSet-Tokens plugin present, the free plugin shows a message and
		// disables itself, leaving no executor, no service and no pending tasks.
		start("EpicSet-Tokens");
		expect("Thank you for Purchasing EpicSet-Tokens.");
		assertFalse(plugin.isEnabled());
		assertNull(plugin.getCommand("token").getExecutor());
		assertNull(Bukkit.getServicesManager().load(TokensApi.class));
		assertEquals(0, server.pendingTasks(plugin));
	}

	@Test
	void joinCachesPlayerWithNewRow() throws Exception {
		start();
		// Deleting any earlier row makes the join take the insert path, which stores 0 and caches
		// 0.
		sql("DELETE FROM tokens WHERE name = ?", "PlgNew");
		StandInPlayer player = server.join("PlgNew");
		server.awaitTasks();
		assertEquals(0, tokens("PlgNew"));
		assertEquals(0, Bukkit.getServicesManager().load(TokensApi.class).getTokensManager().getCached(player).getTokens());
	}

	@Test
	void refreshFiresDatabaseChange() throws Exception {
		start();
		join("PlgRefresh", 30);
		// The row is changed from 30 to 45 outside the plugin, so the refresh should fire a
		// DATABASE change of 45 - 30 = 15.
		sql("UPDATE tokens SET tokens = ? WHERE name = ?", 45, "PlgRefresh");
		// The first refresh runs 2 s after start; should this miss it, the next runs 60 s later.
		TokensChangeEvent event = change("PlgRefresh", 65);
		assertEquals(15, event.getChange());
		assertEquals(TokensChangeEvent.ChangeType.DATABASE, event.getType());
	}

	@Test
	void stopCancelsThePluginsTasks() throws Exception {
		start();
		server.stop();
		assertEquals(0, server.pendingTasks(plugin));
	}
}
