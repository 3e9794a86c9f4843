/*
 * Loads a stage's level file, keeps one level's tile grid, and scrolls a TileMap window across it
 * one pixel at a time. loadLevelData parses the header into levelInfo and scans every level.
 * loadLevel picks a level, builds the board and positions cursorRow, and refreshView copies the
 * visible part of the grid into the board. update is then called repeatedly to advance the scroll,
 * and mapCoord turns pixel positions into grid cells using the same cursorRow, dirX and dirY.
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

public class GameLevel {

  public GameScreen game;
  public RoadToNowhere midlet;
  public byte[][] tiles;
  /**
   * One row per level: [0] scroll direction 1 to 4, [1] grid rows, [2] grid columns, [3] byte
   * offset of the tile data in the file, [4] set to 1 once the level is done.
   */
  public int[][] levelInfo;
  public int currentLevel;
  public TileMap board;
  public Image itemsTile;
  public Image wallsTile;
  public Image weaponTile;
  public Image autoTile;
  public Image weaponAdvTile;
  public Image arrowTile;
  public Image walls270Tile;
  public Image weapon270Tile;
  public Image auto270Tile;
  public Image weaponAdv270Tile;
  public Image walls90Tile;
  public Image weapon90Tile;
  public Image auto90Tile;
  public Image weaponAdv90Tile;
  public Image walls180Tile;
  public Image weapon180Tile;
  public Image auto180Tile;
  public Image weaponAdv180Tile;
  /**
   * Index of the leading grid row (directions 1 and 2) or column (3 and 4) shown by the board;
   * directions 1 and 3 count it down from the last one.
   */
  public int cursorRow;
  /**
   * Pixel offset passed to board.setOffset; update shifts it one pixel per acting call between
   * tile advances.
   */
  public int dirX;
  public int dirY;
  /**
   * Steps left before cursorRow moves to the next tile; it is reset to 12, the tile size.
   */
  public int moveTimer;
  public final byte tileCodeA = 1;
  public final byte tileCodeB = 13;
  public final byte tileCodeC = 10;
  public final byte tileCodeD = 11;
  public final byte tileCodeE = 1;
  public final byte tileCodeF = 14;
  public final byte tileCodeG = 11;
  public final byte tileCodeH = 13;
  public final byte tileCodeI = 12;
  public final byte tileCodeJ = 2;
  /**
   * Exact byte length of each stage file, indexed by stage minus one; both read buffers are sized
   * from it.
   */
  public static final short[] levelFileSizes = {3818, 6933, 4643, 6012, 4058, 5028, 7201, 1056, 9254};
  public final byte initialStep = 1;
  /**
   * Countdown that makes update act only on every second call.
   */
  public byte moveDelay;
  public byte moveDirection;
  public final String levelPrefix = "/level";
  public final String levelExtension = ".dat";
  public static boolean specialLevel = false;
  public static boolean bossLevel = false;
  public static byte roadDirection;
  public static byte roadBackDirection;
  public static byte crossDirection;
  public static byte crossBackDirection;
  private Vector tileRecords;
  public boolean levelComplete;

  public GameLevel(GameScreen gameScreen, RoadToNowhere roadToNowhere) {
    moveDelay = 0;
    moveDirection = 0;
    levelComplete = false;
    tileRecords = null;
    game = gameScreen;
    midlet = roadToNowhere;
    currentLevel = 0;
    itemsTile = Assets.itemsImage;
    wallsTile = Assets.wallsImage;
    weaponTile = Assets.weaponImage;
    autoTile = Assets.autoImage;
    weaponAdvTile = Assets.weaponAdvImage;
    // Builds a 24 by 12 image on a black background from four 12 by 6 regions of the weaponAdv
    // sheet. Each region is copied by clipping one quarter and offsetting the sheet so that the
    // wanted region lands inside the clip.
    arrowTile = Image.createImage(24, 12);
    Graphics g = arrowTile.getGraphics();
    int clipX = 0;
    int clipY = 0;
    int clipW = 24;
    int clipH = 12;
    g.setColor(0x000000);
    g.fillRect(clipX, clipY, clipW, clipH);
    g.setClip(0, 0, 12, 6);
    g.drawImage(weaponAdvTile, -48, -6, Graphics.TOP | Graphics.LEFT);
    g.setClip(0, 6, 12, 6);
    g.drawImage(weaponAdvTile, -60, 6, Graphics.TOP | Graphics.LEFT);
    g.setClip(12, 0, 12, 6);
    g.drawImage(weaponAdvTile, -60, -6, Graphics.TOP | Graphics.LEFT);
    g.setClip(12, 6, 12, 6);
    g.drawImage(weaponAdvTile, -72, 6, Graphics.TOP | Graphics.LEFT);
    walls270Tile = Assets.walls270Image;
    weapon270Tile = Assets.weapon270Image;
    auto270Tile = Assets.auto270Image;
    weaponAdv270Tile = Assets.weaponAdv270Image;
    walls90Tile = Assets.walls90Image;
    weapon90Tile = Assets.weapon90Image;
    auto90Tile = Assets.auto90Image;
    weaponAdv90Tile = Assets.weaponAdv90Image;
    walls180Tile = Assets.walls180Image;
    weapon180Tile = Assets.weapon180Image;
    auto180Tile = Assets.auto180Image;
    weaponAdv180Tile = Assets.weaponAdv180Image;
  }

  public void reset() {
    loadLevelData(game.stage);
    loadLevel(false, 1, false);
  }

  /**
   * Reads /level<index>.dat, looping because read may return fewer bytes than asked. The header is
   * an int level count, then three ints per level; each level's rows times columns bytes follow
   * the previous level's. With 2 levels the first grid starts at (1+6)*4 = 28, and a 40 by 11
   * first level puts the second at 468. A missing resource returns with levelInfo unchanged.
   */
  public void loadLevelData(byte index) {
    byte[] data = null;
    String s = (new StringBuffer()).append(levelPrefix).append(Integer.toString(index)).append(levelExtension).toString();
    try {
      InputStream in = getClass().getResourceAsStream(s);
      if(in == null)
            return;
      data = new byte[levelFileSizes[index - 1]];
      int filled = 0, got;
      while(filled < data.length && (got = in.read(data, filled, data.length - filled)) > 0)
        filled += got;
      in.close();
    }
    catch(IOException ioexception) {
      ioexception.printStackTrace();
    }
    ByteArrayInputStream bis = new ByteArrayInputStream(data);
    DataInputStream dis = new DataInputStream(bis);
    int levelCount = 0;
    try {
      levelCount = dis.readInt();
    }
    catch(IOException ioexception1) {
      ioexception1.printStackTrace();
    }
    levelInfo = new int[levelCount][5];
    for(byte level = 0; level < levelCount; level++) {
      for(byte i = 0; i < 3; i++)
        try {
          levelInfo[level][i] = dis.readInt();
        }
        catch(IOException ioexception2) {
          ioexception2.printStackTrace();
        }
      // tile data starts after the header: the count plus three ints per level
      if(level == 0)
        levelInfo[0][3] = (1 + 3 * levelCount) * getIntByteSize();
      else
        levelInfo[level][3] = levelInfo[level - 1][3] + levelInfo[level - 1][1] * levelInfo[level - 1][2];
      levelInfo[level][4] = 0;
    }

    tileRecords = new Vector();
    // Loads each level's grid in turn and records every tile code from -19 to -1 by its absolute
    // value; afterwards tiles holds the last level's grid.
    for(int a = 0; a < levelCount; a++) {
      loadLevelTiles(a + 1);
      for(int i = 0; i < tiles.length; i++) {
        for(int j = 0; j < tiles[0].length; j++) {
          if(tiles[i][j] > -20 && tiles[i][j] < 0)
                recordTile((byte)(a + 1), (byte)Math.abs(tiles[i][j]));
        }
      }

    }
    // Stages 3, 6 and 9 are special, and 6 and 9 are also boss stages.
    specialLevel = index == 3 || index == 6 || index == 9;
    bossLevel = specialLevel && (index == 6 || index == 9);
  }

  /**
   * Adds the pair only if no record with the same level and code already exists, found by a linear
   * scan.
   */
  private void recordTile(byte level, byte code) {
    for(byte i = 0; i < tileRecords.size(); i++) {
      TileRecord record = (TileRecord)tileRecords.elementAt(i);
      if(record.level == level && record.value == code)
            return;
    }

    TileRecord newRecord = new TileRecord();
    newRecord.level = level;
    newRecord.value = code;
    tileRecords.addElement(newRecord);
  }

  /**
   * Copies the visible window of the grid into the board for the current direction, then rebuilds
   * the board's index. The board must have the sizes that createBoard chose for this direction.
   */
  public void refreshView() {
    int row;
    int i;
    switch(moveDirection) {
    case 2:
      for(row = cursorRow; row < cursorRow + board.getRows(); row++) {
        for(int i1 = 0; i1 < board.getCols(); i1++) {
          board.setTile(row - cursorRow, i1, tiles[row][i1]);
        }

      }

      break;

    case 1:
      for(row = cursorRow; row > cursorRow - board.getRows(); row--) {
        for(i = 0; i < board.getCols(); i++) {
          // Here cursorRow is the last visible row: it lands on board row 13, the bottom of the
          // 14-row board, and row cursorRow-13 lands on row 0.
          board.setTile((row - cursorRow) + 14 - 1, i, tiles[row][i]);
        }

      }

      break;

    case 4:
      for(row = 0; row < board.getRows(); row++) {
        for(i = cursorRow; i < cursorRow + board.getCols(); i++) {
          board.setTile(row, i - cursorRow, tiles[row][i]);
        }

      }

      break;

    case 3:
      for(row = 0; row < board.getRows(); row++) {
        for(i = cursorRow; i > cursorRow - board.getCols(); i--) {
          // The same holds for columns: cursorRow lands on column 11, the right edge of the
          // 12-column board.
          board.setTile(row, (i - cursorRow) + 12 - 1, tiles[row][i]);
        }

      }

      break;

    default:
      break;
    }
    board.buildIndex();
    game.spawnIfEnabled();
  }

  /**
   * Converts the one-based level to a zero-based index and copies rows times columns bytes from
   * that level's offset, in row-major order. It reads the file named by game.stage; if the
   * resource is missing, the buffer stays zero and so does the grid.
   */
  private void loadLevelTiles(int level) {
    levelComplete = false;
    level--;
    String s = (new StringBuffer()).append(levelPrefix).append(Integer.toString(game.stage)).append(levelExtension).toString();
    InputStream in = getClass().getResourceAsStream(s);
    byte[] data = new byte[levelFileSizes[game.stage - 1]];
    if(in != null)
      try {
        int filled = 0, got;
        while(filled < data.length && (got = in.read(data, filled, data.length - filled)) > 0)
          filled += got;
        in.close();
      }
      catch(IOException ioexception1) {
        ioexception1.printStackTrace();
      }
    tiles = new byte[levelInfo[level][1]][levelInfo[level][2]];
    GameScreen.isLowMemory();
    int offset = levelInfo[level][3];
    for(int r = 0; r < tiles.length; r++) {
      for(int c = 0; c < tiles[0].length; c++) {
        tiles[r][c] = data[offset];
        offset++;
      }
    }
  }

  public void paint(Graphics g) {
    board.draw(g);
  }

  /**
   * Number of bytes DataOutputStream writes for one int, which is 4.
   */
  private int getIntByteSize() {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    DataOutputStream dos = new DataOutputStream(baos);
    try {
      dos.writeInt(1);
    }
    catch(Exception exception) {
      exception.printStackTrace();
    }
    return baos.toByteArray().length;
  }

  private void finishLevel() {
    levelComplete = true;
    game.player.gear = 1;
    game.player.gearDown();
  }

  /**
   * Acts only on every second call. Between tile advances it moves the offset one pixel. When
   * moveTimer runs out it moves cursorRow one tile, sets moveTimer to 12, refreshes the view and
   * resets the offset, so each tile takes 12 acting calls. When the window already touches the end
   * of the grid, finishLevel runs instead.
   */
  public void update() {
    if(moveDelay > 0) {
      moveDelay--;
      return;
    } else {
      moveDelay = 1;
      switch(moveDirection) {
      case 2:
        if(moveTimer > 0)
          dirY--;
        else
        if(cursorRow + board.getRows() >= tiles.length) {
          finishLevel();
          return;
        } else {
          cursorRow++;
          moveTimer = 12;
          refreshView();
          dirY = 0;
        }
        moveTimer--;
        board.setOffset(dirX, dirY);
        break;

      case 1:
        if(moveTimer > 0)
          dirY++;
        else
        if(cursorRow - board.getRows() <= 0) {
          finishLevel();
          cursorRow--;
          refreshView();
          dirY = 0;
          return;
        } else {
          cursorRow--;
          moveTimer = 12;
          refreshView();
          dirY = -2;
        }
        moveTimer--;
        board.setOffset(dirX, dirY);
        break;

      case 4:
        if(moveTimer > 0)
          dirX--;
        else
        if(cursorRow + board.getCols() >= tiles[0].length) {
          finishLevel();
          return;
        } else {
          cursorRow++;
          moveTimer = 12;
          refreshView();
          dirX = -2;
        }
        moveTimer--;
        board.setOffset(dirX, dirY);
        break;

      case 3:
        if(moveTimer > 0)
          dirX++;
        else
        if(cursorRow - board.getCols() <= 0) {
          finishLevel();
          cursorRow--;
          refreshView();
          dirX = 1;
          return;
        } else {
          cursorRow--;
          moveTimer = 12;
          refreshView();
          dirX = -1;
        }
        moveTimer--;
        board.setOffset(dirX, dirY);
        break;
      }
      return;
    }
  }

  /**
   * isSpecial first marks the level being left as done. isSecret only switches the game state and
   * loads nothing. levelNumber 1 picks the first level not yet done, keeping currentLevel if all
   * are done; any other number is used as it is.
   */
  public void loadLevel(boolean isSpecial, int levelNumber, boolean isSecret) {
    if(isSpecial && currentLevel != 0)
      levelInfo[currentLevel - 1][4] = 1;
    if(isSecret) {
      game.setState((byte)2);
      return;
    }
    if(levelNumber == 1) {
      for(int i = 0; i < levelInfo.length; i++)
        if(levelInfo[i][4] == 0) {
          currentLevel = i + 1;
          break;
        }

    } else {
      currentLevel = levelNumber;
    }
    loadLevelTiles(currentLevel);
    moveDirection = (byte)levelInfo[currentLevel - 1][0];
    updateDirections();
    createBoard();
    // Directions 2 and 4 start at the first row or column, and 1 and 3 at the last. For example, a
    // 40-row level in direction 1 starts with cursorRow 39 and shows rows 26 to 39.
    switch(moveDirection) {
    case 4:
      cursorRow = 0;
      dirX = 1;
      dirY = 0;
      break;

    case 2:
      cursorRow = 0;
      dirX = 0;
      dirY = 1;
      break;

    case 3:
      cursorRow = levelInfo[currentLevel - 1][2] - 1;
      dirX = -2;
      dirY = 0;
      break;

    case 1:
      cursorRow = levelInfo[currentLevel - 1][1] - 1;
      dirX = 0;
      dirY = -2;
      break;
    }
    // A short first countdown, so the first tile step comes on the third acting call rather than
    // after twelve.
    moveTimer = 2;
    refreshView();
    if(game.player != null)
      game.player.gear = 1;
  }

  /**
   * The cross direction pairs 1 with 3 and 2 with 4: direction 3 gives 2, 4 gives 1, and 1 or 2
   * gives 3 or 4.
   */
  private void updateDirections() {
    roadDirection = moveDirection;
    if(moveDirection == 3)
      crossDirection = 2;
    else
    if(moveDirection == 4)
      crossDirection = 1;
    else
      crossDirection = (byte)(moveDirection + 2);
    roadBackDirection = Actor.opposite(roadDirection);
    crossBackDirection = Actor.opposite(crossDirection);
  }

  /**
   * Direction 1 and 2 boards are 14 rows by 11 columns, which is 132 pixels wide with 12-pixel
   * tiles; other boards are 13 by 12. loadLevel calls this after setting moveDirection and before
   * refreshView.
   */
  public void createBoard() {
    int rows = 13;
    int cols = 12;
    switch(moveDirection) {
    default:
      break;

    case 1:
    case 2:
      rows = 14;
      cols = 11;
      break;
    }
    board = new TileMap((byte)rows, (byte)cols, itemsTile, wallsTile, weaponTile, autoTile, 
      weaponAdvTile, arrowTile, walls270Tile, weapon270Tile, auto270Tile, weaponAdv270Tile, walls90Tile, weapon90Tile, 
      auto90Tile, weaponAdv90Tile, walls180Tile, weapon180Tile, auto180Tile, weaponAdv180Tile, (byte)12, (byte)12, game, this);
  }

  /**
   * Rows or columns past the end give 34; a negative index throws, which is caught and gives 0.
   */
  private byte getTileAt(int row, int col) {
    byte code = 0;
    try {
      code = row < tiles.length && col < tiles[row].length ? tiles[row][col] : (byte)34;
    }
    catch(Exception e) {}
    return code;
  }

  public byte getTileValue(int x, int y) {
    int tileCol = mapCoord(x, y, 2);
    return getTileAt(mapCoord(x, y, 1), tileCol);
  }

  /**
   * whichPart 2 returns the column; 1 or any other value returns the row. The absolute offset is
   * added before dividing by the tile size 12. For direction 2, cursorRow 5, dirY -7, x 30 and y
   * 20 give column 2 and row 5+(7+20)/12 = 7. For directions 1 and 3 the first visible line is
   * cursorRow minus the board size plus 1.
   */
  public int mapCoord(int x, int y, int whichPart) {
    int tileCol = 0;
    int tileRow = 0;
    switch (moveDirection) {
      case 2:
        tileCol = x / 12;
        tileRow = cursorRow + (Math.abs(dirY) + y) / 12;
        break;
      case 3:
        tileCol = (cursorRow - board.getCols()) + (Math.abs(dirX) + x) / 12 + 1;
        tileRow = y / 12;
        break;
      case 4:
        tileCol = (Math.abs(dirX) + x) / 12 + cursorRow;
        tileRow = y / 12;
        break;
      case 1:
        tileCol = x / 12;
        tileRow = (cursorRow - board.getRows()) + (Math.abs(dirY) + y) / 12 + 1;
        break;
    }
    switch (whichPart)  {
      case 1:
        return tileRow;
      case 2:
        return tileCol;
    }
    return tileRow;
  }

  /**
   * Takes a one-based level number, as isLevelDone does.
   */
  public int getLevelType(int i)  {
    return levelInfo[i - 1][0];
  }

  public boolean isLevelDone(int i) {
    return levelInfo[i - 1][4] == 1;
  }

  /**
   * At a level's starting cursorRow it returns the whole window; otherwise it returns only the
   * line that just scrolled in, one row for directions 1 and 2 or one column for 3 and 4.
   * Directions 1 and 3 fill from cursorRow backwards, so their full window comes out last row or
   * column first. Any other direction gives null.
   */
  public byte[][] getVisibleTiles() {
    byte[][] tiles = null;
    switch(moveDirection) {
      case 2:
        if(cursorRow == 0) {
          tiles = new byte[board.getRows()][board.getCols()];
          int b = cursorRow;
          int g = 0;
          int l = 0;
          while(b < cursorRow + board.getRows()) {
            int a = l;
            for(int i = 0; a < board.getCols(); i++) {
              tiles[g][i] = this.tiles[b][a];
              a++;
            }
            b++;
            g++;
          }
        } else {
          tiles = new byte[1][board.getCols()];
          int b = cursorRow + board.getRows() - 1;
          int d = 0;
          int g = 0;
          while(b < cursorRow + board.getRows()) {
            int a = d;
            for(int i = 0; a < board.getCols(); i++) {
              tiles[g][i] = this.tiles[b][a];
              a++;
            }
            b++;
            g++;
          }
        }
        break;

      case 1:
        if(cursorRow == levelInfo[currentLevel - 1][1] - 1) {
          int b = cursorRow;
          tiles = new byte[board.getRows()][board.getCols()];
          int g = 0;
          while(b > cursorRow - board.getRows()) {
            int a = 0;
            for(int i = 0; a < board.getCols(); i++) {
              tiles[g][i] = this.tiles[b][a];
              a++;
            }
            b--;
            g++;
          }
        } else {
          int b = cursorRow - board.getRows() + 1;
          tiles = new byte[1][board.getCols()];
          int g = 0;
          while(b > cursorRow - board.getRows()) {
            int a = 0;
            for(int i = 0; a < board.getCols(); i++) {
              tiles[g][i] = this.tiles[b][a];
              a++;
            }
            b--;
            g++;
          }
        }
        break;

      case 4:
        if(cursorRow == 0) {
          int b = 0;
          tiles = new byte[board.getRows()][board.getCols()];
          int d = cursorRow;
          int g = 0;
          while(b < board.getRows()) {
            int a = d;
            for(int i = 0; a < cursorRow + board.getCols(); i++) {
              tiles[g][i] = this.tiles[b][a];
              a++;
            }
            b++;
            g++;
          }

        } else {
          int b = 0;
          tiles = new byte[board.getRows()][1];
          int d = cursorRow + board.getCols() - 1;
          int g = 0;
          while(b < board.getRows()) {
            int a = d;
            for(int i = 0; a < cursorRow + board.getCols(); i++) {
              tiles[g][i] = this.tiles[b][a];
              a++;
            }
            b++;
            g++;
          }
        }
        break;

      case 3:
        if(cursorRow == levelInfo[currentLevel - 1][2] - 1) {
          tiles = new byte[board.getRows()][board.getCols()];
          int b = cursorRow;
          int d = 0;
          int g = 0;
          while(d < board.getRows()) {
            int a = b;
            for(int i = 0; a > cursorRow - board.getCols(); i++) {
              tiles[g][i] = this.tiles[d][a];
              a--;
            }
            d++;
            g++;
          }

        } else {
          tiles = new byte[board.getRows()][1];
          int b = cursorRow - board.getCols() + 1;
          int d = 0;
          int g = 0;
          do {
            if(d >= board.getRows())
              break;
            int a = b;
            for(int i = 0; a > cursorRow - board.getCols(); i++) {
              tiles[g][i] = this.tiles[d][a];
              a--;
            }
            d++;
            g++;
          } while(true);
        }
        break;
    }
    return tiles;
  }

  /**
   * Does nothing while Monster.bossSpawned is set. Otherwise it marks the current level done and
   * loads index, or only changes state when isBonus is set. It then calls the game's clearAll and
   * spawnMarkers.
   */
  public void selectLevel(byte index, boolean isBonus) {
    if(Monster.bossSpawned)
        return;
    loadLevel(true, index, isBonus);
    game.clearAll();
    game.spawnMarkers();
  }

  /**
   * Holds one level number and tile code; processed starts false, and owner is the enclosing
   * GameLevel.
   */
  private class TileRecord {

    public byte level;
    public byte value;
    public boolean processed;
    private final GameLevel owner;

    {
      owner = GameLevel.this;
      processed = false;
    }
  }
}
