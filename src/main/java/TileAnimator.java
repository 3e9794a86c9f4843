/**
 * Animates applicable TileMap objects
 */
public class TileAnimator {
    public TileMap map;
    /**
     * Ticks left before the next step; tick counts it down and, on reaching zero, resets it to 10,
     * so tiles advance once every 11 calls.
     */
    public byte timer;

    /**
     * Constructor
     *
     * @param obj The TileMap with the objects
     */
    public TileAnimator(TileMap obj) {
        map = obj;
    }

    public void tick() {
        if (timer > 0) {
            --timer;
            return;
        }
        timer = 10;
        // tileRows and tileCols come from map.buildIndex, so the map must be indexed before the
        // first tick.
        for (int i = 0; i < map.tileRows.length; ++i) {
            int row = map.tileRows[i];
            int col = map.tileCols[i];
            map.tiles[row][col] = advanceTile(map.tiles[row][col]);
        }
    }

    /**
     * Pairs codes: 111 and 112 swap; -5 becomes -25 and back; in 4 to 29 odd steps down (5 to 4),
     * elsewhere odd steps up (1 to 2).
     */
    private byte advanceTile(byte curr) {
        int next;
        if (curr > 110) {
            if (curr == 111) next = 112;
            else next = 111;
        } else if (curr < 0) {
            if (curr < -20) next = curr + 20;
            else next = curr - 20;
        } else {
            int diff = 1;
            if (curr > 3 && curr < 30) diff = -1;
            if (curr % 2 == 1) next = curr + diff;
            else next = curr - diff;
        }
        return (byte) next;
    }
}
