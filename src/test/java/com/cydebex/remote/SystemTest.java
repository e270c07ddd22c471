package com.cydebex.remote;

import static com.cydebex.remote.DashboardTest.lines;
import static com.cydebex.remote.DashboardTest.page;
import static com.cydebex.remote.DashboardTest.settle;
import static com.cydebex.remote.DashboardTest.span;
import static com.cydebex.remote.DashboardTest.text;
import static com.cydebex.remote.DashboardTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TabHost;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import com.cydebex.remote.views.ExpandableListItem;
import com.cydebex.remote.views.ExpandableListKey;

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

	private static StandInController controller;

	@BeforeClass
	public static void startController() throws Exception {
		controller = StandInController.start();
	}

	@AfterClass
	public static void stopController() {
		controller.close();
	}

	@Test
	public void systemTabShowsTheControllersInformation() throws Exception {
		SystemActivity system = openSystem();
		Map<String, String> shown = systemTab(system);
		assertEquals("Site-Controller", shown.get("Name"));
		assertEquals("192.168.0.2", shown.get("IP Address"));
		assertEquals("00:1d:2e:00:00:01", shown.get("MAC Address"));
		assertEquals("1d ", shown.get("Uptime"));
		assertEquals("zd3050", shown.get("Model"));
		assertEquals("50", shown.get("Licensed APs"));
		assertEquals("ZD3050-0001", shown.get("Serial Number"));
		assertEquals("9.10.0.0 build 100", shown.get("Version"));
		assertEquals("Disabled", shown.get("Management IP"));
	}

	@Test
	public void trafficTabShowsTheHourAndDayStatisticsAndGraphs() throws Exception {
		SystemActivity system = openSystem();
		((TabHost) system.findViewById(R.id.tabHost)).setCurrentTab(1);
		View traffic = system.getSupportFragmentManager().findFragmentById(R.id.traffic_fragment_container).getView();
		// one hour, the first range shown
		assertTrue(until(() -> "38.0dB".equals(text(traffic, R.id.averageSignalDbValue))));
		assertEquals("76%", text(traffic, R.id.averageSignalpercentValue));
		assertEquals("4", text(traffic, R.id.maxConcurrentUsersValue));
		assertEquals("158.0M bytes", text(traffic, R.id.bytesTransmittedValue));
		assertEquals("1", text(traffic, R.id.roughDevicesValue));
		assertTrue(until(() -> span(chart(traffic, R.id.bytesChart)) == 3590000));
		assertTrue(until(() -> drawn(traffic, R.id.authorizedDevicesChart, 3.0)));

		settle();
		traffic.findViewById(R.id.oneDayButton).performClick();
		assertEquals("35.0dB", text(traffic, R.id.averageSignalDbValue));
		assertEquals("70%", text(traffic, R.id.averageSignalpercentValue));
		assertEquals("6", text(traffic, R.id.maxConcurrentUsersValue));
		assertEquals("700.0M bytes", text(traffic, R.id.bytesTransmittedValue));
		assertEquals("3", text(traffic, R.id.roughDevicesValue));
		assertTrue(until(() -> span(chart(traffic, R.id.bytesChart)) == 719 * 120000));

		traffic.findViewById(R.id.packetsButton).performClick();
		assertEquals(View.VISIBLE, traffic.findViewById(R.id.packetsChart).getVisibility());
		assertEquals(View.INVISIBLE, traffic.findViewById(R.id.bytesChart).getVisibility());
		settle();
		traffic.findViewById(R.id.fiveMinuteButton).performClick();
		assertEquals(View.GONE, traffic.findViewById(R.id.averageSignalDbValue).getVisibility());
		assertTrue(until(() -> span(chart(traffic, R.id.packetsChart)) == 295000
				&& drawn(traffic, R.id.packetsChart, 128000.0)));

		// the expand button opens the full-screen traffic graphs on the packets page
		traffic.findViewById(R.id.expandBytesAndPacketsGraph).performClick();
		ViewPager pager = (ViewPager) StandInController.next(system).findViewById(R.id.pager);
		assertTrue(until(() -> pager.getAdapter() != null && page(pager, "Clients") != null));
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	public void healthTabShowsCpuAndMemoryGraphs() throws Exception {
		SystemActivity system = openSystem();
		((TabHost) system.findViewById(R.id.tabHost)).setCurrentTab(2);
		View health = system.getSupportFragmentManager().findFragmentById(R.id.health_fragment_container).getView();
		assertTrue(until(() -> span(chart(health, R.id.cpuGraph)) == 295000 && drawn(health, R.id.cpuGraph, 23.0)));
		assertTrue(until(() -> drawn(health, R.id.memoryGraph, 41.0)));
		settle();
		health.findViewById(R.id.oneHourButton).performClick();
		assertTrue(until(() -> span(chart(health, R.id.memoryGraph)) == 3590000));
		settle();
		health.findViewById(R.id.oneDayButton).performClick();
		assertTrue(until(() -> span(chart(health, R.id.cpuGraph)) == 719 * 120000));
		settle();
		health.findViewById(R.id.fiveMinuteButton).performClick();
		assertTrue(until(() -> span(chart(health, R.id.cpuGraph)) == 295000));

		health.findViewById(R.id.expandMemoryGraph).performClick();
		ViewPager pager = (ViewPager) StandInController.next(system).findViewById(R.id.pager);
		assertTrue(until(() -> pager.getAdapter() != null && page(pager, "Memory Utilization") != null));
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
	}

	/** Logs in, presses the dashboard's System button and waits for the System tab's information. */
	private static SystemActivity openSystem() throws Exception {
		DashboardActivity dash = DashboardTest.logIn(controller);
		dash.findViewById(R.id.dashboard_container).findViewById(R.id.system_button).performClick();
		SystemActivity system = (SystemActivity) StandInController.next(dash);
		assertTrue(until(() -> system.getSystemInformation() != null && !systemTab(system).isEmpty()));
		return system;
	}

	/** What the System tab lists: each title and its value. */
	private static Map<String, String> systemTab(SystemActivity system) {
		ExpandableListView list = (ExpandableListView) system.getSupportFragmentManager()
				.findFragmentById(R.id.system_fragment_container).getView().findViewById(R.id.list_items);
		ExpandableListAdapter items = list.getExpandableListAdapter();
		Map<String, String> shown = new LinkedHashMap<>();
		for (int i = 0; items != null && i < items.getGroupCount(); i++) {
			if (items.getChildrenCount(i) > 0) {
				shown.put(((ExpandableListKey) items.getGroup(i)).key, ((ExpandableListItem) items.getChild(i, 0)).value);
			}
		}
		return shown;
	}

	private static View chart(View in, int container) {
		return ((LinearLayout) in.findViewById(container)).getChildAt(0);
	}

	/** Whether a line of the chart in container has a point at value. */
	private static boolean drawn(View in, int container, double value) {
		return lines(chart(in, container)).stream().anyMatch(line -> line.containsValue(value));
	}
}
