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
			// These codes are the ASCII digits '8', '2', '4', '6' and '5'. They are used only when
			// the platform gives no game action for the key.
			if (keyCode == 56) {
				// key is 8
				return Canvas.DOWN;
			} else if (keyCode == 50) {
				// key is 2
				return Canvas.UP;
			} else if (keyCode == 52) {
				// key is 4
				return Canvas.LEFT;
			} else if (keyCode == 54) {
				// key is 6
				return Canvas.RIGHT;
			} else if (keyCode == 53) {
				// key is 5
				return Canvas.FIRE;
			}
		}

		return retCode;
	}

}
