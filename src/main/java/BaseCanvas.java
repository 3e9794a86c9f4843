import javax.microedition.lcdui.Canvas;

public abstract class BaseCanvas extends Canvas {

    public int getWidth() {
        return 132;
    }

    public int getHeight() {
        return 176;
    }

    public int getGameAction(int i) {
        int k = super.getGameAction(i);
        if(k != 0)
            return k;
        if(i == 56)
            return 6;
        if(i == 50)
            return 1;
        if(i == 52)
            return 2;
        if(i == 54)
            return 5;
        if(i == 53)
            return 8;
        else
            return k;
    }
}
