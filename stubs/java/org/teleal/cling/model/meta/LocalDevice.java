// Stand-in for Cling's local device (org.teleal.cling.model.meta): a device this app would serve.
package org.teleal.cling.model.meta;

public class LocalDevice extends Device {

	public LocalDevice(DeviceDetails details) {
		super(details);
	}
}
