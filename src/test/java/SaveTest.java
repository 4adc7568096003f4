import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.InputStreamReader;

import org.junit.Test;

/**
 * The save in the emulator's file record store, and a new start of the program in a JVM of its
 * own that continues from it.
 */
public class SaveTest
{
	@Test
	public
	void nextStartContinuesFromTheSave() throws Exception
	{
		Phone.start("file", -7);
		Phone.newGame();
		Phone.hold(-4, () -> Avatar.avatarX >= 256);
		// picks up item 28 and saves
		Phone.press(-5);
		Phone.waitFor(() -> !GameCanvas.needsSave);
		String game = GameState.stageX + " " + GameState.stageY + " " + Avatar.avatarX + " " + Avatar.avatarY + " "
				+ CellRules.flags[19] + CellRules.flags[20];
		DataInputStream saved = Phone.saved();
		saved.skipBytes(8);
		assertEquals(Avatar.avatarX, saved.readInt());

		Process next = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator
				+ "java", "-cp", System.getProperty("java.class.path"), "-Djava.awt.headless=true", "-Duser.home="
				+ System.getProperty("user.home"), "SaveTest").redirectErrorStream(true).start();
		BufferedReader output = new BufferedReader(new InputStreamReader(next.getInputStream()));
		String line = "";
		while(line != null && !line.startsWith("loaded "))
			line = output.readLine();
		next.waitFor();
		assertEquals("loaded " + game, line);
	}


	/**
	 * The new start: prints the game that it loaded.
	 */
	public static
	void main(String[] args) throws Exception
	{
		Phone.start("file", 0);
		Phone.waitFor(() -> Phone.get(GameCanvas.class, null, "needsReload").equals(Boolean.FALSE));
		System.out.println("loaded " + GameState.stageX + " " + GameState.stageY + " " + Avatar.avatarX + " "
				+ Avatar.avatarY + " " + CellRules.flags[19] + CellRules.flags[20]);
		System.exit(0);
	}
}
