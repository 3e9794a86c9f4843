/*
 * Shows a story page before a stage. A red grid grows over black, a pre-rendered text page slides
 * in with shrinking steps, and the screen then waits for any key. scrollStory blocks its calling
 * thread, and each animation step goes through repaintLoop, which keeps requesting repaints until
 * paint clears the repainting flag. The page text is picked from storyText by game.stage.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class IntroScreen extends FixedSizeCanvas {
	public GameScreen game;
	private byte fadeInset = 0;
	/**
	 * The larger of the two grid spacings, so bars grown to this width cover every cell.
	 */
	private int fadeLimit = Math.max(35, 41);
	/**
	 * Set by the thread running scrollStory and cleared by paint on the UI thread; keyDone is
	 * shared the same way.
	 */
	private volatile boolean repainting;
	private Image storyImage;
	private String[] storyLines;
	private int imageX;
	private int imageY;
	private int scrollOffset;
	private int scrollStep;
	private final int pageCount = 3;
	private boolean scrollLeft;
	private volatile boolean keyDone;
	private String[][] storyText = new String[][] {
			// mongolia
			{ "...mongolia,", "the step vale", "of misery",
					"motherland of", "great warriors.", "chzhunmyatsya",
					"bikers are", "patrolling", "roads hoping to",
					"rob a looser -", "solo." },
			{ "new ulan,", "population-3425", "town is founded",
					"by a group of", "survivors in", "2115.",
					"infection level", "-7 of 10 newly", "born.",
					"cannibalism,", "robbery and", "killings are ",
					"not judged." },
			{ "gero-techno", "station",
					"provides city", "dwellers with",
					"liquid and", "protein masses.", "controled by",
					"sandstones gang" },
			{ "former russia,", "near balhash", "houses are",
					"attached to the", "feet of the", "bridges.",
					"locals are", "terrorized by", "mechinized",
					"hunveibins", "- the heritage", "of china third",
					"cultural", "revolution of", "2078." },
			{ "former moldavia", "kishinev.", "mutations",
					"completely came", "out of control.",
					"kishinev is now", "fomous as", "non-human union",
					"city." },
			{ "germany,", "berlin.", "in 2081 germany",
					"was invaded by", "neo chinese.",
					"under chu im", "goy's orders", "the territory",
					"was transformed", "into a ritual", "race track." },
			{ "russia,", "near murmansk.", "local survivors",
					"conglomeration", "succeeded in", "creating a",
					"greenhouse,", "where plants -", "goods more",
					"valuable than", "human lives -", "are grown." },
			{ "russia,", "siktivkar.", "the road to",
					"siktivkar is", "blocked by a", "mutanoid of",
					"siam on", "\"katusha\"", "vehicle and his",
					"vicious gang." },
			{ "russia", "near tsimbals.", "the underground",
					"bunker is", "equiped with", "it's own",
					"artificial sun,", "biosphere, and",
					"is secured from", "outer world.", "it is opened",
					"for supply", "replenishment", "once in a",
					"decade." } };

	public IntroScreen(GameScreen screen) {
		this.game = screen;
		screen.paused = true;
	}

	public void paint(Graphics g) {
		g.setColor(0x000000);
		g.setClip(0, 0, getWidth(), getHeight());
		g.fillRect(0, 0, getWidth(), getHeight());

		if (this.fadeInset > 0) {
			g.setColor(0xea0101);
			for (int i = 0; i < 5; i++) {
				// Five bars each way, spaced 35 pixels across and 41 down the fixed 176 by 208
				// area.
				g.fillRect(i * 35, 0, this.fadeInset, 208);
				g.fillRect(0, i * 41, 176, this.fadeInset);
			}
		}

		// Only one coordinate follows scrollOffset; the other stays 0.
		if (storyImage != null) {
			if (scrollLeft)
				imageX = scrollOffset;
			else
				imageY = scrollOffset;
			g.drawImage(storyImage, imageX, imageY, Graphics.TOP | Graphics.LEFT);
		}
		repainting = false;
	}

	public void scrollStory() {
		while (this.fadeInset < this.fadeLimit) {
			this.fadeInset++;
			repaintLoop();
		}

		buildStoryImage();

		chooseScroll();

		// The first step is 1.5 times the offset, and each tick the offset moves toward zero by
		// step, overshooting back and forth while the step shrinks to three quarters. Starting
		// from -208 the sequence ends at exactly 0.
		while (this.scrollStep != 0) {
			scrollOffset += scrollOffset > 0 ? -scrollStep : scrollStep;
			this.scrollStep = scrollStep * 3 / 4;
			repaintLoop();
		}

		// Waits until keyPressed sets keyDone, calling sound.init on every spin.
		keyDone = false;
		while (!keyDone) {
			Thread.yield();
			game.midlet.sound.init();
		}
	}

	/**
	 * moveDirection 1 or 2 slides the page down from one screen height above; other values slide
	 * it in from one screen width to the right.
	 */
	private void chooseScroll() {
		if (game.level.moveDirection <= 2) {
			this.scrollOffset = -208;
			this.scrollLeft = false;
		} else {
			scrollOffset = 176;
			this.scrollLeft = true;
		}

		scrollStep = Math.abs(this.scrollOffset) * 3 / 2;
	}

	public void keyPressed(int keycode) {
		keyDone = true;
	}

	private void buildStoryImage() {
		pickStoryLines();
		Image text = Image.createImage(176, storyLines.length * 11);
		Graphics tg = text.getGraphics();
		tg.setClip(0, 0, text.getWidth(), text.getHeight());
		tg.setColor(0xea0101);
		tg.fillRect(0, 0, text.getWidth(), text.getHeight());
		for (int i = 0; i < storyLines.length; i++) {
			BitmapFont.drawText(this.storyLines[i], 88, i * 11,
					BitmapFont.alignCenter, tg);
		}

		storyImage = Image.createImage(176, 208);
		Graphics g = storyImage.getGraphics();
		g.setClip(0, 0, 176, 208);
		g.setColor(0xea0101);
		g.fillRect(0, 0, 176, 208);
		g.drawImage(text, (176 - text.getWidth()) / 2,
				(208 - text.getHeight()) / 3, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Stage 1 maps to the first page, so stage must lie between 1 and 9.
	 */
	private void pickStoryLines() {
		storyLines = storyText[game.stage - 1];
	}

	private void repaintLoop() {
		repainting = true;
		while (repainting) {
			repaint();
			serviceRepaints();
			this.game.midlet.sound.init();
		}
	}
}
