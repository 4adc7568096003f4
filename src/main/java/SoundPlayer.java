/*
 * Plays a media resource in an endless loop on its own thread. The constructor stores the resource
 * name, MIME type and volume, and run builds the Player and applies that volume. run then holds
 * the sound until another thread sets stopRequested, and then releases the player.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

final
class SoundPlayer
    implements Runnable
{
    private Player player;
    private VolumeControl volumeControl;
    private int volume;
    private String resourceName;
    private String mimeType;
    /**
     * Volatile, so a write from another thread is seen by the polling loop in run.
     */
    volatile boolean stopRequested;


    public final
    void run()
    {
        try
        {
			player= Manager.createPlayer(getClass().getResourceAsStream(resourceName), mimeType);
            player.realize();
            player.prefetch();
            // The player now exists, so setVolume applies the level; before run creates it,
            // setVolume does nothing.
            setVolume(volume);
            // A loop count of -1 repeats playback indefinitely.
            player.setLoopCount(-1);
            player.start();
            // Sleeping one millisecond per check keeps the thread alive without a tight busy spin.
            while (!stopRequested)
                Thread.sleep(1);
            player.stop();
            player.deallocate();
            player.close();
            player = null;
            volumeControl = null;
            resourceName = null;
            mimeType = null;
        }
        catch (Exception exception)
        {
            // a player that failed partway is closed too, so that its stream is let go
            if (player != null)
                player.close();
        }
    } // run()


    final
    void setVolume(int volume)
    {
        if (player != null)
        {
            volumeControl = (VolumeControl) player.getControl("VolumeControl");
            volumeControl.setLevel(volume);
        }
    } // setVolume()


    SoundPlayer(String resourceName, String mimeType, int volume)
    {
        this.resourceName = resourceName;
        this.mimeType = mimeType;
        this.volume = volume;
        stopRequested = false;
    } // Constructor
} // class SoundPlayer
