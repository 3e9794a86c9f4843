/*
 * Toggles music and vibration off through the settings menu by key presses, checking labels, the
 * record store and the music player, then restarts the MIDlet to see the stored flags read back.
 */
import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SettingsTest {
    @Test
    public void togglesChangeTheirLabelsAreStoredAndReadBackAtTheNextStart() throws Exception {
        Phone.start();
        Player music = SoundManager.music;
        assertNotNull("the title music plays", music);
        // Index 1 is the suffix the test expects on an enabled toggle, index 0 on a disabled one.
        String[] on = (String[]) Phone.field(MenuScreen.class, "toggleSuffixes");
        Phone.press("DOWN");
        Phone.press("DOWN");
        Phone.press("SELECT");
        // Read once, so the later label checks need the menu to rewrite entries in this same
        // array.
        String[] items = (String[]) Phone.field(MenuScreen.class, "currentItems");
        assertTrue(items[0].endsWith(on[1]) && items[1].endsWith(on[1]));

        Phone.press("SELECT");
        assertFalse(SoundManager.musicEnabled);
        assertTrue(items[0].endsWith(on[0]) && items[1].endsWith(on[1]));
        assertEquals("[0:1]", Phone.records(Assets.settingsStoreName).toString());
        assertNull(SoundManager.music);
        assertEquals(Player.CLOSED, music.getState());

        Phone.press("DOWN");
        Phone.press("SELECT");
        assertFalse(SoundManager.vibrationEnabled);
        assertTrue(items[1].endsWith(on[0]));
        assertEquals("[0:0]", Phone.records(Assets.settingsStoreName).toString());

        // Set to true only in memory, so false values after startApp can come only from the store.
        SoundManager.musicEnabled = true;
        SoundManager.vibrationEnabled = true;
        MIDletBridge.getMIDletAccess(Phone.midlet).startApp();
        assertFalse(SoundManager.musicEnabled);
        assertFalse(SoundManager.vibrationEnabled);
    }
}
