import javax.microedition.lcdui.Image;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class BossStageTest {
    @Test
    public void theBossComesOnceWithItsHealthBarAndTheTimerRestartsTheStage() throws Exception {
        Phone.start();
        GameScreen game = Phone.chooseStage(6);
        assertTrue(GameLevel.bossLevel);
        // the first view holds two boss markers side by side: they bring one boss
        int bosses = 0;
        int markers = 0;
        for (int i = 0; i < game.monsters.size(); i++) {
            Monster m = (Monster) game.monsters.elementAt(i);
            markers += m.kind == -51 ? 1 : 0;
            bosses += m.boss ? 1 : 0;
        }
        assertEquals(2, markers);
        assertEquals(1, bosses);

        // on the road, the boss is drawn with its health bar above it
        Phone.sleep(300);
        Phone.hold("SELECT");
        long end = System.currentTimeMillis() + 5000;
        int[] bar = new int[1];
        for (boolean drawn = false; !drawn;) {
            assertTrue("the boss on the road", System.currentTimeMillis() < end);
            Monster boss = null;
            for (Object m : Phone.current() == game && !game.paused ? game.monsters.toArray() : new Object[0]) {
                boss = ((Monster) m).boss ? (Monster) m : boss;
            }
            if (boss != null) {
                synchronized (game.level.board) {
                    Phone.sleep(Phone.FRAME);
                    if (boss.active && boss.y >= 6 && boss.x >= 0 && boss.x + 36 <= 132) {
                        Image screen = Image.createImage(132, 176);
                        game.paint(screen.getGraphics());
                        screen.getRGB(bar, 0, 1, boss.x + 1, boss.y - 5, 1, 1);
                        drawn = true;
                    }
                }
            }
        }
        Phone.release("SELECT");
        assertEquals("the health bar", 0xEA0101, bar[0] & 0xFFFFFF);

        // after a death the game waits for a key; the boss charges at the car, so the car gets
        // the lives to outlast the stage timer
        game.player.lives = 9;
        end = System.currentTimeMillis() + 30000;
        while (!(Phone.current() instanceof SplashScreen2)) {
            assertTrue("the timer to restart the stage", System.currentTimeMillis() < end && game.state != 1);
            if (game.paused) {
                Phone.press("3");
            }
            Phone.sleep(20);
        }
        assertEquals(6, game.stage);
    }
}
