/*
 * With the road stopped, the car drives to the top while a -61 enemy passes below it. A held
 * SELECT then fires a shot that starts at the car's right edge and moves down. Further shots
 * follow until one hits, and the kill adds to the score.
 */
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
        // up the car's lane past the enemy in the next lanes, then fire down on it
        Phone.hold("UP");
        Phone.waitFor("the car at the top", 2000, () -> car.y <= 2);
        Phone.release("UP");
        Phone.waitFor("the enemy below the car", 3000, () -> enemy.y > car.getBottom());

        int score = car.score;
        int y = car.y;
        Phone.hold("SELECT");
        long end = System.currentTimeMillis() + 1000;
        while (game.shots.isEmpty()) {
            assertTrue("a shot", System.currentTimeMillis() < end);
        }
        Turret shot = (Turret) game.shots.elementAt(0);
        Phone.release("SELECT");
        assertEquals(car.getRight(), shot.x);
        Phone.waitFor("the shot to move", 1000, () -> shot.y > y);
        end = System.currentTimeMillis() + 3000;
        // 15 is the enemy's health before any hit, so a change shows that a shot landed; each tap
        // of SELECT fires again.
        while (enemy.health == 15) {
            assertTrue("the enemy hit", System.currentTimeMillis() < end);
            Phone.hold("SELECT");
            Phone.release("SELECT");
        }
        // In integer division the kill is worth 2 * 15 / 10 = 3 points.
        Phone.waitFor("the kill scored", 2000, () -> car.score == score + 2 * 15 / 10);
    }
}
