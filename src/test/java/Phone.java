import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStore;

import org.microemu.app.Headless;

/**
 * Plays First as a user does: starts it in the emulator's Headless runner and presses the phone's
 * keys on its GameCanvas. Each test class runs in a JVM of its own, since the game is static.
 */
final
class Phone
{
	static GameCanvas canvas;


	/**
	 * Starts the MIDlet and answers the sound prompt: -6 Yes, -7 No.
	 */
	static
	void start(String rms, int soundKey) throws Exception
	{
		Headless.main(new String[] { "--rms", rms, "--appclassloader", "system", "First" });
		waitFor(() -> First.instance != null && Display.getDisplay(First.instance).getCurrent() != null);
		canvas = (GameCanvas) Display.getDisplay(First.instance).getCurrent();
		waitFor(() -> GameCanvas.state == 9);
		if(soundKey != 0)
		{
			press(soundKey);
			waitFor(() -> GameCanvas.state == -1);
		}
	}


	static
	void press(int key)
	{
		canvas.keyPressed(key);
		canvas.keyReleased(key);
	}


	/**
	 * Holds the key until the condition holds, then lets go and waits out the tick.
	 */
	static
	void hold(int key, BooleanSupplier until) throws Exception
	{
		canvas.keyPressed(key);
		waitFor(until);
		canvas.keyReleased(key);
		Thread.sleep(100);
	}


	static
	void waitFor(BooleanSupplier condition) throws Exception
	{
		long end = System.currentTimeMillis() + 60000;
		while(!condition.getAsBoolean())
		{
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(5);
		}
	}


	/**
	 * Opens the menu with -6 if it is not open.
	 */
	static
	void open() throws Exception
	{
		if(!GameCanvas.menuActive)
			press(-6);
		waitFor(() -> GameCanvas.state == -1);
	}


	/**
	 * Opens the menu, moves to the row (0 Play, 1 Story, 2 Volume, 3 Reset Game, 4 Exit) and picks
	 * it.
	 */
	static
	void menu(int row) throws Exception
	{
		open();
		while(row() != row)
			press(-2);
		press(-5);
	}


	/**
	 * The menu's selected row.
	 */
	static
	int row()
	{
		return ((Integer) get(MainMenu.class, null, "selected")).intValue();
	}


	/**
	 * Reset Game: a new game on stage (3,3), saved, in play.
	 */
	static
	void newGame() throws Exception
	{
		menu(3);
		waitFor(() -> GameCanvas.state == 0 && !GameCanvas.needsSave);
	}


	/**
	 * Picks up both bike items, takes the exit up to stage (3,2), walks to the bike and gets on.
	 */
	static
	void mountBike() throws Exception
	{
		newGame();
		press(-5);
		hold(-4, () -> Avatar.avatarX >= 340);
		press(-1);
		waitFor(() -> GameState.stageY == 2 && GameCanvas.state == 0);
		hold(-3, () -> Avatar.avatarX <= 270);
		press(-5);
		waitFor(() -> GameCanvas.state == 2);
	}


	/**
	 * The record that the game saved in the store "items".
	 */
	static
	DataInputStream saved() throws Exception
	{
		RecordStore store = RecordStore.openRecordStore("items", false);
		return new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
	}


	/**
	 * Reads a private field of the game.
	 */
	static
	Object get(Class type, Object object, String name)
	{
		try
		{
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(object);
		}
		catch(ReflectiveOperationException exception)
		{
			throw new IllegalStateException(exception);
		}
	}
}
