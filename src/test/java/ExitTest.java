/*
 * Picks Exit with sound declined, then waits until the emulator drops the MIDlet's context.
 */
import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest
{
	@Test
	public
	void exitDestroysTheMidlet() throws Exception
	{
		Phone.start("memory", -7);
		Phone.menu(4);
		Phone.waitFor(() -> MIDletBridge.getMIDletContext(First.instance) == null);
	}
}
