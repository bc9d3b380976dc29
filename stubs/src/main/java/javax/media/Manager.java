/* Stand-in of the Blu-ray player: no registry serves one (see README.md). */
package javax.media;

import org.davic.media.MediaLocator;

/**
 * Creates the players of the disc's media.
 */
public class Manager {

	public static Player createPlayer(MediaLocator locator) {
		return new Player(locator.toString());
	}

}
