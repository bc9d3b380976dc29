/* Stand-in of the Blu-ray player: no registry serves one (see README.md). */
package org.havi.ui;

import org.davic.resources.ResourceClient;
import org.davic.resources.ResourceProxy;

/**
 * The graphics plane, reserved by one client at a time.
 */
public class HGraphicsDevice implements ResourceProxy {

	private ResourceClient client = null;
	private HGraphicsConfiguration configuration = new HGraphicsConfiguration();

	public boolean reserveDevice(ResourceClient client) {
		this.client = client;
		return true;
	}

	public void releaseDevice() {
		client = null;
	}

	public ResourceClient getClient() {
		return client;
	}

	public HGraphicsConfiguration getBestConfiguration(HGraphicsConfigTemplate template) {
		return configuration;
	}

	public boolean setGraphicsConfiguration(HGraphicsConfiguration configuration) {
		this.configuration = configuration;
		return true;
	}

}
