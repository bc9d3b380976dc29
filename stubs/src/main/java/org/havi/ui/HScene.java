/* Stand-in of the Blu-ray player: no registry serves one (see README.md). */
package org.havi.ui;

import java.awt.Container;

/**
 * The container that the player shows on its screen.
 */
public class HScene extends Container {
}
