/*
 * Checks which of SoundManager's sounds play after the sound prompt, the Options choices and the
 * game keys, and that the sound settings outlast a restart. Index 1 is checked in the menus and
 * indexes 2 to 4 after game keys. Entries of SoundManager's players array are changed by
 * reflection: one is set to null to leave out a sound, and the music entry is replaced by a proxy
 * so the volume it is given can be read.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

import org.junit.Test;

public class SoundTest extends GameTestBase
{
	private boolean playing(int index)
	{
		return midlet.getSoundPlayerManager().isPlaying((byte) index);
	}

	/*
	 * MicroEmulator's MIDI VolumeControl keeps no level (getLevel() is always
	 * 0), so the music player is swapped for one whose VolumeControl keeps it.
	 */
	private int[] recordMusicVolume() throws Exception
	{
		// Holds the last level set, -1 until setLevel is called; the caller reads it through the
		// returned array.
		final int[] level = { -1 };
		InvocationHandler handler = new InvocationHandler()
		{
			public Object invoke(Object proxy, Method method, Object[] args)
			{
				// getControl answers with the proxy itself, so the volume control looked up on the
				// player is this same object.
				if (method.getName().equals("getControl"))
				{
					return proxy;
				}
				if (method.getName().equals("setLevel"))
				{
					level[0] = ((Integer) args[0]).intValue();
				}
				// Methods returning int, getLevel among them, give the stored level; long gives 0,
				// boolean false, and void or object methods null.
				Class type = method.getReturnType();
				return type == int.class ? new Integer(level[0]) : type == long.class ? new Long(0)
						: type == boolean.class ? Boolean.FALSE : null;
			}
		};
		// Index 1 is the music slot that playing(1) checks.
		Field f = SoundManager.class.getDeclaredField("players");
		f.setAccessible(true);
		((Player[]) f.get(midlet.getSoundPlayerManager()))[1] = (Player) Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class[] { Player.class, VolumeControl.class }, handler);
		return level;
	}

	private void startSwapGame() throws Exception
	{
		open("New Game");
		// The two SOFT_RIGHTs choose the first items, Swap and 4x4, and SOFT_LEFT skips the help
		// pages of the first game.
		press(SOFT_RIGHT, SOFT_RIGHT);
		waitFor("gameState", 4);
		press(SOFT_LEFT);
		assertEquals(0, canvas.pauseState);
	}

	@Test
	public void yesPlaysMusicInMenusAndEffectsInTheGame() throws Exception
	{
		startToMainMenu(SOFT_RIGHT);
		assertTrue(playing(1));
		startSwapGame();
		assertFalse(playing(1));
		// RIGHT plays sound 2, FIRE on a cell plays 3, and DOWN then FIRE, which swaps, plays 4.
		press(RIGHT);
		assertTrue(playing(2));
		press(FIRE);
		assertTrue(playing(3));
		press(DOWN, FIRE);
		assertTrue(playing(4));
	}

	@Test
	public void noPlaysNothing() throws Exception
	{
		startToMainMenu(SOFT_LEFT);
		assertFalse(playing(1));
		startSwapGame();
		press(RIGHT, FIRE, DOWN, FIRE);
		for (int i = 1; i <= 4; i++)
		{
			assertFalse(playing(i));
		}
	}

	@Test
	public void aSoundThatCouldNotBeMadeIsLeftOut() throws Exception
	{
		startToMainMenu(SOFT_RIGHT);
		Field f = SoundManager.class.getDeclaredField("players");
		f.setAccessible(true);
		((Player[]) f.get(midlet.getSoundPlayerManager()))[2] = null;
		startSwapGame();
		press(RIGHT, FIRE);
		// With slot 2 emptied, the move still happens, as column 3 shows; only its sound is
		// missing and the next sound still plays.
		assertEquals(3, getInt("cursorCol"));
		assertFalse(playing(2));
		assertTrue(playing(3));
	}

	@Test
	public void optionsSoundsOnAndOffStartAndStopTheMusic() throws Exception
	{
		startToMainMenu(SOFT_LEFT);
		assertFalse(playing(1));
		open("Options");
		press(SOFT_RIGHT);
		assertEquals("SOUNDS", activeMenu().title);
		assertEquals("Off", cursorLabel());
		// LEFT moves from Off to On. Choosing On starts the music at once, and choosing Off later
		// stops it.
		press(LEFT, SOFT_RIGHT);
		assertTrue(midlet.settingsSoundsOn);
		assertTrue(playing(1));
		press(SOFT_RIGHT);
		assertEquals("On", cursorLabel());
		press(RIGHT, SOFT_RIGHT);
		assertFalse(midlet.settingsSoundsOn);
		assertFalse(playing(1));
	}

	@Test
	public void soundsVolumeSetsTheLevelOfTheNextSound() throws Exception
	{
		startToMainMenu(SOFT_RIGHT);
		open("Options");
		press(RIGHT);
		// The proxy is swapped in after the music has started, so each level is read only after
		// Sounds is turned off and on again.
		int[] music = recordMusicVolume();
		int[] levels = new int[3];
		String[] labels = { "Low", "Medium", "High" };
		for (int i = 0; i < 3; i++)
		{
			press(SOFT_RIGHT);
			open(labels[i]);
			assertEquals(i, midlet.settingsSoundsVolume);
			// Sounds > Off, then Sounds > On: the music starts again
			press(SOFT_RIGHT, RIGHT, SOFT_RIGHT);
			press(SOFT_RIGHT, LEFT, SOFT_RIGHT);
			// levels[i] is the level set when the music restarted; the RIGHT after it moves the
			// Options cursor back to Sounds Volume.
			levels[i] = music[0];
			press(RIGHT);
		}
		assertTrue(levels[0] > 0);
		assertTrue(levels[0] < levels[1]);
		assertTrue(levels[1] < levels[2]);
	}

	@Test
	public void soundAndVolumeSettingsSurviveExitAndRestart() throws Exception
	{
		startToMainMenu(SOFT_RIGHT);
		open("Options");
		press(RIGHT, SOFT_RIGHT);
		// High is volume 2. SOFT_LEFT returns to the main menu before Exit, and the Yes given to
		// the sound prompt is stored too.
		open("High");
		press(SOFT_LEFT);
		open("Exit");
		startGame();
		assertTrue(midlet.settingsSoundsOn);
		assertEquals(2, midlet.settingsSoundsVolume);
	}
}
