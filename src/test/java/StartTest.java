/*
 * Boots the emulated phone and waits, each step with its own time limit, through both logos and
 * the loading into the menu, then checks that loaded assets exist.
 */
import org.junit.Test;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class StartTest {
    @Test
    public void logosAndLoadingLeadToTheMenu() {
        Phone.boot();
        Phone.waitFor("the first logo", 5000, () -> Phone.current() instanceof SplashScreen);
        SplashScreen splash = (SplashScreen) Phone.current();
        Phone.waitFor("the second logo", 5000, () -> !(Boolean) Phone.field(splash, "showingIntro"));
        Phone.waitFor("the loading", 10000, () -> splash.loading);
        Phone.waitFor("the menu", 15000, () -> Phone.current() instanceof MenuScreen);
        assertNotNull(Assets.bossesImage);
        assertTrue(BitmapFont.ready);
    }
}
