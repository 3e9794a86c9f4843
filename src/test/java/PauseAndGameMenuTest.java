/*
 * The right soft key pauses the road and resumes it. The left soft key opens the menu, whose
 * SELECT returns to the same game with the same car and the road where it stood.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

public class PauseAndGameMenuTest {
    @Test
    public void theRightSoftKeyPausesAndResumesTheLeftOneOpensTheMenuThatResumes() {
        Phone.start();
        GameScreen game = Phone.newGame();
        Player2 car = game.player;
        Phone.press("SOFT2");
        assertEquals(true, game.paused);
        int row = game.level.cursorRow;
        Phone.sleep(100);
        assertEquals(row, game.level.cursorRow);
        Phone.press("SOFT2");
        assertEquals(false, game.paused);
        Phone.waitFor("the road to move again", 1000, () -> game.level.cursorRow != row);

        Phone.press("SOFT1");
        Phone.waitFor("the menu", 2000, () -> Phone.current() instanceof MenuScreen);
        // The row is read once the menu is up, because it must not change until the game is back.
        int paused = game.level.cursorRow;
        Phone.press("SELECT");
        Phone.waitFor("the game", 2000, () -> Phone.current() == game);
        assertSame(car, game.player);
        assertEquals(paused, game.level.cursorRow);
        Phone.press("3");
        Phone.waitFor("the same road to move on", 1000, () -> game.level.cursorRow != paused);
    }
}
