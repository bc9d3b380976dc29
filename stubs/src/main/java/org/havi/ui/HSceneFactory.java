/* Stand-in of the Blu-ray player: no registry serves one (see README.md). */
package org.havi.ui;

/**
 * Gives the full-screen scene, 1280x720; the player shows that one scene in its window.
 */
public class HSceneFactory {

	private static HSceneFactory factory = new HSceneFactory();

	private HScene scene = null;

	public static HSceneFactory getInstance() {
		return factory;
	}

	public synchronized HScene getFullScreenScene(HGraphicsDevice device) {
		if (scene == null) {
			scene = new HScene();
			scene.setSize(1280, 720);
		}
		return scene;
	}

}
