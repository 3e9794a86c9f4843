/*
 * Holds a grid of byte tile codes and paints it through the inherited AnimatedSprite, choosing a
 * frame and strip with setAnimation, moving the sprite with super.setOffset and drawing once per
 * cell. buildIndex records every cell that isItem accepts in the parallel arrays tileRows,
 * tileCols and tileValues, and creates the TileAnimator that steps those cells. draw paints the
 * plain grid, then the indexed cells on top through drawObjects, then the level HUD. Negative
 * codes are arrows whose rotation comes from the level type reported by levelRules. Cells must be
 * filled and buildIndex called before draw, since drawObjects reads tileRows.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Maps tile numbers to an image
 *
 */
public class TileMap extends AnimatedSprite {
    /**
     * Pixel origin of the whole grid; this class's setOffset moves it, while super.setOffset only
     * places the sprite for one cell.
     */
    private int x = 0;
    private int y = 0;
    private byte rows;
    private byte cols;
    /**
     * Indexed [row][col]; 0 means an empty cell.
     */
    public byte[][] tiles;
    /**
     * Same length as tileCols and tileValues; entry i of each describes one item cell, in
     * row-major order.
     */
    public int[] tileRows;
    public int[] tileCols;
    public byte[] tileValues;
    public TileAnimator animator;
    public GameLevel levelRules;

    public TileMap(byte rows, byte cols, Image itemsImage, Image wallsImage,
                   Image weaponImage, Image autoImage, Image weaponAdvImage, Image arrowImage, Image walls270Image,
                   Image weapon270Image, Image auto270Image, Image weaponAdv270Image, Image walls90Image, Image weapon90Image,
                   Image auto90Image, Image weaponAdv90Image, Image walls180Image, Image weapon180Image,
                   Image auto180Image, Image weaponAdv180Image, byte cellWidth, byte cellHeight, BaseCanvas canvas, GameLevel rules) {
        super(itemsImage, wallsImage, weaponImage, autoImage, weaponAdvImage, arrowImage, walls270Image, weapon270Image,
                auto270Image, weaponAdv270Image, walls90Image, weapon90Image, auto90Image, weaponAdv90Image, walls180Image,
                weapon180Image, auto180Image, weaponAdv180Image, cellWidth, cellHeight, canvas);
        this.rows = rows;
        this.cols = cols;
        levelRules = rules;
        tiles = new byte[rows][cols];
        // Just set these to no tile
        for (int r = 0; r < rows; ++r) {
            for (int c = 0; c < cols; ++c) {
                tiles[r][c] = 0;
            }
        }
    }

    /**
     * Paints the tile map
     */
    public synchronized void draw(Graphics g) {
        int row = 0;
        // x0 and y0 follow the cell position: cell (r, c) is drawn at (x + c*cellWidth, y +
        // r*cellHeight).
        for (int y0 = y; row < rows; row++, y0 += cellHeight) {
            int col = 0;
            for (int x0 = x; col < cols; col++, x0 += cellWidth) {
                byte tile = tiles[row][col];
                super.setOffset(x0, y0);
                // Zero and negative cells draw an arrow here only if isItem rejects them, their
                // absolute value is outside 50 to 80, and a directed tile touches them; item
                // arrows are drawn by drawObjects.
                if (tile <= 0) {
                    if ((Math.abs(tile) < 50 ||
                            Math.abs(tile) > 80) && !isItem(tile)) {
                        if (hasNeighbor(row, col)) {
                            drawArrow(tile, rotationFor(tiles[row][col]));
                            super.draw(g);
                        }
                    }
                    continue;
                }

                // Every 7x code ends on frame 8 and every 8x code on frame 9, each with its own
                // rotation: 72 gives rot 270 and 72-70+6 = 8, and 82 gives 82-80+1+6 = 9.
                int rot = 0;
                int offset = 0;
                switch (tile) {
                    case 71:
                    case 81:
                        rot = 0;
                        offset = 7;
                        break;
                    case 72:
                    case 82:
                        rot = 270;
                        offset = 6;
                        break;
                    case 73:
                    case 83:
                        rot = 90;
                        offset = 5;
                        break;
                    case 74:
                    case 84:
                        rot = 180;
                        offset = 4;
                        break;
                }

                // Codes 31-35, 41-45, 51-55 and 61-65 give frames 1 to 5, rotated 180, 270, 90 and
                // 0 by their tens digit. 66 gives frame 10. Other positive codes, including item
                // codes and the 68 that setTile stores, draw nothing in this pass.
                switch (tile) {
                    case 31:
                    case 32:
                    case 33:
                    case 34:
                    case 35:
                        drawDirected(tile - 30, 180);
                        super.draw(g);
                        break;
                    case 41:
                    case 42:
                    case 43:
                    case 44:
                    case 45:
                        drawDirected(tile - 40, 270);
                        super.draw(g);
                        break;
                    case 51:
                    case 52:
                    case 53:
                    case 54:
                    case 55:
                        drawDirected(tile - 50, 90);
                        super.draw(g);
                        break;
                    case 61:
                    case 62:
                    case 63:
                    case 64:
                    case 65:
                        drawDirected(tile - 60, 0);
                        super.draw(g);
                        break;
                    case 66:
                        drawDirected(10, 0);
                        super.draw(g);
                        break;
                    case 71:
                    case 72:
                    case 73:
                    case 74:
                        drawDirected(tile - 70 + offset, rot);
                        super.draw(g);
                        break;
                    case 81:
                    case 82:
                    case 83:
                    case 84:
                        drawDirected(tile - 80 + (1 + offset), rot);
                        super.draw(g);
                        break;
                }
            }
        }
        // Items go after the grid so they cover it, and the HUD goes last so it covers both.
        drawObjects(g);
        levelRules.game.drawHud(g);
    }

    private void drawIcon(int val) {
        // Frame on strip 5: code 111 gives frame 4 and code 112 gives frame 5.
        super.setAnimation(val - 107, (byte) 5);
    }

    /**
     * Shows all objects and arrows
     */
    private void drawObjects(Graphics g) {
        // set marks an arrow cell with no directed neighbor, which is skipped. hide marks icon and
        // item cells, which also get a ring.
        for (int i = 0; i < tileRows.length; ++i) {
            boolean set = false;
            boolean hide = false;
            int row = tileRows[i];
            int col = tileCols[i];
            if (tiles[row][col] > 110) {
                drawIcon(tiles[row][col]);
                hide = true;
            } else if (tiles[row][col] > -40 &&
                    tiles[row][col] < 0) {
                if (hasNeighbor(row, col))
                    drawArrow(tiles[row][col], rotationFor(tiles[row][col]));
                else {
                    set = true;
                }
            } else if (tiles[row][col] > 3
                    && tiles[row][col] < 31) {
                showTile(tiles[row][col]);
                hide = true;
            }
            if (!set) {
                // Uses a fixed 12-pixel cell instead of cellWidth and cellHeight.
                int pX = x + col * 12;
                int pY = y + row * 12;
                // Returns instead of skipping the cell: tileRows is row-major, so every later
                // entry is at the same or a lower row and would fail too. For example, canvas
                // height 160 and pY 150 leave 10 pixels, which is less than 12.
                if (canvas.getHeight() - pY < 12) return;
                super.setOffset(pX, pY);
                super.draw(g);
                if (hide) drawHighlight(g, pX, pY, tiles[row][col]);
            }
        }
    }

    private void drawHighlight(Graphics g, int pX, int pY, byte val) {
        // Two rings centred on the cell centre (pX+6, pY+6), radius 8 for even codes and 11 for
        // odd ones. With r = 8 the inner box starts at pX-2 and is 16 wide. The outer ring is 2
        // pixels larger on each side, and the clip adds 3.
        int r = val % 2 == 0 ? 8 : 11;
        int x = pX + 6 - r;
        int y = pY + 6 - r;
        int d = (r << 1);
        g.setClip(x - 3, y - 3, d + 6, d + 6);
        g.setColor(0x666666);
        g.drawArc(x, y, d, d, 0, 360);
        g.setColor(0x999999);
        g.drawArc(x - 2, y - 2, d + 4, d + 4, 0, 360);
    }

    /**
     * Frame and strip per item code: 4-15 give val-3 on strip 2, 16-19 give 3-6 on strip 4, 22/23
     * give 1/2 on strip 7, 24/25 give 9/10 on strip 6, 26/27 give 13/14 on strip 2, 20 and 21 give
     * 2 and 4 on strip 6. Codes 28-30 set nothing.
     */
    private void showTile(byte val) {
        if (val > 3 && val <= 15) {
            super.setAnimation(val - 3, (byte) 2);
        } else if (val >= 16 && val <= 19) {
            super.setAnimation(val - 13, (byte) 4);
        } else if (val >= 20 && val <= 27) {
            if (val == 22 || val == 23) super.setAnimation(val - 21, (byte) 7);
            else if (val == 24 || val == 25) super.setAnimation(val - 15, (byte) 6);
            else if (val == 26 || val == 27) super.setAnimation(val - 13, (byte) 2);
            else super.setAnimation((val == 20 ? 2 : 4), (byte) 6);
        }
    }

    private int rotationFor(byte val) {
        // Unary minus binds first, so -25 gives 25 % 20 = 5. A result of 1 stands for the current
        // level. Level types 1 to 4 map to 0, 180, 90 and 270 degrees, and any other type falls
        // back to 180.
        int rId = -val % 20;
        int rot;
        switch (levelRules.getLevelType(rId == 1 ? levelRules.currentLevel : rId)) {
            case 1:
                rot = 0;
                break;
            case 2:
                rot = 180;
                break;
            case 3:
                rot = 90;
                break;
            case 4:
                rot = 270;
                break;
            default:
                rot = 180;
                break;
        }
        return rot;
    }

    private void drawArrow(byte val, int rot) {
        int arrowIndex = 3;
        if (rot == 0) arrowIndex = 3;
        else if (rot == 180) arrowIndex = 33;
        else if (rot == 90) arrowIndex = 23;
        else if (rot == 270) arrowIndex = 13;
        // Frame 6 plus -val/20: -5 uses frame 6 and -25 uses frame 7, the two states TileAnimator
        // swaps between. The strip per rotation matches drawDirected.
        super.setAnimation(6 + (-val / 20), (byte) arrowIndex);
    }

    private boolean isItem(byte val) {
        // -1 is always an item. Other codes from -39 to -2 count as items while level (-val % 20)
        // is not done. Positive items are 4-29 and 111-120.
        if (val > -40 && val < 0) {
            if (val == -1)
                return true;
            return !levelRules.isLevelDone((-val % 20));
        }
        return (val > 3 && val < 30) || (val > 110 && val <= 120);
    }

    private void drawDirected(int tile, int dir) {
        // Strips 3, 23, 33 and 13 serve 0, 90, 180 and 270 degrees; any other angle keeps strip 3.
        int id3 = 3;
        switch (dir) {
            case 0:
                id3 = 3;
                break;
            case 90:
                id3 = 23;
                break;
            case 180:
                id3 = 33;
                break;
            case 270:
                id3 = 13;
                break;
        }
        super.setAnimation(tile, (byte) id3);
    }

    /**
     * Moves the whole grid; draw relies on super.setOffset, which this override does not call.
     */
    public void setOffset(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Changes the tile at the position specified
     */
    public void setTile(int r, int c, byte val) {
        try {
            // A 0 is stored as 68, which neither draw switch paints and isItem rejects. An index
            // outside the grid is caught and printed, and the grid is left unchanged.
            if (val == 0) tiles[r][c] = 68;
            else tiles[r][c] = val;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts first, then fills, so the three arrays are exactly as long as the number of items.
     * The index is a snapshot, and each call replaces the animator with a fresh one whose timer
     * starts at 0, so its first tick steps tiles at once.
     */
    public void buildIndex() {
        int size = 0;
        for (int i = 0; i < tiles.length; ++i) {
            for (int j = 0; j < tiles[i].length; ++j) {
                if (isItem(tiles[i][j])) ++size;
            }
        }
        tileRows = new int[size];
        tileCols = new int[size];
        tileValues = new byte[size];
        int idx = 0;
        for (int i = 0; i < tiles.length; ++i) {
            for (int j = 0; j < tiles[i].length; ++j) {
                if (isItem(tiles[i][j])) {
                    tileRows[idx] = i;
                    tileCols[idx] = j;
                    tileValues[idx] = tiles[i][j];
                    ++idx;
                }
            }
        }
        animator = new TileAnimator(this);
    }

    private boolean hasNeighbor(int r, int c) {
        byte val;
        // Scans the 3x3 block including the cell itself; reads outside the grid throw and count as
        // 0. Directed codes are 31 to 65 and 71 to 84.
        for (byte i = -1; i <= 1; ++i) {
            for (byte j = -1; j <= 1; ++j) {
                try {
                    val = tiles[r + i][c + j];
                } catch (Exception e) {
                    val = 0;
                }
                if ((val > 30 && val <= 65) || (val > 70 && val < 85))
                    return true;
            }
        }
        return false;
    }

    /**
     * rows and cols are bytes, so neither dimension exceeds 127.
     */
    public int getRows() {
        return rows;
    }

    public int getCols() {
        return cols;
    }
}
