/*
 * A moving sprite built on SegmentedSprite: kind 3 makes it segmented, other kinds single, and its
 * image follows the player's facing. refresh is called repeatedly but acts only on every second
 * call. Each acting call first shifts it against the level's scroll once per gear above 1, then
 * moves it: armed ones mix chaseTarget steps with pattern moves, segmented ones count down steps,
 * single ones use the inherited refresh. collidesWithPlayer and hasTargetInLane test its bounds
 * against the player, and clearing canMove ends it.
 */
import java.util.NoSuchElementException;

public class Truck extends SegmentedSprite {
    private boolean armed = false;
    /**
     * Refresh skips while this is above 0 and resets it to 1 after, so it acts every second call.
     */
    public byte stepDelay;
    public byte reloadTimer = 0;
    /**
     * Remaining chase steps; set to 5 only when armed.
     */
    private byte shots;

    public Truck(GameScreen screen, int x, int y, short power, byte kind, boolean isArmed) {
        super(screen, x, y, power, kind);
        stepDelay = 1;
        segmented = kind == 3;
        single = !segmented;
        armed = isArmed;
        mirrored = segmented;
        if (armed) shots = 5;
        setSpeed((byte) 5);
        // Velocity is reversed on normal levels always, but on special levels only for armed
        // trucks.
        if (!GameLevel.specialLevel || armed) {
            speedX = (byte) -speedX;
            speedY = (byte) -speedY;
        }
        // A facing other than 0, 90, 180 or 270 keeps the image inherited from SegmentedSprite.
        rotation = screen.player.facing;
        switch (rotation) {
            case 0:
                image = Assets.ufoShootsImage;
                break;
            case 90:
                image = Assets.ufoShoots90Image;
                break;
            case 180:
                image = Assets.ufoShoots180Image;
                break;
            case 270:
                image = Assets.ufoShoots270Image;
                break;
        }
        initialize();
    }

    public boolean collidesWithPlayer() {
        Player2 p = screen.player;
        // True when any corner of the player lies within the truck's bounds, edges inclusive. A
        // hit also stops the truck's movement.
        if ((p.x >= x && p.x <= getRight() && p.y >= y && p.y <= getBottom()) ||
                (p.getRight() >= x && p.getRight() <= getRight() && p.getY() >= y && p.getY() <= getBottom()) ||
                (p.getX() >= x && p.getX() <= getRight() && p.getBottom() >= y && p.getBottom() <= getBottom()) ||
                (p.getRight() >= x && p.getRight() <= getRight() && p.getBottom() >= y && p.getBottom() <= getBottom())) {
            canMove = false;
            return true;
        }
        return false;
    }

    public short getPower() {
        return power;
    }

    public void refresh() {
        if (stepDelay > 0) {
            --stepDelay;
            return;
        }
        stepDelay = 1;
        if (isOutOfBounds()) {
            canMove = false;
            return;
        }
        // Runs gear-1 times: gear 3 moves it twice, and gear 1 not at all.
        for (byte b = 1; b < screen.player.gear; ++b) {
            moveOpposite(screen.level.moveDirection, false);
        }
        // From a cooldown of 0, an acting call chases and sets the cooldown to 13, then 13 pattern
        // moves follow. This chases on every 14th acting call until the 5 shots are spent, then
        // only pattern moves remain.
        if (armed) {
            // Cool down!
            if (reloadTimer > 0) {
                --reloadTimer;
                moveByPattern();
            } else {
                if (shots > 0) {
                    chaseTarget();
                    --shots;
                } else {
                    moveByPattern();
                }
                reloadTimer = 13;
            }
        } else {
            // Segmented trucks only count down steps; hasTargetInLane stops them once steps
            // reaches 0.
            if (segmented) --steps;
            else super.refresh();
        }
    }

    public boolean hasTargetInLane() {
        // Spent steps end the truck here rather than in refresh.
        if (steps <= 0) {
            canMove = false;
            return false;
        }
        if (screen.player.beamHit) return false;
        byte dim = 12;
        int px = screen.player.x;
        int py = screen.player.y;
        Sprite next;
        try {
            next = (Sprite) segments.firstElement();
        } catch (NoSuchElementException e) {
            e.printStackTrace();
            return false;
        }
        boolean inRange = false;
        // On special levels the scroll direction is first mapped through Actor.mapDirection.
        int direction = GameLevel.specialLevel ? Actor.mapDirection(screen.level.moveDirection) : screen.level.moveDirection;
        // Directions 1 and 2 compare the first segment's Y with the player's and need a truck side
        // edge within 12 pixels past px. Directions 3 and 4 do the same on the other axis. Any
        // other direction gives false.
        switch (direction) {
            case 1:
                if (next.offsetY <= py && ((x >= px && x <= plus(px, dim)) || (getRight() >= px && getRight() <= plus(px, dim))))
                    inRange = true;
                break;
            case 2:
                if (next.offsetY >= py && ((x >= px && x <= plus(px, dim)) || (getRight() >= px && getRight() <= plus(px, dim))))
                    inRange = true;
                break;
            case 3:
                if (next.offsetX <= px && ((y >= py && y <= plusSize(py, dim)) || (getBottom() >= py && getBottom() <= plusSize(py, dim))))
                    inRange = true;
                break;
            case 4:
                if (next.offsetX >= px && ((y >= py && y <= plusSize(py, dim)) || (getBottom() >= py && getBottom() <= plusSize(py, dim))))
                    inRange = true;
                break;
        }
        return inRange;
    }
}
