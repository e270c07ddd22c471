/*
 * Checks what the dashboard and the WLAN detail screen show of the controller's WLANs: the list
 * and its filters, the detail rows and the Clients tab. One test reruns the Clients tab against a
 * controller reporting an older version. Its package-private helpers also serve
 * WlanConfigurationTest: dashboard logs in and waits for client counts, open taps a row by name
 * and returns the started detail activity, waitForDetails reloads and polls the General tab, and
 * names reads row titles through the adapter.
 */
package com.cydebex.remote;

import static com.cydebex.remote.StandInController.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TabHost;

import com.cydebex.remote.model.ZDWlanData;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/** The WLAN jobs from the dashboard. */
@RunWith(RobolectricTestRunner.class)
public class WlanTest {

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
	public void listShowsWlansWithTheirClientsAndSwitchesToConnected() throws Exception {
		DashboardActivity dash = dashboard();
		View panel = dash.findViewById(R.id.dashboard_container);
		ListView list = wlanList(panel);
		assertEquals(List.of("Staff", "Guest", "IoT"), names(list));
		View staff = list.getAdapter().getView(0, null, list);
		assertEquals("open / wpa2", text(staff, R.id.textView2));
		assertEquals("2 Clients", text(staff, R.id.clientCount));
		// The Staff row's progress bar is expected at 66.
		assertEquals(66, ((ProgressBar) staff.findViewById(R.id.progress)).getProgress());
		assertTrue(StandInController.waitFor(() -> text(panel, R.id.count).equals("3")));
		assertEquals("2", text(panel, R.id.count_connected));
		panel.findViewById(R.id.conneted_btn).performClick();
		// The connected filter leaves only WLANs that have clients, hiding IoT.
		assertEquals(List.of("Staff", "Guest"), names(list));

		panel.findViewById(R.id.expand_bottom_drawer).performClick();
		View wlans = dash.getSupportFragmentManager().findFragmentById(R.id.wlan_container).getView();
		assertTrue(StandInController.waitFor(wlans::isShown));
		ListView panelList = wlanList(wlans);
		// The drawer's list opens with the connected filter already applied.
		assertEquals(List.of("Staff", "Guest"), names(panelList));
		assertTrue(StandInController.waitFor(() -> text(wlans, R.id.count).equals("3")));
		assertEquals("2", text(wlans, R.id.count_connected));
		wlans.findViewById(R.id.total_btn).performClick();
		assertEquals(List.of("Staff", "Guest", "IoT"), names(panelList));
		// With no clients, the row reads "0 Client", without the plural s.
		assertEquals("0 Client", text(panelList.getAdapter().getView(2, null, panelList), R.id.clientCount));
	}

	@Test
	public void detailsShowTheWlanFromTheController() throws Exception {
		WlanDetailActivity detail = open(dashboard(), "Staff");
		Map<String, String> shown = waitForDetails(detail, detail.getString(R.string.essid), "Staff");
		assertEquals("Staff", shown.get(detail.getString(R.string.wlanname)));
		assertEquals("open", shown.get(detail.getString(R.string.auth_option)));
		assertEquals("wpa2", shown.get(detail.getString(R.string.encryp_option)));
		assertEquals("2", shown.get(detail.getString(R.string.no_of_client_device)));
		assertEquals("true", shown.get(detail.getString(R.string.bg_scanning)));
		assertEquals("51.8K pkts", shown.get(detail.getString(R.string.pkt_rcvd)));
		assertEquals("118.2K pkts", shown.get(detail.getString(R.string.pkts_trnsmtd)));
		assertEquals("30.0M bytes", shown.get(detail.getString(R.string.byte_rcvd)));
		assertEquals("150.0M bytes", shown.get(detail.getString(R.string.byte_trnsmtd)));
	}

	@Test
	public void clientsTabListsTheClientsOfTheWlanOrSaysItHasNone() throws Exception {
		DashboardActivity dash = dashboard();
		WlanDetailActivity detail = open(dash, "Staff");
		ListView clients = clientsTab(detail);
		assertTrue(StandInController.waitFor(() -> clients.getAdapter().getCount() == 2));
		Set<String> macs = new HashSet<>();
		for (int i = 0; i < 2; i++) {
			macs.add(text(clients.getAdapter().getView(i, null, clients), R.id.apClientMacAddress));
		}
		// Compared as a set because the order of the client rows is not asserted.
		assertEquals(Set.of("a4:5e:60:00:00:01", "a4:5e:60:00:00:03"), macs);
		assertFalse(detail.findViewById(R.id.noClientAvailable).isShown());

		// Going back before opening IoT keeps the dashboard as the activity that next() reads.
		detail.onBackPressed();
		WlanDetailActivity iot = open(dash, "IoT");
		clientsTab(iot);
		// With no clients, the empty message is shown and the list stays empty.
		assertTrue(StandInController.waitFor(() -> iot.findViewById(R.id.noClientAvailable).isShown()));
		assertEquals(0, ((ListView) iot.findViewById(R.id.accessPointClients)).getAdapter().getCount());
	}

	@Test
	public void clientsTabOfAControllerBefore98AsksByTheOlderOp() throws Exception {
		Path site = Files.createTempFile("controller", ".xml");
		site.toFile().deleteOnExit();
		// A temporary copy of the controller file with only the version string changed, so the
		// same WLANs and clients are served.
		Files.writeString(site, Files.readString(Path.of("stubs/controller/controller.xml"))
				.replace("9.10.0.0 build 100", "9.7.0.0 build 50"));
		StandInController older = StandInController.start(site.toString());
		try {
			ListView clients = clientsTab(open(dashboard(older), "Staff"));
			assertTrue(StandInController.waitFor(() -> clients.getAdapter().getCount() == 2));
		} finally {
			// Closed in finally so a failed assertion does not leave the extra controller running.
			older.close();
		}
	}

	/** Turns to the Clients tab of the details and returns its list. */
	private static ListView clientsTab(WlanDetailActivity detail) throws Exception {
		((TabHost) detail.findViewById(R.id.tabHost)).setCurrentTab(1);
		assertTrue(StandInController.waitFor(() -> detail.findViewById(R.id.accessPointClients) != null));
		return (ListView) detail.findViewById(R.id.accessPointClients);
	}

	private static DashboardActivity dashboard() throws Exception {
		return dashboard(controller);
	}

	/** Logs in as admin and waits until the dashboard shows the controller's WLANs. */
	static DashboardActivity dashboard(StandInController standIn) throws Exception {
		DashboardActivity dash = (DashboardActivity) StandInController
				.next(StandInController.logIn(standIn.address, "admin", "admin"));
		// The dashboard's first refresh starts a second after it shows.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		ListView list = wlanList(dash.findViewById(R.id.dashboard_container));
		// Names alone are not enough: the first item's client count must be loaded too.
		assertTrue(StandInController.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0
				&& ((ZDWlanData) list.getAdapter().getItem(0)).getClientcount() != null));
		return dash;
	}

	/** Taps the dashboard's row of the WLAN named name and opens the details it starts. */
	static WlanDetailActivity open(DashboardActivity dash, String name) throws Exception {
		return open(dash, dash.findViewById(R.id.dashboard_container), name);
	}

	/** Taps the row of the WLAN named name in the list on panel and opens the details it starts. */
	static WlanDetailActivity open(DashboardActivity dash, View panel, String name) throws Exception {
		ListView list = wlanList(panel);
		// The name must be in the list, since its position is used as the row, position and id of
		// the click.
		int row = names(list).indexOf(name);
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		return (WlanDetailActivity) StandInController.next(dash);
	}

	/**
	 * Presses Reload on the details and waits until the General tab shows the WLAN anew from the
	 * controller (op 699 gives it a new adapter) with value in the row title; returns the title
	 * and value of each row.
	 */
	static Map<String, String> waitForDetails(Activity detail, String title, String value) throws Exception {
		Map<String, String> shown = new LinkedHashMap<>();
		ExpandableListView rows = (ExpandableListView) detail.findViewById(R.id.list_items);
		// The adapter is taken before the reload so the old rows cannot satisfy the poll.
		ExpandableListAdapter before = rows.getExpandableListAdapter();
		detail.onOptionsItemSelected(new RoboMenuItem(R.id.reload_menu));
		assertTrue(StandInController.waitFor(() -> {
			// Cleared on each poll so rows from an earlier pass do not linger.
			shown.clear();
			ExpandableListAdapter adapter = rows.getExpandableListAdapter();
			for (int i = 0; i < adapter.getGroupCount(); i++) {
				View row = adapter.getGroupView(i, false, null, rows);
				shown.put(text(row, R.id.title), text(row, R.id.value));
			}
			return adapter != before && value.equals(shown.get(title));
		}));
		return shown;
	}

	static ListView wlanList(View panel) {
		return (ListView) panel.findViewById(R.id.wlanListView);
	}

	static List<String> names(ListView list) {
		List<String> names = new ArrayList<>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is built fresh from the adapter, so rows that are off screen are included
			// too.
			names.add(text(adapter.getView(i, null, list), R.id.textView1));
		}
		return names;
	}
}
