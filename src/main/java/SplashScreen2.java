/*
 * Plays a stage intro on the calling thread. slideIn widens a grid of red bars until they fill the
 * screen, then slides in a pre-rendered text card and waits for a key. Each step goes through
 * waitFrame, which blocks until paint clears `waiting`. keyPressed sets `keyed` to end the final
 * wait. The card's lines come from the textTable row for the current stage.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashScreen2 extends BaseCanvas {
  public GameScreen game;
  private byte barWidth = 0;
  /**
   * Bars reach the larger grid spacing, 35, which also closes the 26-pixel gaps between columns.
   */
  private int barLimit = Math.max(26, 35);
  private volatile boolean waiting;
  private Image cardImage;
  private String[] lines;
  private int imageX;
  private int imageY;
  private int offset;
  private int speed;
  private final int slowdownPercent = 82;
  private boolean horizontal;
  private volatile boolean keyed;
  /**
   * The screen is cleared to black only on the first paint. Later frames draw over it.
   */
  private boolean painted = false;
  private String[][] textTable = { { "vjyujkbz?", "cntgyfz .ljkm", "hjlbyf dtkbrb[", "djbyjd", "vjnjwbrkbcns", "x;eyvzwpz", "gfnhekbhe.n", "ljhjub d", "yflt;lt", "gj;bdbnmcz", "ytelfxkbdsv", "cjkj/" }, { "ym.-ekfy?", "yfctktybt-3425?", "ujhjl jcyjdfy", "uheggjq", "ds;bdib[ d", "2115/", "pfhf;tyyjcnm -", "7 bp 10", "hj;ltyys[/", "rfyb,fkbpv?", "rhf;b b", "e,bqcndf yt", "jce;lf.ncz/" }, { "uthj-nt[yj", "cnfywbz", "cyf,;ftn", "ujhj;fy", ";blrjcnm. b", "ghjntbyjdsvb", "vfccfvb/ d", "lfyysq vjvtyn", "gjlrjynhjkmyf", ",fylt", "gtcxfybrjd/" }, { "hjccbz? jrjkj", ",fk[fif/", "gkjoflm-6030 rv", "rd/ ;bkbof", "ghbrhtgktys r", "jcyjdfybzv", "vjcnjd/", "vtcnys[", "nthhjhbpbhe.n", "vjnjhbpbhjdfy-", "yst [eydtq,bys", "- yfcktlbt", "nhtnmtq", "rekmnehyjq", "htdjk.wbb", "rbnfz 2078 ujlf" }, { ",sdibq rbibytd", "vjklfdbz/", "venfwbb", "@nhtnmtq djkys@", "cnfkb", "cjdthityyj", "yteghfdkztvs?", "b ;bntkb", ",kb;fqib[", "@crjgktybq@", "jcnfdkzkb", "ltntq", "dshj;ltywtd", "pltcm? nfr", "gjzdbkcz ujhjl", "rbibytd/" }, { "uthvfybz ,thkby", "d 2081 ujle", "uthvfybz ,skf", "jrregbhjdfyf", "ytj-rbnfqwfvb/", "gj ghbrfpe", "xe bv ujz", "nthhbnjhbz", ",skf", "nhfycajhvbhjdf-", "yf d nhfcce lkz", "xfrhfkmys[", "ujyjr/" }, { "hjccbz? jrjkj", "vehvfycrf/", "vtcnyjt", "crjgktybt", "ds;bdib[", "cevtkj cjplfnm", "jhfy;tht.?", "d rjnjhjq", "dphfobdf.ncz", "hfcntybz - ", "njdfh ,jktt", "wtyysq xtv", "xtkjdtxtcrfz", ";bpym/" }, { "hjccbz? jrjkj", "csrnsdrfhf/", "ljhjuf r", "csrnsdrfhe", "gthtrhsnf", "cbfvcrbv", "venfynjv yf", "@rfn.it@", "b tuj ,fyljq/" }, { "hjccbz wbv,fks/", "gjlptvysq", ",eyrth", "j,jheljdfy", "cj,cndtyysv", "cjkywtv?", ",bjcathjq b", "yflt;yj", "pfoboty jn", "dytiytuj vbhf/", "jnrhsdftncz", "jy lkz", "gjgjkytybz", "pfgfcjd jlby", "hfp d", "ltcznbktnbt/" } };

  public SplashScreen2(GameScreen g) {
    game = g;
    game.paused = true;
  }

  public void paint(Graphics g) {
    if(!painted) {
      g.setColor(0);
      g.setClip(0, 0, getWidth(), getHeight());
      g.fillRect(0, 0, getWidth(), getHeight());
      painted = true;
    }
    g.setClip(0, 0, getWidth(), getHeight());
    if(barWidth > 0) {
      g.setColor(0xea0101);
      for(int i = 0; i < 5; i++) {
        // Five columns every 26 pixels and five rows every 35 pixels on a fixed 132x176 layout,
        // each as wide as barWidth.
        g.fillRect(i * 26, 0, barWidth, 176);
        g.fillRect(0, i * 35, 132, barWidth);
      }
    }
    if(cardImage != null) {
      // Only one coordinate follows offset. The other stays at zero.
      if(horizontal) imageX = offset;
      else imageY = offset;
      g.drawImage(cardImage, imageX, imageY, Graphics.TOP | Graphics.LEFT);
    }
    waiting = false;
  }

  public void slideIn() {
    while (barWidth < barLimit) {
      barWidth++;
      waitFrame();
    }
    buildCard();
    chooseSlide();
    // slide the text image in with decreasing speed
    while (speed != 0) {
      // Each step jumps past zero and the speed shrinks to 82 percent, so the card swings back and
      // forth with smaller steps. From -176 at speed 264 it goes to 88, then -128. The loop stops
      // when speed truncates to zero.
      offset += offset > 0 ? -speed : speed;
      speed = speed * slowdownPercent / 100;
      waitFrame();
    }
    keyed = false;
    // Repeats the sound manager's init until keyPressed sets keyed.
    while (!keyed) {
      Thread.yield();
      game.midlet.sound.init();
    }
  }

  private void chooseSlide() {
    // Move directions 1 and 2 slide the card vertically from one screen height above. Others slide
    // it horizontally from one screen width to the right.
    if(game.level.moveDirection <= 2) {
      offset = -176;
      horizontal = false;
    } else {
      offset = 132;
      horizontal = true;
    }
    // The start speed is 1.5 times the distance, for example 264 for 176.
    speed = Math.abs(offset) * 3 / 2;
  }

  public void keyPressed(int keyCode) {
    keyed = true;
  }

  private void buildCard() {
    pickLines();
    // Eight pixels per line. The text block is centred horizontally and placed a third of the way
    // down the card.
    Image img = Image.createImage(128, lines.length * 8);
    Graphics lg = img.getGraphics();
    lg.setClip(0, 0, img.getWidth(), img.getHeight());
    lg.setColor(0xea0101);
    lg.fillRect(0, 0, img.getWidth(), img.getHeight());

    for(int i = 0; i < lines.length; i++) {
      BitmapFont.drawText(lines[i], 66, i * 8, BitmapFont.alignCenter, lg);
    }
    cardImage = Image.createImage(132, 176);
    Graphics fg = cardImage.getGraphics();
    fg.setClip(0, 0, 132, 176);
    fg.setColor(0xea0101);
    fg.fillRect(0, 0, 132, 176);
    fg.drawImage(img, (132 - img.getWidth()) / 2, (176 - img.getHeight()) / 3, Graphics.TOP | Graphics.LEFT);
  }

  private void pickLines() {
    // Stages are numbered from 1, so stage 1 takes row 0.
    lines = textTable[game.stage - 1];
  }

  private void waitFrame() {
    waiting = true;
    repaint();
    serviceRepaints();
    // Yields until paint has run for the requested repaint.
    while (waiting) {
      Thread.yield();
    }
  }
}
