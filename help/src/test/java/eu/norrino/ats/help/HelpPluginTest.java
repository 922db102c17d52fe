/*
 * Runs the help plug-in on an in-process Server and drives it with console lines of the form
 * "<player> <command>", plus "op <player>" and "tab <player> <command>". Each test starts a fresh
 * server in a temporary folder and stops it afterwards. The tests compare the exact texts players
 * receive, colour codes included.
 */
package eu.norrino.ats.help;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HelpPluginTest {
	/**
	 * Reply for a word that is not a Status, listing each status in its colour.
	 */
	private static final String WRONG = "§cno is no status: §eWAITING§r, §6IN_PROGRESS§r, §aDONE§r§r";
	@TempDir
	Path folder;
	private Server server;

	@BeforeEach
	void start() {
		server = new Server(folder.toFile());
		server.enable();
	}

	@AfterEach
	void stop() {
		server.disable();
	}

	/**
	 * Returns the console output for op and tab lines, and otherwise the last message of the
	 * player named by the first word.
	 */
	private String say(final String line) {
		final String out = server.console(line);
		final List<String> messages = server.player(line.split(" ")[0]).messages;
		return out != null ? out : messages.get(messages.size() - 1);
	}

	@Test
	void requestsAreSavedAndReadBack() throws Exception {
		final Path config = folder.resolve("plugins/ATSHelp/config.yml");
		say("Alice atshelp help lost");
		// Edits the config.yml that the first start saved, so the restart below reads the changed
		// value.
		Files.writeString(config, Files.readString(config).replace("300", "1"));
		stop();
		start();
		say("Alice atshelp help again");
		// Request #1 survived the restart, and the ids continue from it.
		assertEquals("§b#1§r: lost [§eWAITING§r]\n§b#2§r: again [§eWAITING§r]\n", say("Alice atshelp info"));
		// requests.json beside the config is expected to hold the new request within this 1.5 s
		// wait.
		Thread.sleep(1500);
		assertTrue(Files.readString(config.resolveSibling("requests.json")).contains("again"));
	}

	@Test
	void helpFilesRequestsThatInfoLists() {
		assertEquals("§cSay what you need.§r", say("Alice atshelp help"));
		assertEquals("No requests.§r", say("Alice atshelp info"));
		assertEquals("Request sent.§r", say("Alice atshelp help my roof"));
		assertEquals("§b#1§r: my roof [§eWAITING§r]\n", say("Alice atshelp info"));
	}

	@Test
	void listShowsFiveAPage() {
		for (int i = 1; i <= 5; i++) {
			say("Alice atshelp help " + i);
		}
		say("op Bob");
		// Five requests fill exactly one page; only the start of the listing is compared.
		final String page = "§6Requests§r\nCount: 5§r\nPage 1/1§r\nAlice§b#1§r: 1 [§eWAITING§r]\n";
		assertTrue(say("Bob atshelp list").startsWith(page));
		assertTrue(say("Bob atshelp list waiting 1").startsWith(page));
		assertEquals("§6Requests§r\nCount: 0§r\nPage 1/1§r\n", say("Bob atshelp list done"));
		assertEquals("§cNo page 2§r", say("Bob atshelp list 2"));
		assertEquals(WRONG, say("Bob atshelp list no"));
	}

	@Test
	void statusSetsRequestAndTellsOwner() {
		say("Alice atshelp help lost");
		say("op Bob");
		assertEquals("#1 is now §aDONE§r§r", say("Bob atshelp status 1 done"));
		// Index 1, because Alice's first message was the "Request sent." reply.
		assertEquals("Your #1 is now §aDONE§r§r", server.player("Alice").messages.get(1));
		assertEquals("§cNo such request.§r", say("Bob atshelp status 2 done"));
		// -1 passes the int mapper, so the sub-command itself reports that the request does not
		// exist.
		assertEquals("§cNo such request.§r", say("Bob atshelp status -1 done"));
		assertEquals(WRONG, say("Bob atshelp status 1 no"));
	}

	@Test
	void subCommandsAreListedCheckedAndRefused() {
		// The info lines are removed, leaving only help, because Alice lacks the permission for
		// list and status.
		assertEquals("/atshelp help <String...> §eRequest the help.", say("Alice atshelp").replaceAll("/atshelp info.*\n?", "").trim());
		assertEquals("Unknown sub-command", say("Alice atshelp no"));
		assertEquals("§cNo permission.§r", say("Alice atshelp list"));
		final List<String> messages = new ArrayList<>();
		// A non-player sender holding every permission is still refused, because the sender type
		// is checked first.
		server.dispatchCommand(new CommandSender() {
			public void sendMessage(final String message) {
				messages.add(message);
			}

			public boolean hasPermission(final String permission) {
				return true;
			}
		}, "atshelp info");
		assertEquals(List.of("Only a player can run this sub-command"), messages);
	}

	@Test
	void completionOffersSubCommandsStatusesPagesAndIds() {
		for (int i = 1; i <= 6; i++) {
			say("Alice atshelp help " + i);
		}
		assertEquals("status", say("tab Alice atshelp s"));
		assertEquals("1 2 3 4 5 6", say("tab Alice atshelp status "));
		// The statuses come first, then pages 1 and 2 for six requests at five a page.
		assertEquals("WAITING IN_PROGRESS DONE 1 2", say("tab Alice atshelp list "));
		assertEquals("1 2", say("tab Alice atshelp list waiting "));
	}
}
