/* Stand-in of the Blu-ray player: no registry serves one (see README.md). */
package org.dvb.ui;

import java.awt.image.BufferedImage;

/**
 * An ARGB image in the player's graphics memory.
 */
public class DVBBufferedImage extends BufferedImage {

	public DVBBufferedImage(int width, int height) {
		super(width, height, TYPE_INT_ARGB);
	}

	public void dispose() {
		flush();
	}

}
