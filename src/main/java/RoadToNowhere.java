/*
 * MIDlet entry point. It creates the sound manager and gets the Display, shows a new SplashScreen
 * on each startApp, and routes later screen changes through navigateTo.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class RoadToNowhere extends MIDlet {
    public Display display;
    public Displayable currentScreen;
    public Displayable previousScreen;
    public GameScreen gameScreen;
    public SoundManager sound;
    
    public RoadToNowhere() {
        this.sound = new SoundManager(this);
        this.display = Display.getDisplay(this);
    }
    
    public void startApp() {
        final SplashScreen splashScreen = new SplashScreen(this);
        this.display.setCurrent(splashScreen);
    }
    
    public void destroyApp(final boolean b) {
    }
    
    public void pauseApp() {
    }
    
    /**
     * A null screen is ignored and both fields stay unchanged. previousScreen is captured before
     * currentScreen is overwritten.
     */
    public void navigateTo(final Displayable current) {
        if (current != null) {
            this.previousScreen = this.currentScreen;
            this.display.setCurrent(current);
            this.currentScreen = current;
        }
    }
}
