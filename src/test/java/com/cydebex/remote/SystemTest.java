package com.cydebex.remote;

import android.widget.TabHost;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The System screen's tabs (System, Traffic, Health) and its edit screen, from the dashboard's
 * System button, against the controller stand-in. Robolectric's own TabHost and TabSpec shadows
 * keep the tabs apart from the TabWidget (getCurrentTabView() is null); the empty shadows below
 * let the platform's TabHost code run as on a device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { SystemTest.PlatformTabHost.class, SystemTest.PlatformTabSpec.class })
public class SystemTest {

	@Implements(TabHost.class)
	public static class PlatformTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class PlatformTabSpec {
	}
}
