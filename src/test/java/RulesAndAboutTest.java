/*
 * The fifth and sixth main menu entries each show a Form with a fixed title. The right soft key
 * brings back the same menu on its main screen.
 */
import javax.microedition.lcdui.Form;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

public class RulesAndAboutTest {
    /**
     * `item` counts from 1, so item - 1 presses of DOWN reach it. The second call reaches entry 6
     * only if the highlight is back on entry 1 after the first form closes.
     */
    private static void openAndClose(MenuScreen menu, int item, String title) {
        for (int i = 1; i < item; i++) {
            Phone.press("DOWN");
        }
        Phone.press("SELECT");
        Phone.waitFor(title, 3000, () -> Phone.current() instanceof Form);
        assertEquals(title, ((Form) Phone.current()).getTitle());
        Phone.press("SOFT2");
        Phone.waitFor("the menu", 3000, () -> Phone.current() == menu);
        assertEquals(MenuScreen.SCREEN_MAIN, menu.screenState);
    }

    @Test
    public void eachFormIsShownAndOkReturnsToTheMenu() {
        Phone.start();
        MenuScreen menu = (MenuScreen) Phone.current();
        openAndClose(menu, 5, "Instrukcii");
        openAndClose(menu, 6, "O nas");
        assertSame(menu, Phone.current());
    }
}
