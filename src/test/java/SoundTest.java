/*
 * Checks the music with Yes on the sound prompt: the canvas's private midiPlayer field holds the
 * current SoundPlayer, and its player, resourceName and volumeControl are read by reflection. All
 * tests share one MIDlet, so each first waits for the track it expects to hear.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The music jobs with Yes on the sound prompt; the audio device is the ALSA null device of
 * stubs/asoundrc.
 */
public class SoundTest
{
	@BeforeClass
	public static
	void start() throws Exception
	{
		Phone.start("memory", -6);
	}


	static
	SoundPlayer track()
	{
		return (SoundPlayer) Phone.get(GameCanvas.class, Phone.canvas, "midiPlayer");
	}


	/**
	 * Waits until the track plays on a started Player.
	 */
	static
	SoundPlayer playing(String resourceName) throws Exception
	{
		// Waits for the Player to exist and be started, then checks which resource it plays.
		Phone.waitFor(() -> track() != null && Phone.get(SoundPlayer.class, track(), "player") != null
				&& ((Player) Phone.get(SoundPlayer.class, track(), "player")).getState() == Player.STARTED);
		assertEquals(resourceName, Phone.get(SoundPlayer.class, track(), "resourceName"));
		return track();
	}


	static
	void stopped(SoundPlayer track) throws Exception
	{
		// The old track must have its stop requested, and by then the canvas must have dropped it.
		Phone.waitFor(() -> track.stopRequested);
		assertNull(track());
	}


	@Test
	public
	void volumeIsHandedToTheMenuTrack() throws Exception
	{
		Phone.open();
		SoundPlayer track = playing("/Sounds/m8.mid");
		while(Phone.row() != 2)
			Phone.press(-2);
		// On the Volume row each Right press gives 80, then 100, then wraps to 0, and Left from 0
		// wraps to 100; every change must give the track a new volumeControl.
		int[] volumes = { 80, 100, 0 };
		for(int i = 0; i < volumes.length; i++)
		{
			Object control = Phone.get(SoundPlayer.class, track, "volumeControl");
			Phone.press(-4);
			assertEquals(volumes[i], GameCanvas.volume);
			Phone.waitFor(() -> Phone.get(SoundPlayer.class, track, "volumeControl") != control);
		}
		Phone.press(-3);
		assertEquals(100, GameCanvas.volume);
	}


	@Test
	public
	void resetGameStopsTheMusic() throws Exception
	{
		Phone.open();
		SoundPlayer track = playing("/Sounds/m8.mid");
		// Read before the reset, so the Player can still be checked once the track is gone.
		Player player = (Player) Phone.get(SoundPlayer.class, track, "player");
		Phone.newGame();
		stopped(track);
		// the stopped track's Player is closed, which releases its sequencer
		Phone.waitFor(() -> player.getState() == Player.CLOSED);
	}


	@Test
	public
	void bikeTrackPlaysUntilGettingOff() throws Exception
	{
		Phone.mountBike();
		// Getting on the bike plays m0.mid, and getting off stops it.
		SoundPlayer track = playing("/Sounds/m0.mid");
		Phone.hold(-3, () -> Player2.posX <= 144);
		Phone.press(-5);
		stopped(track);
	}


	@Test
	public
	void menuInPlayRestartsTheMenuTrack() throws Exception
	{
		Phone.newGame();
		// Play has no track, so the menu key must start the menu track again.
		Phone.waitFor(() -> track() == null);
		Phone.press(-6);
		playing("/Sounds/m8.mid");
	}
}
