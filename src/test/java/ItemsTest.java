/*
 * A new game drives over items placed along the car's lane, each further up the map. The test
 * checks each effect in the order the items come.
 */
import java.util.function.BooleanSupplier;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class ItemsTest {
    private GameScreen game;
    private int before;

    /** Waits until the car clears the item `distance` rows along its lane, then checks the effect. */
    private void item(int distance, String effect, BooleanSupplier applied) {
        // An item `distance` rows ahead of the map's last row sits at row tiles.length - 1 -
        // distance. The lane's column is the car's centre divided by the 12-pixel tile width.
        int row = game.level.tiles.length - 1 - distance;
        int col = game.player.getCenterX() / 12;
        // The energy is taken once the car is within three rows of the item, so the heal check
        // compares against the energy just before the item.
        Phone.waitFor("the car near " + effect, 5000, () -> carRow() <= row + 3);
        before = game.player.energy;
        Phone.waitFor(effect, 5000, () -> game.level.tiles[row][col] == 0x44);
        assertTrue(effect, applied.getAsBoolean());
    }

    private int carRow() {
        return game.level.mapCoord(game.player.getCenterX(), game.player.getCenterY(), 1);
    }

    @Test
    public void drivingOverAnItemAppliesItsEffectAndClearsItsTile() {
        Phone.start();
        game = Phone.newGame();
        Player2 car = game.player;
        item(20, "heal", () -> car.energy > before);
        item(25, "battery", () -> car.batteries == 2);
        item(30, "push", () -> car.moveSpeed == 2 && car.pushTimer > 0);
        item(35, "shield", () -> car.slowed);
        item(40, "max energy", () -> Player2.maxEnergy == 187 && car.energy == 187);
        item(45, "weapon", () -> car.unlocked[2] && car.weapon == 2);
        item(50, "extra life", () -> car.lives == 4);
        item(55, "top gear", () -> car.topGear == 4);
    }
}
