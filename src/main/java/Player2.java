/*
 * Runs the player actor. Each update tick counts down its timers, reads the tile under a probe
 * point, and reacts to a portal, item or hazard code there. It then settles contact with monsters
 * and their trucks. Four rows of weaponTable, read at column `weapon`, give each weapon slot its
 * sprite length, shot power, shot kind code and cooldown. The `unlocked` flags mark which slots are
 * unlocked. Rendering chooses a body frame from the held key and the level's move direction,
 * mirrors it for two facings, and draws a two-part weapon pointer, a gear overlay and a boss
 * countdown.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Player2 extends Actor {
  private final byte stepDelay = 15;
  private byte tileCode;
  private int probeX;
  private int probeY;
  public int startLane = 0;
  public int lane;
  public boolean alive;
  public byte lives;
  public static int maxEnergy;
  public int energy;
  public int score;
  public byte state = -1;
  public final byte noneState = -1;
  public final byte stateUp = 1;
  public final byte stateDown = 2;
  public final byte stateLeft = 3;
  public final byte stateRight = 4;
  public final byte stateDying = 5;
  public final byte noneDir = -1;
  /**
   * The lowest code of a way into a sub-level: update hands codes -1 down to this one to
   * takeWay.
   */
  public final byte lastWayCode = -20;
  public byte moveSpeed = 1;
  public boolean keyHeld;
  public byte heldDirection;
  private Image bodyImage;
  private Image shortWeaponImage;
  private Image longWeaponImage;
  private Sprite sprite;
  public Sprite shortSprite;
  public Sprite longSprite;
  public Sprite activeSprite;
  private boolean longRange;
  /**
   * One column per weapon slot. Row 0 is the sprite length: above 100 selects the long sprite, and
   * length mod 100 is its frame. Row 1 is base shot power, row 2 the shot kind code, row 3 twice the
   * cooldown. Example: column 1 gives length 109, so the long sprite on frame 9, power 10 and
   * cooldown 20.
   */
  private final int[][] weaponTable = new int[][] { { 1, 109, 5, 9, 101, 105, -102 }, { 20, 10, 45, 60, 70, 90, 50 }, { 1, -1, 2, 3, 4, 5, -2 }, { 40, 40, 40, 55, 70, 70, 90 } };
  public int[] order;
  public int weapon;
  public int cooldown = 0;
  /**
   * One flag per weaponTable column. Slot 0 is unlocked at construction, and item codes 16 to 27
   * unlock the others.
   */
  public boolean[] unlocked = new boolean[7];
  public byte powerLevel = 1;
  /**
   * getShotPower scales the power by 130 percent once per powerLevel step.
   */
  private final int powerFactor = 130;
  public byte batteries = 1;
  public boolean slowed = false;
  private int slowTimer = 0;
  /**
   * Number of ticks slowTimer starts from in startSlow.
   */
  private final int slowDuration = 170;
  public int pushTimer = 0;
  /**
   * Number of ticks pushTimer starts from in startPush.
   */
  private final int pushDuration = 270;
  public boolean beamHit;
  public int facing;
  public byte gear = 1;
  public byte topGear = 3;
  /**
   * The gear overlay is drawn while this is above zero. Gear changes reset it to 70.
   */
  public byte gearShownTimer;
  /**
   * Boss time limit in ticks. countdown starts 150 ticks above it.
   */
  public static int timeLimit;
  private int countdown;
  private boolean blink;
  public int hurtTimer;

  public void gearUp() {
    // The overlay timer restarts even when the count stays the same, so the overlay appears when
    // the car is already in top gear.
    if(gear < topGear && !screen.level.levelComplete) gear++;
    gearShownTimer = 70;
  }

  public void gearDown() {
    if(gear > 0) gear--;
    gearShownTimer = 70;
  }

  public Player2(GameScreen screen) {
    super(screen);
    keyHeld = false;
    lane = startLane;
    state = noneState;
    alive = true;
    // Stages 6 and later start with one extra life.
    lives = (byte) (screen.stage < 6 ? 3 : 4);
    // maxEnergy is static, so every construction resets it to 150 for all instances.
    maxEnergy = 150;
    score = 0;

    for(byte i = 0; i < unlocked.length; i++) unlocked[i] = false;

    unlocked[0] = true;
    weapon = 0;
    // Filled with the identity order 0 to 6, one entry per table column.
    order = new int[weaponTable[0].length];

    for(int i = 0; i < weaponTable[0].length; i++) order[i] = i;

    setSpeed(moveSpeed);
  }

  /**
   * Clears the state to none and moves the actor to a fixed spot for directions 1 to 4. For
   * example, 1 places it at x 36, 24 pixels above the screen bottom, facing 90. Any other value
   * keeps the old position and facing. The sprites are then rebuilt for the level's move direction
   * and the weapon frame is centred.
   */
  public void setDirection(int direct) {
    state = noneState;
    switch (direct) {
      case 1: {
        facing = 90;
        x = 36;
        y = screen.screenHeight - 24;
        break;
      }
      case 2: {
        facing = 270;
        x = 60;
        y = 0;
        break;
      }
      case 3: {
        facing = 180;
        x = 100;
        y = 24;
        break;
      }
      case 4: {
        facing = 0;
        x = 5;
        y = 24;
        break;
      }
    }
    longRange = getSpriteLength() > 100;
    selectSprites(screen.level.moveDirection);
    showRestFrame();
  }

  /**
   * Picks the image set for move directions 1 to 4. Any other value reuses the images chosen last
   * time. The body and long weapon are 12x12 and the short weapon 6x6.
   */
  private void selectSprites(byte direction) {
    if(direction == 4) {
      bodyImage = Assets.autoImage;
      shortWeaponImage = Assets.weaponImage;
      longWeaponImage = Assets.weaponAdvImage;
    } else if(direction == 3) {
      bodyImage = Assets.auto180Image;
      shortWeaponImage = Assets.weapon180Image;
      longWeaponImage = Assets.weaponAdv180Image;
    } else if(direction == 1) {
      bodyImage = Assets.auto90Image;
      shortWeaponImage = Assets.weapon90Image;
      longWeaponImage = Assets.weaponAdv90Image;
    } else if(direction == 2) {
      bodyImage = Assets.auto270Image;
      shortWeaponImage = Assets.weapon270Image;
      longWeaponImage = Assets.weaponAdv270Image;
    }
    sprite = new Sprite(bodyImage, 12, 12, this.screen);
    shortSprite = new Sprite(shortWeaponImage, 6, 6, this.screen);
    longSprite = new Sprite(longWeaponImage, 12, 12, this.screen);
    activeSprite = getSpriteLength() > 100 ? longSprite : shortSprite;
    activeSprite.setFrame(getSpriteLength() % 100);
    setBodyFrame(1);
  }

  private void setBodyFrame(int frame) {
    // While slowed, frames 1 to 5 map to their alternate set at 6 to 10.
    if(slowed && frame <= 5) {
      frame += 5;
    }
    // frames are mirrored when facing up or left
    if(facing == 180 || facing == 90) {
      // Mirror formula: with a sequence length of 10, frame 2 becomes 9.
      frame = sprite.getSequenceLength() - frame + 1;
    }
    sprite.setFrame(frame);
  }

  public void updateTimeLimit() {
    // Outside boss levels the limit is zero and the method returns before countdown is set.
    if(!GameLevel.bossLevel) {
      timeLimit = 0;
      return;
    } else {
      timeLimit = screen.stage == 6 ? 4400 : 6800;
    }
    // The 150 extra ticks are the grace period during which renderFrame blinks the counter.
    countdown = timeLimit + 150;
  }

  public void update() {
    // Any state other than none skips the whole tick, including the death and hurt states.
    if(state != noneState) return;
    // At zero energy one life is spent and energy refilled. The blocking death animation plays,
    // then the game moves to state 1 when lives run out or restarts the level otherwise.
    if(energy <= 0) {
      lives -= 1;
      energy = maxEnergy;
      alive = false;
      state = stateDying;
      screen.midlet.sound.vibrate();
      playDeathAnim();
      if(lives <= 0) screen.setState((byte) 1);
      else screen.restartLevel();
    }
    if(GameLevel.bossLevel) {
      if(countdown > 0) countdown--;
      else screen.startStage(screen.stage);
    }
    if(cooldown > 0) cooldown--;
    // The post-decrement means a fresh 170 is tested at 170 down to 0, so slowing lasts 171 ticks.
    if(slowed && slowTimer-- <= 0) stopSlow();
    if(pushTimer > 0) pushTimer--;
    else if(moveSpeed != 1) stopPush();
    if(gearShownTimer > 0) gearShownTimer--;
    probeX = getCenterX();
    probeY = getCenterY();
    tileCode = screen.level.getTileValue(probeX, probeY);
    // Tile codes from -1 to -20 are level switches handled by takeWay.
    if(tileCode <= -1 && tileCode >= lastWayCode) takeWay();
    applyTile();
    checkEnemies();
    // While a key is held, the actor takes two slow steps per tick in the key's direction.
    if(keyHeld) {
      moveInDirection(heldDirection, true);
      moveInDirection(heldDirection, true);
    }
  }

  public boolean canMoveDirection(byte direction) {
    return canMove(direction);
  }

  /**
   * Codes 4 to 15 come in pairs, each pair giving one effect. Codes 16 to 27 unlock a weapon slot
   * and equip it. Codes 111 and 112 add a life.
   */
  private void applyItem(byte item) {
    if(item < 16 || item > 27) {
      if(item >= 4 && item <= 15) {
        switch (item) {
          case 4:;
          case 5:
            boostMaxEnergy();
            break;
          case 6:;
          case 7:
            heal();
            break;
          case 8:;
          case 9:
            batteries++;
            break;
          case 10:;
          case 11:
            startPush();
            break;
          case 12:;
          case 13:
            startSlow();
            break;
          case 14:;
          case 15:
            if(topGear < 5) topGear++;
            break;
        }
      } else if(item == 111 || item == 112) addLife();
    } else {
      switch (item) {
        case 16:;
        case 17:
          // selectWeapon equips the slot and returns its index, so this one line both
          // switches weapon and marks the slot unlocked.
          unlocked[selectWeapon(2)] = true;
          break;
        case 18:;
        case 19:
          unlocked[selectWeapon(3)] = true;
          break;
        case 20:;
        case 21:
          unlocked[selectWeapon(4)] = true;
          break;
        case 22:;
        case 23:
          unlocked[selectWeapon(5)] = true;
          break;
        case 24:;
        case 25:
          unlocked[selectWeapon(1)] = true;
          break;
        case 26:;
        case 27:
          unlocked[selectWeapon(6)] = true;
          break;
      }
      showRestFrame();
    }
  }

  private void addLife() {
    lives += 1;
  }

  private void startPush() {
    moveSpeed = 2;
    setSpeed((byte) 2);
    pushTimer = pushDuration;
  }

  private void stopPush() {
    moveSpeed = 1;
    setSpeed((byte) 1);
  }

  private void startSlow() {
    slowed = true;
    slowTimer = slowDuration;
  }

  private void stopSlow() {
    slowed = false;
    slowTimer = 0;
  }

  public void useBattery() {
    if(batteries > 0) {
      batteries--;
      startSlow();
    }
  }

  private void heal() {
    // Adds up to 15 but never passes maxEnergy. At 140 of 150 it adds 10.
    energy += Math.min(15, maxEnergy - energy);
  }

  private void boostMaxEnergy() {
    // Integer 25 percent: 150 becomes 187, and energy is then refilled to the new maximum.
    maxEnergy += 25 * maxEnergy / 100;
    energy = maxEnergy;
  }

  public void render(Graphics g) {
    boolean flag = false;
    // In state 2 the HUD is drawn over the sprite.
    if(state == stateDown) flag = true;
    setBodyFrame(4);
    sprite.setOffset(x, y);
    sprite.draw(g);
    if(flag) screen.drawHud(g);
  }

  public void renderFrame(Graphics g) {
    // While dying only the body is drawn, with no pointer or overlays.
    if(state == stateDying) {
      drawSprite(g, sprite, x, y);
      return;
    }
    // Each move direction maps keys 1, 2, 5 and 6 to frames 2 to 5 in a rotated order. For
    // example, key 1 is frame 2 in direction 1 but frame 3 in direction 2. Other keys show frame
    // 1.
    if(keyHeld)
      switch (screen.level.moveDirection) {
        case 1:
          switch (heldDirection) {
            case 1:
              setBodyFrame(2);
              break;
            case 2:
              setBodyFrame(5);
              break;
            case 5:
              setBodyFrame(4);
              break;
            case 6:
              setBodyFrame(3);
              break;
            default:
              setBodyFrame(1);
              break;
          }
          break;
        case 2:
          switch (heldDirection) {
            case 1:
              setBodyFrame(3);
              break;
            case 2:
              setBodyFrame(4);
              break;
            case 5:
              setBodyFrame(5);
              break;
            case 6:
              setBodyFrame(2);
              break;
            default:
              setBodyFrame(1);
              break;
          }
          break;
        case 3:
          switch (heldDirection) {
            case 1:
              setBodyFrame(4);
              break;
            case 2:
              setBodyFrame(2);
              break;
            case 5:
              setBodyFrame(3);
              break;
            case 6:
              setBodyFrame(5);
              break;
            default:
              setBodyFrame(1);
              break;
          }
          break;
        case 4:
          switch (heldDirection) {
            case 1:
              setBodyFrame(5);
              break;
            case 2:
              setBodyFrame(3);
              break;
            case 5:
              setBodyFrame(2);
              break;
            case 6:
              setBodyFrame(4);
              break;
            default:
              setBodyFrame(1);
              break;
          }
          break;
      }
    else setBodyFrame(1);
    drawSprite(g, sprite, x, y);
    drawPointer(g);
    if(gearShownTimer > 0) {
      screen.toolbar.setAnimation(11, (byte) 2);
      drawSprite(g, screen.toolbar, screen.getWidth() - 24, 6);
      BitmapFont.drawText(String.valueOf(gear), screen.getWidth() - 12, 12, BitmapFont.alignLeft, g);
    }
    if(GameLevel.bossLevel) {
      // A small plain monospace font. The width of "0000" sizes the box for four digits.
      Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
      int width = font.stringWidth("0000");
      int height = font.getHeight();
      g.setClip(0, 0, width + 2, height + 2);
      // The box turns red once 160 or fewer ticks remain.
      g.setColor(countdown > 160 ? 0xffffff : 0xff0000);
      g.fillRoundRect(0, 0, width, height, 4, 4);
      // the counter blinks while the extra time before the limit runs out
      blink = countdown > timeLimit ? !blink : true;
      g.setColor(0);
      g.setFont(font);
      // During the grace period the shown value stays at limit/8 and blinks. After that it counts
      // down as countdown/8. At limit 4400, a countdown of 3200 shows 400.
      if(blink) g.drawString(countdown <= timeLimit ? String.valueOf(countdown / 8) : String.valueOf(timeLimit / 8), (width / 2), 1, Graphics.TOP | Graphics.HCENTER);
    }
  }

  private void drawSprite(Graphics g, Sprite sprite, int x, int y) {
    sprite.setOffset(x, y);
    sprite.draw(g);
  }

  /**
   * Long-range weapons get two points 12 pixels apart, centred on the actor along the move axis.
   * Short ones get points just beside one edge of the actor.
   */
  private void drawPointer(Graphics g) {
    int x1 = 0;
    int y1 = 0;
    int x2 = 0;
    int y2 = 0;
    if(longRange) switch (screen.level.moveDirection) {
      case 1: {
        x1 = x - 6;
        y2 = y1 = y;
        x2 = x1 + 12;
        break;
      }
      case 2: {
        x2 = x + 6;
        y2 = y1 = y;
        x1 = x2 - 12;
        break;
      }
      case 3: {
        x2 = x1 = x;
        y2 = y + 6;
        y1 = y2 - 12;
        break;
      }
      default: {
        x2 = x1 = x;
        y1 = y - 6;
        y2 = y1 + 12;
        break;
      }
    }
    else switch (screen.level.moveDirection) {
      case 1: {
        x2 = getRight();
        x1 = x2;
        y2 = getY() + 6;
        y1 = y2 - 6;
        break;
      }
      case 2: {
        x2 = getX() - 6;
        x1 = x2;
        y1 = getY();
        y2 = y1 + 6;
        break;
      }
      case 3: {
        x1 = getX() + 6;
        x2 = x1 - 6;
        y1 = y2 = getY() - 6;
        break;
      }
      default: {
        x2 = getX();
        x1 = x2 + 6;
        y1 = y2 = getBottom();
        break;
      }
    }
    // draws two consecutive frames of the weapon sprite
    int frame = activeSprite.getCurrentFrame();
    // A frame of -1 leaves nothing to draw.
    if(frame == -1) return;
    activeSprite.setOffset(x2, y1);
    activeSprite.draw(g);
    // The second half uses the following frame. The first frame is put back afterwards so later
    // draws and adjustments see no change.
    activeSprite.setFrame(activeSprite.getCurrentFrame() + 1);
    activeSprite.setOffset(x1, y2);
    activeSprite.draw(g);
    activeSprite.setFrame(frame);
  }

  public void takeWay() {
    byte dir = 0;
    int type = Math.abs(tileCode);
    // Code -1 takes the type of the current level, and other codes the type of level |code|.
    if(tileCode == -1) dir = (byte) screen.level.getLevelType(screen.level.currentLevel);
    else dir = (byte) screen.level.getLevelType(Math.abs(tileCode));
    // The state is held at the transition direction only while driveThrough runs, then reset to none so
    // update runs again.
    state = dir;
    driveThrough(dir);
    state = noneState;
    screen.level.selectLevel((byte) type, (tileCode == -1 || tileCode == -21));
    // Clears the shots before the actor is placed in the newly selected level, and skips placing
    // it when the screen is in state 1.
    screen.shots.setSize(0);
    if(screen.state != 1) setDirection(screen.level.moveDirection);
  }

  /**
   * Takes three normal and then five slow steps, forcing a synchronous repaint after each so the
   * move animates inside this call.
   */
  public void driveThrough(byte direction) {
    for(int i = 0; i < 3; i++) {
      moveOpposite(direction, false);
      if(screen.isShown()) {
        screen.repaint(0, 0, screen.screenWidth, screen.screenHeight);
        screen.serviceRepaints();
      }
    }
    for(int j = 0; j < 5; j++) {
      moveInDirection(direction, false);
      if(screen.isShown()) {
        screen.repaint(0, 0, screen.screenWidth, screen.screenHeight);
        screen.serviceRepaints();
      }
    }
  }

  /**
   * Swaps in a three-frame body sprite and blocks for about 60 ms per frame plus a final pause.
   * Every later draw of the body uses this sprite until selectSprites runs again.
   */
  public void playDeathAnim() {
    bodyImage = Assets.explosionImage;
    sprite = new Sprite(bodyImage, 12, 12, screen);
    sprite.setSequence(new int[] { 1, 2, 3 });
    sprite.setFrame(1);
    sprite.setOffset(x, y);
    for(int i = 0; i < 3; i++) {
      if(screen.isShown()) {
        screen.repaint(0, 0, screen.screenWidth, screen.screenHeight);
        screen.serviceRepaints();
      }
      try {
        Thread.sleep(60L);
      } catch (InterruptedException interruptedexception) {
        interruptedexception.printStackTrace();
      }
      sprite.advanceFrame();
    }
    Pause.busyWait(300);
  }

  public void applyTile() {
    // Item tiles are consumed: the effect is applied, the tile becomes 0x44, and the view is
    // refreshed with rebuilding turned off, then a sound plays.
    if(tileCode >= 4 && tileCode <= 27 || tileCode > 110) {
      applyItem(tileCode);
      int ax = screen.level.mapCoord(probeX, probeY, 2);
      int ay = screen.level.mapCoord(probeX, probeY, 1);
      screen.level.tiles[ay][ax] = 0x44;
      screen.spawnEnabled = false;
      screen.level.refreshView();
      screen.spawnEnabled = true;
      screen.midlet.sound.playBoom();
    } else if(tileCode < 31 || tileCode > 65) {
      // Tile 66 drains all remaining energy.
      if(tileCode == 66) loseEnergy(energy);
    } else {
      // Hazards 31 to 65 are sorted by last digit: 1 to 3 costs one gear, 4 or 5 costs 2 energy,
      // and others cost nothing. For example, 43 takes gear and 54 takes energy. In every case the
      // actor is moved in the key direction.
      switch (tileCode % 10) {
        case 1:;
        case 2:;
        case 3:
          gearDown();
          break;
        case 4:;
        case 5:
          loseEnergy(2);
          break;
      }
      moveOpposite(heldDirection, true);
    }
  }

  /**
   * Steps the player dist times away from the contact side. When the player is at a screen edge,
   * the enemy is moved the other way instead. Direction 0 moves neither.
   */
  private void pushApart(byte dist, int dir, Monster enemy) {
    switch (dir) {
      case 1:
        for(int i = 0; i < dist; i++) {
          if(getY() > 0) moveUp();
          else enemy.moveDown();
        }
        break;
      case 2:
        for(int i = 0; i < dist; i++) {
          if(getX() > 0) moveLeft();
          else enemy.moveRight();
        }
        break;
      case 5:
        for(int i = 0; i < dist; i++) {
          if(getRight() < screen.screenWidth) moveRight();
          else enemy.moveLeft();
        }
        break;
      case 6:
        for(int i = 0; i < dist; i++) {
          if(getBottom() < screen.screenHeight - 12) moveDown();
          else enemy.moveUp();
        }
        break;
    }
  }

  public void checkEnemies() {
    for(int i = 0; i < screen.monsters.size(); i++) {
      byte direction = (byte) 0;
      Monster enemy = (Monster) screen.monsters.elementAt(i);
      if(enemy.collidesWithPlayer() && enemy.isInBounds()) {
        if(enemy.health > 0) {
          // Both shares are taken before either side loses anything. Weapon slot 0 deals 2.5 times
          // the base damage: at 100 energy the enemy takes 75.
          int hitA = 3 * energy / 10;
          int hitB = 3 * enemy.health / 10;
          loseEnergy(hitB);
          enemy.takeDamage(weapon == 0 ? 2 * hitA + hitA / 2 : hitA);
        }
        // The contact side is the first pair of edges within 2 pixels of each other.
        if(Math.abs(getBottom() - enemy.getY()) < 2) direction = (byte) 1;
        else if(Math.abs(getY() - enemy.getBottom()) < 2) direction = (byte) 6;
        else if(Math.abs(getRight() - enemy.getX()) < 2) direction = (byte) 2;
        else if(Math.abs(getX() - enemy.getRight()) < 2) direction = (byte) 5;
        pushApart((byte) 5, direction, enemy);
      }
      for(int j = 0; j < enemy.shots.size(); j++) {
        Truck shot = (Truck) enemy.shots.elementAt(j);
        // Single trucks hurt on direct contact. Segmented ones hurt, and set beamHit, when their
        // target is in the lane. All others are skipped.
        if(shot.single) {
          if(shot.collidesWithPlayer()) loseEnergy(shot.getPower());
        } else {
          if(!shot.segmented) continue;
          if(shot.hasTargetInLane()) {
            loseEnergy(shot.getPower());
            beamHit = true;
          }
        }
      }
    }
  }

  private void loseEnergy(int amount) {
    // No damage is taken while slowed, which useBattery also triggers.
    if(!slowed) {
      energy -= amount;
      hurtTimer = 4;
    }
  }

  public short getShotPower() {
    int power = weaponTable[1][weapon];
    if(powerLevel > 0) {
      // Compounded 130 percent with truncation: base 20 becomes 26 at powerLevel 1 and 33 at powerLevel 2.
      for(int i = 1; i <= powerLevel; i++) power = power * powerFactor / 100;
    }
    return (short) power;
  }

  public int getSpriteLength() {
    return spriteLengthAt(weapon);
  }

  private int spriteLengthAt(int weapon) {
    return weaponTable[0][weapon];
  }

  public byte getShotKind() {
    return (byte) weaponTable[2][weapon];
  }

  private int computeDelay() {
    // Half of row 3. Slot 0 gives 20 ticks.
    return weaponTable[3][weapon] / 2;
  }

  public void resetCooldown() {
    cooldown = computeDelay();
  }

  public boolean canAct() {
    // Checks the screen's player object, not necessarily this one: slot 1 never acts.
    return (screen.player.weapon == 1 || cooldown > 0) ? false : true;
  }

  /**
   * Moves to the next unlocked slot after the current one, wrapping to slot 0.
   */
  public void nextWeapon() {
    for(int i = weapon + 1; i < unlocked.length; i++) {
      if(unlocked[i]) {
        selectWeapon(i);
        return;
      }
    }
    selectWeapon(0);
  }

  private int selectWeapon(int weapon) {
    // The absolute value makes a negative length such as -102 count as long range here.
    longRange = Math.abs(spriteLengthAt(weapon)) > 100;
    if(longRange) activeSprite = longSprite;
    else activeSprite = shortSprite;
    this.weapon = weapon;
    return this.weapon;
  }

  /**
   * Resets both weapon sprites to frame 1, then gives the active one its table frame plus 2,
   * mirrored as length minus frame for facings 180 and 90.
   */
  public void showFiringFrame() {
    int frame = getSpriteLength() % 100 + 2;
    longSprite.setFrame(1);
    shortSprite.setFrame(1);
    if(facing == 180 || facing == 90) frame = activeSprite.getSequenceLength() - frame;
    activeSprite.setFrame(frame);
  }

  /**
   * Same as showFiringFrame but without the +2 offset.
   */
  public void showRestFrame() {
    int frame = getSpriteLength() % 100;
    longSprite.setFrame(1);
    shortSprite.setFrame(1);
    if(facing == 180 || facing == 90) frame = activeSprite.getSequenceLength() - frame;
    activeSprite.setFrame(frame);
  }
}
