package org.jalravex.bulletinBoard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.bukkit.Server;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Drives the plug-in through the stand-in server's console lines and reads what the players
 * receive. Surefire runs in target/, so the save file is written there.
 */
public class BulletinBoardRunnerTest {
	/**
	 * Shared by every server a test creates, including the second one in the save test, so run
	 * reads output from either.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private Server server;

	@Before
	public void start() throws Exception {
		// Deleted before the server is built, because the constructor enables the plug-in at once
		// and the boards it starts with come from a save file if one is there.
		new File(BulletinBoardRunner.FILE_NAME).delete();
		server = new Server(new PrintStream(out, true, StandardCharsets.UTF_8));
	}

	@After
	public void stop() {
		// Stopping first makes the plug-in write its save file, which the next line removes; in
		// the save test the path is an empty directory by then, and delete removes that too.
		server.line("stop");
		new File(BulletinBoardRunner.FILE_NAME).delete();
	}

	/** Feeds the lines and returns what they printed, without colour codes. */
	private String run(String... lines) {
		// Drops what earlier setup lines printed, so the result holds only these lines' output.
		out.reset();
		for(String line : lines) {
			server.line(line);
		}
		// ChatColor prints as the section sign plus one code character, so this regex drops each
		// such pair, leaving "Public Bulletin Added." from its green-coded form.
		return out.toString(StandardCharsets.UTF_8).replaceAll("\u00a7.", "");
	}

	private static String lines(String... lines) {
		// Every println ends its line, so the expected text needs a newline after the last line
		// too: lines("a", "b") gives "a\nb\n".
		return String.join("\n", lines) + "\n";
	}

	@Test
	public void joinGivesACopyOfThePublicBoardAndAnEmptyPrivateOne() {
		run("join Alice world 0 64 0", "Alice /bb add well");
		assertEquals(lines("[Bob] Public Bulletin Board (page 1 of 1):",
				"[Bob] 1.     alice     on world at [0, 64, 0]", "[Bob]      well",
				"[Bob] Private Board is empty."),
				run("join Bob world 5 64 5", "Bob /bb list", "Bob /bbme list"));
	}

	@Test
	public void addPostsAtThePlayersPlaceAndTellsEveryone() {
		// Bob is in another world yet still gets the announcement, since broadcastMessage goes to
		// every online player; the fractional 10.5 and -3.7 are listed below as 10 and -4.
		run("join Alice world 10.5 64 -3.7", "join Bob nether 0 0 0");
		assertEquals(lines("[Alice] Public Bulletin Added.", "[Alice] Alice added a new bulletin: my dock",
				"[Bob] Alice added a new bulletin: my dock"), run("Alice /bb post my dock"));
		assertEquals(lines("[Bob] Public Bulletin Board (page 1 of 1):",
				"[Bob] 1.     alice     on world at [10, 64, -4]", "[Bob]      my dock"),
				run("Bob /bb list"));
	}

	@Test
	public void listShowsFourANewestFirst() {
		run("join Alice world 0 0 0");
		// Five bulletins at x = 1 to 5; with four to a page, page 1 holds b5 down to b2 as a
		// header plus two lines each, 1 + 4 × 2 = 9 lines, and page 2 holds b1 numbered 5.
		for(int c = 1; c <= 5; c++) {
			run("move Alice world " + c + " 0 0", "Alice /bb add b" + c);
		}
		String page1 = run("Alice /bb list");
		assertTrue(page1.startsWith("[Alice] Public Bulletin Board (page 1 of 2):\n[Alice] 1.     alice     on world at [5, 0, 0]\n[Alice]      b5\n"));
		assertTrue(page1.endsWith("[Alice] 4.     alice     on world at [2, 0, 0]\n[Alice]      b2\n"));
		assertEquals(9, page1.split("\n").length);
		assertEquals(lines("[Alice] Public Bulletin Board (page 2 of 2):",
				"[Alice] 5.     alice     on world at [1, 0, 0]", "[Alice]      b1"),
				run("Alice /bb list 2"));
	}

	@Test
	public void listErrors() {
		run("join Alice world 0 0 0");
		assertEquals(lines("[Alice] Public Board is empty.", "[Alice] Page number must be >= 1."),
				run("Alice /bb list", "Alice /bb list 0"));
		run("Alice /bb add a");
		// A non-number page and a page past the last each get their own answer, while an extra
		// argument falls back to the help hint.
		assertEquals(lines("[Alice] That's no page.", "[Alice] There are only 1 pages.",
				"[Alice] /bb help"),
				run("Alice /bb list x", "Alice /bb list 2", "Alice /bb list 1 2"));
	}

	@Test
	public void tpMovesThePlayerToTheBulletin() {
		run("join Alice world 10.5 64 -3.7", "Alice /bb add dock", "join Bob world 0 0 0");
		// The teleport lands on 10.0 and -4.0 rather than 10.5 and -3.7, so the bulletin keeps the
		// whole-block position it lists.
		assertEquals(lines("Bob is now at world 10.0 64.0 -4.0", "[Bob] Index must be between 1 and 1"),
				run("Bob /bb tp 1", "Bob /bb tp 2"));
	}

	@Test
	public void removeByTheCreatorIsForAllAndByOthersOnlyForThemselves() {
		// Newest first, so index 1 is b for both players; Bob's removal only hides it from his own
		// list, while Alice's deletion of a, her index 2, takes it from everyone.
		run("join Alice world 0 0 0", "join Bob world 0 0 0", "Alice /bb add a", "Alice /bb add b");
		assertEquals(lines("[Bob] Bulletin removed from your list"), run("Bob /bb remove 1"));
		assertTrue(run("Alice /bb list").contains("[Alice]      b\n"));
		assertFalse(run("Bob /bb list").contains("b\n"));
		assertEquals(lines("[Alice] Bulletin removed from all lists"), run("Alice /bb delete 2"));
		assertEquals(lines("[Bob] Public Board is empty."), run("Bob /bb list"));
		// Carl joins after both removals and still gets b, so Bob's hide leaves the public board
		// that new players copy untouched.
		assertEquals(lines("[Carl] Public Bulletin Board (page 1 of 1):",
				"[Carl] 1.     alice     on world at [0, 0, 0]", "[Carl]      b"),
				run("join Carl world 0 0 0", "Carl /bb list"));
	}

	@Test
	public void reloadBringsHiddenBulletinsBack() {
		run("join Alice world 0 0 0", "join Bob world 0 0 0", "Alice /bb add a", "Bob /bb remove 1");
		assertEquals(lines("[Bob] Board reloaded", "[Bob] Public Bulletin Board (page 1 of 1):",
				"[Bob] 1.     alice     on world at [0, 0, 0]", "[Bob]      a"),
				run("Bob /bb reload", "Bob /bb list"));
	}

	@Test
	public void helpAndTheHelpHint() {
		run("join Alice world 0 0 0");
		assertTrue(run("Alice /bb help").startsWith("[Alice] Public Bulletin Board Commands:\n"));
		assertTrue(run("Alice /BBME HELP").startsWith("[Alice] Private Bulletin Board Commands:\n"));
		assertEquals(lines("[Alice] /bb help", "[Alice] /bb help", "[Alice] /bbme help",
				"[Alice] /bbme help", "[Alice] Unknown command: /board"),
				run("Alice /bb", "Alice /bb what", "Alice /bbme", "Alice /bbme what", "Alice /board"));
	}

	@Test
	public void privateBoardAddListTpRemove() {
		run("join Alice world 1 2 3", "join Bob world 0 0 0");
		assertEquals(lines("[Alice] Private Bulletin Added."), run("Alice /bbme add chest"));
		assertEquals(lines("[Alice] Private Bulletin Board (page 1 of 1):",
				"[Alice] 1.     alice     on world at [1, 2, 3]", "[Alice]      chest"),
				run("Alice /bbme list"));
		assertEquals(lines("[Bob] Private Board is empty."), run("Bob /bbme list"));
		assertEquals(lines("Alice is now at world 1.0 2.0 3.0"), run("move Alice world 9 9 9", "Alice /bbme tp 1"));
		assertEquals(lines("[Alice] Bulletin removed from all lists", "[Alice] Private Board is empty."),
				run("Alice /bbme delete 1", "Alice /bbme list"));
	}

	@Test
	public void shareGivesTheBulletinToOthersPrivateBoards() {
		// Dave joins and quits so the plug-in knows him while getPlayer does not; Carl never
		// joined, so his name comes back lowercased.
		run("join Alice world 0 0 0", "join Bob world 0 0 0", "join Dave world 0 0 0", "quit Dave",
				"Alice /bbme add chest");
		// Bob's notice comes first because it is sent while the names are walked, before Alice
		// gets the summary.
		assertEquals(lines("[Bob] Alice shared a bulletin with you: chest", "[Alice] Player not found: carl",
				"[Alice] Bulletin has been shared"), run("Alice /bbme share 1 Bob Carl Dave"));
		assertTrue(run("join Dave world 0 0 0", "Dave /bbme list").contains("[Dave]      chest\n"));
		// Bob's index 1 is Alice's shared chest, which he did not create.
		assertEquals(lines("[Bob] You can only share bulletins you created"), run("Bob /bbme share 1 Alice"));
		// The creator's removal takes the shared bulletin off every private board.
		run("Alice /bbme remove 1");
		assertEquals(lines("[Bob] Private Board is empty."), run("Bob /bbme list"));
	}

	@Test
	public void boardsAreSavedOnStopAndLoadedOnStart() throws Exception {
		run("join Alice world 0 0 0", "join Bob world 0 0 0", "Alice /bb add pub", "Alice /bbme add pvt",
				"Bob /bb add hidden", "Alice /bb remove 1", "stop");
		// The new server points Bukkit.server at itself and enables a fresh plug-in, which reads
		// the file written on stop.
		server = new Server(new PrintStream(out, true, StandardCharsets.UTF_8));
		assertEquals(lines("[Alice] Public Bulletin Board (page 1 of 1):",
				"[Alice] 1.     alice     on world at [0, 0, 0]", "[Alice]      pub",
				"[Alice] Private Bulletin Board (page 1 of 1):",
				"[Alice] 1.     alice     on world at [0, 0, 0]", "[Alice]      pvt"),
				run("join Alice world 5 5 5", "Alice /bb list", "Alice /bbme list"));
		assertTrue(run("join Carl world 0 0 0", "Carl /bb list").contains("[Carl]      hidden\n"));
		// A save file that is there but can't be opened for writing ends the save.
		assertTrue(new File(BulletinBoardRunner.FILE_NAME).delete() && new File(BulletinBoardRunner.FILE_NAME).mkdir());
		run("stop");
	}

	@Test
	public void indexErrors() {
		run("join Alice world 0 0 0", "join Bob world 0 0 0");
		// Empty boards answer without a full stop, a non-number index gives that subcommand's
		// usage, and tp with no index gives the help hint.
		assertEquals(lines("[Alice] Public Board is empty", "[Alice] Private Board is empty",
				"[Alice] /bb tp <index>", "[Alice] /bb remove <index>", "[Alice] /bbme tp <index>",
				"[Alice] /bbme remove <index>", "[Alice] /bb help"),
				run("Alice /bb remove 1", "Alice /bbme remove 1", "Alice /bb tp x", "Alice /bb remove x",
						"Alice /bbme tp x", "Alice /bbme remove x", "Alice /bb tp"));
		run("Alice /bb add a", "Alice /bbme add b");
		// With one bulletin on each board, 2 and 0 are out of range for remove, tp and share
		// alike, while share with a non-number index or no player names gives its usage.
		assertEquals(lines("[Alice] Index must be between 1 and 1", "[Alice] Index must be between 1 and 1",
				"[Alice] Index must be between 1 and 1", "[Alice] /bbme share <index> <player1> [player2...]",
				"[Alice] /bbme share <index> <player1> [player2...]"),
				run("Alice /bb remove 2", "Alice /bbme tp 0", "Alice /bbme share 2 Bob",
						"Alice /bbme share x Bob", "Alice /bbme share 1"));
	}
}
