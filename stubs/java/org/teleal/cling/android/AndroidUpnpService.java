// Stand-in for Cling's UPnP service interface (org.teleal.cling.android): what a client of the
// bound AndroidUpnpServiceImpl reaches. No UPnP network code behind it.
package org.teleal.cling.android;

import org.teleal.cling.controlpoint.ControlPoint;
import org.teleal.cling.registry.Registry;

public interface AndroidUpnpService {

	Registry getRegistry();

	ControlPoint getControlPoint();
}
