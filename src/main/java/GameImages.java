/*
 * Holds the game's shared images, a sound flag and the names of its stored data as public static
 * fields, so any class can read or set them without holding an object. Nothing here loads the
 * images, so each image field stays null until other code assigns it. LevelController's
 * constructor copies many of these references into its own fields, so they must be set before it
 * runs.
 */
import javax.microedition.lcdui.Image;

public class GameImages {
	public static boolean soundsOn = false;
	public static Image logoImage;
	public static Image groundImage;
	public static Image playerImage2;
	public static Image boxImage2;
	public static Image wallImage2;
	public static Image tileImage2;
	public static Image crateImage2;
	public static Image floorImage2;
	public static Image cursorImage;
	public static Image menuImage;
	public static Image smallIconImage;
	public static Image titleImage;	
	public static Image bonusImage2;
	public static Image digitImage;
	public static Image helpImage;
	public static Image arrowImage2;
	public static Image frameImage2;
	public static Image tileImage3;
	public static Image keyImage2;
	public static Image fontImage;
	public static Image doorImage2;
	public static Image iconImage2;
	public static Image buttonImage;
	public static Image tipImage;
	public static Image panelImage2;
	public static Image scoreImage;
	public static Image heartImage;
	public static Image pauseImage;
	
	public static Image gameOverImage;
	public static Image starImage2;
	public static Image splashImage;
	public static Image frameImage3;
	public static Image lockImage;
	public static Image coinImage;
	public static Image flagImage;
	public static String scoresStoreName = "test";
	public static String levelStoreName = "test2";
	public static String initStoreName = "test3";
	public static String settingsStoreName = "test4";
	public static String saveDataLabel = "Save Data";

}
