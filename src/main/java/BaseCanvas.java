/*
 * Canvas base that reports a fixed 132 by 176 drawing area and, when the platform gives no game
 * action, maps number keys 2, 8, 4, 6 and 5 to up, down, left, right and fire.
 */
import javax.microedition.lcdui.Canvas;

public abstract class BaseCanvas extends Canvas {

    public int getWidth() {
        return 132;
    }

    public int getHeight() {
        return 176;
    }

    public int getGameAction(int keyCode) {
        int action = super.getGameAction(keyCode);
        if(action != 0)
            return action;
        if(keyCode == KEY_NUM8)
            return DOWN;
        if(keyCode == KEY_NUM2)
            return UP;
        if(keyCode == KEY_NUM4)
            return LEFT;
        if(keyCode == KEY_NUM6)
            return RIGHT;
        if(keyCode == KEY_NUM5)
            return FIRE;
        else
            return action;
    }
}
