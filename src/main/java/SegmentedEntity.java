/*
 * Draws an obstacle either as one 18-pixel sprite or, when moving, as a row of sprites laid from
 * its spawn point toward the screen edge it travels to. The travel direction comes from the
 * level's moveDirection, reversed when redirect is set and passed further through
 * MovingSprite.opposite on special levels; countParts and spawnParts apply this same rule.
 * initialize must run before render draws anything, because render returns early until then. The
 * dirty flag pairs render with refresh, so the entity advances at most one step per drawn frame.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class SegmentedEntity extends MovingSprite {

   public SegmentedEntity(GameScreen gameScene, int spawnX, int spawnY, short power, byte frame) {
      super(gameScene);
      x = spawnX;
      y = spawnY;
      this.power = power;
      frameIndex = frame;
      active = true;
      initialized = false;
   }

   /**
    * Counts the 18-pixel cells between the position and the edge it heads toward, e.g. heading
    * left with x = 40 gives 40 / 18 + 1 = 3; heading down leaves out the + 1, and an unknown
    * direction gives 0.
    */
   private byte countParts() {
      // Establish initial direction
      byte direction = game.level.moveDirection;

      // A redirected entity runs the other way
      if (redirect) {
         direction = reverseDirection(direction);

         // Compensate for horizontal levels
         if (GameLevel.specialLevel) {
            direction = MovingSprite.opposite(direction);
         }
      }

      // Estimate part count using screen boundaries
      switch (direction) {
      case 3: // left
         return (byte) ((x / 18) + 1);
      case 4: // right
         return (byte) (((game.getWidth()) - x) / 18 + 1);
      case 1: // up
         return (byte) ((y / 18) + 1);
      case 2: // down
         return (byte) (((game.getHeight()) - y) / 18);
      }

      return 0;
   }

   /**
    * Sets up drawing once; with neither moving nor singleSprite set, no sprite is created, yet
    * initialized still becomes true.
    */
   public void initialize() {
      if (moving) {
         spawnParts();
      } else if (singleSprite) {
         sprite = new Sprite(image, 18, 18, game);

         // Compensate for direction of travel
         if (heading == 180
               || heading == 90) {
            // Mirrors the frame for headings 180 or 90, e.g. frame 1 in a 4-frame sequence becomes
            // 4 - 1 + 1 = 4.
            frameIndex = (byte) (sprite.getSequenceLength() - frameIndex + 1);
         }

         sprite.setFrame(frameIndex);
      }

      initialized = true;
   }

   private void spawnParts() {
      // Skip if immobile
      if (!moving) return;

      game.player.beamHit = false;
      // Two cells are added beyond the counted span, so 3 counted cells give a row of 5 sprites.
      final int cPartCount = countParts() + 2;
      parts = new Vector(0);

      int partVertical = 0;
      int partHorizontal = 0;

      // Determine offsets for part positions
      byte direction = game.level.moveDirection;

      // A redirected entity runs the other way
      if (redirect) {
         direction = reverseDirection(direction);

         // Compensate for horizontal levels
         if (GameLevel.specialLevel) {
            direction = MovingSprite.opposite(direction);
         }
      }

      // Distribute cells based on travel direction
      switch (direction) {
      // The first offset steps x and the second steps y, so left and right lay the row
      // horizontally while up and down lay it vertically.
      case 3: // left
         partVertical = -1;
         partHorizontal = 0;
         break;
      case 4: // right
         partVertical = 1;
         partHorizontal = 0;
         break;
      case 1: // up
         partVertical = 0;
         partHorizontal = -1;
         break;
      case 2: // down
         partVertical = 0;
         partHorizontal = 1;
      }

      sprite = new Sprite(image, 18, 18, game);
      sprite.setFrame(frameIndex);

      if (heading == 180
            || heading == 90) {
         frameIndex = (byte) (sprite.getSequenceLength() - frameIndex + 1);
      }

      for (int i = 0; i < cPartCount; i++) {
         sprite = new Sprite(image, 18, 18, game);

         sprite.setFrame(frameIndex);

         // Sprites are placed 17 pixels apart, overlapping by one pixel; heading left from x = 100
         // puts them at 100, 83, 66 and so on.
         sprite.setOffset(x + (partVertical * i * 17), y + (partHorizontal * i * 17));

         parts.addElement(sprite);
      }
   }

   /**
    * Swaps left and right (3 and 4) and up and down (1 and 2); any other value yields 3.
    */
   private byte reverseDirection(byte direction) {
      switch (direction) {
      case 3:
         return (byte) 4;
      case 4:
         return (byte) 3;
      case 1:
         return (byte) 2;
      case 2:
         return (byte) 1;
      }

      return (byte) 3;
   }

   public void render(Graphics g) {
      if (!initialized) return;

      if (singleSprite) {
         // A single sprite follows the current x and y each frame, while parts keep the offsets
         // set at spawn time.
         sprite.setOffset(x, y);
         // Draw single sprite
         sprite.draw(g);
      } else {
         if (moving) {
            // Draw all parts
            for (byte i = 0; i < parts.size(); i++) {
               ((Sprite) parts.elementAt(i)).draw(g);
            }
         }
      }

      // Vertical levels repaint the HUD on top
      if (game.level.moveDirection == 2
            || game.level.moveDirection == 1)
         game.drawHud(g);

      // Clearing dirty lets the next refresh move the entity one step.
      dirty = false;
   }

   // Advances in the level direction as needed
   public void refresh() {
      // Skip if unchanged
      if (dirty) return;

      if (active) {
         moveDirection(game.level.moveDirection, false);
      }
      // Setting dirty blocks further moves until render clears it again.
      dirty = true;
   }

   public byte length = 3;
   private byte frameIndex;

   public boolean active;
   public int heading;
   public boolean moving = false;
   public Vector parts = null;
   public boolean singleSprite = true;
   public Sprite sprite;
   public Image image;
   public short power;
   private boolean initialized;
   public boolean redirect = false;
   public boolean dirty = true;
}
