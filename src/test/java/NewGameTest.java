/*
 * A new game's stage intro stays up until a key is pressed. Stage one's sub-level table must match
 * the start of level1.dat, and the road scrolls until the level is complete.
 */
import java.io.DataInputStream;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class NewGameTest {
    @Test
    public void theIntroWaitsForAKeyThenStageOnePlaysFromItsFileAndScrolls() throws Exception {
        Phone.start();
        Phone.press("SELECT");
        Phone.waitFor("the stage intro", 10000, () -> Phone.current() instanceof SplashScreen2);
        Phone.sleep(1500);
        assertTrue("the intro waits for a key", Phone.current() instanceof SplashScreen2);
        GameScreen game = Phone.play();
        assertEquals(1, game.stage);

        // The file opens with the sub-level count, followed by three ints per sub-level, which
        // levelInfo must hold in the same order.
        DataInputStream file = new DataInputStream(getClass().getResourceAsStream("/level1.dat"));
        int subLevels = file.readInt();
        assertEquals(subLevels, game.level.levelInfo.length);
        for (int i = 0; i < subLevels; i++) {
            for (int j = 0; j < 3; j++) {
                assertEquals(file.readInt(), game.level.levelInfo[i][j]);
            }
        }
        // The road's direction comes from the first value of the first sub-level.
        assertEquals(game.level.levelInfo[0][0], game.level.moveDirection);
        int start = game.level.cursorRow;

        Phone.waitFor("the end of the road", 10000, () -> game.level.levelComplete);
        // The row shrinks as the road runs on.
        assertTrue(game.level.cursorRow < start);
    }
}
