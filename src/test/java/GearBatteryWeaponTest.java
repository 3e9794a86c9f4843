/*
 * Checks the number keys on the road. Holding 9 spends the battery and raises the shield, 1 and 3
 * shift the gear down and up, and gear 0 stops the road. Key 0 cycles through the unlocked weapons
 * once the weapon on the car's lane has been picked up.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class GearBatteryWeaponTest {
    @Test
    public void keys1And3ChangeGear9SpendsABatteryAnd0ChoosesTheNextWeapon() {
        Phone.start();
        GameScreen game = Phone.newGame();
        Player2 car = game.player;

        Phone.hold("9");
        Phone.waitFor("the battery spent", 1000, () -> car.batteries == 0);
        assertTrue("the shield is up", car.slowed);
        Phone.release("9");
        // A second press with no battery left must leave the count at 0.
        Phone.press("9");
        assertEquals(0, car.batteries);

        Phone.press("1");
        assertEquals(0, car.gear);
        Phone.press("1");
        assertEquals(0, car.gear);
        int row = game.level.cursorRow;
        Phone.sleep(150);
        assertEquals("gear 0 stops the road", row, game.level.cursorRow);
        // Four presses of 3 from gear 0 give 1, 2, 3, 3: the gear goes no higher than 3.
        for (int gear = 1; gear <= 4; gear++) {
            Phone.hold("3");
            Phone.release("3");
            assertEquals(Math.min(gear, 3), car.gear);
        }
        Phone.waitFor("the road to move on", 1000, () -> game.level.cursorRow != row);

        // the weapon lies on the car's lane
        Phone.waitFor("the weapon on the road", 5000, () -> car.unlocked[2]);
        assertEquals(2, car.weapon);
        Phone.press("0");
        assertEquals(0, car.weapon);
        // With weapon 2 unlocked, 0 steps from 2 to weapon 0 and back to 2.
        Phone.press("0");
        assertEquals(2, car.weapon);
    }
}
