/*
 * Xlet entry point for the platform's application lifecycle. initXlet reserves the default
 * graphics device, builds a full-screen 1280x720 scene and adds a GameView to it. startXlet shows
 * the scene and runs GameView on its own thread. destroyXlet removes the view and stops the web
 * server. As a ResourceClient it gives the graphics device up whenever asked.
 */
package dk.torletro.UkkosJourney;

import java.awt.Dimension;

import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;

import org.davic.resources.ResourceClient;
import org.davic.resources.ResourceProxy;
import org.havi.ui.HGraphicsConfigTemplate;
import org.havi.ui.HGraphicsConfiguration;
import org.havi.ui.HGraphicsDevice;
import org.havi.ui.HScene;
import org.havi.ui.HSceneFactory;
import org.havi.ui.HScreen;

/**
 * Main game file, that creates the scene, the game screen and the game thread.
 * 
 */
public class UkkosXlet implements Xlet, ResourceClient {

	private GameView gameView = null;
	private Thread gameThread = null;
	private HScene scene = null;
	private HScreen screen = null;
	private HGraphicsDevice device = null;
	private HGraphicsConfiguration config = null;
	public XletContext context = null;

	private HScene createScene(int width, int height) {
		screen = HScreen.getDefaultHScreen();
		device = screen.getDefaultHGraphicsDevice();
		// Reserves the device with this object as the client, so release and requestRelease below
		// answer for it.
		device.reserveDevice(this);

		try {
			HGraphicsConfigTemplate template = new HGraphicsConfigTemplate();
			// If no configuration is returned or the call throws, the device keeps its current
			// configuration and the scene is still created.
			template.setPreference(8, new Dimension(width, height), 1);

			config = device.getBestConfiguration(template);
			if (config != null) {
				device.setGraphicsConfiguration(config);
			}
		} catch (Exception e) {
		}
		
		return HSceneFactory.getInstance().getFullScreenScene(device);
	}

	public void initXlet(XletContext context) {
		this.context = context;

		scene = createScene(1280, 720);
		gameView = new GameView(scene, this);
		gameView.setSize(1280, 720);
		scene.add(gameView, "Center");
		scene.validate();
	}

	public void startXlet() {
		// Nothing is started if initXlet did not complete.
		if (gameView == null || scene == null) {
			return;
		}

		gameView.setVisible(true);
		scene.setVisible(true);
		gameView.requestFocus();
		
		// The thread is created only once, so a start after a pause does not launch a second game
		// loop.
		if (gameThread == null) {
			gameThread = new Thread(gameView);
			gameThread.start();
		}
	}

	public void pauseXlet() {
	}

	public void destroyXlet(boolean unconditional) {
		if (gameView != null && scene != null) {
			scene.remove(gameView);
			scene = null;
		}
		
		// Closes the server socket so a blocked accept ends, then tells the platform that
		// destruction is done.
		WebServer.stop();
		context.notifyDestroyed();
	}

	public void notifyRelease(ResourceProxy proxy) {
	}

	public void release(ResourceProxy proxy) {
		if (device != null) {
			device.releaseDevice();
		}
	}

	/**
	 * Always agrees to hand the device to another application.
	 */
	public boolean requestRelease(ResourceProxy proxy, Object requestData) {
		return true;
	}

}
