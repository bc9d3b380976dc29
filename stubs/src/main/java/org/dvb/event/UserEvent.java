/* Stand-in of the Blu-ray player: no registry serves one (see README.md). */
package org.dvb.event;

/**
 * A remote-control key: type 401 pressed, 402 released.
 */
public class UserEvent {

	private int type = 0;
	private int code = 0;

	public UserEvent(int type, int code) {
		this.type = type;
		this.code = code;
	}

	public int getType() {
		return type;
	}

	public int getCode() {
		return code;
	}

}
