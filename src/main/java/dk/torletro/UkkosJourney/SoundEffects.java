package dk.torletro.UkkosJourney;

import javax.media.Manager;
import javax.media.Player;

import org.bluray.net.BDLocator;
import org.davic.media.MediaLocator;

public final class SoundEffects {

	private static Player sound00 = null;
	private static Player sound01 = null;
	private static Player sound02 = null;
	private static Player sound03 = null;
	private static Player sound04 = null;
	private static Player sound05 = null;
	private static Player sound07 = null;
	private static Player sound06 = null;
	private static Player sound08 = null;
	private static Player sound09 = null;
	
	// Shared by sounds 05-09: at most one of them starts per second
	private static long lastPlayTime = 0;
	
	
	/**
	 * Fills the static fields, so each later instance replaces every player and resets the shared
	 * timer.
	 */
	public SoundEffects() {
		sound00 = createPlayer("00");
		sound01 = createPlayer("01");
		sound02 = createPlayer("02");
		sound03 = createPlayer("03");
		sound04 = createPlayer("04");
		sound05 = createPlayer("05");
		sound06 = createPlayer("06");
		sound07 = createPlayer("07");
		sound08 = createPlayer("08");
		sound09 = createPlayer("09");
		// Starting from zero lets the first of sounds 05-09 play at once, since the current time
		// minus zero is far above 1000.
		lastPlayTime = 0;
	}

	
	/**
	 * Null check covers a clip whose player could not be built; sounds 00-04 have no time limit.
	 */
	public static void playSound00(){
		if (sound00 != null) sound00.start();
	}
	
	public static void playSound01(){
		if (sound01 != null) sound01.start();
	}

	public static void playSound02(){
		if (sound02 != null) sound02.start();
	}

	public static void playSound03(){
		if (sound03 != null) sound03.start();
	}

	public static void playSound04(){
		if (sound04 != null) sound04.start();
	}

	public static void playSound05(){
		// Example: if one of 05-09 started at 5000 ms, a call at 5800 or exactly 6000 is skipped,
		// while 6001 plays.
		if ((sound05 != null) && ((System.currentTimeMillis() - lastPlayTime) > 1000)) {
			sound05.start();
			lastPlayTime = System.currentTimeMillis();
		}
	}

	public static void playSound06(){
		if ((sound06 != null) && ((System.currentTimeMillis() - lastPlayTime) > 1000)) {
			sound06.start();
			lastPlayTime = System.currentTimeMillis();
		}
	}

	public static void playSound07(){
		if ((sound07 != null) && ((System.currentTimeMillis() - lastPlayTime) > 1000)) {
			sound07.start();
			lastPlayTime = System.currentTimeMillis();
		}
	}

	public static void playSound08(){
		if ((sound08 != null) && ((System.currentTimeMillis() - lastPlayTime) > 1000)) {
			sound08.start();
			lastPlayTime = System.currentTimeMillis();
		}
	}
	
	public static void playSound09(){
		if ((sound09 != null) && ((System.currentTimeMillis() - lastPlayTime) > 1000)) {
			sound09.start();
			lastPlayTime = System.currentTimeMillis();
		}
	}

	/**
	 * Any exception while building the locator or player yields null, which the play methods treat
	 * as silence.
	 */
	private static Player createPlayer(String id) {
		try {
			BDLocator bdLocator = new BDLocator("bd://SOUND:" + id);
			MediaLocator mLocator = new MediaLocator(bdLocator);
			return Manager.createPlayer(mLocator);
		} catch(Exception e){
		}
		return null;
	}
	
}
