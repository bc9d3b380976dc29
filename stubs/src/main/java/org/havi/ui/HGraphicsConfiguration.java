/* Stand-in of the Blu-ray player: no registry serves one (see README.md). */
package org.havi.ui;

/**
 * The graphics device's one configuration: 1280x720, 32-bit colour.
 */
public class HGraphicsConfiguration {
}
