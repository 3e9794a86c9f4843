/*
 * The fourth main menu entry opens the high score table. On a fresh store in memory the table
 * holds seven entries scoring 0, and each entry is kept as one record in the scores store.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class HighscoresTest {
    @Test
    public void aFreshStoreShowsSevenEmptyEntries() throws Exception {
        Phone.start();
        MenuScreen menu = (MenuScreen) Phone.current();
        for (int i = 0; i < 3; i++) {
            Phone.press("DOWN");
        }
        Phone.press("SELECT");
        assertEquals(MenuScreen.SCREEN_SCORE, menu.screenState);
        assertEquals(7, MenuScreen.scores.size());
        for (int i = 0; i < 7; i++) {
            assertEquals(0, Phone.field(MenuScreen.scores.elementAt(i), "score"));
        }
        assertEquals(7, Phone.records(Assets.scoresStoreName).size());
    }
}
