/*
 * Plays whole games through key presses on the running MIDlet and checks PuzzleCanvas's private
 * fields through GameTestBase's reflection helpers. To reach a known result in one or two presses,
 * tests write boardState, the cursor fields or the MIDlet's high-score arrays directly. Each test
 * starts from cleared record stores, so the first game of a mode shows its help pages. The restart
 * test relies on Exit writing the stores that the next startGame reads.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class GameplayTest extends GameTestBase
{
	/**
	 * Canvas key codes of the number keys and star, which in MIDP equal the character codes of
	 * '0', '2', '5', '6', '7', '8' and '*'.
	 */
	private static final int KEY_0 = 48, KEY_2 = 50, KEY_5 = 53, KEY_6 = 54, KEY_7 = 55, KEY_8 = 56, STAR = 42;

	/**
	 * Copies the first four cells of one row. The snapshot keeps its values when boardState
	 * changes later, and it still compares with a 4x4 expectation when the array is wider, as
	 * after the 5x5 replacement in the load test.
	 */
	private byte[] row(int row) throws Exception
	{
		byte[] cells = new byte[4];
		System.arraycopy(((byte[][]) get("boardState"))[row], 0, cells, 0, 4);
		return cells;
	}

	@Test
	public void swapGameShowsHelpMovesSelectsSwapsAndScores() throws Exception
	{
		startToMainMenu(SOFT_LEFT);
		open("New Game");
		open("Swap");
		press(SOFT_RIGHT);
		waitFor("gameState", 4);
		// the first Swap game opens with the help pages 1, 2, 4, 5, 6
		int[] pages = { 1, 2, 4, 5, 6 };
		// SOFT_RIGHT turns one page at a time and pauseState stays 4 while a page is up; after the
		// fifth page play begins with pauseState 0.
		for (int i = 0; i < pages.length; i++)
		{
			assertEquals(4, canvas.pauseState);
			assertEquals(pages[i], getInt("helpPage"));
			press(SOFT_RIGHT);
		}
		assertEquals(0, canvas.pauseState);
		assertEquals(4, getInt("boardSize"));

		// the cursor starts at (2, 2) and wraps
		press(LEFT, LEFT, LEFT, UP, UP, UP);
		// From (2, 2), three LEFTs go to 1, then 0, then wrap to 3; three UPs do the same for the
		// row.
		assertEquals(3, getInt("cursorCol"));
		assertEquals(3, getInt("cursorRow"));
		// 6 moves right and 8 moves down, each wrapping from 3 back to 0.
		press(KEY_6, KEY_8);
		assertEquals(0, getInt("cursorCol"));
		assertEquals(0, getInt("cursorRow"));
		// 5 selects the cell under the cursor, and FIRE on that selected cell clears the selection
		// again.
		press(KEY_5);
		assertTrue(((Boolean) get("cellSelected")).booleanValue());
		press(FIRE);
		assertFalse(((Boolean) get("cellSelected")).booleanValue());

		// Only two pairs are out of place, (0, 0) with (0, 1) and (3, 2) with (3, 3), each pair
		// swapped, so one swap mends each pair.
		setBoard(new int[][] { { 1, 0, 2, 3 }, { 4, 5, 6, 7 }, { 8, 9, 10, 11 }, { 12, 13, 15, 14 } });
		// FIRE selects (0, 0), RIGHT goes to (0, 1) and FIRE swaps. Both pieces land home, 2 × 10
		// = 20, and 10 is recorded for cell (0, 1).
		press(FIRE, RIGHT, FIRE);
		assertArrayEquals(new byte[] { 0, 1, 2, 3 }, row(0));
		assertEquals(20, getInt("totalScore"));
		assertEquals(10, ((int[][]) get("cellPoints"))[0][1]);
		// a swap that puts nothing home breaks the streak
		press(DOWN, FIRE, LEFT, FIRE);
		// From (0, 1) the cursor goes to (1, 1), then (1, 0), and swaps pieces 5 and 4 out of
		// place. The move is counted, but the score stays 20.
		assertEquals(2, getInt("levelMoves"));
		assertEquals(20, getInt("totalScore"));
		// Swapping them back from (1, 0) puts both home at 10 each: 20 + 20 = 40.
		press(FIRE, RIGHT, FIRE);
		assertEquals(40, getInt("totalScore"));

		// 0 toggles the numbers and marks the game as numbered
		press(KEY_0);
		assertTrue(((Boolean) get("numberingEnabled")).booleanValue());
		press(KEY_0);
		assertFalse(((Boolean) get("numberingEnabled")).booleanValue());
		assertTrue(((Boolean) get("numberingUsed")).booleanValue());

		// the timer runs, and stands still while paused
		Thread.sleep(1300);
		// Waiting 1.3 s lets at least one second tick. The paused check then waits as long again
		// and expects the count unchanged.
		assertTrue(getInt("levelSeconds") >= 1);
		// SOFT_RIGHT during play opens the pause (pauseState 1), and pressing it again resumes.
		press(SOFT_RIGHT);
		assertEquals(1, canvas.pauseState);
		int seconds = getInt("levelSeconds");
		Thread.sleep(1300);
		assertEquals(seconds, getInt("levelSeconds"));
		press(SOFT_RIGHT);
		assertEquals(0, canvas.pauseState);

		// a second good swap in a row scores 50 a piece, and solves the board
		press(DOWN, DOWN, RIGHT, FIRE, RIGHT, FIRE);
		// The cursor goes from (1, 1) to (3, 2), selects, and swaps with (3, 3). Pieces 14 and 15
		// go home at 50 each, so 40 + 100 = 140, and with the board solved gameState reaches 5.
		assertEquals(140, getInt("totalScore"));
		waitFor("gameState", 5);
	}

	@Test
	public void slideGameMovesAlongTheEmptyCellAndSlides() throws Exception
	{
		startToMainMenu(SOFT_LEFT);
		open("New Game");
		open("Slide");
		press(SOFT_RIGHT);
		waitFor("gameState", 4);
		// Slide shows its help on the first game too; SOFT_LEFT leaves it at once instead of page
		// by page.
		assertEquals(4, canvas.pauseState);
		press(SOFT_LEFT);
		assertEquals(0, canvas.pauseState);

		// the cursor starts on the empty cell (3, 3) and keeps to its row and column
		press(LEFT);
		assertEquals(2, getInt("cursorCol"));
		// UP from (3, 2) puts the cursor back in the empty cell's column, at (2, 3).
		press(UP);
		assertEquals(2, getInt("cursorRow"));
		assertEquals(3, getInt("cursorCol"));

		// FIRE slides every piece between the cursor and the empty cell
		setBoard(new int[][] { { 0, 1, 2, 3 }, { 4, 5, 6, 7 }, { 8, 9, 10, 11 }, { 127, 12, 13, 14 } });
		set("emptyCol", new Byte((byte) 0));
		// setBoard writes only cells, so emptyCol is moved to column 0, where row 3 now holds 127.
		// The row is not set because the empty cell starts in row 3.
		setCursor(3, 3);
		// FIRE from (3, 3) moves 12, 13 and 14 one column left, three pieces home at 10 each for
		// 30. Once the board is solved, row 3 reads 12 to 15.
		press(FIRE);
		assertEquals(30, getInt("totalScore"));
		waitFor("gameState", 5);
		assertArrayEquals(new byte[] { 12, 13, 14, 15 }, row(3));
	}

	@Test
	public void finishingShowsTheEndScreensAndTheNameGoesIntoYourHighScores() throws Exception
	{
		startToMainMenu(SOFT_LEFT);
		solveSwapGame();
		// solveSwapGame scores 20 for its one swap. The bonus screen (gameState 6) follows the
		// solved state 5 with no key pressed.
		waitFor("gameState", 5);
		assertEquals(20, getInt("totalScore"));
		waitFor("gameState", 6);
		int bonus = getInt("sumBonus");
		assertEquals(getInt("timeBonus") + getInt("moveBonus") + getInt("speedBonus"), bonus);
		assertTrue(bonus > 0);
		// bonus window, thank-you window, totals, then the name entry
		press(SOFT_RIGHT);
		// The bonus is added only when SOFT_RIGHT leaves its screen, so gameState 10 already shows
		// 20 + bonus.
		assertEquals(10, canvas.gameState);
		assertEquals(20 + bonus, getInt("totalScore"));
		press(SOFT_RIGHT);
		assertEquals(9, canvas.gameState);
		press(SOFT_RIGHT);
		assertEquals(7, canvas.gameState);
		press(SOFT_RIGHT);
		assertEquals(8, canvas.gameState);

		// multi-tap: F1 switches abc/ABC, * types _, LEFT deletes
		press(SOFT_LEFT, KEY_2, KEY_2, SOFT_LEFT, KEY_6, KEY_6, KEY_6, KEY_2, KEY_2);
		// Together with the line before: SOFT_LEFT, two 2s and SOFT_LEFT give B, three 6s give o
		// and two 2s give b. STAR adds _, LEFT removes it, and five 7s go past p, q, r and s to 7,
		// so the name is Bob7.
		press(STAR, LEFT, KEY_7, KEY_7, KEY_7, KEY_7, KEY_7);
		assertEquals("Bob7", get("playerName").toString());
		// Storing the name makes it the one Swap high score, and the Swap save is no longer valid.
		press(SOFT_RIGHT);
		assertEquals(1, midlet.highScoresSwapNum);
		assertEquals("Bob7", midlet.highScoresSwapName[0]);
		assertEquals(20 + bonus, midlet.highScoresSwapScore[0]);
		assertFalse(midlet.isSwapModeSaveGameValid());
		// the "submit?" page: No opens the buy page
		assertEquals(4, getInt("menuId"));
		press(SOFT_LEFT);
		assertEquals(10, getInt("menuId"));
	}

	@Test
	public void nameEntryNeedsThreeLetters() throws Exception
	{
		startToMainMenu(SOFT_LEFT);
		finishSwapGame();
		// Two letters, from 2 and 8, are refused: the entry stays open (gameState 8) and no score
		// is stored.
		press(KEY_2, KEY_8, SOFT_RIGHT);
		assertEquals(8, canvas.gameState);
		assertEquals(0, midlet.highScoresSwapNum);
	}

	@Test
	public void fiveByFiveIsForTheFullGameOnly() throws Exception
	{
		startToMainMenu(SOFT_LEFT);
		open("New Game");
		open("Swap");
		open("5x5 (Harder)");
		// A 5x5 choice leads to menuId 12, not to a game, in either mode; SOFT_LEFT there returns
		// to the main menu.
		assertEquals(12, getInt("menuId"));
		press(SOFT_LEFT);
		assertEquals(1, getInt("menuId"));
		open("New Game");
		open("Slide");
		open("5x5 (Harder)");
		assertEquals(12, getInt("menuId"));
		// SOFT_RIGHT on that page leads to menuId 11, the same page that Buy's Yes leads to, and
		// half a second later gameState is 2.
		press(SOFT_RIGHT);
		assertEquals(11, getInt("menuId"));
		Thread.sleep(500);
		assertEquals(2, canvas.gameState);
	}

	@Test
	public void mainMenuFromAGameSavesItAndLoadGameResumesIt() throws Exception
	{
		startToMainMenu(SOFT_LEFT);
		startNewGame("Swap");
		// From the start cursor (2, 2): select, swap with (2, 3), then move to (3, 3); this counts
		// one move.
		press(FIRE, RIGHT, FIRE, DOWN);
		byte[] row2 = row(2);
		int score = getInt("totalScore");
		// SOFT_LEFT gives pauseState 2, the first SOFT_RIGHT gives 3, and the second reaches the
		// main menu with the Swap game saved.
		press(SOFT_LEFT);
		assertEquals(2, canvas.pauseState);
		press(SOFT_RIGHT);
		assertEquals(3, canvas.pauseState);
		press(SOFT_RIGHT);
		assertEquals(1, getInt("menuId"));
		assertTrue(midlet.isSwapModeSaveGameValid());
		// With a save present, Load Game is no longer skipped after New Game.
		press(RIGHT);
		assertEquals("Load Game", cursorLabel());
		press(SOFT_RIGHT);
		assertEquals("LOAD GAME", activeMenu().title);
		assertEquals("Swap Game Mode", cursorLabel());
		press(RIGHT);
		// Slide Game Mode is skipped: nothing is saved for it
		assertEquals("Swap Game Mode", cursorLabel());
		set("boardState", new byte[5][5]);
		// boardState was replaced by an empty 5x5 array before loading. The row, score, moves and
		// cursor checked next can therefore only come from the save.
		press(SOFT_RIGHT);
		waitFor("gameState", 4);
		assertArrayEquals(row2, row(2));
		assertEquals(score, getInt("totalScore"));
		assertEquals(1, getInt("levelMoves"));
		assertEquals(3, getInt("cursorRow"));
		assertEquals(3, getInt("cursorCol"));

		// Main Menu, Yes, then No discards the save
		press(SOFT_LEFT, SOFT_RIGHT, SOFT_LEFT);
		assertEquals(1, getInt("menuId"));
		assertFalse(midlet.isSaveGameValid());
		press(RIGHT);
		assertEquals("High Scores", cursorLabel());
	}

	@Test
	public void yourHighScoresListsEachModeBestFirst() throws Exception
	{
		startToMainMenu(SOFT_LEFT);
		open("High Scores");
		open("Your");
		// Your high scores is menuId 2; RIGHT turns from the first mode's list (menuSubIndex 0) to
		// the second.
		assertEquals(2, getInt("menuId"));
		assertEquals(0, getInt("menuSubIndex"));
		press(RIGHT);
		assertEquals(1, getInt("menuSubIndex"));
		press(SOFT_LEFT);
		// The Slide list is written unsorted, with three entries and two empty slots. Reopening
		// Your reorders it in place and puts the empty slots last.
		midlet.highScoresSlideNum = 3;
		midlet.highScoresSlideName = new String[] { "bbb", "ccc", "aaa", null, null };
		midlet.highScoresSlideScore = new int[] { 200, 50, 300, 0, 0 };
		open("High Scores");
		open("Your");
		// sorted best first, as name entry, the full-list check and Submit read it
		assertArrayEquals(new int[] { 300, 200, 50, 0, 0 }, midlet.highScoresSlideScore);
		assertArrayEquals(new String[] { "aaa", "bbb", "ccc", null, null }, midlet.highScoresSlideName);
	}

	@Test
	public void aNewScoreGoesInItsPlaceAndAFullListStillTakesItAfterYourHighScores() throws Exception
	{
		startToMainMenu(SOFT_LEFT);
		// Two Swap entries far apart leave room for the new score between them.
		midlet.highScoresSwapNum = 2;
		midlet.highScoresSwapName = new String[] { "top", "low", null, null, null };
		midlet.highScoresSwapScore = new int[] { 90000000, 1, 0, 0, 0 };
		finishSwapGame();
		int first = getInt("totalScore");
		// 2, 2, 2, 5, 5, 5 and 8 type clt and SOFT_RIGHT stores it. Then SOFT_LEFT twice goes from
		// the submit page to the buy page and back to the main menu.
		press(KEY_2, KEY_2, KEY_2, KEY_5, KEY_5, KEY_5, KEY_8, SOFT_RIGHT, SOFT_LEFT, SOFT_LEFT);
		assertArrayEquals(new int[] { 90000000, first, 1, 0, 0 }, midlet.highScoresSwapScore);
		assertArrayEquals(new String[] { "top", "clt", "low", null, null }, midlet.highScoresSwapName);

		// a full list, seen in Your high scores, takes a score better than its lowest in its place
		midlet.highScoresSwapNum = 5;
		midlet.highScoresSwapName = new String[] { "top", "ddd", "ccc", "bbb", "aaa" };
		midlet.highScoresSwapScore = new int[] { 90000000, 4, 3, 2, 1 };
		// Opening Your and leaving it with SOFT_LEFT returns to the main menu for the next game.
		open("High Scores");
		open("Your");
		press(SOFT_LEFT);
		finishSwapGame();
		// The entry still holds clt from the first game, so SOFT_RIGHT alone stores it. The new
		// score goes second, and the lowest entry, aaa with 1, drops off; this time the store
		// leads to menuId 10.
		press(SOFT_RIGHT);
		assertArrayEquals(new int[] { 90000000, getInt("totalScore"), 4, 3, 2 }, midlet.highScoresSwapScore);
		assertArrayEquals(new String[] { "top", "clt", "ddd", "ccc", "bbb" }, midlet.highScoresSwapName);
		assertEquals(10, getInt("menuId"));
	}

	@Test
	public void settingsHighScoresAndSavedGamesSurviveARestart() throws Exception
	{
		startToMainMenu(SOFT_LEFT);
		finishSwapGame();
		press(KEY_2, KEY_2, KEY_2, KEY_5, KEY_5, KEY_5, KEY_8, SOFT_RIGHT, SOFT_LEFT, SOFT_LEFT);
		startNewGame("Slide");
		// Holds the new Slide game's live board. It is read again after the MIDlet ends, to
		// compare with what the next start loads.
		byte[][] board = (byte[][]) get("boardState");
		// Pause, Main Menu and Yes save the Slide game, as in the load test, before Exit ends the
		// MIDlet.
		press(SOFT_LEFT, SOFT_RIGHT, SOFT_RIGHT);
		open("Exit");
		assertTrue(MIDletBridge.getCurrentMIDlet() != midlet);

		// startGame does not clear the record stores, so the new MIDlet reads what Exit wrote. The
		// Swap save is gone because that game was finished.
		startGame();
		assertEquals(1, midlet.highScoresSwapNum);
		assertEquals("clt", midlet.highScoresSwapName[0]);
		assertTrue(midlet.isSlideModeSaveGameValid());
		assertFalse(midlet.isSwapModeSaveGameValid());
		for (int row = 0; row < 4; row++)
		{
			for (int col = 0; col < 4; col++)
			{
				assertEquals(board[row][col], midlet.saveSlideGameBoardState[row][col]);
			}
		}
		// the help pages were shown once and stay off
		assertFalse(midlet.settingsSwapModeHelpShow);
		assertFalse(midlet.settingsSlideModeHelpShow);
	}

	@Test
	public void pauseAndStartFromThePhoneKeepTheGameAndReturnMenusToTheMainMenu() throws Exception
	{
		startToMainMenu(SOFT_LEFT);
		open("Options");
		// pauseApp then startApp while Options is open comes back to the main menu.
		MIDletBridge.getMIDletAccess().pauseApp();
		MIDletBridge.getMIDletAccess().startApp();
		assertEquals("MAIN MENU", activeMenu().title);

		startNewGame("Swap");
		press(RIGHT);
		// In a game, the running state and the cursor in column 3 survive the pair of calls, and
		// so does an open pause (pauseState 1). Play then resumes where it was, and LEFT gives
		// column 2.
		MIDletBridge.getMIDletAccess().pauseApp();
		MIDletBridge.getMIDletAccess().startApp();
		assertEquals(4, canvas.gameState);
		assertEquals(3, getInt("cursorCol"));
		press(SOFT_RIGHT);
		MIDletBridge.getMIDletAccess().pauseApp();
		MIDletBridge.getMIDletAccess().startApp();
		assertEquals(1, canvas.pauseState);
		press(SOFT_RIGHT, LEFT);
		assertEquals(2, getInt("cursorCol"));
	}
}
