/* Stand-in of the Blu-ray player: no registry serves one (see README.md). */
package org.dvb.event;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands each key event to the listeners whose repository holds its code.
 */
public class EventManager {

	private static EventManager manager = new EventManager();

	private Map<UserEventListener, UserEventRepository> listeners = new ConcurrentHashMap<UserEventListener, UserEventRepository>();

	public static EventManager getInstance() {
		return manager;
	}

	public void addUserEventListener(UserEventListener listener, UserEventRepository repository) {
		listeners.put(listener, repository);
	}

	public void dispatchUserEvent(UserEvent event) {
		for (Map.Entry<UserEventListener, UserEventRepository> entry : listeners.entrySet()) {
			if (entry.getValue().contains(event.getCode())) {
				entry.getKey().userEventReceived(event);
			}
		}
	}

}
