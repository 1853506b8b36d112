/*
 * Runs the plugin next to the PlaceholderAPI and MySQL-Tokens plugins and checks three ways in:
 * the TokensApi service's manager, the %epicsettokens_tokens% placeholder, and MySQL-Tokens' API
 * together with its /tokens command. Counts are read straight from MySQL after awaitTasks, so
 * asynchronous writes have finished.
 */
package me.belrofen.epicsettokensfree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.TimeUnit;

import me.belrofen.epicsettokensfree.api.TokensApi;
import me.belrofen.epicsettokensfree.api.data.TokenData;
import me.belrofen.epicsettokensfree.api.events.TokensChangeEvent;
import me.belrofen.epicsettokensfree.api.managers.TokensManager;
import me.bukkit.mTokens.Inkzzz.Tokens;
import me.bukkit.mTokens.Inkzzz.API.MySQLTokensAPI;
import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.StandInPlayer;

class ApiTest extends ServerTest {

	@BeforeAll
	static void startServer() throws Exception {
		start("PlaceholderAPI", "MySQL-Tokens");
	}

	@Test
	void managerServesCachedAndLatestData() throws Exception {
		StandInPlayer player = join("ApiUser", 10);
		TokensManager manager = Bukkit.getServicesManager().load(TokensApi.class).getTokensManager();
		// The cache can be reached by Player, by UUID and by name, and the next lines check that
		// all three give the same object.
		assertTrue(manager.isCached(player) && manager.isCached(player.getUniqueId()) && manager.isCached("ApiUser"));
		TokenData cached = manager.getCached("ApiUser");
		assertSame(cached, manager.getCached(player));
		assertSame(cached, manager.getCached(player.getUniqueId()));
		// Data from the cache is flagged cached, so storing through it throws, and
		// EpicTokenData.setTokens rolls the count back to 10.
		assertThrows(IllegalStateException.class, () -> cached.setTokens(99));
		assertEquals(10, cached.getTokens());
		// getLatest gives null, not a future, for a name that has no data; otherwise it gives a
		// future that yields data which can be stored.
		assertNull(manager.getLatest("ApiNeverJoined"));

		manager.getLatest("ApiUser").get(5, TimeUnit.SECONDS).setTokens(25);
		server.awaitTasks();
		assertEquals(25, tokens("ApiUser"));
		// The change is new minus old: 25 - 10 = 15. It is tagged API because the plain setTokens
		// was used.
		TokensChangeEvent event = change("ApiUser", 5);
		assertEquals(15, event.getChange());
		assertEquals(TokensChangeEvent.ChangeType.API, event.getType());
	}

	@Test
	void placeholderGivesTheCount() throws Exception {
		StandInPlayer player = join("ApiPapi", 1500);
		// 1500 comes out grouped as "1,500" through CommonUtils.getDecimalFormat.
		assertEquals("Tokens: 1,500", PlaceholderAPI.setPlaceholders(player, "Tokens: %epicsettokens_tokens%"));
	}

	@Test
	void mysqlTokensApiAndCommandUseThisPluginsData() throws Exception {
		StandInPlayer player = join("ApiHook", 10);
		MySQLTokensAPI api = Tokens.getInstance().getApi();
		// MySQL-Tokens' API reports the 10 stored by this plugin; the bare in-memory map would
		// have given 0.
		assertEquals(10, api.getTokens(player));
		assertTrue(api.hasTokens(player));
		api.resetTokens(player);
		server.awaitTasks();
		assertEquals(0, tokens("ApiHook"));
		api.giveTokens(player, 5);
		server.awaitTasks();
		api.addTokens(player, 5);
		server.awaitTasks();
		assertEquals(10, tokens("ApiHook"));
		changes.clear();
		// Taking 50 from 10 leaves 0 rather than -40, and the event records the real change, 0 -
		// 10 = -10. Clearing changes first drops the events of the earlier steps, so this event is
		// the one found.
		api.takeTokens(player, 50);
		server.awaitTasks();
		assertEquals(0, tokens("ApiHook"));
		TokensChangeEvent event = change("ApiHook", 5);
		assertEquals(-10, event.getChange());
		assertEquals(TokensChangeEvent.ChangeType.API, event.getType());

		// The /tokens command printing this plugin's help shows that MySQL-Tokens' command now
		// runs this plugin's executor.
		run(server.getConsoleSender(), "tokens help");
		expect("Tokens command:");
	}
}
