/*
 * Runs the game screen and the web server beside it. The constructor loads and shades the font,
 * sets up sounds and video, and starts the web server on its own thread. run starts playlist 0,
 * then redraws a panel with the server's address and status about every 40 ms until the view
 * leaves its scene, raising repaintPending for each frame. Number keys play sounds, and keys 424
 * and 425 step the playlist down and up.
 */
package dk.torletro.UkkosJourney;

import java.awt.event.KeyEvent;

import org.havi.ui.HScene;

/**
 * The game screen: draws the web server's address and plays the sounds and playlists of the
 * remote's keys.
 * 
 */
public final class GameView extends GameScreen implements Runnable {

	private GraphicsContext graphics = null;
	private BitmapFont font = null;
	private VideoPlayer videoPlayer = null;
	private int playlist = 0;

	public GameView(HScene scene, UkkosXlet xlet) {
		super(scene);
		graphics = getGraphicsContext();
		font = new BitmapFont("font", " ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789:/.<>-'", graphics);
		font.applyShading(0xFF, 0xFFFFFF, 0x99BBFF, 0);
		new SoundEffects();
		videoPlayer = new VideoPlayer();
		new Thread(new WebServer(this)).start();
	}

	public final void run() {
		videoPlayer.play(playlist);
		while (getParent() != null) {
			// Clipping to the 1120x120 panel and filling all of it wipes last frame's text before
			// the new text is drawn.
			graphics.clip(80, 560, 1120, 120);
			graphics.setColor(0x202840);
			graphics.fillRect(80, 560, 1120, 120);
			font.drawText(WebServer.serverUrl, 100, 580);
			// The status goes one glyph cell below the address, and only when it is not empty.
			if (WebServer.status.length() > 0) {
				font.drawText(WebServer.status, 100, 580 + font.getCellHeight());
			}
			repaintPending = true;
			repaint();
			try {
				Thread.sleep(40);
			} catch (Exception e) {
			}
		}
	}

	public final void onKeyPressed(final int key) {
		switch (key) {
		case KeyEvent.VK_0: SoundEffects.playSound00(); break;
		case KeyEvent.VK_1: SoundEffects.playSound01(); break;
		case KeyEvent.VK_2: SoundEffects.playSound02(); break;
		case KeyEvent.VK_3: SoundEffects.playSound03(); break;
		case KeyEvent.VK_4: SoundEffects.playSound04(); break;
		case KeyEvent.VK_5: SoundEffects.playSound05(); break;
		case KeyEvent.VK_6: SoundEffects.playSound06(); break;
		case KeyEvent.VK_7: SoundEffects.playSound07(); break;
		case KeyEvent.VK_8: SoundEffects.playSound08(); break;
		case KeyEvent.VK_9: SoundEffects.playSound09(); break;
		case 424:
			// The playlist never drops below 0 here; 425 has no upper limit.
			if (playlist > 0) {
				videoPlayer.play(--playlist);
			}
			break;
		case 425: videoPlayer.play(++playlist); break;
		}
	}

	public final void onKeyReleased(final int key) {
	}

}
