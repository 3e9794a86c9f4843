/*
 * Drives one enemy. The constructor picks stats, a sprite strip and a route table from the kind
 * code. Each update prunes and refreshes the monster's shots, then on every second call moves it
 * one step: along its route table, or through a random chase pattern on special levels. Route rows
 * map ranges of a rising path index to step codes: 5 flees, 8 fires, and any other code goes to
 * moveInDirection. A lethal hit swaps in an explosion strip that deactivates the monster a few
 * steps later.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A monster that follows a path table, fires shots and checks collision with the player.
 *
 */
public class Monster extends Actor {

    /**
     * Shots this monster has fired, held as Truck objects; update drops the ones whose canMove is
     * false.
     */
    public Vector shots;
    private Image image;
    private Sprite sprite;
    public boolean active;
    public boolean exploded;
    public byte lastFrame;
    public byte phase;
    public int health;
    public byte targetIndex;
    /**
     * Set to 3 in the constructor and never changed.
     */
    public final byte spriteCount;
    /**
     * Counts down skipped updates; reset to 1 after each move, so the monster acts on every second
     * update.
     */
    private byte moveDelay;
    /**
     * Position along the route, matched against the start and end rows of pathTable; wraps once it
     * passes loopLength.
     */
    private byte pathIndex;
    /**
     * Cycles through 12 calls of move; during 6 of them the monster is also pushed against the
     * level's move direction.
     */
    private byte wanderTimer;
    public byte kind;
    private final byte lifetime;
    /**
     * Three rows of equal length: range starts, inclusive range ends, and the step code for that
     * range.
     */
    private byte[][] pathTable;
    /**
     * Each route below uses the same three-row layout as pathTable; the last end value sets the
     * loop length, here 50.
     */
    private static final byte[][] ROUTE_SHORT_LOOP = {
            {0, 11, 21, 31, 41},
            {10, 20, 30, 40, 50},
            {23, 7, 22, 21, 24}};
    private static final byte[][] ROUTE_LOOP = {
            {0, 11, 11, 16, 31, 41, 51, 62, 73, 74},
            {10, 11, 15, 30, 40, 50, 61, 72, 73, 84},
            {23, 8, 21, 22, 7, 24, 21, 23, 8, 24}
    };
    private static final byte[][] ROUTE_FAST = {
            {0, 11, 21, 32, 53, 64, 85},
            {10, 20, 31, 52, 63, 84, 95},
            {21, 5, 22, 23, 22, 24, 21}};
    private static final byte[][] ROUTE_MEDIUM = {
            {0, 11, 21, 22, 32, 53, 64, 85, 86},
            {10, 20, 21, 32, 52, 63, 84, 85, 96},
            {21, 5, 8, 22, 23, 22, 24, 8, 21}};
    private static final byte[][] ROUTE_TURN = {
            {0, 11, 21, 32, 53, 64, 85},
            {10, 20, 31, 52, 63, 84, 95},
            {23, 5, 24, 21, 22, 5, 23}};
    private static final byte[][] ROUTE_LONG = {
            {0, 11, 11, 21, 32, 53, 64, 65, 85},
            {10, 11, 20, 31, 52, 63, 64, 84, 95},
            {23, 8, 5, 24, 21, 22, 8, 5, 23}};
    private static final byte[][] ROUTE_SIDE = {
            {1, 2, 13, 24, 30, 51, 57, 67},
            {1, 12, 23, 29, 50, 56, 67, 67},
            {8, 24, 21, 5, 22, 5, 23, 8}};
    private static final byte[][] ROUTE_DOWN = {
            {0, 11, 32, 53, 64, 85},
            {10, 31, 52, 63, 84, 95},
            {21, 5, 23, 22, 5, 21}};
    /**
     * Shares ROUTE_LONG's rows, so kind -75 follows the same route as kind -73.
     */
    private static final byte[][] ROUTE_ALIAS = ROUTE_LONG;
    private static final byte[][] ROUTE_SMALL = {
            {0, 51, 51},
            {50, 51, 56},
            {7, 8, 5}};
    private static final byte[][] ROUTE_WIDE = {
            {0, 11, 21, 22, 32, 53, 64, 85, 97},
            {10, 20, 21, 32, 52, 63, 84, 96, 110},
            {21, 5, 8, 22, 23, 22, 24, 21, 7}};
    private static final byte[][] ROUTE_CROSS = {
            {0, 11, 21, 22, 31, 32, 52, 53},
            {10, 20, 21, 30, 41, 52, 52, 67},
            {24, 5, 8, 22, 23, 22, 8, 21}};
    /**
     * One range, 0 to 10, always mapped to step 7, giving a loop length of 10.
     */
    private static final byte[][] ROUTE_STILL = {{0}, {10}, {7}};
    private static final byte[][] ROUTE_FINAL = {
            {0, 10, 12, 21, 37, 38, 58, 69, 77},
            {10, 11, 20, 36, 37, 57, 68, 76, 80},
            {23, 8, 24, 21, 8, 22, 21, 22, 24}};
    /**
     * Highest path index before wrapping; taken from the last entry of the route's end row.
     */
    private byte loopLength;
    private short attackPower;
    private byte shotKind;
    private boolean flashes;
    private int shotX;
    private int shotY;
    public boolean boss;
    private boolean largeSprite;
    /**
     * Shared by all monsters. Once a boss has been built, any later boss-kind monster is created
     * inactive and not marked as boss.
     */
    public static boolean bossSpawned;
    /**
     * Set when update advances the animation frame and cleared by draw, so the frame advances at
     * most once between draws.
     */
    private boolean turnDone;
    /**
     * Explosion countdown: with a start of 3, the fourth frame advance after explode deactivates
     * the monster.
     */
    private byte pauseTicks;
    public boolean exploding;
    public boolean waveHit;
    public boolean laserHit;
    /**
     * Ticks until a non-forced shot is allowed again; set to 50 after every shot.
     */
    private byte cooldown;
    /**
     * Player and monster coordinates rotated by updateRelativePositions so that the pattern code
     * can work in rows and columns for every scroll direction.
     */
    public int playerRow;
    public int playerCol;
    public int ownRow;
    public int ownCol;
    private Random random;
    private byte pattern;
    /**
     * Reused for several things: a multiple of 6 pixels in alignment checks, a speed in pattern 6,
     * and a random roll in pattern 5.
     */
    private byte offset;
    /**
     * Progress flags for the current pattern; null means the pattern restarts from its first step.
     */
    private boolean[] patternStep;

    /**
     * Initialize monster at the given location.
     *
     * @param screen GameScreen parent screen
     * @param x      int
     * @param y      int
     */
    public Monster(GameScreen screen, int x, int y, byte kind) {
        super(screen);
        this.phase = 3;
        this.targetIndex = -1;
        this.spriteCount = 3;
        this.wanderTimer = 0;
        this.lifetime = 40;
        this.attackPower = 0;
        this.shotKind = 0;
        this.boss = false;
        this.largeSprite = false;
        this.turnDone = false;
        this.pauseTicks = 3;
        this.exploding = false;
        this.waveHit = false;
        this.laserHit = false;
        this.cooldown = 0;
        this.playerRow = 0;
        this.playerCol = 0;
        this.ownRow = 0;
        this.ownCol = 0;
        this.x = x;
        this.y = y;
        this.moveDelay = 1;
        this.shots = new Vector(0);
        this.active = true;
        this.exploding = false;
        this.pathIndex = 0;
        this.kind = kind;
        this.flashes = false;
        this.setSpeed((byte) 1);
        int spriteWidth;
        int spriteHeight;
        // Bosses use a 36x24 frame and ordinary monsters a 12x12 frame.
        if (!Monster.isBossKind(kind)) {
            spriteWidth = 12;
            spriteHeight = 12;
        } else {
            this.boss = true;
            spriteHeight = 24;
            spriteWidth = 36;
            // Only the first boss-kind monster stays a boss; a second is built inactive with the
            // boss sprite size.
            if (Monster.bossSpawned) {
                this.boss = false;
                this.active = false;
            }
            Monster.bossSpawned = true;
        }
        int direction;
        // Bosses and special levels map each scroll direction to the opposite sprite rotation from
        // ordinary levels. For example, direction 1 gives 90 here but 270 below.
        if (GameLevel.specialLevel || this.boss) {
            if (this.random == null) {
                this.random = new Random();
            }
            this.pickRandomPattern();
            // Java's remainder keeps the sign of nextInt, so nextInt() % 9 - 4 lands between -12
            // and 4.
            this.offset = (byte) (this.random.nextInt() % 9 - 4);
            switch (screen.level.moveDirection) {
                case 1:
                    direction = 90;
                    break;
                case 2:
                    direction = 270;
                    break;
                case 4:
                    direction = 0;
                    break;
                default:
                    direction = 180;
                    break;
            }
        } else {
            direction = 0;
            switch (screen.level.moveDirection) {
                case 1:
                    direction = 270;
                    break;
                case 2:
                    direction = 90;
                    break;
                case 4:
                    direction = 180;
                    break;
            }
        }
        if (this.boss) {
            this.image = Assets.bossesImage;
        } else {
            switch (direction) {
                case 0:
                    this.image = Assets.ufoImage;
                    break;
                case 90:
                    this.image = Assets.ufo90Image;
                    break;
                case 180:
                    this.image = Assets.ufo180Image;
                    break;
                case 270:
                    this.image = Assets.ufo270Image;
                    break;
            }
        }
        this.sprite = new Sprite(this.image, spriteWidth, spriteHeight, screen);
        byte frame = 0;
        // Kind codes come in pairs that share stats and differ only in route. Each health value
        // here matches getMaxHealth, which must change along with it.
        switch (kind) {
            case -75:
            case -65:
                this.attackPower = 70;
                this.shotKind = 5;
                this.health = 70;
                frame = 9;
                if (kind == -65) {
                    this.pathTable = ROUTE_DOWN;
                    break;
                } else {
                    this.pathTable = ROUTE_ALIAS;
                    break;
                }
            case -73:
            case -63:
                this.attackPower = 40;
                this.shotKind = 3;
                this.health = 40;
                frame = 5;
                if (kind == -63) {
                    this.pathTable = ROUTE_TURN;
                    break;
                } else {
                    this.pathTable = ROUTE_LONG;
                    break;
                }
            case -72:
            case -62:
                this.attackPower = 20;
                this.shotKind = 2;
                this.health = 25;
                frame = 3;
                if (kind == -62) {
                    this.pathTable = ROUTE_FAST;
                    break;
                } else {
                    this.pathTable = ROUTE_MEDIUM;
                    break;
                }
            case -71:
            case -61:
                this.attackPower = 10;
                this.shotKind = 1;
                this.health = 15;
                frame = 1;
                if (kind == -61) {
                    this.pathTable = ROUTE_SHORT_LOOP;
                    break;
                } else {
                    this.pathTable = ROUTE_LOOP;
                    break;
                }
            case -69:
                this.flashes = true;
                this.attackPower = 100;
                this.shotKind = 9;
                this.health = 100;
                frame = 17;
                this.pathTable = ROUTE_STILL;
                break;
            case -68:
                this.attackPower = 60;
                this.shotKind = 8;
                this.health = 150;
                frame = 15;
                this.pathTable = ROUTE_CROSS;
                break;
            case -67:
                this.flashes = true;
                this.attackPower = 10;
                this.shotKind = 7;
                this.health = 60;
                frame = 13;
                this.pathTable = ROUTE_WIDE;
                break;
            case -66:
                this.attackPower = 90;
                this.shotKind = 6;
                this.health = 75;
                frame = 11;
                this.pathTable = ROUTE_SMALL;
                break;
            case -64:
                this.attackPower = 50;
                this.shotKind = 4;
                this.health = 45;
                frame = 7;
                this.pathTable = ROUTE_SIDE;
                break;
            case -51:
                this.attackPower = 60;
                this.shotKind = 9;
                this.health = 1500;
                frame = 1;
                this.pathTable = ROUTE_FINAL;
                break;
            default:
                this.attackPower = 10;
                this.shotKind = 1;
                this.health = 15;
                frame = 1;
                this.pathTable = ROUTE_SHORT_LOOP;
                break;
        }
        // For the 90 and 180 rotations the frame index is mirrored from the end of the sprite's
        // sequence, so the same kind uses a different pair of cells.
        if (direction == 180 || direction == 90) {
            frame = (byte) (this.sprite.getSequenceLength() - frame);
        }
        // Animates between the two adjacent cells starting at the chosen frame.
        this.sprite.setSequence(new byte[]{frame, (byte) (frame + 1)});
        this.sprite.setFrame(1);
        // For ROUTE_SHORT_LOOP this is 50, the last end value.
        this.loopLength = Monster.loopLengthOf(this.pathTable);
    }

    private static final byte loopLengthOf(byte[][] table) {
        // Takes the last value of the end row. This only works while each table lists its ranges
        // in rising order.
        return table[1][table[1].length - 1];
    }

    /**
     * Draws the active shots, the monster and, for the boss, its health bar.
     *
     * @param g Graphics
     */
    public void draw(Graphics g) {
        // Only shots that can still move are drawn; spent ones stay in the vector until the next
        // update removes them.
        for (byte i = 0; i < this.shots.size(); i++) {
            Truck shot = (Truck) this.shots.elementAt(i);
            if (shot.canMove) {
                shot.draw(g);
            }
        }
        // After a boss explodes, the 12x12 explosion cell is tiled 3x3 to cover a 36x36 area.
        if (this.largeSprite) {
            for (byte i2 = 0; i2 < 3; i2++) {
                for (byte p = 0; p < 3; p++) {
                    this.sprite.setOffset(this.x + (i2 * 12), this.y + (p * 12));
                    this.sprite.draw(g);
                }
            }
        } else {
            this.sprite.setOffset(this.x, this.y);
            this.sprite.draw(g);
        }
        // Lets the next update advance the animation again.
        this.turnDone = false;
        // When the monster reaches the bottom strip, the HUD is drawn again so it stays on top of
        // the sprite.
        if (this.y + 12 >= this.screen.screenHeight - 12) {
            this.screen.drawHud(g);
        }
        if (this.boss) {
            // Draws a 3-pixel bar 6 pixels above the boss, scaled against 1500 health. For
            // example, 750 health gives 750*36/1500 = 18 pixels.
            g.setClip(this.x, this.y - 6, 36, 3);
            g.setColor(15335681);
            g.fillRect(this.x, this.y - 6, (this.health * 36) / 1500, 3);
        }
    }

    /**
     * Update monster position and shots.
     */
    public void update() {
        // The index is decremented after each removal so the element that shifts into that slot is
        // checked too.
        for (byte i = 0; i < this.shots.size(); i++) {
            if (!((Truck) this.shots.elementAt(i)).canMove) {
                this.shots.removeElementAt(i--);
            }
        }
        GameScreen.isLowMemory();
        for (byte i2 = 0; i2 < this.shots.size(); i2++) {
            ((Truck) this.shots.elementAt(i2)).refresh();
        }
        // With a delay of 1, one update returns here and the next one moves, so the monster moves
        // at half the update rate.
        if (this.moveDelay > 0) {
            this.moveDelay--;
            return;
        }
        this.moveDelay = 1;
        this.pathIndex++;
        // Wraps past the loop end. With a loopLength of 50, index 51 becomes 1, so index 0 is only
        // seen before the first step.
        if (this.pathIndex > this.loopLength) {
            this.pathIndex = (byte) (this.pathIndex % this.loopLength);
        }
        // Leaving the bounds clears active but still runs this step's move.
        if (!isInBounds()) {
            this.active = false;
        }
        move();
        if (!this.turnDone) {
            this.turnDone = true;
            this.sprite.advanceFrame();
            // The post-decrement compares the old value, so with 3 ticks the checks see 3, 2, 1
            // and then 0, which deactivates the monster.
            if (this.exploding && this.pauseTicks-- <= 0) {
                this.active = false;
            }
        }
    }

    private byte currentStep() {
        return lookupStep(this.pathIndex, this.pathTable);
    }

    /**
     * Returns the step code of the first range that contains the position, or 23 if none does. For
     * example, position 15 in ROUTE_LOOP falls in 11..15 at index 2 and gives 21.
     */
    private byte lookupStep(int position, byte[][] table) {
        byte step = 23;
        for (byte i = 0; i < table[0].length; i++) {
            if (position >= table[0][i] && position <= table[1][i]) {
                step = table[2][i];
                break;
            }
        }
        return step;
    }

    private void move() {
        if (isOutOfBounds()) {
            this.active = false;
            return;
        }
        // The timer runs 0 down to -6, then resets to 5 and counts back to 0. Only calls that
        // enter at 0 through -5 drift the monster against the scroll direction.
        if (this.wanderTimer > 0) {
            this.wanderTimer--;
        } else if (this.wanderTimer < -5) {
            this.wanderTimer = 5;
        } else {
            this.wanderTimer--;
            // A boss only drifts once its right edge, x + 36, is within 5 pixels of 132.
            if (this.screen.level.moveTimer > 0 && (!this.boss || 132 - (this.x + 36) < 5)) {
                moveOpposite(this.screen.level.moveDirection, false);
            }
        }
        if (!this.boss) {
            // Ordinary monsters are pushed once more for each gear above 1, so they keep pace with
            // the player's speed.
            for (byte i = 1; i < this.screen.player.gear; i++) {
                moveOpposite(this.screen.level.moveDirection, false);
            }
        }
        if (GameLevel.specialLevel) {
            runPattern();
            return;
        }
        byte step = currentStep();
        // Code 5 flees, code 8 fires, and every other code, including the default 23, is taken as
        // a direction for moveInDirection.
        switch (step) {
            case 5:
                fleeTarget();
                return;
            case 8:
                fire(true);
                return;
            default:
                moveInDirection(step, false);
                return;
        }
    }

    /**
     * When keepGoing is true, the shot goes out even during cooldown, but the cooldown still
     * counts down by one. Route step 8 uses this. When it is false, a shot only goes out once the
     * cooldown is zero.
     */
    private void fire(boolean keepGoing) {
        if (this.cooldown > 0) {
            this.cooldown = (byte) (this.cooldown - 1);
            if (!keepGoing) {
                return;
            }
        }
        prepareShot();
        this.shots.addElement(new Truck(this.screen, this.shotX, this.shotY, this.attackPower, this.shotKind, this.flashes));
        this.cooldown = 50;
    }

    private void prepareShot() {
        if (this.shots == null) {
            this.shots = new Vector(0);
        }
        this.shotX = this.x;
        this.shotY = this.y;
        // Boss shots start 12 pixels in from the corner on both axes.
        if (this.boss) {
            this.shotX += 12;
            this.shotY += 12;
            return;
        }
        // For move directions up to 2 the shot keeps x and is centred vertically; otherwise it is
        // centred horizontally and keeps y.
        this.shotX = this.screen.level.moveDirection <= 2 ? this.x : getCenterX();
        this.shotY = this.screen.level.moveDirection <= 2 ? getCenterY() : this.y;
    }

    public boolean isInBounds() {
        boolean inBounds = true;
        // Allows up to 15 pixels above the top and up to the last 12-pixel row at the bottom;
        // there is no right-edge test.
        if (this.x < 0 || this.y < -15 || this.y > this.screen.screenHeight - 12) {
            inBounds = false;
        }
        return inBounds;
    }

    public void explode() {
        // Stays active so the explosion animation can play; update deactivates it after the
        // pauseTicks countdown.
        this.active = true;
        this.image = Assets.explosionImage;
        this.sprite = new Sprite(this.image, 12, 12, this.screen);
        this.sprite.setSequence(new byte[]{4, 5, 6});
        this.sprite.setFrame(1);
        this.sprite.setOffset(this.x, this.y);
        if (this.boss) {
            this.largeSprite = true;
            // The boss's centre point, x+12 and y+12, is mapped to a tile row and column, and that
            // tile is set to 4 before the view is rebuilt.
            int outX = this.screen.level.mapCoord(this.x + 12, this.y + 12, 2);
            int outY = this.screen.level.mapCoord(this.x + 12, this.y + 12, 1);
            this.screen.level.tiles[outY][outX] = 4;
            this.screen.level.refreshView();
        }
        this.exploding = true;
        this.exploded = true;
        // Stores the index of the last cell in the explosion sequence.
        this.lastFrame = (byte) (this.sprite.getSequenceLength() - 1);
        GameScreen.isLowMemory();
    }

    /**
     * Returns the starting health each kind gets in the constructor; the -71 kind falls into the
     * default case, which also gives 15.
     */
    public int getMaxHealth() {
        switch (this.kind) {
            case -69:
                return 100;
            case -68:
                return 150;
            case -67:
                return 60;
            case -66:
                return 75;
            case -75:
            case -65:
                return 70;
            case -64:
                return 45;
            case -73:
            case -63:
                return 40;
            case -72:
            case -62:
                return 25;
            case -61:
                return 15;
            case -51:
                return 1500;
            default:
                return 15;
        }
    }

    public void takeDamage(int damage) {
        this.health -= damage;
        // Each call that leaves health at or below zero plays the sound and runs explode.
        if (this.health <= 0) {
            this.screen.midlet.sound.playBoom();
            explode();
        }
    }

    public boolean collidesWithPlayer() {
        Player2 p = this.screen.player;
        // Reports a hit when any of the player's four corners lies inside the monster's box, edges
        // included. It returns false only when all four corners are outside.
        if ((p.x < this.x || p.x > getRight() || p.y < this.y || p.y > getBottom()) && ((p.getRight() < this.x || p.getRight() > getRight() || p.getY() < this.y || p.getY() > getBottom()) && ((p.getX() < this.x || p.getX() > getRight() || p.getBottom() < this.y || p.getBottom() > getBottom()) && (p.getRight() < this.x || p.getRight() > getRight() || p.getBottom() < this.y || p.getBottom() > getBottom())))) {
            return false;
        }
        return true;
    }

    public static boolean isBossKind(byte kind) {
        return kind == -51;
    }

    /**
     * On normal levels, a move along the level's scroll direction is checked with canMove instead
     * of the inherited direction test.
     */
    public boolean canMoveDirection(byte direction) {
        if (GameLevel.specialLevel) {
            return super.canMoveDirection(direction);
        }
        if (direction == this.screen.level.moveDirection) {
            return canMove(direction);
        }
        return super.canMoveDirection(direction);
    }

    /**
     * Rotates coordinates with the constants 132 and 176 so that row and column mean the same
     * thing for each scroll direction. For example, direction 1 with player y of 100 gives a
     * playerRow of 176 - 100 = 76.
     */
    private void updateRelativePositions() {
        if (this.screen.level.moveDirection == 1) {
            this.playerRow = 176 - this.screen.player.y;
            this.playerCol = 132 - this.screen.player.x;
            this.ownRow = 176 - this.y;
            this.ownCol = 132 - this.x;
        } else if (this.screen.level.moveDirection == 2) {
            this.playerRow = this.screen.player.y;
            this.playerCol = this.screen.player.x;
            this.ownRow = this.y;
            this.ownCol = this.x;
        } else if (this.screen.level.moveDirection == 3) {
            this.playerRow = 132 - this.screen.player.x;
            this.playerCol = this.screen.player.y;
            this.ownRow = 132 - this.x;
            this.ownCol = this.y;
        } else {
            this.playerRow = this.screen.player.x;
            this.playerCol = 176 - this.screen.player.y;
            this.ownRow = this.x;
            this.ownCol = 176 - this.y;
        }
    }

    private void pickRandomPattern() {
        // The absolute value of a remainder by 7 gives a pattern from 0 to 6. Clearing patternStep
        // restarts the pattern at its first step.
        this.pattern = (byte) Math.abs(this.random.nextInt() % 7);
        this.patternStep = null;
    }

    private void runPattern() {
        // Kind -69 never runs a pattern on special levels, so it only moves through drift and gear
        // pushes.
        if (this.kind == -69) {
            return;
        }
        updateRelativePositions();
        switch (this.pattern) {
            case 0:
                fire(false);
                // falls through into the alignment pattern
            case 1:
            case 2:
                if (this.patternStep == null) {
                    this.patternStep = new boolean[3];
                }
                if (!this.patternStep[0]) {
                    int targetCol2 = this.offset * 6 + this.playerCol;
                    // Re-rolls the offset until offset*6 from the player's column lies within
                    // 0..132, or within 20..176 for directions above 2. For example, a playerCol
                    // of 10 rejects an offset of -4, because 10 - 24 is below 0.
                    while (targetCol2 > (this.screen.level.moveDirection <= 2 ? 132 : 176) || targetCol2 < (this.screen.level.moveDirection <= 2 ? 0 : 20)) {
                        this.offset = (byte) (this.random.nextInt() % 9 - 4);
                        targetCol2 = this.offset * 6 + this.playerCol;
                    }
                    // Each call moves at most one step; the flag is set only once the columns are
                    // within 6 pixels.
                    this.patternStep[0] = checkVertical(this.offset);
                    return;
                } else if (!this.patternStep[1]) {
                    this.patternStep[1] = isHorizontallyAligned();
                    return;
                } else if (!this.patternStep[2]) {
                    // Once the rows line up, the monster switches to pattern 6 with fresh progress
                    // flags.
                    this.pattern = 6;
                    this.patternStep = null;
                    return;
                } else {
                    return;
                }
            case 3:
            case 4:
                if (this.patternStep == null) {
                    this.patternStep = new boolean[4];
                }
                if (!this.patternStep[0]) {
                    int targetCol = this.offset * 6 + this.playerCol;
                    while (targetCol > (this.screen.level.moveDirection <= 2 ? 132 : 176) || targetCol < (this.screen.level.moveDirection <= 2 ? 0 : 20)) {
                        this.offset = (byte) (this.random.nextInt() % 11 - 5);
                        targetCol = this.offset * 6 + this.playerCol;
                    }
                    this.patternStep[0] = checkVertical(this.offset);
                    return;
                } else if (!this.patternStep[1]) {
                    // A remainder by 5 lies between -4 and 4, so after adding 1 and negating, the
                    // row offset falls between -5 and 3.
                    this.offset = (byte) (-((this.random.nextInt() % 5) + 1));
                    this.patternStep[1] = true;
                    return;
                } else if (!this.patternStep[2]) {
                    this.patternStep[2] = checkHorizontal(this.offset);
                    return;
                } else if (!this.patternStep[3]) {
                    this.patternStep[3] = isVerticallyAligned();
                    return;
                } else {
                    // After lining up on both axes, the monster fires and picks a new random
                    // pattern.
                    fire(false);
                    pickRandomPattern();
                    return;
                }
            case 5:
                if (this.patternStep == null) {
                    this.patternStep = new boolean[2];
                }
                if (!this.patternStep[0]) {
                    // A remainder by 20 lies between -19 and 19. The monster keeps fleeing until a
                    // roll of exactly 1, then fires on the next call and moves to pattern 6.
                    this.offset = (byte) (this.random.nextInt() % 20);
                    if (this.offset == 1) {
                        this.patternStep[0] = true;
                        return;
                    } else {
                        fleeTarget();
                        return;
                    }
                } else if (!this.patternStep[1]) {
                    fire(false);
                    this.pattern = 6;
                    this.patternStep = null;
                    return;
                } else {
                    return;
                }
            case 6:
                if (this.patternStep == null) {
                    this.patternStep = new boolean[4];
                }
                if (!this.patternStep[0]) {
                    try {
                        // Picks a speed from the player's gear. For example, gear 3 gives a
                        // remainder of -2 to 2 and a speed of 0 to 4. Gear 0 throws
                        // ArithmeticException and falls back to 2.
                        this.offset = (byte) ((this.random.nextInt() % this.screen.player.gear) + 2);
                    } catch (ArithmeticException e) {
                        this.offset = 2;
                    }
                    setSpeed(this.offset);
                    this.patternStep[0] = true;
                    return;
                } else if (!this.patternStep[1]) {
                    this.offset = (byte) (Math.abs(this.random.nextInt() % 11) - 5);
                    this.patternStep[1] = true;
                    return;
                } else if (!this.patternStep[2]) {
                    this.patternStep[2] = checkVertical(this.offset);
                    return;
                } else if (!this.patternStep[3]) {
                    // Nothing sets patternStep[3], so once aligned the monster keeps moving along
                    // the road direction on every call.
                    moveInDirection(GameLevel.roadDirection, false);
                    return;
                } else {
                    return;
                }
            default:
                return;
        }
    }

    private boolean isVerticallyAligned() {
        return checkVertical(0);
    }

    private boolean isHorizontallyAligned() {
        return checkHorizontal(0);
    }

    private boolean checkVertical(int offset) {
        return checkAligned(this.playerCol, this.ownCol, GameLevel.crossDirection, offset);
    }

    private boolean checkHorizontal(int offset) {
        return checkAligned(this.playerRow, this.ownRow, GameLevel.roadDirection, offset);
    }

    private boolean checkAligned(int playerAxis, int ownAxis, byte moveDir, int offset) {
        // The target is offset*6 pixels from the player on that axis. For example, playerCol 60,
        // offset 2 and ownCol 50 give a diff of 22, so the monster steps forward; an ownCol of 68
        // gives 4, which counts as aligned.
        int diff = (playerAxis + (offset * 6)) - ownAxis;
        if (Math.abs(diff) < 6) {
            return true;
        }
        if (diff > 0) {
            moveInDirection(moveDir, false);
        } else {
            moveOpposite(moveDir, false);
        }
        return false;
    }
}
