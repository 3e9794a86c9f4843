/*
 * With no stored progress, the load game list offers one stage. After stage 3 is saved it offers
 * three, and the third entry starts stage 3.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class LoadGameTest {
    @Test
    public void theListRunsToTheStageReachedAndStartsTheOneChosen() throws Exception {
        Phone.start();
        MenuScreen menu = (MenuScreen) Phone.current();
        Phone.press("DOWN");
        Phone.press("SELECT");
        assertEquals(MenuScreen.SCREEN_LEVELS, menu.screenState);
        assertEquals(1, ((String[]) Phone.field(MenuScreen.class, "currentItems")).length);
        Phone.press("SOFT2");

        // The progress is saved directly, and the list reflects it when the list is opened again.
        MenuScreen.saveLevel((byte) 3);
        Phone.press("DOWN");
        Phone.press("SELECT");
        assertEquals(3, ((String[]) Phone.field(MenuScreen.class, "currentItems")).length);
        Phone.press("DOWN");
        Phone.press("DOWN");
        Phone.press("SELECT");
        assertEquals(3, Phone.play().stage);
    }
}
