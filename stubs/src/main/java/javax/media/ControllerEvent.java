/* Stand-in of the Blu-ray player: no registry serves one (see README.md). */
package javax.media;

import java.util.EventObject;

/**
 * An event of a player.
 */
public class ControllerEvent extends EventObject {

	public ControllerEvent(Player source) {
		super(source);
	}

}
