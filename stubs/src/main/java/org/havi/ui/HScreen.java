/* Stand-in of the Blu-ray player: no registry serves one (see README.md). */
package org.havi.ui;

/**
 * The player's one screen and its graphics device.
 */
public class HScreen {

	private static HScreen screen = new HScreen();

	private HGraphicsDevice device = new HGraphicsDevice();

	public static HScreen getDefaultHScreen() {
		return screen;
	}

	public HGraphicsDevice getDefaultHGraphicsDevice() {
		return device;
	}

}
