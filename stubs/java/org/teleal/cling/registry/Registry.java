// Stand-in for Cling's device registry (org.teleal.cling.registry): keeps the known devices and
// the listeners, and tells the listeners when a remote device is added or removed.
package org.teleal.cling.registry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.RemoteDevice;

public class Registry {

	private final List<Device> devices = new CopyOnWriteArrayList<Device>();
	private final List<DefaultRegistryListener> listeners = new CopyOnWriteArrayList<DefaultRegistryListener>();

	public void addListener(DefaultRegistryListener listener) {
		listeners.add(listener);
	}

	public void removeListener(DefaultRegistryListener listener) {
		listeners.remove(listener);
	}

	/** A copy of the devices known now. */
	public Collection<Device> getDevices() {
		return new ArrayList<Device>(devices);
	}

	/** Each listener hears remoteDeviceDiscoveryStarted, then remoteDeviceAdded. */
	public void addDevice(RemoteDevice device) {
		devices.add(device);
		for (DefaultRegistryListener listener : listeners) {
			listener.remoteDeviceDiscoveryStarted(this, device);
			listener.remoteDeviceAdded(this, device);
		}
	}

	public void removeDevice(RemoteDevice device) {
		if (devices.remove(device)) {
			for (DefaultRegistryListener listener : listeners) {
				listener.remoteDeviceRemoved(this, device);
			}
		}
	}
}
