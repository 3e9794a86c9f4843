/*
 * Starts the MIDlet once for the class and checks the game's rules: the high score order and its
 * cap of seven, progress that only moves forward, how each stage's level file is read, which
 * stages are special or have a boss and a timer, and a laser's hits.
 */
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class RulesTest {
    @BeforeClass
    public static void start() {
        Phone.start();
    }

    @Test
    public void highscoresComeHighestFirstAndOnlySeven() throws Exception {
        MenuScreen.loadScores();
        RecordStore.deleteRecordStore(Assets.scoresStoreName);
        RecordStore store = RecordStore.openRecordStore(Assets.scoresStoreName, true);
        // The nine records are in no order and include a tie at 40. Sorted highest first they run
        // 99, 40, 40, 12, 7, 5, 3, 1, 0, and keeping seven drops 1 and 0.
        for (String entry : new String[] {"a:5", "b:40", "c:12", "d:0", "e:99", "f:7", "g:40", "h:1", "i:3"}) {
            store.addRecord(entry.getBytes(), 0, entry.length());
        }
        store.closeRecordStore();
        MenuScreen.loadScores();
        int[] expected = {99, 40, 40, 12, 7, 5, 3};
        assertEquals(expected.length, MenuScreen.scores.size());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], Phone.field(MenuScreen.scores.elementAt(i), "score"));
        }
    }

    @Test
    public void progressOnlyMovesForward() throws Exception {
        // The first char of the level store's first record holds the stage. Saving 3 after 5 keeps
        // 5, and saving 6 raises it.
        MenuScreen.saveLevel((byte) 5);
        assertEquals(5, Phone.records(Assets.levelStoreName).get(0).charAt(0));
        MenuScreen.saveLevel((byte) 3);
        assertEquals(5, Phone.records(Assets.levelStoreName).get(0).charAt(0));
        MenuScreen.saveLevel((byte) 6);
        assertEquals(6, Phone.records(Assets.levelStoreName).get(0).charAt(0));
    }

    private static GameLevel level(int stage) {
        GameScreen screen = new GameScreen(Phone.midlet);
        screen.stage = (byte) stage;
        screen.level = new GameLevel(screen, Phone.midlet);
        screen.level.loadLevelData((byte) stage);
        return screen.level;
    }

    @Test
    public void everySubLevelIsReadFromItsOffsetInTheLevelFile() throws Exception {
        for (int stage = 1; stage <= 9; stage++) {
            InputStream in = getClass().getResourceAsStream("/level" + stage + ".dat");
            // The buffer is sized from levelFileSizes, and a second read that returns -1 shows the
            // file is no longer than that.
            byte[] bytes = new byte[GameLevel.levelFileSizes[stage - 1]];
            int size = in.read(bytes);
            assertEquals(-1, in.read());
            DataInputStream header = new DataInputStream(new java.io.ByteArrayInputStream(bytes));
            GameLevel level = level(stage);
            int count = header.readInt();
            assertEquals(count, level.levelInfo.length);
            // The header is a count int plus three ints per sub-level, so the tiles start at 4 +
            // 12 * count; with 5 sub-levels that is byte 64.
            int offset = 4 + 12 * count;
            for (int i = 0; i < count; i++) {
                for (int j = 0; j < 3; j++) {
                    assertEquals(header.readInt(), level.levelInfo[i][j]);
                }
                // The fourth levelInfo value is a sub-level's tile offset. The tiles must be the
                // file's bytes read row by row from it, so the sub-levels lie back to back.
                assertEquals(offset, level.levelInfo[i][3]);
                level.loadLevel(false, i + 1, false);
                for (int r = 0; r < level.tiles.length; r++) {
                    for (int c = 0; c < level.tiles[r].length; c++) {
                        assertEquals(bytes[offset++], level.tiles[r][c]);
                    }
                }
            }
            // The offset ends on the file's length, so no byte is skipped or left over.
            assertEquals(size, offset);
        }
    }

    @Test
    public void stagesThreeSixAndNineAreSpecialAndSixAndNineHaveTheBossAndItsTimer() {
        for (int stage = 1; stage <= 9; stage++) {
            GameLevel level = level(stage);
            // Stages 3, 6 and 9 are special, and only 6 and 9 have the boss. These flags are
            // static and are read after each stage loads.
            assertEquals("stage " + stage, stage % 3 == 0, GameLevel.specialLevel);
            assertEquals("stage " + stage, stage == 6 || stage == 9, GameLevel.bossLevel);
            // updateTimeLimit sets the static limit: 4400 on stage 6, 6800 on stage 9 and 0
            // elsewhere.
            new Player2(level.game).updateTimeLimit();
            assertEquals(stage == 6 ? 4400 : stage == 9 ? 6800 : 0, Player2.timeLimit);
        }
    }

    @Test
    public void theLaserHitsEachEnemyInItsLaneOnceWhicheverIsListedFirst() {
        GameLevel level = level(1);
        level.loadLevel(false, 1, false);
        GameScreen screen = level.game;
        screen.player = new Player2(screen);
        Monster first = new Monster(screen, 60, 40, (byte) -61);
        Monster second = new Monster(screen, 96, 40, (byte) -61);
        screen.monsters = new java.util.Vector<Object>();
        screen.monsters.addElement(first);
        screen.monsters.addElement(second);
        // The laser starts at x 60 in the first enemy's lane, below both enemies at y 40.
        Turret laser = new Turret(screen, 60, 120, (short) 5, (byte) 5);
        // After each step the second enemy is moved into the lane. Each enemy losing 5 of its 15
        // health only once shows that a later-listed enemy is still hit and that no enemy is hit
        // twice over three steps.
        for (int step = 0; step < 3; step++) {
            laser.dirty = false;
            laser.refresh();
            // the second enemy comes into the lane after the first step
            second.x = 60;
        }
        assertEquals(1, level.moveDirection);
        assertEquals(15 - 5, first.health);
        assertEquals(15 - 5, second.health);
    }
}
