/*
 * Lets one sprite switch among many sheets, each cut into equal cells. The first instance built
 * stores every sheet image in static fields and computes each sheet's rows, columns and frame
 * count once; later instances reuse those values. setAnimation copies the chosen sheet into the
 * inherited image and grid fields only when the sheet id changes. It then rebuilds a one-based
 * frame sequence and picks the frame, counting backwards on some sheets. Ids 2 to 7 select the
 * plain sheets, and 13 to 16, 23 to 26 and 33 to 36 select the fields named 270, 90 and 180.
 */
import javax.microedition.lcdui.Image;

/**
 * An instance's only own state here is animationId. Every sheet it switches to comes from the
 * shared statics, so all instances share the same sheet geometry.
 */
public class AnimatedSprite extends Sprite {
    /**
     * Sheet images shared by every instance, filled once by the first constructor call.
     */
    private static Image itemsImage;
    private static Image wallsImage;
    private static Image weaponImage;
    private static Image autoImage;
    private static Image weaponAdvImage;
    private static Image arrowImage;
    private static Image walls270Image;
    private static Image weapon270Image;
    private static Image auto270Image;
    private static Image weaponAdv270Image;
    private static Image walls90Image;
    private static Image weapon90Image;
    private static Image auto90Image;
    private static Image weaponAdv90Image;
    private static Image walls180Image;
    private static Image weapon180Image;
    private static Image auto180Image;
    private static Image weaponAdv180Image;
    /**
     * Sheet id this instance has applied. setAnimation compares against it to skip reloading when
     * the same sheet is requested again.
     */
    private byte animationId;
    /**
     * Set once the first constructor has filled the statics. Later constructors return early and
     * ignore their sheet images and cell sizes, apart from what they pass to the Sprite
     * constructor.
     */
    private static boolean initialized;
    /**
     * Rows are image height over cell height and columns are width over cell width, using integer
     * division. Any leftover pixels at the right or bottom edge belong to no cell.
     */
    private static byte itemsRows;
    private static byte itemsCols;
    private static byte wallsRows;
    private static byte wallsCols;
    private static byte weaponRows;
    private static byte weaponCols;
    private static byte autoRows;
    private static byte autoCols;
    private static byte weaponAdvRows;
    private static byte weaponAdvCols;
    private static byte arrowRows;
    private static byte arrowCols;
    private static byte walls270Rows;
    private static byte walls270Cols;
    private static byte weapon270Rows;
    private static byte weapon270Cols;
    private static byte auto270Rows;
    private static byte auto270Cols;
    private static byte weaponAdv270Rows;
    private static byte weaponAdv270Cols;
    private static byte walls90Rows;
    private static byte walls90Cols;
    private static byte weapon90Rows;
    private static byte weapon90Cols;
    private static byte auto90Rows;
    private static byte auto90Cols;
    private static byte weaponAdv90Rows;
    private static byte weaponAdv90Cols;
    private static byte walls180Rows;
    private static byte walls180Cols;
    private static byte weapon180Rows;
    private static byte weapon180Cols;
    private static byte auto180Rows;
    private static byte auto180Cols;
    private static byte weaponAdv180Rows;
    private static byte weaponAdv180Cols;
    /**
     * Cells per sheet, computed as columns times rows. setAnimation uses this as the sequence
     * length.
     */
    private static int itemsFrames;
    private static int wallsFrames;
    private static int weaponFrames;
    private static int autoFrames;
    private static int weaponAdvFrames;
    private static int arrowFrames;
    private static int walls270Frames;
    private static int weapon270Frames;
    private static int auto270Frames;
    private static int weaponAdv270Frames;
    private static int walls90Frames;
    private static int weapon90Frames;
    private static int auto90Frames;
    private static int weaponAdv90Frames;
    private static int walls180Frames;
    private static int weapon180Frames;
    private static int auto180Frames;
    private static int weaponAdv180Frames;
    
    public AnimatedSprite(final Image itemsImage, final Image wallsImage, final Image weaponImage, final Image autoImage, final Image weaponAdvImage, final Image arrowImage, final Image walls270Image, final Image weapon270Image, final Image auto270Image, final Image weaponAdv270Image, final Image walls90Image, final Image weapon90Image, final Image auto90Image, final Image weaponAdv90Image, final Image walls180Image, final Image weapon180Image, final Image auto180Image, final Image weaponAdv180Image, final byte cellWidth, final byte cellHeight, final BaseCanvas baseCanvas) {
        // The Sprite base is always built on the items sheet with this call's cell size, even when
        // the statics are already set.
        super(itemsImage, cellWidth, cellHeight, baseCanvas);
        // 1 matches none of the sheet ids handled in setAnimation, so the first call with any of
        // them swaps that sheet in.
        this.animationId = 1;
        if (AnimatedSprite.initialized) {
            return;
        }
        AnimatedSprite.itemsImage = itemsImage;
        AnimatedSprite.wallsImage = wallsImage;
        AnimatedSprite.weaponImage = weaponImage;
        AnimatedSprite.autoImage = autoImage;
        AnimatedSprite.weaponAdvImage = weaponAdvImage;
        AnimatedSprite.arrowImage = arrowImage;
        AnimatedSprite.walls270Image = walls270Image;
        AnimatedSprite.weapon270Image = weapon270Image;
        AnimatedSprite.auto270Image = auto270Image;
        AnimatedSprite.weaponAdv270Image = weaponAdv270Image;
        AnimatedSprite.walls90Image = walls90Image;
        AnimatedSprite.weapon90Image = weapon90Image;
        AnimatedSprite.auto90Image = auto90Image;
        AnimatedSprite.weaponAdv90Image = weaponAdv90Image;
        AnimatedSprite.walls180Image = walls180Image;
        AnimatedSprite.weapon180Image = weapon180Image;
        AnimatedSprite.auto180Image = auto180Image;
        AnimatedSprite.weaponAdv180Image = weaponAdv180Image;
        // Each cast keeps only the low 8 bits, so a sheet more than 127 cells tall or wide would
        // wrap to a wrong or negative count.
        AnimatedSprite.itemsRows = (byte)(itemsImage.getHeight() / cellHeight);
        AnimatedSprite.itemsCols = (byte)(itemsImage.getWidth() / cellWidth);
        AnimatedSprite.wallsRows = (byte)(wallsImage.getHeight() / cellHeight);
        AnimatedSprite.wallsCols = (byte)(wallsImage.getWidth() / cellWidth);
        // The weapon sheet, and weapon180 below, uses cells of half height. With cellHeight 12, an
        // image 24 pixels tall gives 24 / 6 = 4 rows. A cellHeight below 2 would divide by zero
        // here.
        AnimatedSprite.weaponRows = (byte)(weaponImage.getHeight() / (cellHeight / 2));
        AnimatedSprite.weaponCols = (byte)(weaponImage.getWidth() / cellWidth);
        AnimatedSprite.autoRows = (byte)(autoImage.getHeight() / cellHeight);
        AnimatedSprite.autoCols = (byte)(autoImage.getWidth() / cellWidth);
        AnimatedSprite.weaponAdvRows = (byte)(weaponAdvImage.getHeight() / cellHeight);
        AnimatedSprite.weaponAdvCols = (byte)(weaponAdvImage.getWidth() / cellWidth);
        AnimatedSprite.arrowRows = (byte)(arrowImage.getHeight() / cellHeight);
        AnimatedSprite.arrowCols = (byte)(arrowImage.getWidth() / cellWidth);
        AnimatedSprite.walls270Rows = (byte)(walls270Image.getHeight() / cellHeight);
        AnimatedSprite.walls270Cols = (byte)(walls270Image.getWidth() / cellWidth);
        AnimatedSprite.weapon270Rows = (byte)(weapon270Image.getHeight() / cellHeight);
        // Here the column count is halved instead. Division runs left to right, so a 48-pixel-wide
        // image with cellWidth 12 gives 48 / 12 = 4, then 4 / 2 = 2 columns. weapon90 below works
        // the same way.
        AnimatedSprite.weapon270Cols = (byte)(weapon270Image.getWidth() / cellWidth / 2);
        AnimatedSprite.auto270Rows = (byte)(auto270Image.getHeight() / cellHeight);
        AnimatedSprite.auto270Cols = (byte)(auto270Image.getWidth() / cellWidth);
        AnimatedSprite.weaponAdv270Rows = (byte)(weaponAdv270Image.getHeight() / cellHeight);
        AnimatedSprite.weaponAdv270Cols = (byte)(weaponAdv270Image.getWidth() / cellWidth);
        AnimatedSprite.walls90Rows = (byte)(walls90Image.getHeight() / cellHeight);
        AnimatedSprite.walls90Cols = (byte)(walls90Image.getWidth() / cellWidth);
        AnimatedSprite.weapon90Rows = (byte)(weapon90Image.getHeight() / cellHeight);
        AnimatedSprite.weapon90Cols = (byte)(weapon90Image.getWidth() / cellWidth / 2);
        AnimatedSprite.auto90Rows = (byte)(auto90Image.getHeight() / cellHeight);
        AnimatedSprite.auto90Cols = (byte)(auto90Image.getWidth() / cellWidth);
        AnimatedSprite.weaponAdv90Rows = (byte)(weaponAdv90Image.getHeight() / cellHeight);
        AnimatedSprite.weaponAdv90Cols = (byte)(weaponAdv90Image.getWidth() / cellWidth);
        AnimatedSprite.walls180Rows = (byte)(walls180Image.getHeight() / cellHeight);
        AnimatedSprite.walls180Cols = (byte)(walls180Image.getWidth() / cellWidth);
        AnimatedSprite.weapon180Rows = (byte)(weapon180Image.getHeight() / (cellHeight / 2));
        AnimatedSprite.weapon180Cols = (byte)(weapon180Image.getWidth() / cellWidth);
        AnimatedSprite.auto180Rows = (byte)(auto180Image.getHeight() / cellHeight);
        AnimatedSprite.auto180Cols = (byte)(auto180Image.getWidth() / cellWidth);
        AnimatedSprite.weaponAdv180Rows = (byte)(weaponAdv180Image.getHeight() / cellHeight);
        AnimatedSprite.weaponAdv180Cols = (byte)(weaponAdv180Image.getWidth() / cellWidth);
        // Frame counts are taken from the byte values just stored, so any wrapped row or column
        // count carries into the product.
        AnimatedSprite.itemsFrames = AnimatedSprite.itemsCols * AnimatedSprite.itemsRows;
        AnimatedSprite.wallsFrames = AnimatedSprite.wallsCols * AnimatedSprite.wallsRows;
        AnimatedSprite.weaponFrames = AnimatedSprite.weaponCols * AnimatedSprite.weaponRows;
        AnimatedSprite.autoFrames = AnimatedSprite.autoCols * AnimatedSprite.autoRows;
        AnimatedSprite.weaponAdvFrames = AnimatedSprite.weaponAdvCols * AnimatedSprite.weaponAdvRows;
        AnimatedSprite.arrowFrames = AnimatedSprite.arrowCols * AnimatedSprite.arrowRows;
        AnimatedSprite.walls270Frames = AnimatedSprite.walls270Cols * AnimatedSprite.walls270Rows;
        AnimatedSprite.weapon270Frames = AnimatedSprite.weapon270Cols * AnimatedSprite.weapon270Rows;
        AnimatedSprite.auto270Frames = AnimatedSprite.auto270Cols * AnimatedSprite.auto270Rows;
        AnimatedSprite.weaponAdv270Frames = AnimatedSprite.weaponAdv270Cols * AnimatedSprite.weaponAdv270Rows;
        AnimatedSprite.walls90Frames = AnimatedSprite.walls90Cols * AnimatedSprite.walls90Rows;
        AnimatedSprite.weapon90Frames = AnimatedSprite.weapon90Cols * AnimatedSprite.weapon90Rows;
        AnimatedSprite.auto90Frames = AnimatedSprite.auto90Cols * AnimatedSprite.auto90Rows;
        AnimatedSprite.weaponAdv90Frames = AnimatedSprite.weaponAdv90Cols * AnimatedSprite.weaponAdv90Rows;
        AnimatedSprite.walls180Frames = AnimatedSprite.walls180Cols * AnimatedSprite.walls180Rows;
        AnimatedSprite.weapon180Frames = AnimatedSprite.weapon180Cols * AnimatedSprite.weapon180Rows;
        AnimatedSprite.auto180Frames = AnimatedSprite.auto180Cols * AnimatedSprite.auto180Rows;
        AnimatedSprite.weaponAdv180Frames = AnimatedSprite.weaponAdv180Cols * AnimatedSprite.weaponAdv180Rows;
        // The flag is set last, so a constructor that throws part way, for example on a null
        // image, leaves it false and the next instance tries again.
        AnimatedSprite.initialized = true;
    }
    
    /**
     * frame is one-based because the sequence built below holds 1 to n. A sheet id the switch does
     * not handle still rebuilds the sequence from the current sequenceLength and is stored as
     * animationId. The image and grid stay as they were.
     */
    public void setAnimation(final int frame, final byte sheet) {
        if (this.animationId != sheet) {
            switch (sheet) {
                case 2: {
                    // Each case sets image, rowCount, columnCount and sequenceLength together, so
                    // all four always describe the same sheet.
                    this.image = AnimatedSprite.itemsImage;
                    this.rowCount = AnimatedSprite.itemsRows;
                    this.columnCount = AnimatedSprite.itemsCols;
                    this.sequenceLength = AnimatedSprite.itemsFrames;
                    break;
                }
                case 3: {
                    this.image = AnimatedSprite.wallsImage;
                    this.rowCount = AnimatedSprite.wallsRows;
                    this.columnCount = AnimatedSprite.wallsCols;
                    this.sequenceLength = AnimatedSprite.wallsFrames;
                    break;
                }
                case 4: {
                    this.image = AnimatedSprite.weaponImage;
                    this.rowCount = AnimatedSprite.weaponRows;
                    this.columnCount = AnimatedSprite.weaponCols;
                    this.sequenceLength = AnimatedSprite.weaponFrames;
                    break;
                }
                case 5: {
                    this.image = AnimatedSprite.autoImage;
                    this.rowCount = AnimatedSprite.autoRows;
                    this.columnCount = AnimatedSprite.autoCols;
                    this.sequenceLength = AnimatedSprite.autoFrames;
                    break;
                }
                case 6: {
                    this.image = AnimatedSprite.weaponAdvImage;
                    this.rowCount = AnimatedSprite.weaponAdvRows;
                    this.columnCount = AnimatedSprite.weaponAdvCols;
                    this.sequenceLength = AnimatedSprite.weaponAdvFrames;
                    break;
                }
                case 7: {
                    this.image = AnimatedSprite.arrowImage;
                    this.rowCount = AnimatedSprite.arrowRows;
                    this.columnCount = AnimatedSprite.arrowCols;
                    this.sequenceLength = AnimatedSprite.arrowFrames;
                    break;
                }
                case 13: {
                    this.image = AnimatedSprite.walls270Image;
                    this.rowCount = AnimatedSprite.walls270Rows;
                    this.columnCount = AnimatedSprite.walls270Cols;
                    this.sequenceLength = AnimatedSprite.walls270Frames;
                    break;
                }
                case 14: {
                    this.image = AnimatedSprite.weapon270Image;
                    this.rowCount = AnimatedSprite.weapon270Rows;
                    this.columnCount = AnimatedSprite.weapon270Cols;
                    this.sequenceLength = AnimatedSprite.weapon270Frames;
                    break;
                }
                case 15: {
                    this.image = AnimatedSprite.auto270Image;
                    this.rowCount = AnimatedSprite.auto270Rows;
                    this.columnCount = AnimatedSprite.auto270Cols;
                    this.sequenceLength = AnimatedSprite.auto270Frames;
                    break;
                }
                case 16: {
                    this.image = AnimatedSprite.weaponAdv270Image;
                    this.rowCount = AnimatedSprite.weaponAdv270Rows;
                    this.columnCount = AnimatedSprite.weaponAdv270Cols;
                    this.sequenceLength = AnimatedSprite.weaponAdv270Frames;
                    break;
                }
                case 23: {
                    this.image = AnimatedSprite.walls90Image;
                    this.rowCount = AnimatedSprite.walls90Rows;
                    this.columnCount = AnimatedSprite.walls90Cols;
                    this.sequenceLength = AnimatedSprite.walls90Frames;
                    break;
                }
                case 24: {
                    this.image = AnimatedSprite.weapon90Image;
                    this.rowCount = AnimatedSprite.weapon90Rows;
                    this.columnCount = AnimatedSprite.weapon90Cols;
                    this.sequenceLength = AnimatedSprite.weapon90Frames;
                    break;
                }
                case 25: {
                    this.image = AnimatedSprite.auto90Image;
                    this.rowCount = AnimatedSprite.auto90Rows;
                    this.columnCount = AnimatedSprite.auto90Cols;
                    this.sequenceLength = AnimatedSprite.auto90Frames;
                    break;
                }
                case 26: {
                    this.image = AnimatedSprite.weaponAdv90Image;
                    this.rowCount = AnimatedSprite.weaponAdv90Rows;
                    this.columnCount = AnimatedSprite.weaponAdv90Cols;
                    this.sequenceLength = AnimatedSprite.weaponAdv90Frames;
                    break;
                }
                case 33: {
                    this.image = AnimatedSprite.walls180Image;
                    this.rowCount = AnimatedSprite.walls180Rows;
                    this.columnCount = AnimatedSprite.walls180Cols;
                    this.sequenceLength = AnimatedSprite.walls180Frames;
                    break;
                }
                case 34: {
                    this.image = AnimatedSprite.weapon180Image;
                    this.rowCount = AnimatedSprite.weapon180Rows;
                    this.columnCount = AnimatedSprite.weapon180Cols;
                    this.sequenceLength = AnimatedSprite.weapon180Frames;
                    break;
                }
                case 35: {
                    this.image = AnimatedSprite.auto180Image;
                    this.rowCount = AnimatedSprite.auto180Rows;
                    this.columnCount = AnimatedSprite.auto180Cols;
                    this.sequenceLength = AnimatedSprite.auto180Frames;
                    break;
                }
                case 36: {
                    this.image = AnimatedSprite.weaponAdv180Image;
                    this.rowCount = AnimatedSprite.weaponAdv180Rows;
                    this.columnCount = AnimatedSprite.weaponAdv180Cols;
                    this.sequenceLength = AnimatedSprite.weaponAdv180Frames;
                    break;
                }
            }
            // A new array is allocated on every sheet change. Entry i holds frame number i + 1 as
            // a byte, so a sheet with more than 127 frames would wrap.
            this.sequence = new byte[this.sequenceLength];
            for (int i = 0; i < this.sequenceLength; ++i) {
                this.sequence[i] = (byte)(i + 1);
            }
            // The id is recorded only after the swap, so a repeat call with the same sheet goes
            // straight to frame selection.
            this.animationId = sheet;
        }
        // animations 2x and 3x show their frames in reverse order
        if (this.animationId > 10 && (this.animationId / 10 == 2 || this.animationId / 10 == 3)) {
            // This branch covers ids 23 to 26 and 33 to 36. On an 8-frame sheet, frame 1 maps to 8
            // and frame 8 maps to 1. Ids 2 to 7 and 13 to 16 take the plain setFrame call below.
            this.setFrame(this.getSequenceLength() - frame + 1);
        }
        else {
            this.setFrame(frame);
        }
    }
}
