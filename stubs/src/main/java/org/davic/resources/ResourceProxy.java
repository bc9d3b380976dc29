/* Stand-in of the Blu-ray player: no registry serves one (see README.md). */
package org.davic.resources;

/**
 * A resource that a client can reserve.
 */
public interface ResourceProxy {

	ResourceClient getClient();

}
