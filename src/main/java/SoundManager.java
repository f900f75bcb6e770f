/*
 * Creates one MIDI player per sound in init, leaving slot 0 empty so a byte index matches its
 * sound number. start and halt switch playback on and off, and halt also stops every player. play
 * rewinds and restarts a sound, setting its volume from the MIDlet's settingsSoundsVolume.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/*
 * The game's sounds: index 1 the music, 2 the cursor move, 3 select,
 * 4 swap or slide. A sound that can't be made or played is left out.
 */
public final class SoundManager
{
	private static final String[] RESOURCES = { null, "/music.mid", "/move.mid", "/select.mid", "/swap.mid" };
	// VolumeControl levels for settingsSoundsVolume 0 Low, 1 Medium, 2 High
	private static final int[] LEVELS = { 30, 60, 100 };

	private Player[] players = new Player[RESOURCES.length];
	private boolean enabled = false;

	public void init()
	{
		for (int i = 1; i < RESOURCES.length; i++)
		{
			try
			{
				players[i] = Manager.createPlayer(getClass().getResourceAsStream(RESOURCES[i]), "audio/midi");
				// A slot whose player can't be created or prefetched stays null, and play, stop
				// and isPlaying all treat null as no sound.
				players[i].prefetch();
			}
			catch (Exception e)
			{
				System.out.println("unable to load sound " + RESOURCES[i]);
				players[i] = null;
			}
		}
	}

	public void start()
	{
		enabled = true;
	}

	public void halt()
	{
		enabled = false;
		for (int i = 1; i < players.length; i++)
		{
			stop((byte) i);
		}
	}

	public void play(byte index, int loopCount)
	{
		Player player = players[index];
		if (!enabled || player == null)
		{
			return;
		}
		try
		{
			// The player is stopped and rewound first so that each play starts the sound from its
			// beginning; setting the loop count also needs a player that is not started.
			player.stop();
			player.setMediaTime(0);
			player.setLoopCount(loopCount);
			VolumeControl volume = (VolumeControl) player.getControl("VolumeControl");
			if (volume != null)
			{
				// settingsSoundsVolume 1 (Medium) sets level 60.
				volume.setLevel(LEVELS[PixMasterWTDemo.getMIDlet().settingsSoundsVolume]);
			}
			player.start();
		}
		catch (Exception e)
		{
			System.out.println("unable to play sound " + index);
		}
	}

	public void stop(byte index)
	{
		Player player = players[index];
		if (player != null)
		{
			try
			{
				player.stop();
			}
			catch (Exception e)
			{
			}
		}
	}

	public boolean isPlaying(byte index)
	{
		return players[index] != null && players[index].getState() == Player.STARTED;
	}
}
