/*
 * Drives the System screen, opened from the dashboard's System button, and checks what its System,
 * Traffic and Health tabs show and what its edit screen sends. A class-wide StandInController
 * serves the tests that only read. Each test that saves changes starts its own controller in
 * try-with-resources, so the shared one keeps its original settings. The helpers below log in,
 * open the screen, read the System tab into a title-to-value map, press Save and read or answer
 * the dialogs. The same helpers read the controller's settings back through a second admin
 * session, which lets each test check both the screen and the controller.
 */
package com.cydebex.remote;

import static com.cydebex.remote.DashboardTest.lines;
import static com.cydebex.remote.DashboardTest.page;
import static com.cydebex.remote.DashboardTest.settle;
import static com.cydebex.remote.DashboardTest.span;
import static com.cydebex.remote.StandInController.text;
import static com.cydebex.remote.StandInController.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.ToggleButton;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.cydebex.remote.model.KeyValueModel;
import com.cydebex.remote.views.ExpandableListItem;
import com.cydebex.remote.views.ExpandableListKey;

/**
 * The System screen's tabs (System, Traffic, Health) and its edit screen, from the dashboard's
 * System button, against the controller stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemTest {

	/**
	 * Shared by every read-only test and by the refusal test, which relies on no test having
	 * renamed it.
	 */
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
		// openSystem only returns once the System tab lists at least one row, so the map read next
		// is already filled.
		SystemActivity system = openSystem(controller);
		Map<String, String> shown = systemTab(system);
		assertEquals("Site-Controller", shown.get("Name"));
		assertEquals("192.168.0.2", shown.get("IP Address"));
		assertEquals("00:1d:2e:00:00:01", shown.get("MAC Address"));
		// Compared exactly as the tab formats it, trailing space included.
		assertEquals("1d ", shown.get("Uptime"));
		assertEquals("zd3050", shown.get("Model"));
		assertEquals("50", shown.get("Licensed APs"));
		assertEquals("ZD3050-0001", shown.get("Serial Number"));
		assertEquals("9.10.0.0 build 100", shown.get("Version"));
		assertEquals("Disabled", shown.get("Management IP"));
	}

	@Test
	public void trafficTabShowsTheHourAndDayStatisticsAndGraphs() throws Exception {
		SystemActivity system = openSystem(controller);
		((TabHost) system.findViewById(R.id.tabHost)).setCurrentTab(1);
		View traffic = system.getSupportFragmentManager().findFragmentById(R.id.traffic_fragment_container).getView();
		// one hour, the first range shown
		assertTrue(until(() -> "38.0dB".equals(text(traffic, R.id.averageSignalDbValue))));
		assertEquals("76%", text(traffic, R.id.averageSignalpercentValue));
		assertEquals("4", text(traffic, R.id.maxConcurrentUsersValue));
		assertEquals("158.0M bytes", text(traffic, R.id.bytesTransmittedValue));
		assertEquals("1", text(traffic, R.id.roughDevicesValue));
		// The bytes chart's span for the one-hour range, as span measures it.
		assertTrue(until(() -> span(chart(traffic, R.id.bytesChart)) == 3590000));
		assertTrue(until(() -> drawn(traffic, R.id.authorizedDevicesChart, 3.0)));

		settle();
		traffic.findViewById(R.id.oneDayButton).performClick();
		// These values are asserted without polling, so the one-day figures must be in place as
		// soon as the click returns.
		assertEquals("35.0dB", text(traffic, R.id.averageSignalDbValue));
		assertEquals("70%", text(traffic, R.id.averageSignalpercentValue));
		assertEquals("6", text(traffic, R.id.maxConcurrentUsersValue));
		assertEquals("700.0M bytes", text(traffic, R.id.bytesTransmittedValue));
		assertEquals("3", text(traffic, R.id.roughDevicesValue));
		// The one-day span, written as 719 intervals of 120000.
		assertTrue(until(() -> span(chart(traffic, R.id.bytesChart)) == 719 * 120000));

		traffic.findViewById(R.id.packetsButton).performClick();
		// The packets button only swaps which chart is visible; the bytes chart becomes INVISIBLE,
		// not GONE.
		assertEquals(View.VISIBLE, traffic.findViewById(R.id.packetsChart).getVisibility());
		assertEquals(View.INVISIBLE, traffic.findViewById(R.id.bytesChart).getVisibility());
		settle();
		traffic.findViewById(R.id.fiveMinuteButton).performClick();
		// The five-minute range hides the signal value altogether.
		assertEquals(View.GONE, traffic.findViewById(R.id.averageSignalDbValue).getVisibility());
		assertTrue(until(() -> span(chart(traffic, R.id.packetsChart)) == 295000
				&& drawn(traffic, R.id.packetsChart, 128000.0)));

		// the expand button opens the full-screen traffic graphs on the packets page
		traffic.findViewById(R.id.expandBytesAndPacketsGraph).performClick();
		// StandInController.next gives the activity that the click started from system.
		ViewPager pager = (ViewPager) StandInController.next(system).findViewById(R.id.pager);
		// The adapter is set after the pager's activity loads, so both it and the Clients page are
		// polled.
		assertTrue(until(() -> pager.getAdapter() != null && page(pager, "Clients") != null));
		assertEquals(3, pager.getAdapter().getCount());
		// Three pages, with the packets page at index 1 as the current one.
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	public void healthTabShowsCpuAndMemoryGraphs() throws Exception {
		SystemActivity system = openSystem(controller);
		((TabHost) system.findViewById(R.id.tabHost)).setCurrentTab(2);
		View health = system.getSupportFragmentManager().findFragmentById(R.id.health_fragment_container).getView();
		// Health starts on the five-minute range, hence the 295000 span before any button is
		// pressed.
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
		// The memory graph opens a two-page pager at its second page.
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	public void editSavesNameTimeAndCountryThenTheSystemTabReloads() throws Exception {
		// Its own controller, because this test changes the name, time zone, NTP server and
		// country.
		try (StandInController own = StandInController.start()) {
			SystemActivity system = openSystem(own);
			View edit = openEdit(system);
			((EditText) edit.findViewById(R.id.systemNameValue)).setText("Branch-Controller");
			select(edit, R.id.timeZoneSpinner, "GMT-1");
			((ToggleButton) edit.findViewById(R.id.daylightToggleButton)).setChecked(true);
			((EditText) edit.findViewById(R.id.ntpServerValue)).setText("pool.example.org");
			select(edit, R.id.countryCodeSpinner, "DE");
			// the controller's clock is years behind; Sync time sets it to this device's
			DashboardTest.anotherAdminSends(own, "<ajax-request action=\"docmd\" comp=\"system\" updater=\"t\" xcmd=\"set-time\">"
					+ "<xcmd cmd=\"set-time\" time=\"1500000000\"/></ajax-request>");
			edit.findViewById(R.id.syncTimeWithiPad).performClick();
			// Epoch milliseconds divided by 1000 give seconds to match controllerClock; a
			// 60-second margin allows for the round trip.
			assertTrue(until(() -> Math.abs(controllerClock(own) - System.currentTimeMillis() / 1000) < 60));
			edit.findViewById(R.id.systemEditSaveBtn).performClick();
			// Saving these changes must ask the reset-all-channel question before anything is
			// sent.
			answerYes(system, R.string.reset_all_channel);

			// after the progress, the System tab again, with the controller's new name
			assertTrue(until(() -> "Branch-Controller".equals(systemTab(system).get("Name"))));
			// After the save the System tab's container is shown again rather than the edit
			// screen.
			assertEquals(View.VISIBLE, system.findViewById(R.id.system_fragment_container).getVisibility());
			String settings = settings(own);
			// The settings text is passed as the message, so a failure shows everything the
			// controller returned.
			assertTrue(settings, settings.contains("timezone=\"GMT-1\"") && settings.contains("daylight-saving=\"true\"")
					&& settings.contains("ntp1=\"pool.example.org\"") && settings.contains("country=\"DE\""));
		}
	}

	@Test
	public void editOfTheAccessVlanRestartsTheControllerAfterItsConfirmAndLogsOut() throws Exception {
		try (StandInController own = StandInController.start()) {
			SystemActivity system = openSystem(own);
			View edit = openEdit(system);
			((EditText) edit.findViewById(R.id.accessVlanValue)).setText("20");
			edit.findViewById(R.id.systemEditSaveBtn).performClick();
			answerYes(system, R.string.restart_ZD);
			// startedLater is expected to yield the login screen, so the app logs out after the
			// restart.
			assertTrue(DashboardTest.startedLater(system) instanceof LoginActivity);
			String settings = settings(own);
			assertTrue(settings, settings.contains("<mgmt-vlan enabled=\"true\" vlan-id=\"20\"/>"));
		}
	}

	@Test
	public void editOfTheIpv4AddressSendsItAndLogsOut() throws Exception {
		try (StandInController own = StandInController.start()) {
			SystemActivity system = openSystem(own);
			View edit = openEdit(system);
			((EditText) edit.findViewById(R.id.ipv4IPAddressValue)).setText("192.168.0.3");
			edit.findViewById(R.id.systemEditSaveBtn).performClick();
			// No confirm step here: saving a new IPv4 address goes straight to the login screen.
			assertTrue(DashboardTest.startedLater(system) instanceof LoginActivity);
			String settings = settings(own);
			assertTrue(settings, settings.contains(" ip=\"192.168.0.3\""));
		}
	}

	@Test
	public void editOfTheIpModeRestartsTheControllerAfterItsConfirmAndLogsOut() throws Exception {
		try (StandInController own = StandInController.start()) {
			SystemActivity system = openSystem(own);
			View edit = openEdit(system);
			((ToggleButton) edit.findViewById(R.id.enableIpv6Toggle)).setChecked(true);
			((EditText) edit.findViewById(R.id.ipv6IPAddressValue)).setText("fd00::2");
			((EditText) edit.findViewById(R.id.ipv6PrefixLengthValue)).setText("64");
			edit.findViewById(R.id.systemEditSaveBtn).performClick();
			answerYes(system, R.string.Change_IP_restart_ZD);
			assertTrue(DashboardTest.startedLater(system) instanceof LoginActivity);
			String settings = settings(own);
			assertTrue(settings, settings.contains("ipmode=\"3\"") && settings.contains("ipv6=\"fd00::2\"")
					&& settings.contains("prefixlength=\"64\""));
		}
	}

	@Test
	public void editRefusesBadInputWithItsMessageAndSendsNothing() throws Exception {
		SystemActivity system = openSystem(controller);
		View edit = openEdit(system);
		EditText name = (EditText) edit.findViewById(R.id.systemNameValue);
		name.setText(" ");
		// Whitespace alone counts as empty; a leading hyphen gets the length-and-format message
		// instead.
		assertEquals(system.getString(R.string.system_name_notempty), refusal(system, edit));
		name.setText("-Branch");
		assertEquals(system.getString(R.string.system_name_upto), refusal(system, edit));
		name.setText("Branch-Controller");

		EditText ip = (EditText) edit.findViewById(R.id.ipv4IPAddressValue);
		ip.setText("192.168.0.300");
		// IP messages are built as resource text plus the entered value plus resource text.
		assertEquals(system.getString(R.string.IPV4Address) + "192.168.0.300" + system.getString(R.string.not_valid_IP),
				refusal(system, edit));
		ip.setText("192.168.0.2");
		EditText netmask = (EditText) edit.findViewById(R.id.ipv4NetmaskValue);
		netmask.setText("255.0.255.0");
		assertEquals(system.getString(R.string.IPV4Netmask) + "255.0.255.0" + system.getString(R.string.not_valid_netmask),
				refusal(system, edit));
		netmask.setText("255.255.255.0");
		EditText gateway = (EditText) edit.findViewById(R.id.ipv4GatewayValue);
		gateway.setText("10.0.0.1");
		assertEquals(system.getString(R.string.two_IPAddress) + "192.168.0.2 , 10.0.0.1 , "
				+ system.getString(R.string.on_different_subnet) + "255.255.255.0", refusal(system, edit));
		gateway.setText("192.168.0.1");
		EditText vlan = (EditText) edit.findViewById(R.id.accessVlanValue);
		// 0 and 4095 sit just outside the accepted range, and a non-number is refused with the
		// same message.
		for (String outside : new String[] { "0", "4095", "ten" }) {
			vlan.setText(outside);
			assertEquals(system.getString(R.string.VLAN_range), refusal(system, edit));
		}

		String settings = settings(controller);
		// The shared controller still has its old name, so none of the refused saves reached it.
		assertTrue(settings, settings.contains("<identity name=\"Site-Controller\"/>"));
	}

	/** Logs in, presses the dashboard's System button and waits for the System tab's information. */
	private static SystemActivity openSystem(StandInController to) throws Exception {
		DashboardActivity dash = DashboardTest.logIn(to);
		dash.findViewById(R.id.dashboard_container).findViewById(R.id.system_button).performClick();
		SystemActivity system = (SystemActivity) StandInController.next(dash);
		// getSystemInformation alone is not enough: the tab's adapter must also be filled.
		assertTrue(until(() -> system.getSystemInformation() != null && !systemTab(system).isEmpty()));
		return system;
	}

	/** The controller's clock, in seconds, as another admin reads it. */
	private static long controllerClock(StandInController own) {
		try {
			// Takes the first time attribute of a time element in the settings XML.
			Matcher time = Pattern.compile("<time [^>]*time=\"(\\d+)\"").matcher(
					settings(own));
			// A missing time gives 0, which stays far from the device clock, so the caller's poll
			// keeps waiting.
			return time.find() ? Long.parseLong(time.group(1)) : 0;
		} catch (Exception e) {
			// The method declares no checked exception, so it can be called inside the polling
			// lambda.
			throw new AssertionError(e);
		}
	}

	/** Presses Edit on the System tab: the edit screen's view. */
	private static View openEdit(SystemActivity system) throws Exception {
		system.getSupportFragmentManager().findFragmentById(R.id.system_fragment_container).getView()
				.findViewById(R.id.apEditButton).performClick();
		// The edit fragment is added after the click, so its presence is polled before its view is
		// read.
		assertTrue(until(() -> system.getSupportFragmentManager().findFragmentById(R.id.system_edit_fragment_container) != null));
		return system.getSupportFragmentManager().findFragmentById(R.id.system_edit_fragment_container).getView();
	}

	/** Chooses the spinner's item whose value is value. */
	private static void select(View edit, int spinner, String value) {
		Spinner list = (Spinner) edit.findViewById(spinner);
		// Every item is checked, so the last match wins; when nothing matches, the selection is
		// left as it was.
		for (int i = 0; i < list.getCount(); i++) {
			if (((KeyValueModel) list.getItemAtPosition(i)).getValue().equals(value)) {
				list.setSelection(i);
			}
		}
	}

	/** Presses Save: the message the edit screen shows, closed with its OK. */
	private static String refusal(SystemActivity system, View edit) throws Exception {
		edit.findViewById(R.id.systemEditSaveBtn).performClick();
		// The dialog appears after Save's checks run, so it is polled.
		assertTrue(until(() -> error(system) != null));
		View shown = error(system);
		String message = text(shown, R.id.msg);
		shown.findViewById(R.id.ok_btn).performClick();
		// Waiting for the dialog to go keeps the next refusal from reading this one.
		assertTrue(until(() -> error(system) == null));
		return message;
	}

	private static View error(SystemActivity system) {
		// Null until the fragment is added and its Dialog exists; the decor view lets text find
		// the message by id.
		DialogFragment dialog = (DialogFragment) system.getSupportFragmentManager().findFragmentByTag("DIALOG_ERROR_TAG");
		return dialog == null || dialog.getDialog() == null ? null : dialog.getDialog().getWindow().getDecorView();
	}

	/** What the System tab lists: each title and its value. */
	private static Map<String, String> systemTab(SystemActivity system) {
		ExpandableListView list = (ExpandableListView) system.getSupportFragmentManager()
				.findFragmentById(R.id.system_fragment_container).getView().findViewById(R.id.list_items);
		ExpandableListAdapter items = list.getExpandableListAdapter();
		Map<String, String> shown = new LinkedHashMap<>();
		// An adapter that is still null gives an empty map, which openSystem treats as not loaded.
		for (int i = 0; items != null && i < items.getGroupCount(); i++) {
			if (items.getChildrenCount(i) > 0) {
				// Groups with no child are skipped; each title maps to its first child's value, in
				// list order.
				shown.put(((ExpandableListKey) items.getGroup(i)).key, ((ExpandableListItem) items.getChild(i, 0)).value);
			}
		}
		return shown;
	}

	private static View chart(View in, int container) {
		// The chart view is the first child of the LinearLayout that holds it.
		return ((LinearLayout) in.findViewById(container)).getChildAt(0);
	}

	/** Whether a line of the chart in container has a point at value. */
	private static boolean drawn(View in, int container, double value) {
		// True if any of the chart's lines, as lines returns them, contains the value.
		return lines(chart(in, container)).stream().anyMatch(line -> line.containsValue(value));
	}

	/** The controller's system settings as another admin reads them. */
	private static String settings(StandInController at) throws Exception {
		// A getstat request for the system component, sent from a separate admin session.
		return DashboardTest.anotherAdminSends(at, "<ajax-request action=\"getstat\" comp=\"system\" updater=\"s\"/>");
	}

	/** Waits for the confirm dialog, checks that it asks message, and answers Yes. */
	private static void answerYes(SystemActivity system, int message) throws Exception {
		assertTrue(until(() -> DashboardTest.confirm(system) != null));
		// The message is compared with the resource text before Yes is pressed.
		assertEquals(system.getString(message), text(DashboardTest.confirm(system), R.id.msg));
		DashboardTest.confirm(system).findViewById(R.id.yes).performClick();
	}
}
