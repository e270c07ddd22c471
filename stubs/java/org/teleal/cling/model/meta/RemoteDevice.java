// Stand-in for Cling's remote device (org.teleal.cling.model.meta): a device seen on the network.
package org.teleal.cling.model.meta;

public class RemoteDevice extends Device {

	public RemoteDevice(DeviceDetails details) {
		super(details);
	}
}
