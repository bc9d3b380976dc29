/* Stand-in of the Blu-ray player: no registry serves one (see README.md). */
package org.davic.resources;

/**
 * Holds a resource, such as a graphics device, that the player may ask it to release.
 */
public interface ResourceClient {

	boolean requestRelease(ResourceProxy proxy, Object requestData);

	void release(ResourceProxy proxy);

	void notifyRelease(ResourceProxy proxy);

}
