/*
 * Startup screen that advances one stage each time keyPressed runs, from a real key or from its
 * own timer passing key code 0. The first call swaps the first logo for a second centered one and
 * arms a 5-second timer. The next call starts a background thread that loads every game image into
 * Assets, builds rotated copies and advances a progress bar. When loading ends, the screen shows
 * splash art, starts music and arms another timer; the call after that opens the menu. Key presses
 * during loading do nothing.
 */
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStoreException;

public class SplashScreen extends BaseCanvas
{
    private final RoadToNowhere app;
    private Image logoImage;
    private Image splashImage;
    private boolean loaded;
    private Timer timer;
    public int logoX;
    public int logoY;
    /**
     * Set just before leaving for the menu, so paint stops drawing images that releaseImages
     * drops.
     */
    public boolean finished;
    public boolean loading;
    private boolean showingIntro;
    /**
     * Sum of the loader's increments. They total 767, the divisor in paint, so the bar fills when
     * every step has run.
     */
    private int loadProgress;
    
    public SplashScreen(final RoadToNowhere app) {
        this.loaded = false;
        this.finished = false;
        this.loading = false;
        this.showingIntro = true;
        this.loadProgress = 0;
        this.app = app;
        try {
            this.splashImage = null;
            this.logoImage = Image.createImage("/playfon.png");
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
        // Centering needs logoImage loaded. This first image is replaced on the first keyPressed.
        this.logoX = (this.getWidth() - this.logoImage.getWidth()) / 2;
        this.logoY = (this.getHeight() - this.logoImage.getHeight()) / 2;
        try {
            MenuScreen.loadSoundSettings();
        }
        catch (RecordStoreException ex2) {
            ex2.printStackTrace();
        }
        // After 1400 ms the timer calls keyPressed(0), so the first logo moves on even with no key
        // press.
        this.scheduleTask(1400);
    }
    
    private void scheduleLoad() {
        this.scheduleTask(5000);
    }
    
    /**
     * Cancels any pending timer so only the latest delay is live. A new Timer is made for each
     * task.
     */
    private void scheduleTask(final int delay) {
        if (this.timer != null) {
            this.timer.cancel();
        }
        // current is a final local so the anonymous task can refer to it.
        final Timer current = this.timer = new Timer();
        current.schedule(new TimerTask() {
            public void run() {
                current.cancel();
                // The field is cleared before keyPressed runs, so a timer that keyPressed
                // schedules is not wiped out. This runs on the timer's own thread.
                SplashScreen.this.timer = null;
                SplashScreen.this.keyPressed(0);
            }
        }, delay);
    }
    
    public void paint(final Graphics graphics) {
        if (this.finished) {
            return;
        }
        graphics.setColor(16777215);
        graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
        graphics.drawImage(this.logoImage, this.logoX, this.logoY, Graphics.TOP | Graphics.LEFT);
        // loaded is set before the splash images load, so splashImage can still be null here.
        if (this.loaded) {
            if (this.splashImage != null) {
                graphics.drawImage(this.splashImage, 1, 1, Graphics.TOP | Graphics.LEFT);
            }
        }
        else if (this.loadProgress > 0) {
            graphics.setColor(11184810);
            graphics.drawRect(1, this.getHeight() - 25, this.getWidth() - 3, 10);
            // After the first step (15), a 132-pixel screen gives a bar 129 * 15 / 767 = 2 pixels
            // wide.
            graphics.fillRect(1, this.getHeight() - 25, (this.getWidth() - 3) * this.loadProgress / 767, 10);
        }
    }
    
    public void keyPressed(final int keyCode) {
        if (this.showingIntro) {
            this.showingIntro = false;
            try {
                this.logoImage = Image.createImage("/logo.png");
            }
            catch (IOException ex) {
                ex.printStackTrace();
            }
            this.logoX = (this.getWidth() - this.logoImage.getWidth()) / 2;
            this.logoY = (this.getHeight() - this.logoImage.getHeight()) / 2;
            this.repaint();
            this.scheduleLoad();
        }
        else if (this.loaded) {
            // finished is set before images are released, so a paint that arrives in between
            // returns at once.
            this.finished = true;
            this.releaseImages();
            final MenuScreen menuScreen = new MenuScreen(this.app, null, true);
            this.app.navigateTo(menuScreen);
            // Painting at once draws the menu without waiting for the event queue.
            menuScreen.repaint();
            menuScreen.serviceRepaints();
        }
        else if (!this.loading) {
            final Runnable runnable = new Runnable() {
                // Repaint, serviceRepaints and yield let the bar redraw while this thread keeps
                // busy with loading.
                private void addProgress(final int amount) {
                    SplashScreen.this.loadProgress += amount;
                    SplashScreen.this.repaint();
                    SplashScreen.this.serviceRepaints();
                    Thread.yield();
                }
                
                public void run() {
                    try {
                        SplashScreen.this.loading = true;
                        // Each base image is loaded before its rotations, which read its pixels.
                        // Rotations get larger progress weights.
                        Assets.itemsImage = Image.createImage("/items.png");
                        this.addProgress(15);
                        Assets.weaponImage = Image.createImage("/weapon.png");
                        this.addProgress(3);
                        Assets.weapon270Image = this.rotateImage(Assets.weaponImage, 270);
                        this.addProgress(9);
                        Assets.weapon90Image = this.rotateImage(Assets.weaponImage, 90);
                        this.addProgress(9);
                        Assets.weapon180Image = this.rotateImage(Assets.weaponImage, 180);
                        this.addProgress(9);
                        Assets.weaponAdvImage = Image.createImage("/weapon_adv.png");
                        this.addProgress(10);
                        Assets.weaponAdv270Image = this.rotateImage(Assets.weaponAdvImage, 270);
                        this.addProgress(30);
                        Assets.weaponAdv90Image = this.rotateImage(Assets.weaponAdvImage, 90);
                        this.addProgress(30);
                        Assets.weaponAdv180Image = this.rotateImage(Assets.weaponAdvImage, 180);
                        this.addProgress(30);
                        Assets.autoImage = Image.createImage("/auto.png");
                        this.addProgress(10);
                        Assets.auto270Image = this.rotateImage(Assets.autoImage, 270);
                        this.addProgress(30);
                        Assets.auto90Image = this.rotateImage(Assets.autoImage, 90);
                        this.addProgress(30);
                        Assets.auto180Image = this.rotateImage(Assets.autoImage, 180);
                        this.addProgress(30);
                        Assets.wallsImage = Image.createImage("/walls.png");
                        this.addProgress(10);
                        Assets.walls270Image = this.rotateImage(Assets.wallsImage, 270);
                        this.addProgress(30);
                        Assets.walls90Image = this.rotateImage(Assets.wallsImage, 90);
                        this.addProgress(30);
                        Assets.walls180Image = this.rotateImage(Assets.wallsImage, 180);
                        this.addProgress(30);
                        Assets.ufoShootsImage = Image.createImage("/ufo_shoots.png");
                        this.addProgress(9);
                        Assets.ufoShoots270Image = this.rotateImage(Assets.ufoShootsImage, 270);
                        this.addProgress(27);
                        Assets.ufoShoots90Image = this.rotateImage(Assets.ufoShootsImage, 90);
                        this.addProgress(27);
                        Assets.ufoShoots180Image = this.rotateImage(Assets.ufoShootsImage, 180);
                        this.addProgress(27);
                        Assets.shootsImage = Image.createImage("/shoots.png");
                        this.addProgress(5);
                        Assets.shoots270Image = this.rotateImage(Assets.shootsImage, 270);
                        this.addProgress(15);
                        Assets.shoots90Image = this.rotateImage(Assets.shootsImage, 90);
                        this.addProgress(15);
                        Assets.shoots180Image = this.rotateImage(Assets.shootsImage, 180);
                        this.addProgress(15);
                        Assets.ufoImage = Image.createImage("/ufo.png");
                        this.addProgress(18);
                        Assets.ufo270Image = this.rotateImage(Assets.ufoImage, 270);
                        this.addProgress(54);
                        Assets.ufo90Image = this.rotateImage(Assets.ufoImage, 90);
                        this.addProgress(54);
                        Assets.ufo180Image = this.rotateImage(Assets.ufoImage, 180);
                        this.addProgress(54);
                        Assets.explosionImage = Image.createImage("/explosion.png");
                        this.addProgress(6);
                        Assets.bossesImage = Image.createImage("/bosses.png");
                        this.addProgress(12);
                        MenuScreen.loadImages();
                        this.addProgress(46);
                        Monster.isBossKind((byte)1);
                        this.addProgress(10);
                        this.addProgress(5);
                        this.addProgress(5);
                        // splash.png is drawn from the top-left corner rather than centered.
                        SplashScreen.this.logoX = 0;
                        SplashScreen.this.logoY = 0;
                        SplashScreen.this.loaded = true;
                        SplashScreen.this.logoImage = Image.createImage("/splash.png");
                        SplashScreen.this.splashImage = Image.createImage("/title_big.png");
                        this.addProgress(18);
                        SplashScreen.this.app.sound.playMusic();
                        // This only arms another 5000 ms timer. When it fires, keyPressed takes
                        // the loaded branch and opens the menu.
                        SplashScreen.this.scheduleLoad();
                        SplashScreen.this.repaint();
                        SplashScreen.this.serviceRepaints();
                    }
                    catch (IOException ex3) {
                        ex3.printStackTrace();
                    }
                }
                
                // Pixels are read with a scan length equal to width, so index x + y * width is
                // pixel (x, y). 90 degrees turns counterclockwise and 270 clockwise, and both swap
                // width and height. A 2-wide, 3-tall image becomes 3 wide and 2 tall. 0 returns
                // the input itself and any other angle returns null.
                private Image rotateImage(final Image image, final int degrees) {
                    final int width = image.getWidth();
                    final int height = image.getHeight();
                    final int[] rgb = new int[width * height];
                    image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
                    final int[] rotated = new int[width * height];
                    int rotatedWidth = 0;
                    int rotatedHeight = 0;
                    int next = 0;
                    switch (degrees) {
                        case 0: {
                            return image;
                        }
                        case 90: {
                            rotatedWidth = height;
                            rotatedHeight = width;
                            for (int i = width - 1; i >= 0; --i) {
                                for (int j = 0; j < height; ++j) {
                                    rotated[next] = rgb[i + j * width];
                                    ++next;
                                }
                            }
                            break;
                        }
                        case 180: {
                            rotatedWidth = width;
                            rotatedHeight = height;
                            for (int k = height - 1; k >= 0; --k) {
                                for (int l = width - 1; l >= 0; --l) {
                                    rotated[next] = rgb[l + k * width];
                                    ++next;
                                }
                            }
                            break;
                        }
                        case 270: {
                            rotatedWidth = height;
                            rotatedHeight = width;
                            for (int x = 0; x < width; ++x) {
                                for (int y = height - 1; y >= 0; --y) {
                                    rotated[next] = rgb[x + y * width];
                                    ++next;
                                }
                            }
                            break;
                        }
                        default: {
                            return null;
                        }
                    }
                    // Passing true for alpha keeps the source's transparency.
                    return Image.createRGBImage(rotated, rotatedWidth, rotatedHeight, true);
                }
            };
            this.loading = true;
            new Thread(runnable).start();
        }
    }
    
    public void releaseImages() {
        this.logoImage = null;
        // Cancelling stops a pending keyPressed(0) from firing after the menu is shown.
        if (this.timer != null) {
            this.timer.cancel();
        }
        this.timer = null;
        // Asks the VM to reclaim the dropped logo before the menu runs.
        System.gc();
    }
}
