/* Stand-in of the Blu-ray player: no registry serves one (see README.md). */
package org.dvb.event;

import java.awt.event.KeyEvent;
import java.util.HashSet;
import java.util.Set;

/**
 * The key codes that a listener asks for.
 */
public class UserEventRepository {

	private Set<Integer> keys = new HashSet<Integer>();

	public UserEventRepository(String name) {
	}

	public void addKey(int code) {
		keys.add(code);
	}

	public void addAllArrowKeys() {
		for (int code = KeyEvent.VK_LEFT; code <= KeyEvent.VK_DOWN; code++) {
			addKey(code);
		}
	}

	public void addAllNumericKeys() {
		for (int code = KeyEvent.VK_0; code <= KeyEvent.VK_9; code++) {
			addKey(code);
		}
	}

	public boolean contains(int code) {
		return keys.contains(code);
	}

}
