// Stand-in for Cling's device details (org.teleal.cling.model.meta): where a device is reached and
// its model.
package org.teleal.cling.model.meta;

import java.net.URL;

public class DeviceDetails {

	private final URL baseURL;
	private final ModelDetails modelDetails;

	public DeviceDetails(URL baseURL, ModelDetails modelDetails) {
		this.baseURL = baseURL;
		this.modelDetails = modelDetails;
	}

	public URL getBaseURL() {
		return baseURL;
	}

	public ModelDetails getModelDetails() {
		return modelDetails;
	}
}
