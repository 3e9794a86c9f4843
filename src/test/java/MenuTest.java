/*
 * The highlight is read from the private selectedIndex field. It starts at entry 1, wraps from 1
 * up to 7 and from 7 down to 1, and the right soft key leaves the settings screen.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class MenuTest {
    private static byte highlighted(MenuScreen menu) {
        return (Byte) Phone.field(menu, "selectedIndex");
    }

    @Test
    public void upAndDownMoveAndWrapTheHighlightAndTheRightSoftKeyGoesBack() {
        Phone.start();
        MenuScreen menu = (MenuScreen) Phone.current();
        assertEquals(1, highlighted(menu));
        Phone.press("DOWN");
        assertEquals(2, highlighted(menu));
        Phone.press("UP");
        Phone.press("UP");
        assertEquals(7, highlighted(menu));
        Phone.press("DOWN");
        assertEquals(1, highlighted(menu));

        // Two presses of DOWN from entry 1 reach entry 3, which opens the settings.
        Phone.press("DOWN");
        Phone.press("DOWN");
        Phone.press("SELECT");
        assertEquals(MenuScreen.SCREEN_SETTINGS, menu.screenState);
        Phone.press("SOFT2");
        assertEquals(MenuScreen.SCREEN_MAIN, menu.screenState);
    }
}
