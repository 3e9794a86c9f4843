/*
 * Plays a new game: steers onto the left roadside, which resets the gear and returns the car to
 * the first lane, takes a way with key 3 into sub-level 2, then drives to the road's end and holds
 * right until stage 2's intro.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class WaysAndExitTest {
    @Test
    public void aWayLeadsIntoItsSubLevelAndTheExitEndsTheStage() throws Exception {
        Phone.start();
        GameScreen game = Phone.newGame();
        // over to the left roadside, which costs the gear and pushes the car back into the way's lane
        Phone.waitFor("the first stretch behind", 5000, () -> Phone.distance(game) > 24);
        Phone.hold("LEFT");
        Phone.waitFor("the roadside", 2000, () -> game.player.getCenterX() < 12);
        Phone.release("LEFT");
        Phone.waitFor("the car in the first lane", 2000, () -> game.player.getCenterX() >= 12 && game.player.gear == 0);
        Phone.press("3");
        Phone.waitFor("sub-level 2", 5000, () -> game.level.currentLevel == 2);
        assertEquals(game.level.levelInfo[1][0], game.level.moveDirection);
        assertTrue(game.level.isLevelDone(1));

        Phone.waitFor("the end of the road", 10000, () -> game.level.levelComplete);
        Phone.hold("RIGHT");
        Phone.waitFor("the intro of stage 2", 10000, () -> Phone.current() instanceof SplashScreen2);
        Phone.release("RIGHT");
        assertEquals(2, game.stage);
        // The char is widened to an int, so the first record must start with the character whose
        // code is 2, not the digit '2'.
        assertEquals(2, Phone.records(Assets.levelStoreName).get(0).charAt(0));
    }
}
