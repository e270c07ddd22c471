// Stand-in for Cling's device model (org.teleal.cling.model.meta): a device and its details.
package org.teleal.cling.model.meta;

public abstract class Device {

	private final DeviceDetails details;

	protected Device(DeviceDetails details) {
		this.details = details;
	}

	public DeviceDetails getDetails() {
		return details;
	}
}
