/*
 * Plays looping MIDI music, a one-shot explosion sound and display vibration, each gated by a
 * static flag that the menu toggles and persists. The two players are static, so all instances
 * share them, and playback or vibration failures are silently swallowed.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class SoundManager {

	public static boolean musicEnabled = true;
	public static boolean vibrationEnabled = true;

	public static Player music, boomSound;	 	
	private Display display;
	
	public SoundManager(RoadToNowhere midlet) {
		
		this.display = Display.getDisplay(midlet);
	}
	// Starts the looping background music
	public void playMusic() {

		if (!musicEnabled) {
			return;			
		}

		try {			
			music = Manager.createPlayer(this.getClass().getResourceAsStream("/Melody.mid"), "audio/midi");
			// -1 loops the melody until the player is stopped.
			music.setLoopCount(-1);
			music.start();
		} catch (Exception e) {
		}
	}

	// Releases and closes audio channels
	public void stopSounds() {
		// Releases both players and nulls them, so the next playBoom builds its player again.
		if (music != null) {
			music.deallocate();
			music.close();
			music = null;
		}
		if (boomSound != null) {
			boomSound.deallocate();
			boomSound.close();
			boomSound = null;
		}	
	}

	// Plays the explosion sound
	public void playBoom() {		
		if (!musicEnabled)
			return;

		try {			
			// Created and prefetched once, then reused for every explosion.
			if (boomSound == null) {
				boomSound = Manager.createPlayer(this.getClass().getResourceAsStream("/boom.mid"), "audio/midi");			
				boomSound.setLoopCount(1);
				boomSound.realize();
				boomSound.prefetch();
			}
			boomSound.start();
		}catch (Exception e) {		
	}
	}

	// creates vibration to display
	public void vibrate() {
		if (!vibrationEnabled)
			return;

		try {
			// Vibrates for 750 ms.
			display.vibrate(750); // milliseconds
		} catch (Exception e) {
		}
	}

	public static void init() {
	}
}
