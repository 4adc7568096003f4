import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final
class First extends MIDlet
{
	private Display display;
	public static First instance;


    public final
    void startApp()
	{
		// startApp runs again after every resume, so this check keeps a resume from creating a
		// second canvas or replacing instance.
		if(display == null) // if the display hasn't been set up yet
        {
            // store an instance of this class to access attributes
            instance = this;
            // create the canvas
			GameCanvas canvas = new GameCanvas();
			// display the canvas
            display = Display.getDisplay(this);
            display.setCurrent(canvas);
		}
	}
	
	
    /**
     * This method is called when the application is paused.
     */
    public final
    void pauseApp()
    {
    } // pauseApp()


    /**
     * This method is called when the application is destroyed.
     *
     * @param unconditional
     */     
    public final
	void destroyApp(boolean unconditional)
	{
		// Every destroy request ends the MIDlet, whatever unconditional says.
		notifyDestroyed();
	}
}
