/*
 * Starts without answering the sound prompt, presses No, and checks that the menu opens over start
 * stage (3,3) and that no music player is made.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest
{
	@Test
	public
	void soundPromptThenNoOpensTheMenuOverTheMap() throws Exception
	{
		Phone.start("memory", 0);
		// State 9 is the sound prompt.
		assertEquals(9, GameCanvas.state);
		Phone.press(-7);
		Phone.waitFor(() -> GameCanvas.state == -1);
		assertTrue(GameCanvas.menuActive);
		assertEquals(3, GameState.stageX);
		assertEquals(3, GameState.stageY);
		assertEquals(27, GameCanvas.groundLayer.getCell(11, 10));
		// with sound off no player is made
		Thread.sleep(500);
		assertNull(Phone.get(GameCanvas.class, Phone.canvas, "midiPlayer"));
	}
}
