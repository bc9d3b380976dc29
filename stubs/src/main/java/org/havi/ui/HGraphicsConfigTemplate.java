/* Stand-in of the Blu-ray player: no registry serves one (see README.md). */
package org.havi.ui;

/**
 * Preferences for a graphics configuration; the device has only one, which every template gets.
 */
public class HGraphicsConfigTemplate {

	public void setPreference(int preference, Object value, int priority) {
	}

}
