/**
 * Base for moving game objects. x and y are the top-left corner of a 12-pixel square, moved in
 * steps of speedX and speedY. Each straight move checks canMoveDirection and, when blocked, steps
 * the opposite way instead. Diagonal moves combine two straight moves and record the diagonal in
 * movePattern so moveByPattern can repeat it. Straight moves use 1 up, 2 down, 3 left and 4 right;
 * diagonals use 1 up-right, 2 up-left, 3 down-left and 4 down-right, which is also what
 * directionOf returns. Bounds come from the shared GameScreen and its level's moveDirection.
 */
public abstract class Actor
{
    public int x;
    public int y;
    public byte speedX;
    public byte speedY;
    /**
     * Last diagonal taken, 1 to 4. It starts at 0, for which moveByPattern does nothing.
     */
    public byte movePattern;
    public GameScreen screen;
    
    public Actor(final GameScreen screen) {
        this.screen = screen;
    }
    
    /**
     * When up is blocked this moves down by speedY instead, so an actor pushed against an edge
     * steps back rather than standing still. The other three straight moves mirror this.
     */
    public void moveUp() {
        if (this.canMoveDirection((byte)1)) {
            this.y -= this.speedY;
        }
        else {
            this.moveDown();
        }
    }
    
    public void moveDown() {
        if (this.canMoveDirection((byte)2)) {
            this.y += this.speedY;
        }
        else {
            this.moveUp();
        }
    }
    
    public void moveLeft() {
        if (this.canMoveDirection((byte)3)) {
            this.x -= this.speedX;
        }
        else {
            this.moveRight();
        }
    }
    
    public void moveRight() {
        if (this.canMoveDirection((byte)4)) {
            this.x += this.speedX;
        }
        else {
            this.moveLeft();
        }
    }
    
    /**
     * Values 1 to 4 and 21 to 24 both select the four straight moves; any other value moves
     * nothing. With fromKey set, the value first goes through mapDirection, so a 2 becomes 3 and
     * moves left.
     */
    public void moveInDirection(byte direction, final boolean fromKey) {
        if (fromKey) {
            direction = mapDirection(direction);
        }
        switch (direction) {
            case 1:
            case 21: {
                this.moveUp();
                break;
            }
            case 2:
            case 22: {
                this.moveDown();
                break;
            }
            case 3:
            case 23: {
                this.moveLeft();
                break;
            }
            case 4:
            case 24: {
                this.moveRight();
                break;
            }
        }
    }
    
    public void moveOpposite(byte direction, final boolean fromKey) {
        if (fromKey) {
            direction = mapDirection(direction);
        }
        // fromKey is passed as false because the value is already mapped. A mapped 3 becomes 4
        // here, and mapping it again would turn it into 1.
        this.moveInDirection(opposite(direction), false);
    }
    
    /**
     * Swaps 1 with 2 and 3 with 4; any other value, including 21 to 24, is returned unchanged.
     */
    public static byte opposite(final byte direction) {
        switch (direction) {
            case 1: {
                return 2;
            }
            case 2: {
                return 1;
            }
            case 3: {
                return 4;
            }
            case 4: {
                return 3;
            }
            default: {
                return direction;
            }
        }
    }
    
    /**
     * Only 6, 2 and 5 have their own results (2, 3 and 4); every other input, 1 included, yields
     * 1.
     */
    public static byte mapDirection(final byte direction) {
        if (direction == 6) {
            return 2;
        }
        if (direction == 2) {
            return 3;
        }
        if (direction == 5) {
            return 4;
        }
        return 1;
    }
    
    /**
     * A move on the same axis as the level's moveDirection is always allowed; 1 and 2 share one
     * axis and 3 and 4 the other. Only a move across that axis goes to canMove. With moveDirection
     * 3, a step right is allowed even at the edge.
     */
    public boolean canMoveDirection(final byte direction) {
        return (this.screen.level.moveDirection == 2 || this.screen.level.moveDirection == 1) && (direction == 2 || direction == 1) || ((this.screen.level.moveDirection == 4 || this.screen.level.moveDirection == 3) && (direction == 4 || direction == 3)) || this.canMove(direction);
    }
    
    public boolean canMove(final byte direction) {
        // Keeps a 1-pixel margin on the left, right and top, and 12 pixels above the bottom. On a
        // 132-pixel-wide screen, x = 119 gives getRight() = 131, which is not below 131, so moving
        // right is refused.
        return (direction == 4 && this.getRight() < this.screen.getWidth() - 1) || (direction == 1 && this.y > 1) || (direction == 2 && this.getBottom() < this.screen.getHeight() - 12) || (direction == 3 && this.x > 1);
    }
    
    public void moveDownRight() {
        this.moveDown();
        this.moveRight();
        this.movePattern = 4;
    }
    
    public void moveDownLeft() {
        this.moveDown();
        this.moveLeft();
        this.movePattern = 3;
    }
    
    public void moveUpLeft() {
        this.moveUp();
        this.moveLeft();
        this.movePattern = 2;
    }
    
    public void moveUpRight() {
        this.moveUp();
        this.moveRight();
        this.movePattern = 1;
    }
    
    public void moveByPattern() {
        switch (this.movePattern) {
            case 1: {
                this.moveUpRight();
                break;
            }
            case 2: {
                this.moveUpLeft();
                break;
            }
            case 3: {
                this.moveDownLeft();
                break;
            }
            case 4: {
                this.moveDownRight();
                break;
            }
        }
    }
    
    /**
     * Left, right and top get a 50-pixel allowance and the bottom gets none. This reads the
     * screenWidth and screenHeight fields, not getWidth() and getHeight().
     */
    public boolean isOutOfBounds() {
        return this.x <= -50 || this.x >= this.screen.screenWidth + 50 || this.y <= -50 || this.y >= this.screen.screenHeight;
    }
    
    private void moveDiagonal(final byte direction) {
        switch (direction) {
            case 1: {
                this.moveUpRight();
                break;
            }
            case 2: {
                this.moveUpLeft();
                break;
            }
            case 3: {
                this.moveDownLeft();
                break;
            }
            case 4: {
                this.moveDownRight();
                break;
            }
        }
    }
    
    /**
     * The player is the start point and this actor the end point. With the player at (10,10) and
     * the actor at (20,5), directionOf returns 1 and moveUpRight raises x and lowers y. fleeTarget
     * swaps the two points.
     */
    public void chaseTarget() {
        this.moveDiagonal(directionOf(this.screen.player.x, this.screen.player.y, this.x, this.y));
    }
    
    public void fleeTarget() {
        this.moveDiagonal(directionOf(this.x, this.y, this.screen.player.x, this.screen.player.y));
    }
    
    public static int xCoord(final int n) {
        return n;
    }
    
    public static int yCoord(final int n) {
        return n;
    }
    
    public static int plus(final int n, final byte b) {
        return n + b;
    }
    
    public static int plusSize(final int n, final byte b) {
        return n + b;
    }
    
    public static int plusHalf(final int n, final byte b) {
        return n + b / 2;
    }
    
    public static int plusHalfSize(final int n, final byte b) {
        return n + b / 2;
    }
    
    public int getX() {
        return xCoord(this.x);
    }
    
    public int getRight() {
        return plus(this.x, (byte)12);
    }
    
    public int getCenterX() {
        return plusHalf(this.x, (byte)12);
    }
    
    public int getY() {
        return yCoord(this.y);
    }
    
    public int getBottom() {
        return plusSize(this.y, (byte)12);
    }
    
    public int getCenterY() {
        return plusHalfSize(this.y, (byte)12);
    }
    
    public void setSpeed(final byte speed) {
        this.speedX = speed;
        this.speedY = speed;
    }
    
    /**
     * A zero horizontal difference counts as right and a zero vertical difference as down, so
     * identical points give 4. Going from (0,0) to (-3,-3) is up but not right, which gives 2.
     */
    public static final byte directionOf(final int fromX, final int fromY, final int toX, final int toY) {
        final boolean up = toY - fromY < 0;
        final boolean right = toX - fromX >= 0;
        if (right && up) {
            return 1;
        }
        if (!right && !up) {
            return 3;
        }
        if (up) {
            return 2;
        }
        return 4;
    }
}
