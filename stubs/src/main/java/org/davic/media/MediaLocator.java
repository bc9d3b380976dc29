/* Stand-in of the Blu-ray player: no registry serves one (see README.md). */
package org.davic.media;

import org.bluray.net.BDLocator;

/**
 * Names the media that a player plays.
 */
public class MediaLocator {

	private String url = null;

	public MediaLocator(BDLocator locator) {
		url = locator.toString();
	}

	public String toString() {
		return url;
	}

}
