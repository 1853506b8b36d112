/*
 * Drives /token from the console and from StandInPlayer senders and checks both the replies and
 * the count stored in MySQL. Player replies appear with the player's name in brackets and console
 * replies without it. All tests share one server and one table, so each test uses its own player
 * names.
 */
package me.belrofen.epicsettokensfree;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.bukkit.command.CommandSender;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.StandInPlayer;

class CommandTest extends ServerTest {

	/**
	 * Shared by every test in the class and set once the server has started.
	 */
	static CommandSender console;

	@BeforeAll
	static void startServer() throws Exception {
		start();
		console = server.getConsoleSender();
	}

	@Test
	void previewsOwnTokens() throws Exception {
		StandInPlayer player = join("CmdSelf", 1234);
		// Previewing your own count needs epicsettokens.tokens.preview. Without it a player gets
		// "Incorrect command." and the console is told to type /token help.
		player.grant("epicsettokens.tokens.preview");
		run(player, "token");
		expect("[CmdSelf] [Epicset-Tokens] >>You have 1,234 tokens.");
		run(console, "token");
		expect("Incorrect command. Type /token help.");
		run(join("CmdNoPreview", 0), "token");
		expect("[CmdNoPreview] [Epicset-Tokens] >>Incorrect command.");
	}

	@Test
	void previewsOthersTokens() throws Exception {
		join("CmdOther", 42);
		StandInPlayer player = join("CmdViewer", 0);
		player.grant("epicsettokens.tokens.preview.others");
		run(player, "token CmdOther");
		expect("[CmdViewer] [Epicset-Tokens] >>CmdOther has 42 tokens.");
		run(player, "token CmdNobody");
		// A name that has never joined gets the "Could not find" reply, not a count of 0.
		expect("[CmdViewer] [Epicset-Tokens] >>Could not find CmdNobody.");
	}

	@Test
	void subCommandsChangeTheStoredCount() throws Exception {
		join("CmdTarget", 10);
		// Trace: 10 + 5 = 15, then 15 - 4 = 11. Taking 20 from 11 reports the shortfall with the
		// player's offline UUID yet still sets the count to 0. Then set stores 30 and reset stores
		// 0.
		run(console, "token give CmdTarget 5");
		assertEquals(15, tokens("CmdTarget"));
		run(console, "token take CmdTarget 4");
		assertEquals(11, tokens("CmdTarget"));
		run(console, "token take CmdTarget 20");
		expect("CmdTarget (" + StandInPlayer.offlineUuid("CmdTarget") + ") didnt have enough tokens");
		assertEquals(0, tokens("CmdTarget"));
		run(console, "token set CmdTarget 30");
		assertEquals(30, tokens("CmdTarget"));
		run(console, "token reset CmdTarget");
		assertEquals(0, tokens("CmdTarget"));
	}

	@Test
	void helpListsUsage() throws Exception {
		run(console, "token help");
		expect("Tokens command:");
		expect("/token take <name> <amount>  Take tokens");
	}

	@Test
	void wrongUseIsReported() throws Exception {
		join("CmdWrong", 3);
		// A missing amount prints the usage line, an amount that is not a number is named back,
		// and a target with no row is reported. None of these changes CmdWrong's 3.
		run(console, "token give CmdWrong");
		expect("Incorrect usage.");
		expect("/token give <name> <amount>");
		run(console, "token take CmdWrong lots");
		expect("Incorrect amount lots specified.");
		run(console, "token set CmdNeverJoined 5");
		expect("Could not find CmdNeverJoined in database.");
		assertEquals(3, tokens("CmdWrong"));
	}

	@Test
	void subCommandsNeedTheirPermission() throws Exception {
		StandInPlayer player = join("CmdPerm", 1);
		// Without epicsettokens.tokens.give the player is refused and keeps 1. After the grant,
		// the same command gives 1 + 5 = 6.
		run(player, "token give CmdPerm 5");
		expect("[CmdPerm] You Dont Have Permission.");
		assertEquals(1, tokens("CmdPerm"));
		player.grant("epicsettokens.tokens.give");
		run(player, "token give CmdPerm 5");
		assertEquals(6, tokens("CmdPerm"));
	}

	@Test
	void tabCompletesUsableSubCommandsThenNames() throws Exception {
		StandInPlayer player = join("CmdTab", 0);
		player.grant("epicsettokens.tokens.set");
		player.grant("epicsettokens.tokens.help");
		// Only the subcommands the player has permission for are offered. At the second argument,
		// the lower-case prefix "cmdt" still completes to CmdTab.
		assertEquals(List.of("help", "set"), server.tab(player, "token "));
		assertEquals(List.of("CmdTab"), server.tab(player, "token set cmdt"));
	}
}
