import javax.microedition.lcdui.Image;

public class AnimatedSprite extends Sprite {
    private static Image walkImage;
    private static Image runImage;
    private static Image jumpImage;
    private static Image attackImage;
    private static Image hurtImage;
    private static Image idleImage;
    private static Image deathImage;
    private static Image flyImage;
    private static Image swimImage;
    private static Image climbImage;
    private static Image crouchImage;
    private static Image slideImage;
    private static Image fallImage;
    private static Image shootImage;
    private static Image castImage;
    private static Image spinImage;
    private static Image chargeImage;
    private static Image finishImage;
    private byte animationId;
    private static boolean initialized;
    private static byte walkRows;
    private static byte walkCols;
    private static byte runRows;
    private static byte runCols;
    private static byte jumpRows;
    private static byte jumpCols;
    private static byte attackRows;
    private static byte attackCols;
    private static byte hurtRows;
    private static byte hurtCols;
    private static byte idleRows;
    private static byte idleCols;
    private static byte deathRows;
    private static byte deathCols;
    private static byte flyRows;
    private static byte flyCols;
    private static byte swimRows;
    private static byte swimCols;
    private static byte climbRows;
    private static byte climbCols;
    private static byte crouchRows;
    private static byte crouchCols;
    private static byte slideRows;
    private static byte slideCols;
    private static byte fallRows;
    private static byte fallCols;
    private static byte shootRows;
    private static byte shootCols;
    private static byte castRows;
    private static byte castCols;
    private static byte spinRows;
    private static byte spinCols;
    private static byte chargeRows;
    private static byte chargeCols;
    private static byte finishRows;
    private static byte finishCols;
    private static int walkFrames;
    private static int runFrames;
    private static int jumpFrames;
    private static int attackFrames;
    private static int hurtFrames;
    private static int idleFrames;
    private static int deathFrames;
    private static int flyFrames;
    private static int swimFrames;
    private static int climbFrames;
    private static int crouchFrames;
    private static int slideFrames;
    private static int fallFrames;
    private static int shootFrames;
    private static int castFrames;
    private static int spinFrames;
    private static int chargeFrames;
    private static int finishFrames;
    
    public AnimatedSprite(final Image image, final Image image2, final Image image3, final Image image4, final Image image5, final Image image6, final Image image7, final Image image8, final Image image9, final Image image10, final Image image11, final Image image12, final Image image13, final Image image14, final Image image15, final Image image16, final Image image17, final Image image18, final byte b, final byte b2, final BaseCanvas baseCanvas) {
        super(image, b, b2, baseCanvas);
        this.animationId = 1;
        if (AnimatedSprite.initialized) {
            return;
        }
        AnimatedSprite.walkImage = image;
        AnimatedSprite.runImage = image2;
        AnimatedSprite.jumpImage = image3;
        AnimatedSprite.attackImage = image4;
        AnimatedSprite.hurtImage = image5;
        AnimatedSprite.idleImage = image6;
        AnimatedSprite.deathImage = image7;
        AnimatedSprite.flyImage = image8;
        AnimatedSprite.swimImage = image9;
        AnimatedSprite.climbImage = image10;
        AnimatedSprite.crouchImage = image11;
        AnimatedSprite.slideImage = image12;
        AnimatedSprite.fallImage = image13;
        AnimatedSprite.shootImage = image14;
        AnimatedSprite.castImage = image15;
        AnimatedSprite.spinImage = image16;
        AnimatedSprite.chargeImage = image17;
        AnimatedSprite.finishImage = image18;
        AnimatedSprite.walkRows = (byte)(image.getHeight() / b2);
        AnimatedSprite.walkCols = (byte)(image.getWidth() / b);
        AnimatedSprite.runRows = (byte)(image2.getHeight() / b2);
        AnimatedSprite.runCols = (byte)(image2.getWidth() / b);
        AnimatedSprite.jumpRows = (byte)(image3.getHeight() / (b2 / 2));
        AnimatedSprite.jumpCols = (byte)(image3.getWidth() / b);
        AnimatedSprite.attackRows = (byte)(image4.getHeight() / b2);
        AnimatedSprite.attackCols = (byte)(image4.getWidth() / b);
        AnimatedSprite.hurtRows = (byte)(image5.getHeight() / b2);
        AnimatedSprite.hurtCols = (byte)(image5.getWidth() / b);
        AnimatedSprite.idleRows = (byte)(image6.getHeight() / b2);
        AnimatedSprite.idleCols = (byte)(image6.getWidth() / b);
        AnimatedSprite.deathRows = (byte)(image7.getHeight() / b2);
        AnimatedSprite.deathCols = (byte)(image7.getWidth() / b);
        AnimatedSprite.flyRows = (byte)(image8.getHeight() / b2);
        AnimatedSprite.flyCols = (byte)(image8.getWidth() / b / 2);
        AnimatedSprite.swimRows = (byte)(image9.getHeight() / b2);
        AnimatedSprite.swimCols = (byte)(image9.getWidth() / b);
        AnimatedSprite.climbRows = (byte)(image10.getHeight() / b2);
        AnimatedSprite.climbCols = (byte)(image10.getWidth() / b);
        AnimatedSprite.crouchRows = (byte)(image11.getHeight() / b2);
        AnimatedSprite.crouchCols = (byte)(image11.getWidth() / b);
        AnimatedSprite.slideRows = (byte)(image12.getHeight() / b2);
        AnimatedSprite.slideCols = (byte)(image12.getWidth() / b / 2);
        AnimatedSprite.fallRows = (byte)(image13.getHeight() / b2);
        AnimatedSprite.fallCols = (byte)(image13.getWidth() / b);
        AnimatedSprite.shootRows = (byte)(image14.getHeight() / b2);
        AnimatedSprite.shootCols = (byte)(image14.getWidth() / b);
        AnimatedSprite.castRows = (byte)(image15.getHeight() / b2);
        AnimatedSprite.castCols = (byte)(image15.getWidth() / b);
        AnimatedSprite.spinRows = (byte)(image16.getHeight() / (b2 / 2));
        AnimatedSprite.spinCols = (byte)(image16.getWidth() / b);
        AnimatedSprite.chargeRows = (byte)(image17.getHeight() / b2);
        AnimatedSprite.chargeCols = (byte)(image17.getWidth() / b);
        AnimatedSprite.finishRows = (byte)(image18.getHeight() / b2);
        AnimatedSprite.finishCols = (byte)(image18.getWidth() / b);
        AnimatedSprite.walkFrames = AnimatedSprite.walkCols * AnimatedSprite.walkRows;
        AnimatedSprite.runFrames = AnimatedSprite.runCols * AnimatedSprite.runRows;
        AnimatedSprite.jumpFrames = AnimatedSprite.jumpCols * AnimatedSprite.jumpRows;
        AnimatedSprite.attackFrames = AnimatedSprite.attackCols * AnimatedSprite.attackRows;
        AnimatedSprite.hurtFrames = AnimatedSprite.hurtCols * AnimatedSprite.hurtRows;
        AnimatedSprite.idleFrames = AnimatedSprite.idleCols * AnimatedSprite.idleRows;
        AnimatedSprite.deathFrames = AnimatedSprite.deathCols * AnimatedSprite.deathRows;
        AnimatedSprite.flyFrames = AnimatedSprite.flyCols * AnimatedSprite.flyRows;
        AnimatedSprite.swimFrames = AnimatedSprite.swimCols * AnimatedSprite.swimRows;
        AnimatedSprite.climbFrames = AnimatedSprite.climbCols * AnimatedSprite.climbRows;
        AnimatedSprite.crouchFrames = AnimatedSprite.crouchCols * AnimatedSprite.crouchRows;
        AnimatedSprite.slideFrames = AnimatedSprite.slideCols * AnimatedSprite.slideRows;
        AnimatedSprite.fallFrames = AnimatedSprite.fallCols * AnimatedSprite.fallRows;
        AnimatedSprite.shootFrames = AnimatedSprite.shootCols * AnimatedSprite.shootRows;
        AnimatedSprite.castFrames = AnimatedSprite.castCols * AnimatedSprite.castRows;
        AnimatedSprite.spinFrames = AnimatedSprite.spinCols * AnimatedSprite.spinRows;
        AnimatedSprite.chargeFrames = AnimatedSprite.chargeCols * AnimatedSprite.chargeRows;
        AnimatedSprite.finishFrames = AnimatedSprite.finishCols * AnimatedSprite.finishRows;
        AnimatedSprite.initialized = true;
    }
    
    public void setAnimation(final int n, final byte b) {
        if (this.animationId != b) {
            switch (b) {
                case 2: {
                    this.image = AnimatedSprite.walkImage;
                    this.rowCount = AnimatedSprite.walkRows;
                    this.columnCount = AnimatedSprite.walkCols;
                    this.sequenceLength = AnimatedSprite.walkFrames;
                    break;
                }
                case 3: {
                    this.image = AnimatedSprite.runImage;
                    this.rowCount = AnimatedSprite.runRows;
                    this.columnCount = AnimatedSprite.runCols;
                    this.sequenceLength = AnimatedSprite.runFrames;
                    break;
                }
                case 4: {
                    this.image = AnimatedSprite.jumpImage;
                    this.rowCount = AnimatedSprite.jumpRows;
                    this.columnCount = AnimatedSprite.jumpCols;
                    this.sequenceLength = AnimatedSprite.jumpFrames;
                    break;
                }
                case 5: {
                    this.image = AnimatedSprite.attackImage;
                    this.rowCount = AnimatedSprite.attackRows;
                    this.columnCount = AnimatedSprite.attackCols;
                    this.sequenceLength = AnimatedSprite.attackFrames;
                    break;
                }
                case 6: {
                    this.image = AnimatedSprite.hurtImage;
                    this.rowCount = AnimatedSprite.hurtRows;
                    this.columnCount = AnimatedSprite.hurtCols;
                    this.sequenceLength = AnimatedSprite.hurtFrames;
                    break;
                }
                case 7: {
                    this.image = AnimatedSprite.idleImage;
                    this.rowCount = AnimatedSprite.idleRows;
                    this.columnCount = AnimatedSprite.idleCols;
                    this.sequenceLength = AnimatedSprite.idleFrames;
                    break;
                }
                case 13: {
                    this.image = AnimatedSprite.deathImage;
                    this.rowCount = AnimatedSprite.deathRows;
                    this.columnCount = AnimatedSprite.deathCols;
                    this.sequenceLength = AnimatedSprite.deathFrames;
                    break;
                }
                case 14: {
                    this.image = AnimatedSprite.flyImage;
                    this.rowCount = AnimatedSprite.flyRows;
                    this.columnCount = AnimatedSprite.flyCols;
                    this.sequenceLength = AnimatedSprite.flyFrames;
                    break;
                }
                case 15: {
                    this.image = AnimatedSprite.swimImage;
                    this.rowCount = AnimatedSprite.swimRows;
                    this.columnCount = AnimatedSprite.swimCols;
                    this.sequenceLength = AnimatedSprite.swimFrames;
                    break;
                }
                case 16: {
                    this.image = AnimatedSprite.climbImage;
                    this.rowCount = AnimatedSprite.climbRows;
                    this.columnCount = AnimatedSprite.climbCols;
                    this.sequenceLength = AnimatedSprite.climbFrames;
                    break;
                }
                case 23: {
                    this.image = AnimatedSprite.crouchImage;
                    this.rowCount = AnimatedSprite.crouchRows;
                    this.columnCount = AnimatedSprite.crouchCols;
                    this.sequenceLength = AnimatedSprite.crouchFrames;
                    break;
                }
                case 24: {
                    this.image = AnimatedSprite.slideImage;
                    this.rowCount = AnimatedSprite.slideRows;
                    this.columnCount = AnimatedSprite.slideCols;
                    this.sequenceLength = AnimatedSprite.slideFrames;
                    break;
                }
                case 25: {
                    this.image = AnimatedSprite.fallImage;
                    this.rowCount = AnimatedSprite.fallRows;
                    this.columnCount = AnimatedSprite.fallCols;
                    this.sequenceLength = AnimatedSprite.fallFrames;
                    break;
                }
                case 26: {
                    this.image = AnimatedSprite.shootImage;
                    this.rowCount = AnimatedSprite.shootRows;
                    this.columnCount = AnimatedSprite.shootCols;
                    this.sequenceLength = AnimatedSprite.shootFrames;
                    break;
                }
                case 33: {
                    this.image = AnimatedSprite.castImage;
                    this.rowCount = AnimatedSprite.castRows;
                    this.columnCount = AnimatedSprite.castCols;
                    this.sequenceLength = AnimatedSprite.castFrames;
                    break;
                }
                case 34: {
                    this.image = AnimatedSprite.spinImage;
                    this.rowCount = AnimatedSprite.spinRows;
                    this.columnCount = AnimatedSprite.spinCols;
                    this.sequenceLength = AnimatedSprite.spinFrames;
                    break;
                }
                case 35: {
                    this.image = AnimatedSprite.chargeImage;
                    this.rowCount = AnimatedSprite.chargeRows;
                    this.columnCount = AnimatedSprite.chargeCols;
                    this.sequenceLength = AnimatedSprite.chargeFrames;
                    break;
                }
                case 36: {
                    this.image = AnimatedSprite.finishImage;
                    this.rowCount = AnimatedSprite.finishRows;
                    this.columnCount = AnimatedSprite.finishCols;
                    this.sequenceLength = AnimatedSprite.finishFrames;
                    break;
                }
            }
            this.sequence = new byte[this.sequenceLength];
            for (int i = 0; i < this.sequenceLength; ++i) {
                this.sequence[i] = (byte)(i + 1);
            }
            this.animationId = b;
        }
        // animations 2x and 3x show their frames in reverse order
        if (this.animationId > 10 && (this.animationId / 10 == 2 || this.animationId / 10 == 3)) {
            this.setFrame(this.getSequenceLength() - n + 1);
        }
        else {
            this.setFrame(n);
        }
    }
}
