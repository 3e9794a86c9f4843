import javax.microedition.lcdui.Image;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class BossStageTest {
    @Test
    public void theBossComesOnceWithItsHealthBarAndTheTimerRestartsTheStage() throws Exception {
        Phone.start();
        GameScreen game = Phone.playStage(6);
        assertTrue(GameLevel.bossLevel);
        // two boss markers side by side in the first view bring one boss
        assertTrue(Monster.bossSpawned);
        Monster boss = null;
        for (int i = 0; i < game.bullets.size(); i++) {
            Monster m = (Monster) game.bullets.elementAt(i);
            assertTrue(m.kind != -51 || boss == null || !m.boss);
            boss = m.boss ? m : boss;
        }
        assertTrue(boss.y >= 6);
        int[] bar = new int[1];
        synchronized (game.level.board) {
            Image screen = Image.createImage(132, 176);
            game.paint(screen.getGraphics());
            screen.getRGB(bar, 0, 1, boss.x + 1, boss.y - 5, 1, 1);
        }
        assertEquals("the health bar", 0xEA0101, bar[0] & 0xFFFFFF);

        // after a death the game waits for a key
        long end = System.currentTimeMillis() + 30000;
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
