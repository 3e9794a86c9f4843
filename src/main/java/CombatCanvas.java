/*
 * Models the player's vehicle: it tracks lives, charge, score, shell types and timed effects, and
 * draws itself, its shell sprite and an optional countdown box. Each tick, update() first handles
 * a lost life when charge runs out, then the bonus countdown and the reload, shield and slow-down
 * timers. It then reads the level cell under the sprite's centre and either enters a level through
 * fireShell, or applies a pickup or hazard through checkHit, before settling enemy and shot
 * contacts in updateEnemies. bodySprite and both shell sprites stay null until setAngleMode calls
 * setShellType. The shell methods all index shellTable columns by shellIndex.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CombatCanvas extends MovingSprite {
	/**
	 * Level cell value under the sprite centre, read each tick in update(). In the code's tests,
	 * -1..-20 is a level entry, 4..27 and values above 110 are pickups, and 31..66 are hazards.
	 */
	private byte hitResult;
	private int aimX, aimY;
	public int initialSpeed = 0;
	public int speed2;
	public boolean ready;
	public byte lives;
	/**
	 * Static, so every instance shares it. The constructor resets it to 150 and boostCharge grows
	 * it.
	 */
	static public int maxCharge;
	public int charge;
	/**
	 * Largest amount that one healCharge call adds.
	 */
	final private byte chargeLimit = 15;
	public int score;
	public byte state;
	/**
	 * stateNone and stateCancelled share the value -1. update() only runs while state is -1,
	 * kindFive marks the dead state, and kindTwo makes paintTurret draw the HUD.
	 */
	final public byte stateNone = -1, kindOne = 1, kindTwo = 2, kindThree = 3, kindFour = 4, kindFive = 5, stateCancelled = -1;
	final public byte offscreenY = -20;
	public byte direction = 1;
	public boolean paused;
	public byte selectedItem;
	private Image bodyImage, turretImage, barrelImage;
	private Sprite bodySprite;
	public Sprite smallShell, largeShell, activeShell;
	private boolean heavyShell;
	// rows: angle code, speed, power, reload time (one column per shell type)
	private final int[][] shellTable = {{1, 109, 5, 9, 101, 105, -102}, 
			{20, 10, 45, 60, 70, 90, 50}, 
			{1, -1, 2, 3, 4, 5, -2}, 
			{40, 40, 40, 55, 70, 70, 90}};
	/**
	 * Starts as the identity order 0..6, one entry per shellTable column.
	 */
	public int[] shellOrder;
	public int shellIndex;
	public int reloadTimer = 0;
	/**
	 * One flag per shellTable column; only column 0 starts unlocked, so selectNextShell can always
	 * fall back to it.
	 */
	public boolean[] unlocked = new boolean[7];
	public byte upgradeLevel = 1;
	/**
	 * Percentage that shellSpeed applies once per upgrade level.
	 */
	private final int baseRange = 130;
	public byte specialCount = 1;
	public boolean shielded = false;
	private int shieldTimer = 0;
	/**
	 * Measured in update() ticks, like cooldownMax.
	 */
	private final int shieldDuration = 170;
	public int cooldown = 0;
	private final int cooldownMax = 270;
	public boolean hitFlag;
	public int angle;
	public byte bombCount = 1, bombMax = 3;
	/**
	 * Set to 70 by addBomb and removeBomb; while it is positive, paintScreen shows the bomb
	 * counter.
	 */
	public byte moveTimer;
	static public int timeLimit;
	/**
	 * Starts 150 ticks above timeLimit. While it stays above, paintScreen blinks and shows
	 * timeLimit instead of the remaining time.
	 */
	private int timeLeft;
	private boolean blinkOn;
	public int recoilTimer;

	/**
	 * Once levelDone is set no bomb is added, but moveTimer is still reset so the counter appears.
	 */
	public void addBomb() {
		if (bombCount < bombMax && game.level.levelDone == false) {
			bombCount++;
		}
		this.moveTimer = 70;
	}

	public void removeBomb() {
		if (bombCount > 0) {
			bombCount--;
		}
		this.moveTimer = 70;
	}

	/**
	 * Levels below 6 start with 3 lives and later ones with 4. setSpeed receives direction, which
	 * starts at 1.
	 */
	public CombatCanvas(GameScreen midlet) {
		super(midlet);
		paused = false;
		speed2 = initialSpeed;
		state = stateNone;
		ready = true;
		lives = (byte) (midlet.levelNumber < 6 ? 3 : 4);
		maxCharge = 150;
		score = 0;
		for (byte i = 0; i < unlocked.length; i++) {
			unlocked[i] = false;
		}
		unlocked[0] = true;
		shellIndex = 0;
		shellOrder = new int[shellTable[shellIndex].length];
		for (int i = 0; i < shellTable[shellIndex].length; i++) {
			shellOrder[i] = i;
		}
		setSpeed(direction);
	}

	/**
	 * Modes 1..4 put the sprite at a fixed spawn point and facing; any other mode keeps x, y and
	 * angle. The sprite images come from game.level.direction, not from mode. lowerAngle then
	 * syncs the shell frame with the current shell.
	 */
	public void setAngleMode(int mode) {
		state = stateNone;
		switch (mode) {
		case 1: {
			angle = 90;
			x = 54;
			y = game.height - 36;
			break;
		}
		case 2: {
			angle = 270;
			x = 90;
			y = 0;
			break;
		}
		case 3: {
			angle = 180;
			x = 100;
			y = 36;
			break;
		}
		case 4: {
			angle = 0;
			x = 5;
			y = 36;
			break;
		}
		}
		heavyShell = currentAngle() > 100;
		setShellType(game.level.direction);
		lowerAngle();
	}

	/**
	 * Builds new Sprite objects on every call. A direction outside 1..4 reuses the images already
	 * chosen.
	 */
	private void setShellType(byte direction) {
		if (direction == 4) {
			bodyImage = GameImages.menuImage;
			turretImage = GameImages.groundImage;
			barrelImage = GameImages.tileImage2;
		} else if (direction == 3) {
			bodyImage = GameImages.bonusImage2;
			turretImage = GameImages.wallImage2;
			barrelImage = GameImages.cursorImage;
		} else if (direction == 1) {
			bodyImage = GameImages.titleImage;
			turretImage = GameImages.boxImage2;
			barrelImage = GameImages.floorImage2;
		} else if (direction == 2) {
			bodyImage = GameImages.smallIconImage;
			turretImage = GameImages.playerImage2;
			barrelImage = GameImages.crateImage2;
		}

		bodySprite = new Sprite(bodyImage, 18, 18, game);
		smallShell = new Sprite(turretImage, 9, 9, game);
		largeShell = new Sprite(barrelImage, 18, 18, game);

		activeShell = currentAngle() > 100 ? largeShell : smallShell;
		activeShell.setFrame(currentAngle() % 100);

		setAimFrame(1);
	}

	/**
	 * A shield moves offsets 1..5 up to 6..10. For angle 90 or 180 the index is mirrored: with 10
	 * frames, shielded offset 1 becomes 6 and then 10-6+1 = 5.
	 */
	private void setAimFrame(int offset) {
		if (shielded && offset <= 5) {
			offset += 5;
		}
		if (angle == 180 || angle == 90)
			offset = bodySprite.getFrameCount() - offset + 1;
		bodySprite.setFrame(offset);
	}

	/**
	 * Outside the bonus-final round the limit is 0. Level 6 gets 5200 ticks and other levels 8000,
	 * plus a 150-tick lead-in.
	 */
	public void updateTimeLimit() {
		if (!LevelController.bonusFinal) {
			timeLimit = 0;
			return;
		}
		timeLimit = (game.levelNumber == 6) ? 5200 : 8000;
		timeLeft = timeLimit + 150;
	}

	public void update() {
		if (this.state != stateNone)
			return;

		// Losing a life refills charge and sets state to kindFive, which stops later updates until
		// setAngleMode restores stateNone. The rest of this tick still runs.
		if (charge <= 0) {
			lives--;
			charge = maxCharge;
			ready = false;
			state = kindFive;
			game.midlet.sound.vibrate();
			showExplosion();
			if (lives <= 0) {
				game.setState((byte) 1);
			} else {
				game.resetLevel();
			}
		}

		// When the countdown expires, the current level restarts.
		if (LevelController.bonusFinal) {
			if (timeLeft > 0) {
				timeLeft--;
			} else {
				game.startLevel(game.levelNumber);
			}
		}

		if (reloadTimer > 0) {
			reloadTimer--;
		}
		// The timer is tested before it is decremented, so a shield from enableShield lasts 170
		// ticks and is removed on the 171st.
		if (this.shielded && shieldTimer-- <= 0) {
			disableShield();
		}
		if (cooldown > 0) {
			cooldown--;
		} else {
			// Once the slow-down cooldown reaches zero, speed mode 1 is restored.
			if (direction != 1) {
				resetSpeed();
			}
		}
		if (moveTimer > 0) {
			moveTimer--;
		}

		aimX = this.centerX();
		aimY = this.centerY();
		hitResult = game.level.cellAt(aimX, aimY);
		if (hitResult <= -1 && hitResult >= -20) {
			fireShell();
		}
		checkHit();

		updateEnemies();

		// While paused, the sprite moves two steps per tick toward selectedItem.
		if (paused) {
			moveDirection(this.selectedItem, true);
			moveDirection(this.selectedItem, true);
		}
	}

	public boolean canMove(byte direction) {
		return canMoveInBounds(direction);
	}

	/**
	 * Codes come in pairs that share an effect. Codes 16..27 unlock a shell and also switch to it,
	 * because selectShell returns the index it just selected; lowerAngle then refreshes the shell
	 * frame. Codes 4..15 change stats, and 111 or 112 add a life. Other values, including 110 and
	 * codes above 112 that checkHit passes in, do nothing.
	 */
	private void applyItem(byte item) {
		if (item >= 16 && item <= 27) {
			switch (item) {
			case 16:
			case 17: {
				unlocked[selectShell(2)] = true;
				break;
			}
			case 18:
			case 19: {
				unlocked[selectShell(3)] = true;
				break;
			}
			case 20:
			case 21: {
				unlocked[selectShell(4)] = true;
				break;
			}
			case 22:
			case 23: {
				unlocked[selectShell(5)] = true;
				break;
			}
			case 24:
			case 25: {
				unlocked[selectShell(1)] = true;
				break;
			}
			case 26:
			case 27: {
				unlocked[selectShell(6)] = true;
				break;
			}
			}
			lowerAngle();
		} else if (item >= 4 && item <= 15) {
			switch (item) {
			case 4:
			case 5: {
				boostCharge();
				break;
			}
			case 6:
			case 7: {
				healCharge();
				break;
			}
			case 8:
			case 9: {
				specialCount++;
				break;
			}
			case 10:
			case 11: {
				slowDown();
				break;
			}
			case 12:
			case 13: {
				enableShield();
				break;
			}
			case 14:
			case 15: {
				if (bombMax < 5) {
					bombMax++;
				}
				break;
			}
			}
		} else if (item == 111 || item == 112) {
			addLife();
		}
	}

	private void addLife() {
		lives++;
	}

	private void slowDown() {
		direction = 2;
		setSpeed((byte) 2);
		cooldown = cooldownMax;
	}

	private void resetSpeed() {
		direction = 1;
		setSpeed((byte) 1);
	}

	private void enableShield() {
		this.shielded = true;
		this.shieldTimer = shieldDuration;
	}

	private void disableShield() {
		this.shielded = false;
		this.shieldTimer = 0;
	}

	public void useSpecial() {
		if (specialCount > 0) {
			specialCount--;
			enableShield();
		}
	}

	/**
	 * Adds at most 15 and stops at maxCharge, so charge 140 of 150 gains 10.
	 */
	private void healCharge() {
		charge += Math.min(chargeLimit, maxCharge - charge);
	}

	/**
	 * Integer 25 percent growth, for example 150 becomes 187, followed by a full refill.
	 */
	private void boostCharge() {
		maxCharge += (25 * maxCharge) / 100;
		charge = maxCharge;
	}

	public void paintTurret(Graphics g) {
		boolean screenPresent = false;
		if (state == kindTwo) {
			screenPresent = true;
		}

		setAimFrame(4);
		bodySprite.setPosition(x, y);
		bodySprite.paint(g);

		if (screenPresent)
			game.paintHud(g);
	}

	/**
	 * In the dead state only the body (the explosion) is drawn. While paused, the body offset 1..5
	 * comes from selectedItem through a table that differs per level direction.
	 */
	public void paintScreen(Graphics g) {
		if (state == kindFive) {
			drawSprite(g, bodySprite, x, y);
			return;
		}

		if (paused) {
			switch (game.level.direction) {
			case 1:
				switch (selectedItem) {
				case 5:
					setAimFrame(4);
					break;
				case 1:
					setAimFrame(2);
					break;
				case 2:
					setAimFrame(5);
					break;
				case 6:
					setAimFrame(3);
					break;
				default:
					setAimFrame(1);
				}
				break;
			case 2:
				switch (selectedItem) {
				case 5:
					setAimFrame(5);
					break;
				case 1:
					setAimFrame(3);
					break;
				case 6:
					setAimFrame(2);
					break;
				case 2:
					setAimFrame(4);
					break;
				default:
					setAimFrame(1);
				}
				break;
			case 3:
				switch (selectedItem) {
				case 5:
					setAimFrame(3);
					break;
				case 1:
					setAimFrame(4);
					break;
				case 6:
					setAimFrame(5);
					break;
				case 2:
					setAimFrame(2);
					break;
				default:
					setAimFrame(1);
				}
				break;
			case 4:
				switch (selectedItem) {
				case 5:
					setAimFrame(2);
					break;
				case 1:
					setAimFrame(5);
					break;
				case 6:
					setAimFrame(4);
					break;
				case 2:
					setAimFrame(3);
					break;
				default:
					setAimFrame(1);
				}
				break;
			}
		} else
			setAimFrame(1);
		drawSprite(g, bodySprite, x, y);
		drawTrajectory(g);

		if (moveTimer > 0) {
			game.hud.setIndex(11, (byte) 2);
			drawSprite(g, game.hud, game.getWidth() - 36, 9);
			BitmapFont.drawText(String.valueOf(bombCount), game.getWidth()
					- 18, 18,
					BitmapFont.alignLeft, g);
		}

		if (LevelController.bonusFinal) {
			Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN,
					Font.SIZE_SMALL);
			int w = font.stringWidth("0000");
			int h = font.getHeight();
			g.setClip(0, 0, w + 2, h + 2);
			// The box turns red at 160 ticks or fewer, which shows as 20.
			g.setColor((timeLeft > 160) ? 0xffffff : 0xff0000);
			g.fillRoundRect(0, 0, w, h, 4, 4);
			// During the lead-in the digits toggle on every paint; after it they always show. The
			// value shown is ticks divided by 8, so 8000 displays 1000.
			blinkOn = timeLeft > timeLimit ? !blinkOn : true;
			g.setColor(0x000000);
			g.setFont(font);
			if (blinkOn) {
				String timeText = timeLeft > timeLimit ? String
						.valueOf(timeLimit / 8) : String.valueOf(timeLeft / 8);
				g.drawString(timeText, w / 2, 1, Graphics.TOP | Graphics.HCENTER);
			}
		}
	}

	private void drawSprite(Graphics g, Sprite s, int x, int y) {
		s.setPosition(x, y);
		s.paint(g);
	}

	/**
	 * Draws the shell sprite twice: at the start point, then at the end point with the next frame.
	 * The points are 18 pixels apart for heavy shells and 9 for light ones, laid out by level
	 * direction. The original frame is restored afterwards so painting leaves the shell state
	 * unchanged, and frame -1 skips drawing.
	 */
	private void drawTrajectory(Graphics g) {
		int endY, endX, startY, startX;
		if (heavyShell) {
			switch (game.level.direction) {
			case 1: {
				endX = x - 9;
				startY = y;
				startX = endX + 18;
				endY = startY;
				break;
			}
			case 2: {
				startX = x + 9;
				startY = y;
				endX = startX - 18;
				endY = startY;
				break;
			}
			case 3: {
				endX = x;
				endY = y + 9;
				startX = endX;
				startY = endY - 18;
				break;
			}
			default: {
				startX = x;
				startY = y - 9;
				endX = startX;
				endY = startY + 18;
			}
			}
		} else {
			switch (game.level.direction) {
			case 1: {
				startX = rightEdge();
				endY = getY() + 9;
				endX = startX;
				startY = endY - 9;
				break;
			}
			case 2: {
				startX = getX() - 9;
				startY = getY();
				endX = startX;
				endY = startY + 9;
				break;
			}
			case 3: {
				endX = getX() + 9;
				startY = getY() - 9;
				startX = endX - 9;
				endY = startY;
				break;
			}
			default: {
				startX = getX();
				startY = bottomEdge();
				endX = startX + 9;
				endY = startY;
			}
			}
		}
		int frame = activeShell.getFrame();
		if (frame == -1)
			return;
		activeShell.setPosition(startX, startY);
		activeShell.paint(g);
		activeShell.setFrame(activeShell.getFrame() + 1);
		activeShell.setPosition(endX, endY);
		activeShell.paint(g);
		activeShell.setFrame(frame);
	}

	/**
	 * Called with a negative hitResult; its absolute value is the level index, and -1 uses the
	 * current level's type. The state holds that type only during animateShot. Bullets are
	 * cleared, and the sprite is re-placed unless the game entered state 1.
	 */
	public void fireShell() {
		byte levelIndex = (byte) Math.abs(hitResult);
		byte levelType = (byte) ((hitResult == -1) ? game.level
				.levelType(game.level.currentLevel) : game.level
				.levelType(Math.abs(hitResult)));
		state = levelType;
		animateShot(levelType);
		state = stateNone;
		game.level.enterLevel(levelIndex, (hitResult == -1 || hitResult == -21));
		game.bullets.setSize(0);
		if (game.state != 1) {
			setAngleMode(game.level.direction);
		}
	}

	/**
	 * Three steps against kind and then five along it. Each step repaints synchronously, so the
	 * caller blocks until the animation ends.
	 */
	public void animateShot(byte kind) {
		for (int i = 0; i < 3; i++) {
			moveOpposite(kind, false);
			if (game.isShown()) {
				game.repaint(0, 0, game.width, game.height);
				game.serviceRepaints();
			}
		}
		for (int i = 0; i < 5; i++) {
			moveDirection(kind, false);
			if (game.isShown()) {
				game.repaint(0, 0, game.width, game.height);
				game.serviceRepaints();
			}
		}
	}

	/**
	 * Replaces the body with a three-frame sequence, paints each frame about 60 ms apart, then
	 * pauses 300 ms. The explosion body stays in place until setShellType builds a new sprite.
	 */
	public void showExplosion() {
		bodyImage = GameImages.digitImage;
		bodySprite = new Sprite(bodyImage, 18, 18, game);
		bodySprite.setFrameSequence(new int[] { 1, 2, 3 });
		bodySprite.setFrame(1);
		bodySprite.setPosition(x, y);

		for (int i = 0; i < 3; i++) {
			if (game.isShown()) {
				game.repaint(0, 0, game.width, game.height);
				game.serviceRepaints();
			}

			try {
				Thread.sleep(60);
			} catch (InterruptedException ie) {
				ie.printStackTrace();
			}

			bodySprite.nextFrame();
		}
		Delay.pause(300);
	}

	/**
	 * A pickup is applied, its tile becomes 68, and the board shifts with spawning turned off
	 * during the shift. Hazards 31..65 act on their last digit: 43 ends in 3 and removes a bomb,
	 * 44 and 45 cost 2 charge, and every one pushes the sprite back. Tile 66 costs all current
	 * charge unless shielded, so the next update loses a life.
	 */
	public void checkHit() {
		if ((hitResult >= 4 && hitResult <= 27) || hitResult > 110) {
			applyItem(hitResult);
			int column = game.level.cellIndex(aimX, aimY, 2);
			int row = game.level.cellIndex(aimX, aimY, 1);
			game.level.tiles[row][column] = 68;
			game.spawnEnabled = false;
			game.level.shiftBoard();
			game.spawnEnabled = true;
			game.midlet.sound.playExplosion();
		} else if (hitResult >= 31 && hitResult <= 65) {
			switch (hitResult % 10) {
			case 1:
			case 2:
			case 3:
				removeBomb();
				break;
			case 4:
			case 5:
				takeDamage(2);
				break;
			}
			moveOpposite(selectedItem, true);
		} else if (hitResult == 66)
			takeDamage(charge);
	}

	/**
	 * Each iteration moves the player one step away. When the player is already at that screen
	 * edge, the enemy is moved the other way instead. Mode 0 does nothing.
	 */
	private void resolveTargets(byte distance, int mode, Enemy e) {
		switch (mode) {
		case 1: {
			for (int i = 0; i < distance; i++) {
				if (getY() > 0)
					moveUp();
				else
					e.moveDown();
			}
			break;
		}
		case 2: {
			for (int i = 0; i < distance; i++) {
				if (getX() > 0)
					moveLeft();
				else
					e.moveRight();
			}
			break;
		}
		case 5: {
			for (int i = 0; i < distance; i++) {
				if (rightEdge() < game.width)
					moveRight();
				else
					e.moveLeft();
			}
			break;
		}
		case 6: {
			for (int i = 0; i < distance; i++) {
				if (bottomEdge() < game.height - 18)
					moveDown();
				else
					e.moveUp();
			}
			break;
		}
		}
	}

	/**
	 * On contact each side loses 30 percent of the other's strength. The player's share is taken
	 * from charge before damage is applied. Shell 0 deals 2.5 times as much: with charge 150,
	 * hitPower is 45 and the enemy takes 90+22 = 112. The push direction comes from which edges
	 * touch within 2 pixels.
	 */
	public void updateEnemies() {
		for (int i = 0; i < game.enemies.size(); i++) {
			Enemy e = (Enemy) game.enemies.elementAt(i);
			if (e.overlapsPlayer() && e.isOnScreen()) {
				if (e.health > 0) {
					int hitPower = (3 * charge) / 10;
					takeDamage((3 * e.health) / 10);
					e.takeDamage(shellIndex == 0 ? (2 * hitPower + hitPower / 2)
							: hitPower);
				}
				byte distance = 5;
				int mode;
				if (Math.abs(bottomEdge() - e.getY()) < 2) {
					mode = 1;
				} else if (Math.abs(getY() - e.bottomEdge()) < 2) {
					mode = 6;
				} else if (Math.abs(rightEdge() - e.getX()) < 2) {
					mode = 2;
				} else if (Math.abs(getX() - e.rightEdge()) < 2) {
					mode = 5;
				} else {
					mode = 0;
				}
				resolveTargets(distance, mode, e);
			}
			for (int j = 0; j < e.shots.size(); j++) {
				Shot bl = (Shot) e.shots.elementAt(j);
				// An exploding shot hurts on any overlap. A flying shot must be moving and on
				// screen, and its hit also sets hitFlag.
				if (bl.exploding) {
					if (bl.overlapsPlayer()) {
						takeDamage(bl.power());
					}
				} else {
					if (bl.moving && bl.isOnScreen() && bl.overlapsPlayer()) {
						takeDamage(bl.power());
						this.hitFlag = true;
					}
				}
			}
		}
	}

	/**
	 * A shield blocks all damage. Any other hit starts a 4-tick recoil.
	 */
	private void takeDamage(int points) {
		if (this.shielded)
			return;
		charge -= points;
		this.recoilTimer = 4;
	}

	/**
	 * Applies 130 percent once per upgrade level and truncates each step, so base 45 becomes 58 at
	 * level 1 and 75 at level 2.
	 */
	public short shellSpeed() {
		int result = shellTable[1][shellIndex];
		if (upgradeLevel > 0) {
			for (int i = 1; i <= upgradeLevel; i++) {
				result = (result * baseRange) / 100;
			}
		}
		return (short) result;
	}

	public int currentAngle() {
		return angleAt(shellIndex);
	}

	private int angleAt(int i) {
		return shellTable[0][i];
	}

	public byte shellPower() {
		return (byte) shellTable[2][shellIndex];
	}

	/**
	 * Half the table value, truncated: 55 gives 27 ticks.
	 */
	private int reloadFrames() {
		return shellTable[3][shellIndex] / 2;
	}

	public void startReload() {
		reloadTimer = reloadFrames();
	}

	/**
	 * Reads shellIndex from game.player, not from this object. Shell index 1 never passes.
	 */
	public boolean canShoot() {
		return (game.player.shellIndex != 1 && reloadTimer <= 0);
	}

	/**
	 * Picks the next unlocked shell after the current one and wraps to shell 0.
	 */
	public void selectNextShell() {
		for (int i = shellIndex + 1; i < unlocked.length; i++) {
			if (unlocked[i]) {
				selectShell(i);
				return;
			}
		}
		selectShell(0);
	}

	private int selectShell(int i) {
		// The assignment inside the condition also updates heavyShell. Here the comparison uses
		// the absolute angle code.
		if (heavyShell = Math.abs(angleAt(i)) > 100) {
			activeShell = largeShell;
		} else {
			activeShell = smallShell;
		}
		shellIndex = i;
		return shellIndex;
	}

	/**
	 * Both shell sprites are reset to frame 1 first, so the inactive one is left at frame 1. Angle
	 * code 109 gives frame 11 here and frame 9 in lowerAngle. For facings 90 and 180 the frame is
	 * mirrored against the frame count.
	 */
	public void raiseAngle() {
		int frame = (currentAngle() % 100) + 2;
		largeShell.setFrame(1);
		smallShell.setFrame(1);
		if (angle == 180 || angle == 90) {
			frame = activeShell.getFrameCount() - frame;
		}
		activeShell.setFrame(frame);
	}

	public void lowerAngle() {
		int frame = currentAngle() % 100;
		largeShell.setFrame(1);
		smallShell.setFrame(1);
		if (angle == 180 || angle == 90) {
			frame = activeShell.getFrameCount() - frame;
		}
		activeShell.setFrame(frame);
	}
}
