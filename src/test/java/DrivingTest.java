/*
 * With the road stopped at gear 0, a held LEFT moves the car and its release stops it. Driving
 * into the roadside obstacle in the first lane pushes the car back until its centre is at least 12
 * pixels in.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class DrivingTest {
    @Test
    public void aHeldKeyMovesTheCarItsReleaseStopsItAndAnObstaclePushesItBack() {
        Phone.start();
        GameScreen game = Phone.newGame();
        Phone.stopScroll(game);
        Player2 car = game.player;
        int x = car.x;
        Phone.hold("LEFT");
        Phone.waitFor("the car to move", 2000, () -> car.x < x);
        Phone.release("LEFT");
        Phone.waitFor("the key to be let go", 2000, () -> !car.keyHeld);
        Phone.sleep(50);
        // The position is read twice, 100 ms apart, to show that nothing moves the car once the
        // key is up.
        int stopped = car.x;
        Phone.sleep(100);
        assertEquals(stopped, car.x);

        // on to the roadside obstacle in the first lane: it pushes the car back off it
        Phone.hold("LEFT");
        Phone.waitFor("the obstacle", 2000, () -> car.getCenterX() < 12);
        Phone.release("LEFT");
        Phone.waitFor("the car pushed off the obstacle", 2000, () -> car.getCenterX() >= 12);
    }
}
