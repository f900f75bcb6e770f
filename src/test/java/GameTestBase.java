import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;

import org.junit.After;
import org.junit.Before;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/*
 * Runs PixMasterWTDemo in org.microemu.app.Headless (file record stores
 * under the test JVM's user.home) and presses its keys as a player would.
 */
public abstract class GameTestBase
{
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

	protected PixMasterWTDemo midlet;
	protected PuzzleCanvas canvas;

	@Before
	public void clearRecordStores()
	{
		delete(new File(System.getProperty("user.home"), ".microemulator"));
	}

	@After
	public void stopMidlet()
	{
		if (midlet != null && MIDletBridge.getCurrentMIDlet() == midlet)
		{
			midlet.destroyApp(true);
		}
	}

	private static void delete(File file)
	{
		File[] children = file.listFiles();
		for (int i = 0; children != null && i < children.length; i++)
		{
			delete(children[i]);
		}
		file.delete();
	}

	// starts the MIDlet and waits for the "Enable music & sounds?" prompt
	protected void startGame(String highScoreUrl) throws Exception
	{
		File jad = File.createTempFile("pixmaster", ".jad");
		jad.deleteOnExit();
		FileWriter out = new FileWriter(jad);
		out.write("MIDlet-Name: Pix Master WT Demo\nMIDlet-Vendor: Northwind Studio\nMIDlet-Version: 1.0.0\n"
				+ "MIDlet-1: Pix Master WT Demo, , PixMasterWTDemo\nHighScore-URL: " + highScoreUrl + "\n");
		out.close();
		Headless.main(new String[] { "--rms", "file", "--appclassloader", "system", "PixMasterWTDemo",
				"--propertiesjad", jad.getPath() });
		for (int i = 0; i < 200 && !(MIDletBridge.getCurrentMIDlet() instanceof PixMasterWTDemo); i++)
		{
			Thread.sleep(50);
		}
		midlet = (PixMasterWTDemo) MIDletBridge.getCurrentMIDlet();
		for (int i = 0; i < 200 && midlet.getGameScreen() == null; i++)
		{
			Thread.sleep(50);
		}
		canvas = midlet.getGameScreen();
		waitFor("menuId", 8);
	}

	protected void startGame() throws Exception
	{
		startGame("http://localhost:1/pmwt");
	}

	// answers the sound prompt (SOFT_LEFT No, SOFT_RIGHT Yes) and waits for the main menu
	protected void startToMainMenu(int soundAnswer) throws Exception
	{
		startGame();
		press(soundAnswer);
		waitFor("menuId", 1);
	}

	protected void press(int... keys) throws Exception
	{
		for (int i = 0; i < keys.length; i++)
		{
			MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keys[i]);
			// the key event is queued: wait until the display has handled it
			final CountDownLatch handled = new CountDownLatch(1);
			Display.getDisplay(midlet).callSerially(new Runnable()
			{
				public void run()
				{
					handled.countDown();
				}
			});
			handled.await(5, TimeUnit.SECONDS);
			Thread.sleep(20);
		}
	}

	protected Object get(String field) throws Exception
	{
		Field f = PuzzleCanvas.class.getDeclaredField(field);
		f.setAccessible(true);
		return f.get(canvas);
	}

	protected int getInt(String field) throws Exception
	{
		return ((Number) get(field)).intValue();
	}

	protected void set(String field, Object value) throws Exception
	{
		Field f = PuzzleCanvas.class.getDeclaredField(field);
		f.setAccessible(true);
		f.set(canvas, value);
	}

	protected void waitFor(String field, int value) throws Exception
	{
		for (int i = 0; i < 300 && getInt(field) != value; i++)
		{
			Thread.sleep(50);
		}
		if (getInt(field) != value)
		{
			throw new AssertionError(field + " is " + getInt(field) + ", not " + value);
		}
	}

	protected Menu activeMenu() throws Exception
	{
		return (Menu) get("activeMenu");
	}

	protected String cursorLabel() throws Exception
	{
		return activeMenu().getCursor().label;
	}

	// moves the cursor of the menu on screen to label and opens it with OK
	protected void open(String label) throws Exception
	{
		for (int i = 0; i < 10 && !cursorLabel().equals(label); i++)
		{
			press(RIGHT);
		}
		press(SOFT_RIGHT);
	}

	// New Game > mode > 4x4, past the in-game help pages
	protected void startNewGame(String mode) throws Exception
	{
		open("New Game");
		open(mode);
		press(SOFT_RIGHT);
		waitFor("gameState", 4);
		if (canvas.pauseState == 4)
		{
			press(SOFT_LEFT);
		}
	}

	protected void setBoard(int[][] board) throws Exception
	{
		byte[][] state = (byte[][]) get("boardState");
		for (int row = 0; row < board.length; row++)
		{
			for (int col = 0; col < board.length; col++)
			{
				state[row][col] = (byte) board[row][col];
			}
		}
	}

	protected void setCursor(int row, int col) throws Exception
	{
		set("cursorRow", new Byte((byte) row));
		set("cursorCol", new Byte((byte) col));
	}

	// a new Swap game set one swap from solved, then that swap
	protected void solveSwapGame() throws Exception
	{
		startNewGame("Swap");
		setBoard(new int[][] { { 1, 0, 2, 3 }, { 4, 5, 6, 7 }, { 8, 9, 10, 11 }, { 12, 13, 14, 15 } });
		setCursor(0, 0);
		press(FIRE, RIGHT, FIRE);
	}

	// a solved Swap game, then past the end screens to the name entry
	protected void finishSwapGame() throws Exception
	{
		solveSwapGame();
		waitFor("gameState", 6);
		press(SOFT_RIGHT, SOFT_RIGHT, SOFT_RIGHT, SOFT_RIGHT);
		waitFor("gameState", 8);
	}
}
