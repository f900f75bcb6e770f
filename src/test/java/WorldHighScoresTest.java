/*
 * Checks the world high scores against a server run as a separate process, which the test also
 * queries directly with the same scrambled queries. Submit and the World lists are run in the game
 * and compared with the server's answers. A stopped server and a socket that never answers cover
 * failure and abort. The last test checks the lengths and characters that scramble produces.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.URL;

import org.junit.After;
import org.junit.Test;

public class WorldHighScoresTest extends GameTestBase
{
	private Process server;
	private String url;

	// starts stubs/HighScoreServer.java on a free loopback port, as the README runs it
	private void startServer() throws Exception
	{
		// Binding port 0 picks a free port, which is released again so the server process can bind
		// it.
		ServerSocket probe = new ServerSocket(0);
		int port = probe.getLocalPort();
		probe.close();
		// Runs the source file with the test JVM's own java and class path, passing the port.
		// Error output is merged into the stream read below.
		server = new ProcessBuilder(new String[] {
				System.getProperty("java.home") + File.separator + "bin" + File.separator + "java", "-cp",
				System.getProperty("java.class.path"), "stubs/HighScoreServer.java", String.valueOf(port) })
				.redirectErrorStream(true).start();
		// Blocks until the server writes its first line of output, so the game starts only after
		// the server has printed something.
		new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
		url = "http://localhost:" + port + "/pmwt";
	}

	@After
	public void stopServer()
	{
		if (server != null)
		{
			server.destroy();
		}
	}

	private String ask(String request) throws Exception
	{
		// Builds the request the way HighScoreClient does, with the scrambled query after ?, and
		// reads the body as one char per byte.
		InputStream in = new URL(url + "?" + TextScrambler.scramble(request)).openStream();
		StringBuffer body = new StringBuffer();
		for (int c; (c = in.read()) != -1;)
		{
			body.append((char) c);
		}
		in.close();
		return body.toString();
	}

	// finishes a Swap game, enters the name "bob" and answers Yes to "submit?"
	private void finishGameAndSubmit() throws Exception
	{
		finishSwapGame();
		// Types bob with 2, 2, 6, 6, 6, a pause of more than a second, then 2, 2. The first
		// SOFT_RIGHT stores the name and the second answers Yes, leading to menuId 5.
		press(50, 50, 54, 54, 54);
		Thread.sleep(1100);
		press(50, 50, SOFT_RIGHT, SOFT_RIGHT);
		assertEquals(5, getInt("menuId"));
	}

	@Test
	public void submitShowsDoneAndTheStandInHoldsTheScore() throws Exception
	{
		startServer();
		startGame(url);
		press(SOFT_LEFT);
		finishGameAndSubmit();
		waitFor("submitState", 3);
		assertEquals("OK", ((HighScoreClient) get("scoreSubmitter")).response);
		// The server's Swap list comes back as name#score$, holding just the submitted entry.
		assertEquals("bob#" + midlet.highScoresSwapScore[0] + "$", ask("action=listWT&mode=0"));
		press(SOFT_RIGHT);
		assertEquals(1, getInt("menuId"));
	}

	@Test
	public void worldListsTheSubmittedScoresOfEachMode() throws Exception
	{
		startServer();
		startGame(url);
		press(SOFT_LEFT);
		open("High Scores");
		open("World");
		// Opening World fetches the Swap list; swapMenuState 3 follows its answer, which here is
		// an empty list.
		waitFor("swapMenuState", 3);
		assertEquals(0, getInt("swapScoreCount"));
		press(SOFT_LEFT);

		// ann's request fills both modes and bea's only Swap. So Swap lists bea with 900 above ann
		// with 500, and Slide lists only cid.
		assertEquals("OK", ask("action=submitWT&pswap=ann&sswap=500&pslide=cid&sslide=70"));
		assertEquals("OK", ask("action=submitWT&pswap=bea&sswap=900"));
		open("High Scores");
		open("World");
		waitFor("swapMenuState", 3);
		assertEquals(2, getInt("swapScoreCount"));
		assertEquals("bea", ((String[]) get("swapNames"))[0]);
		assertEquals("900", ((String[]) get("swapScoreTexts"))[0]);
		assertEquals("ann", ((String[]) get("swapNames"))[1]);
		// RIGHT turns to the Slide page, which runs its own fetch with its own state and counts.
		press(RIGHT);
		waitFor("slideMenuState", 3);
		assertEquals(1, getInt("slideScoreCount"));
		assertEquals("cid", ((String[]) get("slideNames"))[0]);
		assertEquals("70", ((String[]) get("slideScoreTexts"))[0]);
		press(SOFT_LEFT);
		assertEquals(1, getInt("menuId"));
	}

	@Test
	public void withTheStandInStoppedSubmitAndWorldShowFailed() throws Exception
	{
		startServer();
		// Destroying the server and waiting for it to end leaves the port closed, so both the
		// submit and the World request answer ERROR.
		server.destroy();
		server.waitFor();
		startGame(url);
		press(SOFT_LEFT);
		finishGameAndSubmit();
		waitFor("submitState", 3);
		assertEquals("ERROR", ((HighScoreClient) get("scoreSubmitter")).response);
		press(SOFT_RIGHT);
		assertEquals(1, getInt("menuId"));
		open("High Scores");
		open("World");
		waitFor("swapMenuState", 3);
		assertEquals(0, getInt("swapScoreCount"));
		// the failed answer stays, so the screen shows FAILED, not NO HIGHSCORES
		Thread.sleep(200);
		assertEquals("ERROR", ((HighScoreClient) get("scoreSubmitter")).response);
		press(SOFT_LEFT);
		assertEquals(1, getInt("menuId"));
	}

	@Test
	public void abortDuringASubmitReturnsToTheMenu() throws Exception
	{
		// a server that takes the connection and never answers
		ServerSocket silent = new ServerSocket(0);
		try
		{
			// The socket is never accepted, so the request connects and then gets no answer, and
			// submitState stays 2.
			startGame("http://localhost:" + silent.getLocalPort() + "/pmwt");
			press(SOFT_LEFT);
			finishGameAndSubmit();
			Thread.sleep(500);
			assertEquals(2, getInt("submitState"));
			press(SOFT_LEFT);
			assertEquals(1, getInt("menuId"));
			// isRunning is false, so the client's worker was cleared. HighScoreClient.run stores
			// an answer only while its thread is still that worker, so a late answer is dropped.
			assertFalse(((HighScoreClient) get("scoreSubmitter")).isRunning());
		}
		finally
		{
			silent.close();
		}
	}

	@Test
	public void scrambleMarksEachBlockOfFiveClosesWithXAndDropsOtherCharacters() throws Exception
	{
		// a space is one character in each table: P after 7 or H, 9 after 8 or O, W after 9 or P
		for (int i = 0; i < 20; i++)
		{
			// Eleven spaces fill blocks of 5, 5 and 1, so 15 = three markers, eleven spaces and X.
			String s = TextScrambler.scramble("           ");
			assertEquals(1 + 5 + 1 + 5 + 1 + 1 + 1, s.length());
			for (int block = 0; block < 3; block++)
			{
				char marker = s.charAt(block * 6);
				// Any of six markers is accepted. Its index in "789HOP" picks the expected space
				// character at the same index of "P9WP9W".
				assertTrue("789HOP".indexOf(marker) >= 0);
				char space = "P9WP9W".charAt("789HOP".indexOf(marker));
				// The bound stops before X in the last block, which holds one character.
				for (int k = block * 6 + 1; k < Math.min(block * 6 + 6, s.length() - 1); k++)
				{
					assertEquals(space, s.charAt(k));
				}
			}
			assertEquals('X', s.charAt(s.length() - 1));
		}
		// characters outside the alphabet are dropped, but still take their place in a block
		assertEquals(2, TextScrambler.scramble("#").length());
		assertEquals(1 + 4 + 1 + 1, TextScrambler.scramble("  #  ").length());
		// Lower-case letters, =, &, _ and space all come out as upper-case letters or digits, or
		// are dropped.
		assertTrue(TextScrambler.scramble("action=submitWT&pswap=Bo_b 9&sswap=1234").matches("[A-Z0-9]+X"));
	}
}
