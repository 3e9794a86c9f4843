import javax.microedition.lcdui.TextBox;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DeathGameOverWinTest {
    /** Waits for the name box, enters the name and waits for the table that shows it. */
    private static void enterName(String name) {
        Phone.waitFor("the name box", 20000, () -> Phone.current() instanceof TextBox);
        ((TextBox) Phone.current()).setString(name);
        for (int i = 0; i < 10 && Phone.current() instanceof TextBox; i++) {
            Phone.press("SOFT2");
        }
        Phone.waitFor("the table", 5000, () -> Phone.current() instanceof MenuScreen
                && ((MenuScreen) Phone.current()).screenState == MenuScreen.SCREEN_SCORE);
        boolean shown = false;
        for (int i = 0; i < MenuScreen.scores.size(); i++) {
            shown |= name.equals(Phone.field(MenuScreen.scores.elementAt(i), "name"));
        }
        assertTrue(name + " in the table", shown);
    }

    @Test
    public void deathCostsALifeTheLastEndsTheGameAndStageNineIsWon() throws Exception {
        Phone.start();
        GameScreen game = Phone.newGame();
        Player2 car = game.player;
        // the roadside obstacle on the right costs energy for as long as the car pushes into it
        for (int lives = 2; lives >= 0; lives--) {
            int left = lives;
            Phone.hold("RIGHT");
            Phone.waitFor("a death", 5000, () -> car.lives == left || game.state == 1);
            Phone.release("RIGHT");
            if (lives > 0) {
                Phone.waitFor("the restart", 5000, () -> Phone.distance(game) == 0 && game.paused);
                assertEquals(Player2.maxEnergy, car.energy);
            }
        }
        Phone.waitFor("the game over", 5000, () -> game.state == 1);
        enterName("a:ce");
        assertEquals("a:ce", Phone.field(MenuScreen.scores.elementAt(0), "name"));
        // a colon in the name: the stored table still loads
        MenuScreen.loadScores();
        assertEquals(7, MenuScreen.scores.size());

        Phone.press("SELECT");
        GameScreen last = Phone.playStage(9);
        // to the exit: an obstacle that costs the last gear stops the road, after a death the game
        // waits for a key, the stage timer starts the stage over
        long end = System.currentTimeMillis() + 60000;
        while (last.state != 3) {
            assertTrue("the stage won in time", System.currentTimeMillis() < end && last.state != 1);
            if (Phone.current() instanceof SplashScreen2) {
                Phone.press("SELECT");
            } else if (last.paused || last.player.gear == 0 && !last.level.levelComplete) {
                Phone.press("3");
            } else if (last.level.levelComplete && !last.player.keyHeld) {
                Phone.hold("UP");
            }
            Phone.sleep(20);
        }
        Phone.release("UP");
        enterName("win");
        // the won game ends there: the game thread starts no stage after the ninth
        GameScreen.gameThread.join(5000);
        assertEquals(9, last.stage);
    }
}
