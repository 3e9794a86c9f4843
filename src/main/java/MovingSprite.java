/**
 * Abstract base for sprites that move as 18-pixel boxes on the GameScreen, stepping by speed
 * vertically and by baseSpeed horizontally. Each single-axis move asks canMove first and, if
 * refused, calls the opposite move instead. canMove lets any move along the level's moveDirection
 * axis through and checks the other axis against the screen bounds. Diagonal moves chain two axis
 * moves and record a pattern code so that movePattern can repeat them. quadrant turns two points
 * into such a code, which pursue and retreat pass to applyPattern relative to the player.
 */
public abstract class MovingSprite {
   public int x;
   public int y;
   public byte baseSpeed;
   public byte speed;
   public byte pattern;
   /**
    * Shared screen, read for level.moveDirection, the player position and width and height by
    * every move and bounds check.
    */
   public GameScreen game;

   public MovingSprite(GameScreen game) {
      this.game = game;
   }

   public void moveUp() {
      // Direction codes are 1 up, 2 down, 3 left and 4 right.
      if(this.canMove((byte)1)) {
         this.y -= this.speed;
      } else {
         this.moveDown();
      }

   }

   public void moveDown() {
      if(this.canMove((byte)2)) {
         this.y += this.speed;
      } else {
         this.moveUp();
      }

   }

   public void moveLeft() {
      if(this.canMove((byte)3)) {
         this.x -= this.baseSpeed;
      } else {
         this.moveRight();
      }

   }

   public void moveRight() {
      if(this.canMove((byte)4)) {
         this.x += this.baseSpeed;
      } else {
         this.moveLeft();
      }

   }

   /**
    * Codes 21 to 24 act like 1 to 4, and any other code does nothing. With convert set, 6, 2 and 5
    * become down, left and right, and every other value becomes up, so an input of 2 turns into 3,
    * a left move.
    */
   public void moveDirection(byte direction, boolean convert) {
      if(convert) {
         direction = toDirection(direction);
      }

      switch(direction) {
      case 1:
      case 21:
         this.moveUp();
         break;
      case 2:
      case 22:
         this.moveDown();
         break;
      case 3:
      case 23:
         this.moveLeft();
         break;
      case 4:
      case 24:
         this.moveRight();
      }

   }

   public void moveOpposite(byte direction, boolean convert) {
      if(convert) {
         direction = toDirection(direction);
      }

      this.moveDirection(opposite(direction), false);
   }

   /**
    * Only 1 to 4 are swapped; 21 to 24 and all other codes come back unchanged.
    */
   public static byte opposite(byte direction) {
      switch(direction) {
      case 1:
         return 2;
      case 2:
         return 1;
      case 3:
         return 4;
      case 4:
         return 3;
      default:
         return direction;
      }
   }

   public static byte toDirection(byte value) {
      if(value == 6) {
         return 2;
      } else if(value == 2) {
         return 3;
      } else {
         return (byte)(value == 5?4:1);
      }
   }

   public boolean canMove(byte direction) {
      // Moves along the level's axis always pass. For example, with moveDirection 1, up and down
      // both return true without a bounds check, while left and right go to canMoveInBounds.
      return (this.game.level.moveDirection == 2 || this.game.level.moveDirection == 1) && (direction == 2 || direction == 1)?true:((this.game.level.moveDirection == 4 || this.game.level.moveDirection == 3) && (direction == 4 || direction == 3)?true:this.canMoveInBounds(direction));
   }

   public boolean canMoveInBounds(byte direction) {
      // Keeps a one-pixel margin at the top, left and right, and 18 pixels above the bottom, using
      // the 18-pixel box edges.
      return direction == 4 && this.rightEdge() < this.game.getWidth() - 1 || direction == 1 && this.y > 1 || direction == 2 && this.bottomEdge() < this.game.getHeight() - 18 || direction == 3 && this.x > 1;
   }

   public void setSpeed(byte value) {
      this.baseSpeed = value;
      this.speed = value;
   }

   /**
    * Pattern codes are 1 up-right, 2 up-left, 3 down-left and 4 down-right.
    */
   public void moveDownRight() {
      this.moveDown();
      this.moveRight();
      this.pattern = 4;
   }

   public void moveDownLeft() {
      this.moveDown();
      this.moveLeft();
      this.pattern = 3;
   }

   public void moveUpLeft() {
      this.moveUp();
      this.moveLeft();
      this.pattern = 2;
   }

   public void moveUpRight() {
      this.moveUp();
      this.moveRight();
      this.pattern = 1;
   }

   public void movePattern() {
      switch(this.pattern) {
      case 1:
         this.moveUpRight();
         break;
      case 2:
         this.moveUpLeft();
         break;
      case 3:
         this.moveDownLeft();
         break;
      case 4:
         this.moveDownRight();
      }

   }

   // diagonal pattern (1..4) pointing from the first point toward the second
   public static final byte quadrant(int x1, int y1, int x2, int y2) {
      // Example: from (0,10) to (5,3), dy is -7 so up, and dx is 5 so right, giving 1. Equal x
      // counts as right and equal y as down, so two identical points give 4.
      boolean right = false;
      boolean up = false;
      if(y2 - y1 < 0) {
         up = true;
      }

      if(x2 - x1 < 0) {
         right = false;
      } else {
         right = true;
      }

      return (byte)(right && up?1:(!right && !up?3:(up?2:4)));
   }

   public boolean isOffScreen() {
      // The bottom limit has no 50-pixel margin, unlike the other three sides.
      return this.x <= -50 || this.x >= this.game.screenWidth + 50 || this.y <= -50 || this.y >= this.game.screenHeight;
   }

   private void applyPattern(byte pattern) {
      switch(pattern) {
      case 1:
         this.moveUpRight();
         break;
      case 2:
         this.moveUpLeft();
         break;
      case 3:
         this.moveDownLeft();
         break;
      case 4:
         this.moveDownRight();
      }

   }

   public void pursue() {
      // The code points from the player toward this sprite.
      this.applyPattern(quadrant(this.game.player.x, this.game.player.y, this.x, this.y));
   }

   public void retreat() {
      // The code points from this sprite toward the player.
      this.applyPattern(quadrant(this.x, this.y, this.game.player.x, this.game.player.y));
   }

   public static int identity(int value) {
      return value;
   }

   public static int plusOffset(int value, byte size) {
      return value + size;
   }

   public static int halfOffset(int value, byte size) {
      return value + size / 2;
   }

   public static int identityValue(int value) {
      return value;
   }

   public static int plusSize(int value, byte size) {
      return value + size;
   }

   public static int plusHalfSize(int value, byte size) {
      return value + size / 2;
   }

   public int getX() {
      return identity(this.x);
   }

   public int rightEdge() {
      return plusOffset(this.x, (byte)18);
   }

   public int centerX() {
      // Integer halving means 18 / 2 adds 9 pixels.
      return halfOffset(this.x, (byte)18);
   }

   public int getY() {
      return identityValue(this.y);
   }

   public int bottomEdge() {
      return plusSize(this.y, (byte)18);
   }

   public int centerY() {
      return plusHalfSize(this.y, (byte)18);
   }
}
