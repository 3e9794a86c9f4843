import java.util.NoSuchElementException;

public class Truck extends SegmentedSprite {
    private boolean armed = false;
    public byte stepDelay;
    public byte reloadTimer = 0;
    private byte shots;

    public Truck(GameScreen aCanvas, int x, int y, short len, byte direction, boolean isArmed) {
        super(aCanvas, x, y, len, direction);
        stepDelay = 1;
        segmented = direction == 3;
        single = !segmented;
        armed = isArmed;
        mirrored = segmented;
        if (armed) shots = 5;
        setLength((byte) 5);
        if (!GameLevel.specialLevel || armed) {
            speedX = (byte) -speedX;
            speedY = (byte) -speedY;
        }
        rotation = aCanvas.player.direction;
        switch (rotation) {
            case 0:
                image = Assets.logoImage;
                break;
            case 90:
                image = Assets.menuImage;
                break;
            case 180:
                image = Assets.buttonImage;
                break;
            case 270:
                image = Assets.fontImage;
                break;
        }
        initialize();
    }

    public boolean collidesWithPlayer() {
        Player2 p = screen.player;
        if ((p.x >= x && p.x <= getRight() && p.y >= y && p.y <= getBottom()) ||
                (p.getRight() >= x && p.getRight() <= getRight() && p.getTop() >= y && p.getTop() <= getBottom()) ||
                (p.getLeft() >= x && p.getLeft() <= getRight() && p.getBottom() >= y && p.getBottom() <= getBottom()) ||
                (p.getRight() >= x && p.getRight() <= getRight() && p.getBottom() >= y && p.getBottom() <= getBottom())) {
            canMove = false;
            return true;
        }
        return false;
    }

    public short countSegments() {
        return variant;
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
        for (byte b = 1; b < screen.player.speed; ++b) {
            moveDirection(screen.level.direction, false);
        }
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
            if (segmented) --steps;
            else super.refresh();
        }
    }

    public boolean hasTargetInLane() {
        if (steps <= 0) {
            canMove = false;
            return false;
        }
        if (screen.player.hidden) return false;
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
        int direction = GameLevel.specialLevel ? Actor.mapDirection(screen.level.direction) : screen.level.direction;
        switch (direction) {
            case 1:
                if (next.offsetY <= py && ((x >= px && x <= rightEdge(px, dim)) || (getRight() >= px && getRight() <= rightEdge(px, dim))))
                    inRange = true;
                break;
            case 2:
                if (next.offsetY >= py && ((x >= px && x <= rightEdge(px, dim)) || (getRight() >= px && getRight() <= rightEdge(px, dim))))
                    inRange = true;
                break;
            case 3:
                if (next.offsetX <= px && ((y >= py && y <= bottomEdge(py, dim)) || (getBottom() >= py && getBottom() <= bottomEdge(py, dim))))
                    inRange = true;
                break;
            case 4:
                if (next.offsetX >= px && ((y >= py && y <= bottomEdge(py, dim)) || (getBottom() >= py && getBottom() <= bottomEdge(py, dim))))
                    inRange = true;
                break;
        }
        return inRange;
    }
}
