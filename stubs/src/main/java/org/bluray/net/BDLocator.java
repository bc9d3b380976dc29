/* Stand-in of the Blu-ray player: no registry serves one (see README.md). */
package org.bluray.net;

/**
 * A locator on the disc: a string such as bd://SOUND:05, or a playlist of a title.
 */
public class BDLocator {

	private String url = null;

	public BDLocator(String url) {
		this.url = url;
	}

	public BDLocator(String disc, int titleNumber, int playList) {
		url = "bd://" + (disc == null ? "" : disc + ".") + (titleNumber < 0 ? "" : titleNumber + ".") + "PLAYLIST:" + playList;
	}

	public String toString() {
		return url;
	}

}
