import javax.microedition.lcdui.Canvas;

import com.nokia.mid.ui.FullCanvas;

/**
 * Reports a fixed 176x208 screen whatever the device size is.
 */
public abstract class FixedSizeCanvas extends FullCanvas {
	public int getWidth() {
		return 176;
	}

	public int getHeight() {
		return 208;
	}

	public int getGameAction(int keyCode) {
		int retCode = super.getGameAction(keyCode);
		if (retCode != 0) {
			return retCode;
		} else {
			// The digit keys 8, 2, 4, 6 and 5 are used only when the platform gives no game action
			// for the key.
			if (keyCode == KEY_NUM8) {
				return Canvas.DOWN;
			} else if (keyCode == KEY_NUM2) {
				return Canvas.UP;
			} else if (keyCode == KEY_NUM4) {
				return Canvas.LEFT;
			} else if (keyCode == KEY_NUM6) {
				return Canvas.RIGHT;
			} else if (keyCode == KEY_NUM5) {
				return Canvas.FIRE;
			}
		}

		return retCode;
	}

}
