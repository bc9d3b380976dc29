/* Stand-in of the Blu-ray player: its own part, which runs an xlet in a window (see README.md). */
package standin;

import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.tv.xlet.Xlet;

import org.dvb.event.EventManager;
import org.dvb.event.UserEvent;
import org.havi.ui.HScene;
import org.havi.ui.HSceneFactory;
import org.havi.ui.HScreen;

/**
 * Starts the xlet named by its argument, shows its scene in a 1280x720 window, hands the window's
 * keys to it (PageUp and PageDown stand for VK_TRACK_PREV and VK_TRACK_NEXT) and destroys it when
 * the window is closed. The disc root is the system property bluray.vfs.root.
 */
public final class BluRayPlayer {

	public static void main(String[] args) throws Exception {
		final Xlet xlet = (Xlet)Class.forName(args[0]).newInstance();
		Frame frame = new Frame("Blu-ray player");
		HScene scene = HSceneFactory.getInstance().getFullScreenScene(HScreen.getDefaultHScreen().getDefaultHGraphicsDevice());
		scene.setPreferredSize(scene.getSize());
		frame.add(scene);
		frame.pack();
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent event) {
				xlet.destroyXlet(true);
			}
		});
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(event -> {
			int code = event.getKeyCode();
			code = code == KeyEvent.VK_PAGE_UP ? 424 : code == KeyEvent.VK_PAGE_DOWN ? 425 : code;
			if (event.getID() != KeyEvent.KEY_TYPED) {
				EventManager.getInstance().dispatchUserEvent(new UserEvent(event.getID(), code));
			}
			return true;
		});
		frame.setVisible(true);
		xlet.initXlet(() -> System.exit(0));
		xlet.startXlet();
	}

}
