/*
 * AWT container that shows an off-screen frame and forwards remote-control keys. Subclasses draw
 * into the back buffer through getGraphicsContext, set repaintPending and ask for a repaint. paint
 * then copies the whole buffer to the screen once per request. Key presses and releases registered
 * with the DVB EventManager go to the abstract onKeyPressed and onKeyReleased.
 */
package dk.torletro.UkkosJourney;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;

import org.dvb.event.EventManager;
import org.dvb.event.UserEvent;
import org.dvb.event.UserEventListener;
import org.dvb.event.UserEventRepository;
import org.dvb.ui.DVBBufferedImage;
import org.havi.ui.HScene;

/**
 * Abstract class for handling key press events and painting the canvas.
 * 
 */
public abstract class GameScreen extends Container implements UserEventListener {

	private GraphicsContext graphicsContext = null;
	private DVBBufferedImage backBuffer = null;
	
	protected HScene scene = null;

	/**
	 * Static, so this guard is shared by every GameScreen.
	 */
	public static boolean rendering = false;
	public static boolean repaintPending = false;
	
	private int frameCount = 0;

	public GameScreen(HScene scene) {
		this.scene = scene;
		
		setSize(scene.getWidth(), scene.getHeight());
		setVisible(true);
		
		scene.setSize(scene.getWidth(), scene.getHeight());
		scene.setVisible(true);

		// The back buffer matches the scene size, so paint copies it at 0,0 without scaling.
		backBuffer = new DVBBufferedImage(scene.getWidth(), scene.getHeight());
		graphicsContext = new GraphicsContext(backBuffer);
		
		// Only keys added to this repository reach userEventReceived.
		UserEventRepository uis = new UserEventRepository("UkkosJourney");
		uis.addAllArrowKeys(); // VK_UP, VK_DOWN, VK_LEFT, VK_RIGHT
		uis.addAllNumericKeys(); // VK_0 to VK_9
		uis.addKey(KeyEvent.VK_ENTER);
		uis.addKey(461);
		// Colored buttons
		uis.addKey(403);
		uis.addKey(404);
		uis.addKey(405);
		uis.addKey(406);
		// Playback buttons
		uis.addKey(425);
		uis.addKey(424);
		uis.addKey(415); // VK_PLAY
		uis.addKey(413); // VK_STOP
		uis.addKey(KeyEvent.VK_PAUSE);
		uis.addKey(412); // VK_REWIND
		uis.addKey(417); // VK_FAST_FWD
		// Valid characters
		uis.addKey(0x41); uis.addKey(0x42); uis.addKey(0x43);
		uis.addKey(0x44); uis.addKey(0x45); uis.addKey(0x46);
		uis.addKey(0x47); uis.addKey(0x48); uis.addKey(0x49);
		uis.addKey(0x4a); uis.addKey(0x4b); uis.addKey(0x4c);
		uis.addKey(0x4d); uis.addKey(0x4e); uis.addKey(0x4f);
		uis.addKey(0x50); uis.addKey(0x51); uis.addKey(0x52);
		uis.addKey(0x53); uis.addKey(0x54); uis.addKey(0x55);
		uis.addKey(0x56); uis.addKey(0x57); uis.addKey(0x58);
		uis.addKey(0x59); uis.addKey(0x5a); uis.addKey(0x08);
		uis.addKey(0x10); uis.addKey(0x12); uis.addKey(0xFF7E);
		// Registration happens inside this constructor, so events can arrive before a subclass
		// constructor has finished.
		EventManager.getInstance().addUserEventListener(this, uis);
	}
	
	/**
	 * Also binds SpriteImage's MediaTracker to this screen. SpriteImage.loadImage, and so
	 * BitmapFont, need this call to have happened first.
	 */
	public final GraphicsContext getGraphicsContext() {
		SpriteImage.setOwner(this);
		return graphicsContext;
	}
	
	public void paint(Graphics g) {
		// Skips a nested call and any call with no new frame. The flag is cleared before copying,
		// so a request made during the copy triggers the next paint.
		if (rendering)
			return;
		if (!repaintPending)
			return;

		rendering = true;
		repaintPending = false;

		frameCount++;
		
		Graphics2D g2d = (Graphics2D)g;
		// Src replaces screen pixels, alpha included, instead of blending the frame over the
		// previous one.
		g2d.setComposite(AlphaComposite.Src);
		g2d.setClip(0, 0, scene.getWidth(), scene.getHeight());
		if (backBuffer == null) {
			g2d.setColor(Color.RED);
			g2d.fillRect(0, 0, scene.getWidth(), scene.getHeight());
		} else {
			g2d.drawImage(backBuffer, 0, 0, null);
		}

		rendering = false;
	}

	/**
	 * Routes repaint requests straight to paint and its pending-frame check.
	 */
	public void update(Graphics g) {
		paint(g);
	}
	
	public static int identity(final int value) {
		return value;
	}

	/**
	 * Event types other than press and release are ignored.
	 */
	public void userEventReceived(UserEvent userevent) {
		if (userevent.getType() == KeyEvent.KEY_PRESSED) {
			onKeyPressed(userevent.getCode());
		} else if (userevent.getType() == KeyEvent.KEY_RELEASED) {
			onKeyReleased(userevent.getCode());
		}
	}
	
	public abstract void onKeyPressed(final int key);

	public abstract void onKeyReleased(final int key);

}
