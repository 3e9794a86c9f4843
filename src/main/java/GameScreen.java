/*
 * Runs a game on its own thread and draws it on a canvas. The loop in run advances shots,
 * monsters, the player and level scrolling nine times per pass, then repaints into an off-screen
 * image and adds a HUD strip along the bottom. A byte state decides what paint shows and which
 * keys count, and setState reacts to some values by ending the game with a score or by saving
 * progress and building the next stage. startGame sets state 6, which the loop turns into
 * beginGame and then startStage. The shot and monster Vectors are read and changed both by that
 * loop and by key callbacks, and isLowMemory gates most additions, removals and stage changes.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStoreException;

public class GameScreen extends BaseCanvas implements Runnable
{
    /**
     * The constructor also stores this screen on the midlet as gameScreen, so both sides can reach
     * each other.
     */
    public final RoadToNowhere midlet;
    /**
     * Built on the first startStage and reused after that; setState sets it to null when the state
     * becomes 1 or 3, so later code must cope with null.
     */
    public Player2 player;
    public GameLevel level;
    /**
     * Volatile because the run thread spins on it while key events and hideNotify write it from
     * another thread.
     */
    public volatile boolean paused;
    public int screenWidth;
    public int screenHeight;
    /**
     * Stage 9 is treated as the last one: finishing it goes to state 3 instead of starting stage
     * 10.
     */
    public byte stage;
    /**
     * Ends the run loop once true; addHighScore sets it.
     */
    public boolean stopped;
    /**
     * Holds Turret objects fired by the player; keyPressed only adds one while size() is 5 or
     * less, so at most six exist at once.
     */
    public Vector shots;
    public Vector monsters;
    private Graphics screenGraphics;
    /**
     * Created once at the size the canvas had at construction; each game frame is composed here
     * and then copied to the screen.
     */
    private Image buffer;
    /**
     * Values used here: 0 is set once a stage is built, 4 while it is being built, 5 while the
     * splash is shown, 6 asks the loop to begin, 2 and 7 advance to the next stage, 1 and 3 end
     * the game.
     */
    public byte state;
    public AnimatedSprite toolbar;
    /**
     * paint returns at once until this is true, so half-built stage data is never drawn.
     */
    private boolean ready = false;
    /**
     * Static and cast to byte, so only the low 8 bits are kept: a width of 240 gives 120, but a
     * width of 256 gives 128, which becomes -128.
     */
    public static byte centerX;
    public static byte textY;
    public boolean spawnEnabled = true;

    public GameScreen(final RoadToNowhere midlet) {
        super();
        this.midlet = midlet;
        midlet.gameScreen = this;
        this.screenHeight = this.getHeight();
        this.screenWidth = this.getWidth();
        // Both anchors are used by every centred message in paint.
        GameScreen.centerX = (byte)(this.screenWidth / 2);
        GameScreen.textY = (byte)(this.screenHeight / 3);
        this.buffer = Image.createImage(this.screenWidth, this.screenHeight);
    }

    public void startStage(final byte stage) {
        // Read before setState(4) overwrites the state; a previous state of 5 means the splash has
        // already played, so the splash block below is skipped.
        final boolean introShown = this.state == 5;
        this.stage = stage;
        // The state change repaints the loading message before ready goes false and paint starts
        // returning early.
        this.setState((byte) 4);
        this.repaint();
        this.ready = false;
        this.monsters = new Vector<Object>(0);
        this.paused = false;
        this.stopped = false;
        isLowMemory();
        // The level and the toolbar sprite built from its tiles are created together on the first
        // stage only; later stages just reset the level.
        if (this.level == null) {
            this.level = new GameLevel(this, this.midlet);
            this.toolbar = new AnimatedSprite(this.level.itemsTile, this.level.wallsTile, this.level.weaponTile, this.level.autoTile, this.level.weaponAdvTile, this.level.arrowTile, this.level.walls270Tile, this.level.weapon270Tile, this.level.auto270Tile, this.level.weaponAdv270Tile, this.level.walls90Tile, this.level.weapon90Tile, this.level.auto90Tile, this.level.weaponAdv90Tile, this.level.walls180Tile, this.level.weapon180Tile, this.level.auto180Tile, this.level.weaponAdv180Tile, (byte) 12, (byte) 12, this);
        }
        this.level.reset();
        if (this.player == null) {
            this.player = new Player2(this);
        }
        // Each stage starts with full energy, and the player's direction follows the new level's
        // scroll direction.
        this.player.energy = Player2.maxEnergy;
        this.player.setDirection(this.level.moveDirection);
        this.player.updateTimeLimit();
        this.shots = new Vector<Object>(0);
        this.setState((byte)0);
        // First entry shows the splash, then calls startStage again; that call sees state 5 and
        // builds the stage without the splash.
        if (!introShown) {
            this.midlet.sound.playMusic();
            this.setState((byte)5);
            final SplashScreen2 screen = new SplashScreen2(this);
            this.midlet.navigateTo(screen);
            screen.slideIn();
            this.midlet.navigateTo(this);
            this.startStage(this.stage);
            isLowMemory();
            this.midlet.sound.stopSounds();
        }
        this.ready = true;
    }

    /**
     * Does nothing in the end states 1 and 3 or while paused, so the run loop can keep calling it.
     */
    private void updateWorld() {
        if (this.state == 3 || this.state == 1) {
            return;
        }
        if (this.paused) {
            return;
        }
        try {
            // Dead shots are removed only when memory is not low; i-- revisits the slot the next
            // element shifted into.
            for (int i = 0; i < this.shots.size(); i++) {
                if (!((Turret)this.shots.elementAt(i)).canMove) {
                    if (!this.isLowMemory()) {
                        this.shots.removeElementAt(i--);
                    }
                }
            }
            for (int i = 0; i < this.shots.size(); i++) {
                ((Turret)this.shots.elementAt(i)).refresh();
            }
            if (this.monsters != null) {
                for (int j = 0; j < this.monsters.size(); ++j) {
                    final Monster monster = (Monster)this.monsters.elementAt(j);
                    if (!monster.active) {
                        if (!this.isLowMemory()) {
                            this.monsters.removeElementAt(j--);
                            // Only monsters killed by damage score, with integer division: a max
                            // health of 45 adds 90/10 = 9, while a max health of 4 adds 0.
                            if (monster.health <= 0) {
                                this.player.score += 2 * monster.getMaxHealth() / 10;
                            }
                            // Clearing the static flag when a boss is removed lets another boss be
                            // spawned.
                            if (monster.boss) {
                                Monster.bossSpawned = false;
                            }
                        }
                    }
                    else {
                        monster.update();
                    }
                }
                this.level.board.animator.tick();
            }
            if (this.player != null) {
                this.player.update();
            }
            if (this.state != 5 && this.level != null && this.player != null) {
                // The level advances once per gear step, so gear 0 stops scrolling and gear 3
                // scrolls three steps per update, until the level is complete.
                for (byte b2 = 0; b2 < this.player.gear; ++b2) {
                    if (!this.level.levelComplete) {
                        this.level.update();
                    }
                }
            }
        }
        catch (Exception e) {
            // Errors in one update are printed and dropped so the loop keeps running.
            e.printStackTrace();
        }
    }

    /**
     * Pausing when the canvas is hidden makes the next paint show the paused message.
     */
    public void hideNotify() {
        super.hideNotify();
        this.paused = true;
        this.repaint();
    }

    /**
     * setState(7) builds stage + 1, which is the first stage because startGame stored firstStage -
     * 1. restartLevel needs the level that call creates, and it leaves the game paused, so the
     * game is unpaused last.
     */
    private void beginGame() {
        this.ready = true;
        this.setState((byte)7);
        this.restartLevel();
        this.paused = false;
    }

    @Override
    public void run() {
        try {
            // The catch sits outside the loop, so a NullPointerException ends the thread, while
            // other errors in updateWorld are caught there.
            while (!this.stopped) {

                // State 6 comes from startGame; beginGame moves the state on, so this runs once
                // per start.
                if (this.state == 6) {
                    this.beginGame();
                }

                // busy-wait while the game is paused
                while (this.paused) {
                }

                // Nine world updates per drawn frame, yielding after every three so the UI thread
                // can handle keys.
                this.updateWorld();
                this.updateWorld();
                this.updateWorld();
                Thread.yield();
                this.updateWorld();
                this.updateWorld();
                this.updateWorld();
                Thread.yield();
                this.updateWorld();
                this.updateWorld();
                this.updateWorld();
                // serviceRepaints waits until paint has finished, so the next updates do not run
                // while a frame is being drawn.
                if (this.isShown()) {
                    this.repaint();
                    this.serviceRepaints();
                }
                isLowMemory();
                SoundManager.init();
            }
        }
        catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public void paint(final Graphics graphics) {
        try {
            if (!this.ready) {
                return;
            }
            // The real screen is cleared too, because the buffer is only copied onto it when a
            // level exists.
            graphics.setColor(0);
            graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
            this.screenGraphics = graphics;
            final Graphics graphics2 = this.buffer.getGraphics();
            graphics2.setColor(0);
            graphics2.fillRect(0, 0, this.screenWidth, this.screenHeight);
            // Message states get a border around the screen; only state 2, 4, 7, 1 or 3 draws it.
            if (this.state == 4 || this.state == 2 || this.state == 7 || this.state == 1 || this.state == 3) {
                graphics2.setColor(16776960);
                graphics2.drawRect(1, 1, this.screenWidth - 3, this.screenHeight - 3);
            }
            // Each message state copies the buffer and returns early, so no world and no HUD are
            // drawn while it lasts.
            if (this.state == 2) {
                graphics2.setClip(0, 0, 1, 1);
                BitmapFont.drawText("ehjdtym " + this.stage, GameScreen.centerX, GameScreen.textY, BitmapFont.alignCenter, graphics2);
                BitmapFont.drawText("ghjqlty", GameScreen.centerX, GameScreen.textY + 10, BitmapFont.alignCenter, graphics2);
                this.screenGraphics.drawImage(this.buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
                return;
            }
            if (this.state == 1) {
                BitmapFont.drawText("ds ghjbuhfkb", GameScreen.centerX, GameScreen.textY, BitmapFont.alignCenter, graphics2);
                this.screenGraphics.drawImage(this.buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
                return;
            }
            if (this.state == 3) {
                BitmapFont.drawText("gjplhfdkztv!", GameScreen.centerX, GameScreen.textY, BitmapFont.alignCenter, graphics2);
                BitmapFont.drawText("ds dsbuhfkb!", GameScreen.centerX, GameScreen.textY + 10, BitmapFont.alignCenter, graphics2);
                this.screenGraphics.drawImage(this.buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
                return;
            }
            if (this.state == 4) {
                graphics2.setClip(0, 0, 1, 1);
                BitmapFont.drawText("ehjdtym " + String.valueOf(this.stage), GameScreen.centerX, GameScreen.textY, BitmapFont.alignCenter, graphics2);
                BitmapFont.drawText("pfuheprf", GameScreen.centerX, GameScreen.textY + 10, BitmapFont.alignCenter, graphics2);
                this.screenGraphics.drawImage(this.buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
                return;
            }
            // Drawing order sets what sits on top: level, then shots, then the player, then
            // monsters.
            if (this.level != null) {
                this.level.paint(graphics2);
            }
            if (this.shots != null) {
                for (int i = 0; i < this.shots.size(); ++i) {
                    ((Turret)this.shots.elementAt(i)).draw(graphics2);
                }
            }
            if (this.player != null) {
                // The player uses render unless its state is -1 or 5, which use renderFrame.
                if (this.player.state != -1) {
                    if (this.player.state != 5) {
                        this.player.render(graphics2);
                    }
                    else {
                        this.player.renderFrame(graphics2);
                    }
                }
                else {
                    this.player.renderFrame(graphics2);
                }
            }
            if (this.monsters != null) {
                for (int j = 0; j < this.monsters.size(); ++j) {
                    ((Monster)this.monsters.elementAt(j)).draw(graphics2);
                }
            }

            if (this.level != null) {
                this.screenGraphics.drawImage(this.buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
            }

            // The HUD goes straight onto the screen after the buffer copy, so it covers the bottom
            // 12 pixels of the world.
            this.drawHud(this.screenGraphics);
            if (this.paused) {
                // The font is loaded only when it is needed for the paused message.
                if (!BitmapFont.ready) {
                    MenuScreen.loadFont();
                }
                BitmapFont.drawText("gfepf", GameScreen.centerX, GameScreen.textY, BitmapFont.alignCenter, this.screenGraphics);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws a 12-pixel strip with lives, batteries, score and an energy bar; with no player
     * nothing is drawn.
     */
    public void drawHud(final Graphics graphics) {
        if (this.player == null) {
            return;
        }
        graphics.setColor(0);
        graphics.fillRect(0, this.screenHeight - 12, this.screenWidth, 12);
        // Text sits 10 pixels above the bottom; with a height of 208, textTop is 198.
        final int textTop = this.screenHeight - 2 - 8;
        // The spare width is split into three gaps. For a width of 176, gap = 64/3 = 21, so
        // batteries sit at x = 41, score at 82, the energy icon at 82 + 36 + 21 = 139, and the bar
        // starts at 151.
        final int gap = (this.getWidth() - 112) / 3;
        this.toolbar.setAnimation(4, (byte)5);
        this.toolbar.setOffset(0, this.screenHeight - 12);
        this.toolbar.draw(graphics);
        BitmapFont.drawText(String.valueOf(this.player.lives), 12, textTop, BitmapFont.alignLeft, graphics);
        this.toolbar.setAnimation(5, (byte)2);
        final int batteriesX = 20 + gap;
        this.toolbar.setOffset(batteriesX, this.screenHeight - 12);
        this.toolbar.draw(graphics);
        BitmapFont.drawText(String.valueOf(this.player.batteries), batteriesX + 12, textTop, BitmapFont.alignLeft, graphics);
        this.toolbar.setFrame(15);
        final int scoreX = batteriesX + (20 + gap);
        this.toolbar.setOffset(scoreX, this.screenHeight - 12);
        this.toolbar.draw(graphics);
        BitmapFont.drawText(String.valueOf(this.player.score), scoreX + 12, textTop, BitmapFont.alignLeft, graphics);
        this.toolbar.setFrame(3);
        int energyX = scoreX + (36 + gap);
        this.toolbar.setOffset(energyX, this.screenHeight - 12);
        this.toolbar.draw(graphics);
        energyX += 12;
        int color;
        // A positive hurtTimer overrides the colour and counts down once per HUD draw, so it lasts
        // that many frames. Otherwise the bands are 100 and above, 50 to 99, 30 to 49, and below
        // 30.
        if (this.player.hurtTimer > 0) {
            color = 16763904;
            --this.player.hurtTimer;
        }
        else if (this.player.energy >= 100) {
            color = 26112;
        }
        else if (this.player.energy >= 50) {
            color = 26316;
        }
        else if (this.player.energy >= 30) {
            color = 16763904;
        }
        else {
            color = 16711680;
        }
        graphics.setColor(color);
        // The clip and the rounded bar both run from energyX to the right edge; the energy number
        // is right-aligned over the bar.
        graphics.setClip(energyX, this.getHeight() - 12, this.getWidth() - energyX, 12);
        graphics.fillRoundRect(energyX, this.getHeight() - 12 + 1, this.getWidth() - energyX - 1, 10, 6, 6);
        BitmapFont.drawText(String.valueOf(this.player.energy), this.getWidth() - 1, textTop, BitmapFont.alignRight, graphics);
    }

    public void keyReleased(final int keyCode) {
        try {
            // Key releases are ignored in the end states and while a stage is loading.
            if (this.state == 3 || this.state == 1 || this.state == 4) {
                return;
            }
            // Clearing keyHeld stops held-direction movement; if player is null, the
            // NullPointerException is caught and printed.
            this.player.keyHeld = false;
            this.player.showRestFrame();
        }

        catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public void keyPressed(final int keyCode) {
        try {
            if (this.state == 3 || this.state == 1 || this.state == 4) {
                return;
            }
            // Any key except raw code -4 unpauses. -4 is excluded so that its toggle below can
            // also pause.
            if (this.paused && keyCode != -4) {
                this.paused = false;
            }
            // Raw code -1 pauses and switches to the in-game menu; it is handled after the unpause
            // above, so it still leaves the game paused.
            if (keyCode == -1) {
                this.paused = true;
                final MenuScreen menu = new MenuScreen(this.midlet, this, false);
                this.midlet.navigateTo(menu);
                menu.repaint();
                menu.serviceRepaints();
                return;
            }
            if (keyCode == -4) {
                this.paused = !this.paused;
                return;
            }
            // Number keys act directly: 0 next weapon, 9 battery, 1 gear down, 3 gear up; other
            // keys fall through to game actions.
            if (keyCode == KEY_NUM0) {
                this.player.nextWeapon();
                return;
            }
            if (keyCode == KEY_NUM9) {
                this.player.useBattery();
                return;
            }
            if (keyCode == KEY_NUM1) {
                this.player.gearDown();
                return;
            }
            if (keyCode == KEY_NUM3) {
                this.player.gearUp();
                return;
            }
            final byte action = (byte)this.getGameAction(keyCode);
            if (action != UP && action != DOWN && action != LEFT && action != RIGHT) {
                if (action == FIRE) {
                    // A shot needs the player ready to act, five or fewer shots already live, and
                    // enough free memory.
                    if (this.player.canAct() && this.shots.size() <= 5 && !this.isLowMemory()) {
                        int shotX = 0;
                        int shotY = 0;
                        // Where the shot starts depends on the scroll direction: facing 5 uses the
                        // player's origin, direction 1 its right edge, 2 is 12 pixels left, 3 is
                        // 12 pixels up, 4 its bottom edge. 12 is the tile size also used in
                        // spawnMarkers.
                        if (this.player.facing == 5) {
                            shotX = this.player.getX();
                            shotY = this.player.getY();
                        }
                        else if (this.level.moveDirection == 1) {
                            shotX = this.player.getRight();
                            shotY = this.player.getY();
                        }
                        else if (this.level.moveDirection == 2) {
                            shotX = this.player.getX() - 12;
                            shotY = this.player.getY();
                        }
                        else if (this.level.moveDirection == 3) {
                            shotX = this.player.getX();
                            shotY = this.player.getY() - 12;
                        }
                        else if (this.level.moveDirection == 4) {
                            shotX = this.player.getX();
                            shotY = this.player.getBottom();
                        }
                        else {
                            shotX = this.player.getX();
                            shotY = this.player.getY();
                        }
                        this.shots.addElement(new Turret(this, shotX, shotY, this.player.getShotPower(), this.player.getShotKind()));
                        this.player.resetCooldown();
                        this.player.showFiringFrame();
                    }
                    return;
                }
            }
            else {
                // Directions are only recorded when the player state is -1; player update then
                // acts on the held direction.
                if (this.player.state == -1) {
                    this.player.keyHeld = true;
                    this.player.heldDirection = action;
                }
            }
        }

        catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    // Tries to free memory via GC and pauses; returns true if memory stays low
    public static boolean isLowMemory() {
        // Free memory of 5700 bytes or more returns false with no GC. Below that, one GC runs,
        // then up to three more GC rounds with sleeps of 80, 250 and 380 ms while free memory
        // stays below 4400, which can block the caller for about 710 ms.
        boolean low = false;
        if (Runtime.getRuntime().freeMemory() < 5700L) {
            System.gc();
            try {
                if (Runtime.getRuntime().freeMemory() < 4400L) {
                    System.gc();
                    Thread.sleep(80L);
                    if (Runtime.getRuntime().freeMemory() < 4400L) {
                        System.gc();
                        Thread.sleep(250L);
                        if (Runtime.getRuntime().freeMemory() < 4400L) {
                            System.gc();
                            Thread.sleep(380L);
                        }
                    }
                }
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
            // The result depends only on this final check: for example, free memory of 5000 rising
            // to 4500 after the first GC returns false.
            if (Runtime.getRuntime().freeMemory() < 4400L) {
                low = true;
            }
        }
        if (low) {
            System.out.println("MEMORY PROBLEMS !!!");
            System.out.println("freeMemory() = " + String.valueOf(Runtime.getRuntime().freeMemory()));
            System.out.println("");
        }
        return low;
    }

    /**
     * State 6 makes the loop call beginGame on its next pass. With startThread false, a thread
     * that is already running picks this up instead.
     */
    public void startGame(final byte firstStage, final boolean startThread) {
        this.setState((byte)6);
        this.stopped = false;
        this.isLowMemory();
        // Stored one lower because beginGame goes through setState(7), which starts stage + 1.
        this.stage = (byte)(firstStage - 1);
        this.paused = false;
        this.midlet.sound.stopSounds();
        if (startThread) {
            GameScreen.gameThread = new Thread(this);
            GameScreen.gameThread.start();
        }
    }

    public void setState(final byte state) {
        final boolean changed = state != this.state;
        this.state = state;
        // Repaints only on a real change while the canvas is visible, and waits for that paint
        // before acting on the new state.
        if (changed && this.isShown()) {
            this.repaint(0, 0, this.screenWidth, this.screenHeight);
            this.serviceRepaints();
        }
        // Reads this.state after assignment, so a nested setState call below can change which
        // branch later code sees.
        if (this.state == 3 || this.state == 1) {
            this.paused = true;
            // The score is saved before player is set to null, then passed on for the high-score
            // entry.
            final int score = player.score;
            player = null;
            Pause.busyWait(1500);
            this.addHighScore(score);
        }
        else if (this.state == 2 || this.state == 7) {
            Pause.busyWait(1500);
            // After stage 9 the game goes to the end path instead. setState(3) sets player to
            // null, and the check below then stops any new stage.
            if (this.stage == 9) {
                this.setState((byte)3);
            }
            else {
                try {
                    // Saves the next stage as reached; a record-store failure is ignored and the
                    // game goes on.
                    MenuScreen.saveLevel((byte)(this.stage + 1));
                }
                catch (RecordStoreException ex) {}
            }
            if (this.stage != 9 && !this.isLowMemory()) {
                this.startStage((byte)(this.stage + 1));
            }
        }
    }

    public void spawnIfEnabled() {
        if (this.spawnEnabled) {
            this.spawnMarkers();
        }
    }

    // Creates a monster for every marker tile (values -80..-50) in the visible part of the level
    public synchronized void spawnMarkers() {
        // Synchronized so only one spawn pass changes the monster list at a time; it stops once
        // the current level is done.
        if (this.level.isLevelDone(this.level.currentLevel)) {
            return;
        }
        if (this.monsters == null) {
            this.monsters = new Vector<Object>(0);
        }
        final byte[][] visibleTiles = this.level.getVisibleTiles();
        for (int i = 0; i < visibleTiles.length; ++i) {
            for (int j = 0; j < visibleTiles[0].length; ++j) {
                final byte marker = visibleTiles[i][j];
                int y = 0;
                int x = 0;
                // Tiles are 12 pixels. The branch taken depends on the scroll direction and on
                // whether the visible area is a single row or column. Any other direction leaves
                // the monster at 0,0.
                if (marker <= -50 && marker >= -80) {
                    switch (this.level.moveDirection) {
                        case 1: {
                            if (visibleTiles.length > 1) {
                                // With 16 board rows and i = 0, this gives y = 192; in case 2, a
                                // single visible row gives (0 + 16) * 12 - 12 = 180.
                                y = (this.level.board.getRows() - i) * 12;
                            }
                            else {
                                y = i * 12;
                            }
                            x = j * 12;
                            break;
                        }
                        case 2: {
                            if (visibleTiles.length > 1) {
                                y = i * 12;
                            }
                            else {
                                y = (i + this.level.board.getRows()) * 12 - 12;
                            }
                            x = j * 12;
                            break;
                        }
                        case 3: {
                            y = i * 12;
                            x = j * 12;
                            break;
                        }
                        case 4: {
                            if (visibleTiles[0].length > 1) {
                                x = j * 12;
                            }
                            else {
                                x = (j + this.level.board.getCols()) * 12;
                            }
                            y = i * 12;
                            break;
                        }
                    }
                    // The tiles are not changed here, so a second call over the same visible tiles
                    // adds another monster for each marker.
                    this.addMonster(x, y, marker);
                }
            }
        }
    }

    /**
     * The marker value itself is passed on as the monster kind.
     */
    private void addMonster(int x, int y, byte kind) {
        final Monster monster = new Monster(this, x, y, kind);
        this.monsters.addElement(monster);
    }

    /**
     * A failed clear is printed and ignored. The current level is then reloaded and the player
     * turned to its direction. The game is left paused, and beginGame unpauses it.
     */
    public void restartLevel() {
        try {
            this.clearAll();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        this.level.loadLevel(false, this.level.currentLevel, false);
        this.player.setDirection(this.level.moveDirection);
        this.paused = true;
    }

    private void addHighScore(final int score) {
        // The loop is stopped before the name-entry menu opens; if memory stays low the menu is
        // skipped and the score is not recorded.
        this.clearAll();
        this.stopped = true;
        try {
            if (!this.isLowMemory()) {
                final MenuScreen menu = new MenuScreen(this.midlet, this, true);
                menu.setScreen(MenuScreen.SCREEN_NAME);
                menu.addScore(score);
            }
        }
        catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resetting bossSpawned lets the next stage spawn a boss again.
     */
    public void clearMonsters() {
        this.monsters.removeAllElements();
        Monster.bossSpawned = false;
    }

    public void clearShots() {
        this.shots.removeAllElements();
    }

    public void clearAll() {
        this.clearShots();
        this.clearMonsters();
    }

    /**
     * Holds the thread most recently started by startGame.
     */
    public static Thread gameThread;
}
