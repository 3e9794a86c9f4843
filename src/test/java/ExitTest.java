/*
 * UP from the first highlighted entry wraps to the last main menu entry, and choosing it destroys
 * the MIDlet.
 */
import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
    @Test
    public void theLastEntryDestroysTheMidlet() {
        Phone.start();
        Phone.press("UP");
        Phone.press("SELECT");
        Phone.waitFor("the MIDlet destroyed", 5000, () -> MIDletBridge.getCurrentMIDlet() != Phone.midlet);
    }
}
