/*
 * Runs one enemy: it follows a scripted path table, fires shots that it keeps in its own vector,
 * and once its health is gone it turns into a short-lived placed sprite. The constructor sets
 * stats, path and image from the type code and the level direction. update() prunes and advances
 * the shots, then on every second call advances pathIndex and calls move(). move() either runs the
 * path action from tileAt or, on the bonus stage, runs the updateBehavior state machine. The
 * static bossSpawned flag is shared by all instances, and paint() clears the moved flag that
 * update() sets.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Enemy extends MovingSprite {
   public boolean active;
   public byte frameIndex;
   public byte phase = 3;
   public int health;
   public byte target = -1;
   public final byte gridSize = 3;
   /**
    * Alternates between 1 and 0, so the path and movement advance only on every second update()
    * call.
    */
   private byte delay;
   /**
    * Drift counter for move(): starting from 0, the values 0 to -5 each drift once (6 calls), -6
    * resets it to 5, and 5 down to 1 skip drifting (5 calls), so the level drift applies on 6 of
    * every 12 calls.
    */
   private byte wait = 0;
   private final byte interval = 40;
   public Vector shots;
   public boolean spawned;
   public byte type;
   public boolean ready;
   /**
    * Step table read by tileAt with pathIndex; chosen from the type code in the constructor.
    */
   private byte[][] path;
   private byte pathIndex;
   // Path tables: row 0 holds the first step, row 1 the last step and row 2 the action for that step range.
   private static final byte[][] pathA;
   private static final byte[][] pathB;
   private static final byte[][] pathC;
   private static final byte[][] pathD;
   private static final byte[][] pathE;
   private static final byte[][] pathF;
   private static final byte[][] pathG;
   private static final byte[][] pathH;
   private static final byte[][] pathI;
   private static final byte[][] pathJ;
   private static final byte[][] pathK;
   private static final byte[][] pathL;
   private static final byte[][] pathM;
   private static final byte[][] pathN;
   /**
    * Taken from endIdx. When pathIndex passes it, update() wraps the index with a modulo.
    */
   private byte loopLength;
   /**
    * power, damage and piercing are passed unchanged to every Shot this enemy creates.
    */
   private short power = 0;
   private byte damage = 0;
   private boolean piercing;
   private int shotX;
   private int shotY;
   public boolean boss = false;
   /**
    * Set only for a placed boss, making paint() draw the sprite as a 3x3 grid.
    */
   private boolean wide = false;
   /**
    * Shared by all instances: once a boss has been constructed, any later boss construction is
    * made inactive and non-boss.
    */
   public static boolean bossSpawned;
   /**
    * Set when update() advances the animation frame and cleared by paint(), so the frame advances
    * at most once per paint.
    */
   private boolean moved = false;
   /**
    * Countdown used after place(): the post-decrement compares the old value, so 3, 2 and 1 pass
    * and 0 deactivates the enemy on the fourth frame advance.
    */
   private byte chargeCounter = 3;
   public boolean fired;
   public boolean hidden;
   /**
    * Set to 50 after each shot. shoot(false) does nothing but count it down while it is above
    * zero.
    */
   private byte shotCooldown;
   /**
    * aimX, aimY, targetY and targetX hold player and own positions rewritten by updateAim into one
    * shared frame for the alignment steps.
    */
   public int aimX;
   public int aimY;
   public int targetY;
   public int targetX;
   private Random rng;
   /**
    * Bonus-stage behavior selector from 0 to 6, used by updateBehavior.
    */
   private byte mode;
   /**
    * Reused for several jobs: a tile offset (in 9-pixel units) for alignment, the roll in mode 5,
    * and the speed in mode 6.
    */
   private byte offset;
   private Image image;
   private Sprite sprite;
   /**
    * Step-completion flags for the current mode. Null means the mode starts again from its first
    * step.
    */
   private boolean[] phaseDone;

   /**
    * Returns the last entry of row 1, which the constructor uses as the loop length. For pathA
    * this is 50.
    */
   private static final byte endIdx(byte[][] p) {
      return p[1][p[1].length - 1];
   }

   /**
    * Sets position and stats from enemyType. The game's level and direction must already be set,
    * because the angle switch reads screen.level.direction.
    */
   public Enemy(GameScreen screen, int startX, int startY, byte enemyType) {
      super(screen);
      this.hidden = false;
      this.shotCooldown = 0;
      this.aimX = 0;
      this.aimY = 0;
      this.targetY = 0;
      this.targetX = 0;
      this.x = startX;
      this.y = startY;
      this.delay = 1;
      this.shots = new Vector(0);
      this.active = true;
      this.ready = false;
      this.pathIndex = 0;
      this.type = enemyType;
      this.piercing = false;
      this.setSpeed((byte)1);
      int frameHeight;
      int frameWidth;
      // Normal enemies use 18x18 frames. The boss uses a 54-wide, 36-high frame.
      if (!isBoss(enemyType)) {
         frameWidth = 18;
         frameHeight = 18;
      } else {
         this.boss = true;
         frameHeight = 36;
         frameWidth = 54;
         // A second boss is kept but marked inactive and non-boss, so it uses the normal-enemy
         // branches later on.
         if (bossSpawned) {
            this.boss = false;
            this.active = false;
         }

         bossSpawned = true;
      }

      int angle;
      // Normal enemies get an angle from the level direction. Bonus-stage enemies and the boss get
      // the opposite angle, 180 degrees away in every case.
      if (!LevelController.bonusStage && !this.boss) {
         switch(screen.level.direction) {
         case 1:
            angle = 270;
            break;
         case 2:
            angle = 90;
            break;
         case 4:
            angle = 180;
            break;
         default:
            angle = 0;
         }
      } else {
         if (this.rng == null) {
            this.rng = new Random();
         }

         this.pickRandomMode();
         // nextInt() can be negative, so nextInt() % 9 ranges from -8 to 8, and the offset ends up
         // between -12 and 4.
         this.offset = (byte)(this.rng.nextInt() % 9 - 4);
         switch(screen.level.direction) {
         case 1:
            angle = 90;
            break;
         case 2:
            angle = 270;
            break;
         case 4:
            angle = 0;
            break;
         default:
            angle = 180;
         }
      }

      // The angle switch covers every value assigned above, so a non-boss always receives an
      // image.
      if (this.boss) {
         this.image = GameImages.iconImage2;
      } else {
         switch(angle) {
         case 0:
            this.image = GameImages.splashImage;
            break;
         case 90:
            this.image = GameImages.lockImage;
            break;
         case 180:
            this.image = GameImages.coinImage;
            break;
         case 270:
            this.image = GameImages.frameImage3;
         }
      }

      this.sprite = new Sprite(this.image, frameWidth, frameHeight, screen);

      byte firstFrame;
      // Paired type codes share their stats but use different paths. Unlisted codes fall back to
      // the weakest stats and pathA.
      switch(enemyType) {
      case -75:
      case -65:
         this.power = 70;
         this.damage = 5;
         this.health = 70;
         firstFrame = 9;
         if (enemyType == -65) {
            this.path = pathH;
         } else {
            this.path = pathI;
         }
         break;
      case -73:
      case -63:
         this.power = 40;
         this.damage = 3;
         this.health = 40;
         firstFrame = 5;
         if (enemyType == -63) {
            this.path = pathE;
         } else {
            this.path = pathF;
         }
         break;
      case -72:
      case -62:
         this.power = 20;
         this.damage = 2;
         this.health = 25;
         firstFrame = 3;
         if (enemyType == -62) {
            this.path = pathC;
         } else {
            this.path = pathD;
         }
         break;
      case -71:
      case -61:
         this.power = 10;
         this.damage = 1;
         this.health = 15;
         firstFrame = 1;
         if (enemyType == -61) {
            this.path = pathA;
         } else {
            this.path = pathB;
         }
         break;
      case -69:
         this.piercing = true;
         this.power = 100;
         this.damage = 9;
         this.health = 100;
         firstFrame = 17;
         this.path = pathM;
         break;
      case -68:
         this.power = 60;
         this.damage = 8;
         this.health = 150;
         firstFrame = 15;
         this.path = pathL;
         break;
      case -67:
         this.piercing = true;
         this.power = 10;
         this.damage = 7;
         this.health = 60;
         firstFrame = 13;
         this.path = pathK;
         break;
      case -66:
         this.power = 90;
         this.damage = 6;
         this.health = 75;
         firstFrame = 11;
         this.path = pathJ;
         break;
      case -64:
         this.power = 50;
         this.damage = 4;
         this.health = 45;
         firstFrame = 7;
         this.path = pathG;
         break;
      case -51:
         this.power = 60;
         this.damage = 9;
         this.health = 1500;
         firstFrame = 1;
         this.path = pathN;
         break;
      default:
         this.power = 10;
         this.damage = 1;
         this.health = 15;
         firstFrame = 1;
         this.path = pathA;
      }

      // Mirrored orientations count their frames from the end of the strip.
      byte[] frames;
      // For example, on a 20-frame strip with firstFrame 5, angles 90 and 180 use frames {15, 16},
      // while angles 0 and 270 use {5, 6}.
      switch(angle) {
      case 90:
      case 180:
         frames = new byte[]{(byte)(this.sprite.frameCount() - firstFrame), (byte)(this.sprite.frameCount() - firstFrame + 1)};
         break;
      default:
         frames = new byte[]{firstFrame, (byte)(firstFrame + 1)};
      }

      this.sprite.setFrames(frames);
      this.sprite.setFrame(1);
      // pathIndex starts at 0, so step 0 is used only once. Later wraps land on 1 or higher.
      this.loopLength = endIdx(this.path);
   }

   /**
    * Draws shots first, so the enemy sprite appears on top of them.
    */
   public void paint(Graphics g) {
      for(byte i = 0; i < this.shots.size(); ++i) {
         Shot shot = (Shot)this.shots.elementAt(i);
         if (shot.active) {
            shot.paint(g);
         }
      }

      // A placed boss fills a 54x54 area made of nine 18-pixel cells.
      if (this.wide) {
         for(byte col = 0; col < 3; ++col) {
            for(int row = 0; row < 3; ++row) {
               this.sprite.setPosition(this.x + col * 18, this.y + row * 18);
               this.sprite.paint(g);
            }
         }
      } else {
         this.sprite.setPosition(this.x, this.y);
         this.sprite.paint(g);
      }

      // Re-enables the single frame advance in the next update().
      this.moved = false;
      // When the enemy's bottom edge reaches the lowest 18-pixel band, the HUD is repainted over
      // it.
      if (this.y + 18 >= this.game.height - 18) {
         this.game.paintHud(g);
      }

      if (this.boss) {
         g.setClip(this.x, this.y - 9, 54, 4);
         g.setColor(15335681);
         // Scales the bar against 1500. For example, health 750 gives 54*750/1500 = 27 pixels.
         int barWidth = 54 * this.health / 1500;
         g.fillRect(this.x, this.y - 9, barWidth, 4);
      }

   }

   /**
    * Shots are pruned and updated on every call, while path movement runs on every second call
    * because of delay.
    */
   public void update() {
      byte i;
      for(i = 0; i < this.shots.size(); ++i) {
         if (!((Shot)this.shots.elementAt(i)).active) {
            // Decrementing i after a removal makes the next element, which has shifted into slot
            // i, get checked too.
            this.shots.removeElementAt(i--);
         }
      }

      GameScreen.isLowMemory();

      for(i = 0; i < this.shots.size(); ++i) {
         ((Shot)this.shots.elementAt(i)).update();
      }

      // The sequence delay 1 → 0 → reset to 1 and step means one path step per two calls.
      if (this.delay > 0) {
         --this.delay;
      } else {
         this.delay = 1;
         ++this.pathIndex;
         // For example, with pathA (loopLength 50), index 51 becomes 51 % 50 = 1.
         if (this.pathIndex > this.loopLength) {
            this.pathIndex = (byte)(this.pathIndex % this.loopLength);
         }

         // The enemy is marked inactive when off screen but still moves this step.
         if (!this.isOnScreen()) {
            this.active = false;
         }

         this.move();
         // The frame advances only if paint() has cleared moved since the last advance. Once ready
         // is set, each advance also counts down chargeCounter.
         if (!this.moved) {
            this.moved = true;
            this.sprite.nextFrame();
            if (this.ready && this.chargeCounter-- <= 0) {
               this.active = false;
            }
         }

      }
   }

   private byte currentTile() {
      return this.tileAt(this.pathIndex, this.path);
   }

   /**
    * Returns the action of the first column whose start-end range contains index, or 23 if none
    * does. In pathB, index 11 matches the 11..11 column (action 8) before 11..15, so that action
    * runs for a single step.
    */
   private byte tileAt(int index, byte[][] table) {
      byte tile = 23;

      for(byte i = 0; i < table[0].length; ++i) {
         if (index >= table[0][i] && index <= table[1][i]) {
            tile = table[2][i];
            break;
         }
      }

      return tile;
   }

   /**
    * The level drift is applied first, then one path action or bonus behavior.
    */
   private void move() {
      if (this.isOffScreen()) {
         this.active = false;
      } else {
         if (this.wait > 0) {
            --this.wait;
         } else if (this.wait < -5) {
            this.wait = 5;
         } else {
            --this.wait;
            // The boss drifts only when 176 - (x + 54) < 5. For example, at x = 118 this gives 4,
            // so it drifts.
            if (this.game.level.moveTimer > 0 && (!this.boss || 176 - (this.x + 54) < 5)) {
               this.moveOpposite(this.game.level.direction, false);
            }
         }

         if (!this.boss) {
            // Adds one extra drift per bomb beyond the first. For example, bombCount 3 adds two
            // extra moves.
            for(byte i = 1; i < this.game.player.bombCount; ++i) {
               this.moveOpposite(this.game.level.direction, false);
            }
         }

         if (LevelController.bonusStage) {
            this.updateBehavior();
         } else {
            // Action 5 retreats and action 8 fires with force. Any other code is passed to
            // moveDirection as a direction.
            switch(this.currentTile()) {
            case 5:
               this.retreat();
               break;
            case 8:
               this.shoot(true);
               break;
            default:
               this.moveDirection(this.currentTile(), false);
            }
         }

      }
   }

   /**
    * A forced shot still counts the cooldown down, but it fires anyway and resets the cooldown to
    * 50.
    */
   private void shoot(boolean force) {
      if (this.shotCooldown > 0) {
         --this.shotCooldown;
         if (!force) {
            return;
         }
      }

      this.setShotOrigin();
      this.shots.addElement(new Shot(this.game, this.shotX, this.shotY, this.power, this.damage, this.piercing));
      this.shotCooldown = 50;
   }

   /**
    * The shot origin depends on direction: for directions up to 2 it uses the left x and the
    * vertical center, otherwise the horizontal center and the top y. The boss fires from 18 pixels
    * in on both axes.
    */
   private void setShotOrigin() {
      if (this.shots == null) {
         this.shots = new Vector(0);
      }

      this.shotX = this.x;
      this.shotY = this.y;
      if (this.boss) {
         this.shotX += 18;
         this.shotY += 18;
      } else {
         this.shotX = this.game.level.direction <= 2?this.x:this.centerX();
         this.shotY = this.game.level.direction <= 2?this.centerY():this.y;
      }

   }

   /**
    * Requires x ≥ 0 and y between -15 and height - 18. update() deactivates the enemy when this
    * fails.
    */
   public boolean isOnScreen() {
      boolean onScreen = false;
      if (this.x >= 0 && this.y >= -15 && this.y <= this.game.height - 18) {
         onScreen = true;
      }

      return onScreen;
   }

   /**
    * Swaps in a three-frame strip and sets ready, which starts the chargeCounter countdown in
    * update().
    */
   public void place() {
      this.active = true;
      this.image = GameImages.digitImage;
      this.sprite = new Sprite(this.image, 18, 18, this.game);
      this.sprite.setFrames(new byte[]{(byte)4, (byte)5, (byte)6});
      this.sprite.setFrame(1);
      this.sprite.setPosition(this.x, this.y);
      // The boss marks the level cell under the point 18 pixels in from its corner with the value
      // 4, then shifts the board.
      if (this.boss) {
         this.wide = true;
         int column = this.game.level.cellIndex(this.x + 18, this.y + 18, 2);
         int row = this.game.level.cellIndex(this.x + 18, this.y + 18, 1);
         this.game.level.tiles[row][column] = (byte)4;
         this.game.level.shiftBoard();
      }

      this.ready = true;
      this.spawned = true;
      this.frameIndex = (byte)(this.sprite.frameCount() - 1);
      GameScreen.isLowMemory();
   }

   /**
    * Returns the starting health for types -69 to -61. Every other code gets 15.
    */
   public int getMaxHealth() {
      switch(this.type) {
      case -69:
         return 100;
      case -68:
         return 150;
      case -67:
         return 60;
      case -66:
         return 75;
      case -65:
         return 70;
      case -64:
         return 45;
      case -63:
         return 40;
      case -62:
         return 25;
      case -61:
         return 15;
      default:
         return 15;
      }
   }

   /**
    * When health drops to zero or below, the HUD kill count is notified and the enemy switches to
    * its placed sprite.
    */
   public void takeDamage(int amount) {
      this.health -= amount;
      if (this.health <= 0) {
         this.game.midlet.hud.enemyKilled();
         this.place();
      }

   }

   /**
    * True when any of the player's four corners lies inside the enemy's bounds, with the edges
    * included.
    */
   public boolean overlapsPlayer() {
      CombatCanvas player = this.game.player;
      return player.x >= this.x && player.x <= this.rightEdge() && player.y >= this.y && player.y <= this.bottomEdge() || player.rightEdge() >= this.x && player.rightEdge() <= this.rightEdge() && player.getY() >= this.y && player.getY() <= this.bottomEdge() || player.getX() >= this.x && player.getX() <= this.rightEdge() && player.bottomEdge() >= this.y && player.bottomEdge() <= this.bottomEdge() || player.rightEdge() >= this.x && player.rightEdge() <= this.rightEdge() && player.bottomEdge() >= this.y && player.bottomEdge() <= this.bottomEdge();
   }

   public static boolean isBoss(byte enemyType) {
      return enemyType == -51;
   }

   /**
    * Outside the bonus stage, moving in the level direction is checked with canMoveInBounds. Every
    * other case uses the superclass check.
    */
   public boolean canMove(byte dir) {
      return LevelController.bonusStage?super.canMove(dir):(dir == this.game.level.direction?this.canMoveInBounds(dir):super.canMove(dir));
   }

   /**
    * Mirrors and/or swaps the coordinates against 176 and 208 for each direction, so that alignRow
    * and alignCol can compare values directly. For example, in direction 2, aimX = player.y and
    * aimY = player.x.
    */
   private void updateAim() {
      if (this.game.level.direction == 1) {
         this.aimX = 208 - this.game.player.y;
         this.aimY = 176 - this.game.player.x;
         this.targetY = 208 - this.y;
         this.targetX = 176 - this.x;
      } else if (this.game.level.direction == 2) {
         this.aimX = this.game.player.y;
         this.aimY = this.game.player.x;
         this.targetY = this.y;
         this.targetX = this.x;
      } else if (this.game.level.direction == 3) {
         this.aimX = 176 - this.game.player.x;
         this.aimY = this.game.player.y;
         this.targetY = 176 - this.x;
         this.targetX = this.y;
      } else {
         this.aimX = this.game.player.x;
         this.aimY = 208 - this.game.player.y;
         this.targetY = this.x;
         this.targetX = 208 - this.y;
      }

   }

   private void pickRandomMode() {
      // nextInt() % 7 ranges from -6 to 6, so abs gives a mode from 0 to 6. Clearing phaseDone
      // starts the new mode at its first step.
      this.mode = (byte)Math.abs(this.rng.nextInt() % 7);
      this.phaseDone = null;
   }

   /**
    * Each call performs at most one step of the current mode. phaseDone records which steps are
    * finished.
    */
   private void updateBehavior() {
      if (this.type == -69) {
         return;
      }

      this.updateAim();
      switch(this.mode) {
      case 0:
         // There is no break here, so mode 0 shoots and then runs the mode 1 and 2 steps.
         this.shoot(false);
      case 1:
      case 2:
         if (this.phaseDone == null) {
            this.phaseDone = new boolean[3];
         }

         if (!this.phaseDone[0]) {
            int pos;
            // Re-rolls the offset until offset*9 + aimY lies in 0..176 (direction ≤ 2) or 28..208.
            // For example, with aimY 100, an offset of -12 gives -8 and is re-rolled, while an
            // offset of 2 gives 118 and is kept.
            for(pos = this.offset * 9 + this.aimY; pos > (this.game.level.direction <= 2?176:208) || pos < (this.game.level.direction <= 2?0:28); pos = this.offset * 9 + this.aimY) {
               this.offset = (byte)(this.rng.nextInt() % 9 - 4);
            }

            this.phaseDone[0] = this.alignedRow(this.offset);
            return;
         }

         if (!this.phaseDone[1]) {
            this.phaseDone[1] = this.alignedColNow();
            return;
         }

         if (!this.phaseDone[2]) {
            // After the row and column alignment, the enemy switches to mode 6 instead of
            // finishing step 2.
            this.mode = 6;
            this.phaseDone = null;
         }
         break;
      case 3:
      case 4:
         if (this.phaseDone == null) {
            this.phaseDone = new boolean[4];
         }

         if (!this.phaseDone[0]) {
            int pos;
            for(pos = this.offset * 9 + this.aimY; pos > (this.game.level.direction <= 2?176:208) || pos < (this.game.level.direction <= 2?0:28); pos = this.offset * 9 + this.aimY) {
               // This roll ranges from -15 to 5, because nextInt() % 11 can be negative.
               this.offset = (byte)(this.rng.nextInt() % 11 - 5);
            }

            this.phaseDone[0] = this.alignedRow(this.offset);
            return;
         }

         if (!this.phaseDone[1]) {
            // nextInt() % 5 + 1 ranges from -3 to 5, so the negated offset ranges from -5 to 3.
            this.offset = (byte)(-(this.rng.nextInt() % 5 + 1));
            this.phaseDone[1] = true;
            return;
         }

         if (!this.phaseDone[2]) {
            this.phaseDone[2] = this.alignedCol(this.offset);
            return;
         }

         if (!this.phaseDone[3]) {
            this.phaseDone[3] = this.alignedRowNow();
            return;
         }

         // After all four steps, the enemy fires and picks a fresh random mode.
         this.shoot(false);
         this.pickRandomMode();
         break;
      case 5:
         if (this.phaseDone == null) {
            this.phaseDone = new boolean[2];
         }

         if (!this.phaseDone[0]) {
            // The enemy keeps retreating until a roll of nextInt() % 20 (range -19 to 19) comes
            // out exactly 1. It then shoots and moves to mode 6.
            this.offset = (byte)(this.rng.nextInt() % 20);
            if (this.offset == 1) {
               this.phaseDone[0] = true;
            } else {
               this.retreat();
            }

            return;
         }

         if (!this.phaseDone[1]) {
            this.shoot(false);
            this.mode = 6;
            this.phaseDone = null;
         }
         break;
      case 6:
         if (this.phaseDone == null) {
            this.phaseDone = new boolean[4];
         }

         if (!this.phaseDone[0]) {
            try {
               // A bombCount of 0 makes the modulo throw, which falls back to speed 2. For
               // example, bombCount 3 gives a value from -2 to 2, plus 2, so 0 to 4.
               this.offset = (byte)(this.rng.nextInt() % this.game.player.bombCount + 2);
            } catch (ArithmeticException e) {
               this.offset = (byte)2;
            }

            // The speed set here stays in effect after the mode ends.
            this.setSpeed(this.offset);
            this.phaseDone[0] = true;
            return;
         }

         if (!this.phaseDone[1]) {
            this.offset = (byte)(this.rng.nextInt() % 11 - 5);
            this.phaseDone[1] = true;
            return;
         }

         if (!this.phaseDone[2]) {
            this.phaseDone[2] = this.alignedRow(this.offset);
            return;
         }

         if (!this.phaseDone[3]) {
            // Nothing in this class sets phaseDone[3], so every later call keeps moving in
            // lastDirection until the mode is changed elsewhere.
            this.moveDirection(LevelController.lastDirection, false);
         }
      }

   }

   private boolean alignedRowNow() {
      return this.alignedRow(0);
   }

   private boolean alignedColNow() {
      return this.alignedCol(0);
   }

   private boolean alignedRow(int steps) {
      return this.tryStep(this.aimY, this.targetX, LevelController.facingDir, steps);
   }

   private boolean alignedCol(int steps) {
      return this.tryStep(this.aimX, this.targetY, LevelController.lastDirection, steps);
   }

   // Steps one move towards the target position; returns true once within one tile (9 px).
   private boolean tryStep(int from, int to, byte dir, int steps) {
      // For example, from 50 with steps 2 toward 60: 50 + 18 - 60 = 8, so it is aligned. Toward 80
      // it gives -12, so it moves opposite to dir.
      int distance = from + steps * 9 - to;
      if (Math.abs(distance) < 9) {
         return true;
      } else {
         if (distance > 0) {
            this.moveDirection(dir, false);
         } else {
            this.moveOpposite(dir, false);
         }

         return false;
      }
   }

   static {
      // Each column is one step range. For example, pathA runs action 23 for steps 0..10, then 7
      // for steps 11..20, and so on up to step 50.
      pathA = new byte[][]{{0, 11, 21, 31, 41}, {10, 20, 30, 40, 50}, {23, 7, 22, 21, 24}};
      pathB = new byte[][]{{0, 11, 11, 16, 31, 41, 51, 62, 73, 74}, {10, 11, 15, 30, 40, 50, 61, 72, 73, 84}, {23, 8, 21, 22, 7, 24, 21, 23, 8, 24}};
      pathC = new byte[][]{{0, 11, 21, 32, 53, 64, 85}, {10, 20, 31, 52, 63, 84, 95}, {21, 5, 22, 23, 22, 24, 21}};
      pathD = new byte[][]{{0, 11, 21, 22, 32, 53, 64, 85, 86}, {10, 20, 21, 32, 52, 63, 84, 85, 96}, {21, 5, 8, 22, 23, 22, 24, 8, 21}};
      pathE = new byte[][]{{0, 11, 21, 32, 53, 64, 85}, {10, 20, 31, 52, 63, 84, 95}, {23, 5, 24, 21, 22, 5, 23}};
      pathF = new byte[][]{{0, 11, 11, 21, 32, 53, 64, 65, 85}, {10, 11, 20, 31, 52, 63, 64, 84, 95}, {23, 8, 5, 24, 21, 22, 8, 5, 23}};
      pathG = new byte[][]{{1, 2, 13, 24, 30, 51, 57, 67}, {1, 12, 23, 29, 50, 56, 67, 67}, {8, 24, 21, 5, 22, 5, 23, 8}};
      pathH = new byte[][]{{0, 11, 32, 53, 64, 85}, {10, 31, 52, 63, 84, 95}, {21, 5, 23, 22, 5, 21}};
      // pathI is the same array as pathF, not a copy.
      pathI = pathF;
      // Step 51 matches the 51..51 column first, so the enemy shoots once at that step and
      // retreats for the rest of 51..56.
      pathJ = new byte[][]{{0, 51, 51}, {50, 51, 56}, {7, 8, 5}};
      pathK = new byte[][]{{0, 11, 21, 22, 32, 53, 64, 85, 97}, {10, 20, 21, 32, 52, 63, 84, 96, 110}, {21, 5, 8, 22, 23, 22, 24, 21, 7}};
      pathL = new byte[][]{{0, 11, 21, 22, 31, 32, 52, 53}, {10, 20, 21, 30, 41, 52, 52, 67}, {24, 5, 8, 22, 23, 22, 8, 21}};
      pathM = new byte[][]{{0}, {10}, {7}};
      pathN = new byte[][]{{0, 10, 12, 21, 37, 38, 58, 69, 77}, {10, 11, 20, 36, 37, 57, 68, 76, 80}, {23, 8, 24, 21, 8, 22, 21, 22, 24}};
   }
}
