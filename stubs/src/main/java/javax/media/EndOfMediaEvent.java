/* Stand-in of the Blu-ray player: no registry serves one (see README.md). */
package javax.media;

/**
 * Sent when a player reaches the end of its media.
 */
public class EndOfMediaEvent extends ControllerEvent {

	public EndOfMediaEvent(Player source) {
		super(source);
	}

}
