/* Stand-in of the Blu-ray player: no registry serves one (see README.md). */
package javax.media;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Renders no sound or picture: prints a line for each start, stop and close, and a start that plays
 * for the nominal play time reaches the end of its media and tells the listeners.
 */
public class Player {

	private static final long PLAY_TIME = 3000;

	private static Timer timer = new Timer(true);

	private String locator = null;
	private List<ControllerListener> listeners = new CopyOnWriteArrayList<ControllerListener>();
	private TimerTask playing = null;

	Player(String locator) {
		this.locator = locator;
	}

	public void realize() {
	}

	public void prefetch() {
	}

	public synchronized void start() {
		report("start");
		playing = new TimerTask() {
			public void run() {
				for (ControllerListener listener : listeners) {
					listener.controllerUpdate(new EndOfMediaEvent(Player.this));
				}
			}
		};
		timer.schedule(playing, PLAY_TIME);
	}

	public void stop() {
		report("stop");
	}

	public void close() {
		report("close");
	}

	private synchronized void report(String action) {
		System.out.println(action + " " + locator);
		if (playing != null) {
			playing.cancel();
		}
	}

	public void addControllerListener(ControllerListener listener) {
		listeners.add(listener);
	}

	public void removeControllerListener(ControllerListener listener) {
		listeners.remove(listener);
	}

}
