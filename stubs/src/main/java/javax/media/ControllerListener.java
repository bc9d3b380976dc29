/* Stand-in of the Blu-ray player: no registry serves one (see README.md). */
package javax.media;

/**
 * Receives a player's events.
 */
public interface ControllerListener {

	void controllerUpdate(ControllerEvent event);

}
