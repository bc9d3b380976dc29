/* Stand-in of the Blu-ray player: no registry serves one (see README.md). */
package javax.tv.xlet;

/**
 * What the player gives the xlet it runs.
 */
public interface XletContext {

	void notifyDestroyed();

}
