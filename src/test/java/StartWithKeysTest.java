import javax.microedition.lcdui.Displayable;

import org.junit.Test;

import static org.junit.Assert.assertSame;

public class StartWithKeysTest {
    @Test
    public void keysAfterTheFirstLogoOpenTheMenuOnce() {
        Phone.boot();
        Phone.waitFor("the first logo", 5000, () -> Phone.current() instanceof SplashScreen);
        SplashScreen splash = (SplashScreen) Phone.current();
        long start = System.currentTimeMillis();
        // the first logo's timer brings the second logo; a key starts the loading there
        Phone.waitFor("the second logo", 5000, () -> !(Boolean) Phone.field(splash, "showingIntro"));
        Phone.press("SELECT");
        Phone.waitFor("the title", 10000, () -> (Boolean) Phone.field(splash, "loaded") && !Phone.running("SplashScreen$2"));
        Phone.press("SELECT");
        Phone.waitFor("the menu", 5000, () -> Phone.current() instanceof MenuScreen);
        Displayable menu = Phone.current();
        // past the time the second logo's timer would have fired
        Phone.sleep(Math.max(0, start + 7000 - System.currentTimeMillis()));
        assertSame(menu, Phone.current());
    }
}
