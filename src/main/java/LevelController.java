/*
 * Loads a level file that holds several scrolling stages, keeps one stage's tile grid, and moves a
 * fixed-size Board window through that grid one tile at a time. loadLevel parses the file header
 * into levelInfo and must run before startLevel. startLevel picks a stage, builds the Board for
 * the stage's direction and fills it through shiftBoard. Repeated calls to update move the pixel
 * offset, step playerRow at each tile boundary and call finishLevel at the grid's edge. cellAt and
 * cellIndex turn screen pixels back into tile coordinates from the same playerRow and offsets, so
 * they share the direction-specific layout that shiftBoard uses.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class LevelController {
	//Level information
	public static final short[] levelSizes = { 3038, 5518, 3678, 4742, 3228, 4028,
			5716, 816, 7379 };
	/**
	 * Holds one row per stage in the loaded file: [0] is the move direction 1 to 4, [1] the row
	 * count, [2] the column count, [3] the byte offset of the stage's tiles in the file, and [4]
	 * is 1 once the stage is marked done, else 0.
	 */
	public int levelInfo[][];
	/**
	 * Tile grid of the stage last passed to loadTiles, sized rows by columns from levelInfo; after
	 * loadLevel it holds the file's last stage.
	 */
	public byte[][] tiles;
	public static boolean bonusStage = false; // Bonus
	public static boolean bonusFinal = false;

	public int currentLevel; // current level number in levelList (index)
	public boolean levelDone;
	/**
	 * Tile row (directions 1 and 2) or column (3 and 4) that anchors the board window: it is the
	 * bottom row for 1, the top row for 2, the rightmost column for 3 and the leftmost for 4.
	 */
	public int playerRow; // player's row (column) on boardMatrix
	/**
	 * Pixel offsets inside the current 18-pixel tile, handed to board.setOffset; for a given
	 * direction only one of them changes.
	 */
	public int dirX, dirY; // board scroll offset
	/**
	 * Counts the working update calls left before the next tile step; it is reset to 18, one call
	 * per pixel of an 18-pixel tile.
	 */
	public int moveTimer; // frames on one step
	/**
	 * 1 scrolls toward lower row indexes, 2 toward higher rows, 3 toward lower columns and 4
	 * toward higher columns.
	 */
	public byte direction;// current level's move direction
	/**
	 * While this is positive update skips the call, and each working call sets it back to 1, so
	 * the scroll advances on every second call.
	 */
	public byte moveDelay; // for start pointer
	public static byte lastDirection; // for menu
	public static byte lastDirFrame; // for level
	public static byte facingDir; // for menu
	public static byte facingFrame; // for level
	public Board board;

	// Constants
	public final byte moveSteps = 2; // number of steps to move
	public final String levelPrefix = "/level";
	public final String levelExtension = ".dat";
	public final byte boardRowsAlt = 11; // player can move 1 row to left or
											// right
	public final byte boardColsAlt = 9; // player can move 1 row to left or
											// right
	public final byte tileSize = 10;
	public final byte tileSizeAlt = tileSize + 1;
	public final byte cellEmpty = 1;
	public final byte cellWall = tileSize;
	public final byte cellGoal = tileSize - 1;
	public final byte cellBox = cellWall;
	public final byte cellPlayer = cellEmpty;
	public final byte startCell = cellEmpty;

	// Misc
	public Image floorImage, wallImage, boxImage, goalImage, tileSheet,
			edgeMask;

	public GameScreen game;
	public RoadToNowhere midlet;

	/**
	 * Distinct (stage, bonus tile) pairs found by loadLevel.
	 */
	private Vector tileEvents;

	public Image crateImage;
	public Image playerImage;

	public Image iconImage, arrowImage, frameImage;

	public Image bgImage;

	public Image panelImage;

	public Image tileImage;

	public Image keyImage;

	public Image doorImage;

	public Image bonusImage;

	public Image starImage;

	private class TileEvent {
		public byte level; // level number
		public byte tile; // tile id
		public boolean done;
	}

	/**
	 * Copies references from GameImages, so those fields must be assigned first; no level is
	 * loaded until loadLevel runs.
	 */
	public LevelController(GameScreen gs, RoadToNowhere tt) {
		game = gs;
		midlet = tt;
		currentLevel = 0;

		floorImage = GameImages.logoImage;
		wallImage = GameImages.helpImage;
		boxImage = GameImages.groundImage;
		goalImage = GameImages.menuImage;
		tileSheet = GameImages.tileImage2;

		// Build edge mask image from parts of the tile sheet
		edgeMask = Image.createImage(36, 18);
		Graphics g = edgeMask.getGraphics();
		// The black fill leaves black any pixel that none of the four clipped draws covers.
		g.setColor(0x000000);
		g.fillRect(0, 0, 36, 18);
		// Each clip limits drawing to one 18x9 quarter, and the negative offset picks the sheet
		// region shown there: here sheet area x 72 to 90, y 9 to 18 fills the top-left quarter.
		// Anchor 20 is TOP|LEFT.
		g.setClip(0, 0, 18, 9);
		g.drawImage(tileSheet, -72, -9, 20);
		g.setClip(0, 9, 18, 9);
		// With the clip at y 9 to 18 and the sheet drawn at (-90, 9), the lower-left quarter shows
		// sheet area x 90 to 108, y 0 to 9.
		g.drawImage(tileSheet, -90, 9, 20);
		g.setClip(18, 0, 18, 9);
		g.drawImage(tileSheet, -90, -9, 20);
		g.setClip(18, 9, 18, 9);
		g.drawImage(tileSheet, -108, 9, 20);

		playerImage = GameImages.arrowImage2;
		crateImage = GameImages.playerImage2;
		iconImage = GameImages.smallIconImage;
		arrowImage = GameImages.crateImage2;
		frameImage = GameImages.frameImage2;

		bgImage = GameImages.boxImage2;

		panelImage = GameImages.titleImage;

		tileImage = GameImages.floorImage2;

		keyImage = GameImages.tileImage3;

		doorImage = GameImages.wallImage2;

		bonusImage = GameImages.bonusImage2;

		starImage = GameImages.cursorImage;
	}

	/**
	 * loadLevel clears every done flag, so startLevel's search for the first open stage lands on
	 * stage 1.
	 */
	public void restart() {
		loadLevel(game.levelNumber);
		startLevel(false, 1, false);
	}

	/**
	 * number is 1-based and must be 1 to 9 to index levelSizes; a missing resource returns early
	 * and leaves levelInfo and tiles as they were.
	 */
	public void loadLevel(byte number) {
		byte[] bytes = null;
		String filename = levelPrefix + Integer.toString(number)
				+ levelExtension;
		try {
			InputStream in = this.getClass().getResourceAsStream(filename);
			if (in == null) {
				return;
			}
			// Read whole level file
			bytes = new byte[(int) levelSizes[number - 1]];

			int filled = 0, got;
			// read may return fewer bytes than asked for, so the loop runs until the array is full
			// or the stream ends; after an IOException parsing goes on with whatever was read.
			while (filled < bytes.length && (got = in.read(bytes, filled, bytes.length - filled)) > 0)
				filled += got;
			in.close();
		} catch (IOException exc) {
			exc.printStackTrace();
		}
		// Array above contains headers & all levels from this game domain
		// Going to extract levels...
		ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
		DataInputStream dis = new DataInputStream(bis);
		int levelsCount = 0;
		try {
			// Number of levels in this block
			levelsCount = dis.readInt();
		} catch (IOException e) {
			e.printStackTrace();
		}

		levelInfo = new int[levelsCount][5];

		// Read blocks, theirs rows and columns
		int start;
		for (byte i = 0; i < levelsCount; i++) {
			for (byte j = 0; j < 3; j++) {
				try {
					levelInfo[i][j] = dis.readInt();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (i == 0) {
				// Tile data starts after the count and three ints per stage, each headerSize() = 4
				// bytes: with 2 stages that is (3*2+1)*4 = 28.
				start = (3 * levelsCount + 1) * headerSize();
				levelInfo[0][3] = start;
			} else {
				// Stages lie back to back, one byte per tile: a 10 by 9 stage at offset 28 puts
				// the next stage at 118.
				start = levelInfo[i - 1][3] + levelInfo[i - 1][1]
						* levelInfo[i - 1][2];
				levelInfo[i][3] = start;
			}
			levelInfo[i][4] = 0; // level not done
		}

		// Find bonus tiles
		tileEvents = new Vector();
		
		for (int currLevel=0; currLevel<levelsCount; currLevel++) {
			// loadTiles reads the file named by game.levelNumber, not by number, so this scan
			// covers this file only when the two are equal, as they are when restart calls here.
			loadTiles(currLevel + 1);
			start = levelInfo[currLevel][3];

			for (int r = 0; r < tiles.length; r++) {
				for (int c = 0; c < tiles[0].length; c++) {
					// Values -19 to -1 mark bonus tiles and are keyed by absolute value, so -3 in
					// stage 2 is recorded as (2, 3).
					if (tiles[r][c] > -20 && tiles[r][c] < 0) {
						// new bonus
						addEvent((byte)(currLevel + 1), (byte)Math.abs(tiles[r][c]));
					}
					start++;
				}
			}
		}
		
		// Bonus
		bonusStage = ( number == 3 || number == 6 || number == 9);
		bonusFinal = bonusStage && (number == 6 || number ==9);
	}
	
	/**
	 * Adds the pair only when no recorded event already has the same level and tile.
	 */
	private void addEvent(byte level, byte tile) {
		for (byte i=0; i<tileEvents.size(); i++) {
			TileEvent te = (TileEvent)tileEvents.elementAt(i);
			if (te.level == level && te.tile == tile) {
				return;
			}
		}

		TileEvent te = new TileEvent();
		te.level = level;
		te.tile = tile;
		tileEvents.addElement(te);
	}

	// Recompute board contents (refill tiles with appropriate content)
	public void shiftBoard() {
		// Direction 1 puts tile row playerRow on board row boardRowsAlt - 1 = 10 and each earlier
		// row one board row higher; 2 puts playerRow on board row 0. Directions 3 and 4 do the
		// same with columns. The window must lie inside tiles, e.g. for direction 1 playerRow -
		// rowCount + 1 must be at least 0.
		switch (direction) {
		case 1: {
			for (int i = playerRow; i > playerRow - board.rowCount(); i--)
				for (int j = 0; j < board.colCount(); j++) {
					byte bdata = (byte) tiles[i][j];
					board.setTile(i - playerRow + boardRowsAlt - 1, j, bdata);
				}
			break;
		}
		case 2: {
			for (int i = playerRow; i < playerRow + board.rowCount(); i++)
				for (int j = 0; j < board.colCount(); j++) {
					byte bdata = (byte) tiles[i][j];
					board.setTile(i - playerRow, j, bdata);
				}
			break;
		}
		case 3: {
			for (int i = 0; i < board.rowCount(); i++)
				for (int j = playerRow; j > playerRow - board.colCount(); j--) {
					byte bdata = (byte) tiles[i][j];
					board.setTile(i, j - playerRow + boardRowsAlt - 1, bdata);
				}
			break;
		}
		case 4: {
			for (int i = 0; i < board.rowCount(); i++)
				for (int j = playerRow; j < playerRow + board.colCount(); j++) {
					byte bdata = (byte) tiles[i][j];
					board.setTile(i, j - playerRow, bdata);
				}
		}
		}
		board.refresh();
		
		game.spawnIfEnabled();
	}

	// Load tile contents for current level into <tiles> array. <lvlNumber> = 1,
	// 2, 3,...
	private void loadTiles(int lvlNumber) {
		levelDone = false;
		lvlNumber--;
		// read full level data into byte array
		String filename = levelPrefix + Integer.toString(game.levelNumber)
				+ levelExtension;
		InputStream in = this.getClass().getResourceAsStream(filename);
		byte[] bytes = new byte[levelSizes[game.levelNumber - 1]];
		if (in != null) {
			try {
				int filled = 0, got;
				while (filled < bytes.length && (got = in.read(bytes, filled, bytes.length - filled)) > 0)
					filled += got;
				in.close();

			} catch (IOException exc) {
				exc.printStackTrace();
			}
		}
		tiles = new byte[levelInfo[lvlNumber][1]][levelInfo[lvlNumber][2]];
		GameScreen.isLowMemory();

		int data = levelInfo[lvlNumber][3];

		// Read byte tiles for this level from loaded byte array
		for (int i = 0; i < tiles.length; i++) {
			for (int j = 0; j < tiles[0].length; j++) {
				tiles[i][j] = bytes[data];
				data++;
			}
		}
	}

	public void render(Graphics g) {
		// draw tiles
		board.render(g);
	}

	/**
	 * Returns the byte length of one int as DataOutputStream writes it, which is 4.
	 */
	private int headerSize() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		try {
			dos.writeInt(1);
		} catch (Exception exc) {
			exc.printStackTrace();
		}
		byte[] bytes = bos.toByteArray();
		return bytes.length;
	}

	private void finishLevel() {
		levelDone = true;
		game.player.bombCount = 1;
		game.player.removeBomb();
	}

	/**
	 * Each working call moves the offset by one pixel; once the timer reaches 0, playerRow steps
	 * one tile, shiftBoard refills the board and the offset resets. If that step would carry the
	 * window past the grid edge, finishLevel runs instead.
	 */
	public void update() {
		// Pause between steps
		if (moveDelay > 0) {
			moveDelay--;
			return;
		}

		moveDelay = 1;
		switch (direction) {
		case 1: {
			if (moveTimer > 0) {
				dirY++;
			} else {
				// With 11 board rows, direction 1 ends when playerRow reaches 11; the final shift
				// still moves playerRow to 10 so the window shows rows 10 down to 0.
				if (playerRow - board.rowCount() <= 0) {
					finishLevel();

					playerRow--;
					shiftBoard();
					dirY = 0;
					return;
				}

				playerRow--;
				// 18 steps per tile
				moveTimer = 18;
				shiftBoard();
				dirY = -2;
			}
			moveTimer--;
			board.setOffset(dirX, dirY);
			break;
		}
		case 2: {
			if (moveTimer > 0) {
				dirY--;
			} else {
				// Direction 2 ends without a final shift once the window's far row would pass the
				// last tile row.
				if (playerRow + board.rowCount() >= tiles.length) {
					finishLevel();
					return;
				}
				playerRow++;

				moveTimer = 18;
				shiftBoard();
				dirY = 0;
			}
			moveTimer--;
			board.setOffset(dirX, dirY);
			break;
		}
		case 3: {
			if (moveTimer > 0) {
				dirX++;
			} else {
				if (playerRow - board.colCount() <= 0) {
					finishLevel();
					playerRow--;
					shiftBoard();
					dirX = 1;
					return;
				}
				playerRow--;
				moveTimer = 18;
				shiftBoard();
				dirX = -1;
			}

			moveTimer--;
			board.setOffset(dirX, dirY);
			break;
		}
		case 4: {
			if (moveTimer > 0) {
				dirX--;
			} else {
				if (playerRow + board.colCount() >= tiles[0].length) {
					// end of level
					finishLevel();
					return;
				}

				playerRow++;
				moveTimer = 18;
				shiftBoard();
				dirX = -2;
			}
			moveTimer--;
			board.setOffset(dirX, dirY);
			break;
		}
		}
	}

	/**
	 * before marks the current stage done first; showMenu switches the game to state 2 and returns
	 * before any stage loads. lvl 1 means the first stage not yet done, and if every stage is done
	 * currentLevel keeps its value; any other lvl is used as a 1-based stage number.
	 */
	public void startLevel(boolean before, int lvl, boolean showMenu) {
		if (before) {
			if (currentLevel != 0) {
				levelInfo[currentLevel - 1][4] = 1; // mark done
			}
		}

		if (showMenu) {
			// show level menu
			game.setState((byte) 2);
			return;
		}

		if (lvl == 1) {
			// find first open level
			for (int i = 0; i < levelInfo.length; i++) {
				if (levelInfo[i][4] == 0) {
					// first open level
					currentLevel = i + 1;
					break;
				}
			}

		} else {
			currentLevel = lvl;
		}

		// Load level data for current level
		loadTiles(currentLevel);

		// Move direction of this level
		direction = (byte) levelInfo[currentLevel - 1][0];
		updateFacing();
		createBoard();

		// Compute initial position and offsets
		switch (direction) {
		case 1: {
			// Direction 1 starts at the last row, so the window covers the bottom of the grid and
			// scrolls toward row 0; direction 3 starts at the last column in the same way.
			playerRow = levelInfo[currentLevel - 1][1] - 1;
			dirX = 0;
			dirY = -2;
			break;
		}
		case 2: {
			playerRow = 0;
			dirX = 0;
			dirY = 1;
			break;
		}
		case 3: {
			playerRow = levelInfo[currentLevel - 1][2] - 1;
			dirX = -2;
			dirY = 0;
			break;
		}
		case 4: {
			playerRow = 0;
			dirX = 1;
			dirY = 0;
			break;
		}
		}

		// With moveTimer at 2, the first two working update calls only shift the offset before the
		// first tile step.
		moveTimer = 2;
		// Shift board w/fields according to new level supplied data
		shiftBoard();

		// Reset boxes counter
		if (game.player != null) {
			game.player.bombCount = 1;
		}
	}

	/**
	 * Maps direction 1, 2, 3, 4 to facingDir 3, 4, 2, 1.
	 */
	private void updateFacing() {
		lastDirection = direction;
		if (direction == 3) {
			facingDir = 2;
		} else if (direction == 4) {
			facingDir = 1;
		} else {
			facingDir = (byte) (direction + 2);
		}
		lastDirFrame = MovingSprite.opposite(lastDirection);
		facingFrame = MovingSprite.opposite(facingDir);
	}

	/**
	 * Directions 1 and 2 get 11 rows by 9 columns and any other direction gets 10 rows by 11
	 * columns; tiles are 18 by 18 pixels, matching the divisor in cellIndex.
	 */
	public void createBoard() {
		// Create game board
		int r;
		int c;
		switch (direction) {
		case 1:
		case 2:
			r = boardRowsAlt;
			c = boardColsAlt;
			break;
		default:
			r = tileSize;
			c = boardRowsAlt;
		}

		board = new Board((byte) r, (byte) c, floorImage, wallImage, boxImage,
				goalImage, tileSheet, edgeMask, playerImage, crateImage,
				iconImage, arrowImage, frameImage, bgImage, panelImage,
				tileImage, keyImage, doorImage, bonusImage, starImage, 
				(byte) 18, (byte) 18, 
				game, this);
	}

	/**
	 * Indexes at or past the end of the grid give 34; a negative index throws inside the try and
	 * gives 0.
	 */
	private byte tileAt(int r, int c) {
		byte result = 0;
		try {
			result = (r < tiles.length && c < tiles[r].length ? tiles[r][c]
					: 10 + 24);
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * cellIndex with which 2 gives the column and with which 1 the row, and tileAt takes them in
	 * row, column order.
	 */
	public byte cellAt(int x, int y) {
		int cellIndex = cellIndex(x, y, 2);
		int tileIndex = cellIndex(x, y, 1);
		return tileAt(tileIndex, cellIndex);
	}

	// Get tile index (which = 1) or intra-tile cell index (which = 2)
	public int cellIndex(int x, int y, int which) {
		int xcell = 0, ycell = 0;
		switch (direction) {
		case 1: {
			xcell = x / 18;
			// The top board row is tile row playerRow - rowCount + 1, as in shiftBoard: playerRow
			// 20 with 11 rows, dirY -2 and y 0 gives row 10.
			ycell = playerRow - board.rowCount()
					+ (Math.abs(dirY) + y) / 18 + 1;
			break;
		}
		case 2: {
			xcell = x / 18;
			ycell = playerRow + (Math.abs(dirY) + y) / 18;
			break;
		}
		case 3: {
			xcell = playerRow - board.colCount()
					+ (Math.abs(dirX) + x) / 18 + 1;
			ycell = y / 18;
			break;
		}
		case 4: {
			xcell = (Math.abs(dirX) + x) / 18 + playerRow;
			ycell = y / 18;
			break;
		}
		}

		switch (which) {
		case 1:
			return ycell;
		case 2:
			return xcell;
		}
		// Any other which value also returns the row.
		return ycell;
	}

	/**
	 * levelType and isLevelDone take 1-based stage numbers.
	 */
	public int levelType(int levelNo) {
		return levelInfo[levelNo - 1][0];
	}

	public boolean isLevelDone(int level) {
		return levelInfo[level - 1][4] == 1;
	}

	/**
	 * At a direction's starting position this returns the whole window, with result row or column
	 * 0 taken from playerRow; after that it returns only the single row or column the last step
	 * brought in, e.g. row playerRow - rowCount + 1 for direction 1. Any other direction returns
	 * null.
	 */
	public byte[][] visibleTiles() {
		// returns current tiles displayed on board object
		byte[][] result = null;
		switch (direction) {
		case 1: {
			int start;
			if (playerRow == levelInfo[currentLevel - 1][1] - 1) {
				// tile rows are same as displayed
				result = new byte[board.rowCount()][board.colCount()];
				start = playerRow;
			} else {
				result = new byte[1][board.colCount()];
				start = playerRow - board.rowCount() + 1;
			}

			// copy rows start to playerRow into 0..N
			int r2 = 0;
			for (int i = start; i > playerRow - board.rowCount(); i--, r2++) {
				int c2 = 0;
				for (int j = 0; j < board.colCount(); j++, c2++) {
					result[r2][c2] = tiles[i][j];
				}
			}
			break;
		}
		case 2: {
			int start;
			if (playerRow == 0) {
				result = new byte[board.rowCount()][board.colCount()];
				start = playerRow;
			} else {
				result = new byte[1][board.colCount()];
				start = playerRow + board.rowCount() - 1;
			}

			// copy rows start to playerRow - 1 into 0..N
			int r2 = 0;
			for (int i = start; i < playerRow + board.rowCount(); i++, r2++) {
				int c2 = 0;
				for (int j = 0; j < board.colCount(); j++, c2++) {
					result[r2][c2] = tiles[i][j];
				}
			}
			break;
		}
		case 3: {
			int start;
			if (playerRow == levelInfo[currentLevel - 1][2] - 1) {
				// tile rows are same as displayed
				result = new byte[board.rowCount()][board.colCount()];
				start = playerRow;
			} else {
				result = new byte[board.rowCount()][1];
				start = playerRow - board.colCount() + 1;
			}

			// copy rows start to playerRow into 0..N
			int r2 = 0;
			for (int i = 0; i < board.rowCount(); i++, r2++) {
				int c2 = 0;
				for (int j = start; j > playerRow - board.colCount(); j--, c2++) {
					result[r2][c2] = tiles[i][j];
				}
			}
			break;
		}
		case 4: {
			int start;
			if (playerRow == 0) {
				result = new byte[board.rowCount()][board.colCount()];
				start = playerRow;
			} else {
				result = new byte[board.rowCount()][1];
				start = playerRow + board.colCount() - 1;
			}

			// copy rows start to playerRow into 0..N
			int r2 = 0;
			for (int i = 0; i < board.rowCount(); i++, r2++) {
				int c2 = 0;
				for (int j = start; j < playerRow + board.colCount(); j++, c2++) {
					result[r2][c2] = tiles[i][j];
				}
			}
			break;
		}
		}
		return result;
	}

	/**
	 * Does nothing while Enemy.bossSpawned is set; clearAll and spawnEnemies still run when
	 * showMenu makes startLevel return before loading a stage.
	 */
	public void enterLevel(byte level, boolean showMenu) {
		if (Enemy.bossSpawned) {
			return;
		}
		
		int ammo = 0;
		startLevel(true, level, showMenu);

		game.clearAll();
		game.spawnEnemies();
	}

	
}
