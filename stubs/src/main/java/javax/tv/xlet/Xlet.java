/* Stand-in of the Blu-ray player: no registry serves one (see README.md). */
package javax.tv.xlet;

/**
 * The life cycle that the player calls on the xlet it loads.
 */
public interface Xlet {

	void initXlet(XletContext context);

	void startXlet();

	void pauseXlet();

	void destroyXlet(boolean unconditional);

}
