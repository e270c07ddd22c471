// Stand-in for Cling's Android UPnP service (org.teleal.cling.android): a bound Service whose binder
// is an AndroidUpnpService over a plain Registry; it does no UPnP networking.
package org.teleal.cling.android;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import org.teleal.cling.controlpoint.ControlPoint;
import org.teleal.cling.registry.Registry;

public class AndroidUpnpServiceImpl extends Service {

	private final Registry registry = new Registry();
	private final ControlPoint controlPoint = new ControlPoint();
	private final UpnpBinder binder = new UpnpBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	private class UpnpBinder extends Binder implements AndroidUpnpService {

		@Override
		public Registry getRegistry() {
			return registry;
		}

		@Override
		public ControlPoint getControlPoint() {
			return controlPoint;
		}
	}
}
