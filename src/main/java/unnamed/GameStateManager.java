package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * GameStateManager plays the music and the sounds on the commands the game sets in state:
 * 1 menu loaded, 2 play starts, 3 the bunny is hit, 5 quit, 12/14/16 paused or hidden,
 * 13/15/17 resumed or shown, 18 level loading, cleared or lost. While the sound is off
 * state stays 6.
 */
public final class GameStateManager {

	/**
	 * Written by other threads and read once per update; volatile so a new command is seen by the
	 * next update.
	 */
	public static volatile int state;
	public static boolean soundOn = true;

	private static Player music;
	private static Player sound;
	private static String track;
	private static boolean paused;

	public final void update() {
		// Every case and the final check use this one copy, so a value written during the switch
		// is kept, not handled twice.
		int command = state;
		switch(command) {
			case 1:
			case 2:
				track = command == 1 ? "/menu_music.wav" : "/level_music.wav";
				paused = false;
				stopMusic();
				playMusic();
				break;
			case 3:
				if(soundOn) {
					try {
						if(sound != null)
							sound.close();
						// The last hit player is closed first, so at most one hit sound is held
						// open.
						sound = createPlayer("/hit.wav");
						sound.start();
					} catch(Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case 5:
			case 18:
				track = null;
				stopMusic();
				break;
			case 12:
			case 14:
			case 16:
				paused = true;
				stopMusic();
				break;
			case 13:
			case 15:
			case 17:
				paused = false;
				playMusic();
				break;
			default:
				// Any other value, 0 and 6 included, leaves state as it is.
				return;
		}
		// a command set meanwhile by another thread waits for the next update
		if(state == command)
			state = soundOn ? 0 : 6;
	}

	public static void turnSoundOn() {
		soundOn = true;
		state = 0;
		playMusic();
	}

	public static void turnSoundOff() {
		soundOn = false;
		state = 6;
		stopMusic();
	}

	private static synchronized void playMusic() {
		// music != null keeps a second looping player from starting over the one already playing;
		// paused and a null track keep a resume from starting music after a pause or a stop.
		if(!soundOn || paused || track == null || music != null)
			return;
		music = createPlayer(track);
		try {
			// -1 loops the track until the player is closed.
			music.setLoopCount(-1);
			music.start();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	// The player is closed, not only stopped: the next play opens the track again
	private static synchronized void stopMusic() {
		if(music != null) {
			try {
				music.close();
			} catch(Exception e) {
				e.printStackTrace();
			}
			music = null;
		}
	}

	private static Player createPlayer(String name) {
		try {
			return Manager.createPlayer(GameStateManager.class.getResourceAsStream(name), "audio/x-wav");
		} catch(Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
