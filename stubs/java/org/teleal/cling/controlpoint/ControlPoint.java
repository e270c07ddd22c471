// Stand-in for Cling's control point (org.teleal.cling.controlpoint): there is no UPnP networking,
// so a search finds nothing by itself; devices come only from Registry.addDevice.
package org.teleal.cling.controlpoint;

public class ControlPoint {

	public void search() {
	}
}
