/* Stand-in of the Blu-ray player: no registry serves one (see README.md). */
package org.dvb.event;

/**
 * Receives the keys of its repository.
 */
public interface UserEventListener {

	void userEventReceived(UserEvent event);

}
