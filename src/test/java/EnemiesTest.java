import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class EnemiesTest {
    @Test
    public void aMarkerComingIntoViewBringsItsEnemyAndTouchingItCostsEnergy() {
        Phone.start();
        GameScreen game = Phone.newGame();
        Player2 car = game.player;
        // up the car's lane into the enemy ahead
        Monster enemy = Phone.enemy(game, -69);
        int energy = car.energy;
        Phone.hold("UP");
        Phone.waitFor("the touch", 2000, () -> enemy.health < 100);
        Phone.release("UP");
        assertTrue("a share of the enemy's health", energy - car.energy >= 3 * 100 / 10);

        // further on, a marker comes into view with the road at the top of its lane
        long end = System.currentTimeMillis() + 5000;
        while (Phone.enemy(game, -72) == null) {
            assertTrue("the next marker's enemy", System.currentTimeMillis() < end);
        }
        Monster next = Phone.enemy(game, -72);
        assertEquals(108, next.x, 12);
        assertTrue(next.y < 24);
    }
}
