package dk.torletro.UkkosJourney;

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
			graphics.clip(80, 560, 1120, 120);
			graphics.setColor(0x202840);
			graphics.fillRect(80, 560, 1120, 120);
			font.drawText(WebServer.serverUrl, 100, 580);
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
		case 48: SoundEffects.playSound00(); break;
		case 49: SoundEffects.playSound01(); break;
		case 50: SoundEffects.playSound02(); break;
		case 51: SoundEffects.playSound03(); break;
		case 52: SoundEffects.playSound04(); break;
		case 53: SoundEffects.playSound05(); break;
		case 54: SoundEffects.playSound06(); break;
		case 55: SoundEffects.playSound07(); break;
		case 56: SoundEffects.playSound08(); break;
		case 57: SoundEffects.playSound09(); break;
		case 424:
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
