/*
 * Drives the start screens and the menus with key presses. It checks the active menu's title and
 * cursor label, menuId, and the MIDlet's settings. Each test begins with cleared record stores, so
 * no save exists and Load Game stays disabled. The last test checks the record store files the
 * emulator writes on Exit.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class StartAndMenusTest extends GameTestBase
{
	@Test
	public void startShowsSplashThenSoundPromptThenMainMenu() throws Exception
	{
		startGame();
		assertEquals(2, getInt("splashStage"));
		assertEquals(2, canvas.gameState);
		// the screen shows the menu background (menubg.png) beside the prompt
		Field buffer = GameCanvas.class.getDeclaredField("offscreenBuffer");
		// offscreenBuffer is a private field of the emulator's GameCanvas; one pixel at (1, 60) is
		// read from it and compared with a fixed colour.
		buffer.setAccessible(true);
		int[] pixel = new int[1];
		((Image) buffer.get(canvas)).getRGB(pixel, 0, 1, 1, 60, 1, 1);
		assertEquals(0xFF58585D, pixel[0]);
		press(SOFT_LEFT);
		waitFor("menuId", 1);
		assertEquals("MAIN MENU", activeMenu().title);
		assertEquals("New Game", cursorLabel());
		// SOFT_LEFT on the sound prompt leaves sounds off.
		assertFalse(midlet.settingsSoundsOn);
	}

	@Test
	public void leftAndRightCycleTheMainMenuSkippingLoadGame() throws Exception
	{
		startToMainMenu(SOFT_LEFT);
		// Load Game comes after New Game but is disabled without a save, so RIGHT skips it. After
		// Exit the cursor wraps to New Game, and LEFT wraps back.
		String[] expected = { "High Scores", "Options", "Help", "About", "Buy", "Exit", "New Game" };
		for (int i = 0; i < expected.length; i++)
		{
			press(RIGHT);
			assertEquals(expected[i], cursorLabel());
		}
		press(LEFT);
		assertEquals("Exit", cursorLabel());
	}

	@Test
	public void okOpensSubmenusAndBackReturns() throws Exception
	{
		startToMainMenu(SOFT_LEFT);
		open("New Game");
		assertEquals("NEW GAME", activeMenu().title);
		assertEquals("Swap", cursorLabel());
		press(RIGHT);
		assertEquals("Slide", cursorLabel());
		press(SOFT_RIGHT);
		assertEquals("SLIDE MODE", activeMenu().title);
		assertEquals("4x4 (Easier)", cursorLabel());
		press(RIGHT);
		assertEquals("5x5 (Harder)", cursorLabel());
		press(SOFT_LEFT);
		assertEquals("NEW GAME", activeMenu().title);
		press(SOFT_LEFT);
		assertEquals("MAIN MENU", activeMenu().title);

		open("High Scores");
		assertEquals("HIGHSCORES", activeMenu().title);
		assertEquals("Your", cursorLabel());
		// Only Your and World are enabled here, so two RIGHTs come back to Your.
		press(RIGHT, RIGHT);
		// Submit stays disabled while there are no high scores
		assertEquals("Your", cursorLabel());
		press(SOFT_LEFT);

		open("Options");
		assertEquals("OPTIONS", activeMenu().title);
		press(RIGHT);
		assertEquals("Sounds Volume", cursorLabel());
		press(SOFT_RIGHT);
		assertEquals("SOUNDS VOLUME", activeMenu().title);
		// The volume cursor starts on Medium.
		assertEquals("Medium", cursorLabel());
		press(SOFT_LEFT);
		assertEquals("OPTIONS", activeMenu().title);
		press(SOFT_LEFT);
		assertEquals("MAIN MENU", activeMenu().title);

		// FIRE and 5 open the item under the cursor as OK does
		press(FIRE);
		assertEquals("NEW GAME", activeMenu().title);
		// 53 is the key code of 5.
		press(53);
		assertEquals("SWAP MODE", activeMenu().title);
	}

	@Test
	public void helpTurnsFivePagesAndAboutReturns() throws Exception
	{
		startToMainMenu(SOFT_LEFT);
		open("Help");
		assertEquals(6, getInt("menuId"));
		int first = getInt("helpPageIndex");
		for (int i = 1; i <= 5; i++)
		{
			press(RIGHT);
			// helpPageIndex runs over five pages and wraps. Any start is accepted, so only the
			// steps are checked: from 3, RIGHT gives 4, 0, 1, 2, 3 and then LEFT gives 2.
			assertEquals((first + i) % 5, getInt("helpPageIndex"));
		}
		press(LEFT);
		assertEquals((first + 4) % 5, getInt("helpPageIndex"));
		press(SOFT_LEFT);
		assertEquals(1, getInt("menuId"));
		assertEquals("MAIN MENU", activeMenu().title);
		open("About");
		assertEquals(7, getInt("menuId"));
		press(SOFT_LEFT);
		assertEquals(1, getInt("menuId"));
	}

	@Test
	public void buyShowsStoreNoticeAndNoOrCancelReturn() throws Exception
	{
		startToMainMenu(SOFT_LEFT);
		open("Buy");
		assertEquals(10, getInt("menuId"));
		press(SOFT_LEFT);
		assertEquals(1, getInt("menuId"));
		open("Buy");
		// Yes on the buy notice leads to menuId 11, whose SOFT_LEFT also returns to the main menu;
		// two SOFT_RIGHTs end the MIDlet.
		press(SOFT_RIGHT);
		assertEquals(11, getInt("menuId"));
		press(SOFT_LEFT);
		assertEquals(1, getInt("menuId"));
		open("Buy");
		press(SOFT_RIGHT, SOFT_RIGHT);
		assertTrue(MIDletBridge.getCurrentMIDlet() != midlet);
	}

	@Test
	public void exitWritesTheRecordStoresAndEndsTheMidlet() throws Exception
	{
		startToMainMenu(SOFT_LEFT);
		open("Exit");
		assertTrue(MIDletBridge.getCurrentMIDlet() != midlet);
		File suites = new File(System.getProperty("user.home"), ".microemulator");
		// The folder was emptied before the test, so its first entry is this suite's folder. The
		// names are sorted because list() promises no order.
		String[] stores = suites.listFiles()[0].list();
		java.util.Arrays.sort(stores);
		assertEquals("[HighScores.rs, SaveSlideMode.rs, SaveSwapMode.rs, Settings.rs]", java.util.Arrays.toString(stores));
	}
}
