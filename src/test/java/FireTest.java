import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FireTest {
    @Test
    public void aShotMovesDamagesTheEnemyItMeetsAndTheKillScores() {
        Phone.start();
        GameScreen game = Phone.newGame();
        Phone.stopScroll(game);
        Player2 car = game.player;
        Monster enemy = Phone.enemy(game, -61);
        Phone.hold("UP");
        Phone.waitFor("the car at the top", 2000, () -> car.y <= 2);
        Phone.release("UP");
        Phone.waitFor("the enemy below the car", 3000, () -> enemy.y > car.getBottom());

        int score = car.score;
        int y = car.y;
        Phone.hold("SELECT");
        Phone.waitFor("a shot", 1000, () -> !game.sprites.isEmpty());
        Turret shot = (Turret) game.sprites.elementAt(0);
        Phone.release("SELECT");
        assertEquals(car.getRight(), shot.x);
        Phone.waitFor("the shot to move", 1000, () -> shot.y > y);
        for (int i = 0; i < 20 && enemy.health == 15; i++) {
            Phone.press("SELECT");
        }
        assertTrue("the enemy hit", enemy.health < 15);
        Phone.waitFor("the kill scored", 2000, () -> car.score == score + 2 * 15 / 10);
    }
}
