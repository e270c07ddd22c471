package com.cydebex.remote;

import static com.cydebex.remote.StandInController.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TabHost;
import android.widget.TextView;

import com.cydebex.remote.views.ExpandableListItem;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.IntStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The clients panel and the client detail screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ClientsTest {

	private static final String ANNA = "a4:5e:60:00:00:01";
	private static final String BLOCKED = "a4:5e:60:00:00:99";

	/** A stand-in for each test, since blocking changes its state. */
	private StandInController controller;

	@After
	public void stopController() {
		controller.close();
	}

	@Test
	public void clientsPanelListsActiveAndBlockedClients() throws Exception {
		View panel = openClients(crowdedSite()).findViewById(R.id.client_container);
		ListView list = (ListView) panel.findViewById(R.id.clientlistView);
		// The first page holds 15 of the 18 clients; the blocked one is merged in.
		assertTrue(StandInController.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 16));
		assertEquals(List.of("192.168.1.15", "192.168.0.103", "192.168.0.101"), titles(list).subList(0, 3));
		View top = row(list, 0);
		assertEquals("a4:5e:60:00:01:15", text(top, R.id.textView2));
		// Its share of the usage shown: 3 GiB of 3.19 GiB.
		assertEquals(94, ((ProgressBar) top.findViewById(R.id.progress)).getProgress());
		View blocked = row(list, 15);
		assertEquals(BLOCKED, text(blocked, R.id.textView1));
		assertEquals(Color.parseColor("#c6282d"), ((TextView) blocked.findViewById(R.id.textView1)).getCurrentTextColor());
		assertEquals("19", text(panel, R.id.count));
		assertEquals("1", text(panel, R.id.count_disconnected));

		// Scrolling to the end asks for the next page, from the 15th client on.
		scrollToEnd(list, 19);
		assertEquals(List.of("192.168.1.3", "192.168.1.2", "192.168.1.1", BLOCKED), titles(list).subList(15, 19));

		panel.findViewById(R.id.disconnected_btn).performClick();
		assertEquals(List.of(BLOCKED), titles(list));
		panel.findViewById(R.id.total_btn).performClick();
		assertEquals(19, list.getAdapter().getCount());
	}

	@Test
	public void searchFiltersTheListAndAsksTheControllerForOtherMacs() throws Exception {
		DashboardActivity dash = openClients(crowdedSite());
		ListView list = (ListView) dash.findViewById(R.id.client_container).findViewById(R.id.clientlistView);
		assertTrue(StandInController.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 16));
		MenuItem item = shadowOf(dash).getOptionsMenu().findItem(R.id.action_search);
		assertTrue(item.isVisible());
		item.expandActionView();
		SearchView search = (SearchView) item.getActionView();

		search.setQuery("A4:5E:60:00:00", false);
		assertEquals(List.of("192.168.0.103", "192.168.0.101", "192.168.0.102", BLOCKED), titles(list));

		// The 18th client is not on the first page: the controller finds it.
		search.setQuery("a4:5e:60:00:01:01", true);
		assertTrue(StandInController.waitFor(() -> list.getAdapter().getCount() == 1));
		assertEquals("192.168.1.1", text(row(list, 0), R.id.textView1));

		search.setQuery("a4:5e:60:zz", true);
		assertEquals(dash.getString(R.string.invalid_mac_address), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void clientDetailShowsGeneralAndStatusTabs() throws Exception {
		ClientDetailActivity detail = openClient(openClients(), ANNA);
		ExpandableListView general = (ExpandableListView) detail.findViewById(R.id.list_items);
		assertTrue(StandInController.waitFor(() -> general.getExpandableListAdapter() != null));
		assertEquals(List.of("MAC Address=a4:5e:60:00:00:01", "OS/Type=Windows", "Host Name=laptop-anna", "User=anna",
				"Auth Method=Open", "WLAN=Staff", "VLAN=1", "IP Address=192.168.0.101", "Access Point=00:1d:2e:10:00:01",
				"BSSID=00:1d:2e:10:00:08", "Channel=6", "Channelization=20", "Radio=11b/g/n"), values(general));

		((TabHost) detail.findViewById(R.id.tabHost)).setCurrentTab(1);
		assertTrue(StandInController.waitFor(() -> {
			ExpandableListView status = (ExpandableListView) detail.findViewById(R.id.list_items);
			return status != general && status.getExpandableListAdapter() != null;
		}));
		String since = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).format(new Date(1797300000000L));
		assertEquals(List.of("Connected Since=" + since, "Signal=84%", "Received=22.5K pkts / 10.0M bytes",
				"Transmitted=40.0K pkts / 50.0M bytes", "Dropped=120 pkts"),
				values((ExpandableListView) detail.findViewById(R.id.list_items)));

		// The list handed on holds the blocked client too; the Status tab's Block still sends.
		detail.findViewById(R.id.blockButton).performClick();
		assertTrue(StandInController.waitFor(detail::isFinishing));
	}

	@Test
	public void blockOnGeneralTabAddsToBlockListAndTellsDashboard() throws Exception {
		DashboardActivity dash = openClients();
		View panel = dash.findViewById(R.id.client_container);
		ListView list = (ListView) panel.findViewById(R.id.clientlistView);
		Intent result = blockOnGeneralTab(dash, ANNA);
		assertEquals(ANNA, result.getStringExtra("2023"));
		assertEquals(List.of("192.168.0.103", "192.168.0.102", BLOCKED), titles(list));

		reload(dash);
		assertTrue(StandInController.waitFor(() -> "2".equals(text(panel, R.id.count_disconnected))));
		panel.findViewById(R.id.disconnected_btn).performClick();
		assertEquals(Set.of(ANNA, BLOCKED), new HashSet<>(titles(list)));
	}

	@Test
	public void unblockOneClientKeepsTheOtherBlocked() throws Exception {
		DashboardActivity dash = openClients();
		View panel = dash.findViewById(R.id.client_container);
		ListView list = (ListView) panel.findViewById(R.id.clientlistView);
		blockOnGeneralTab(dash, ANNA);
		reload(dash);
		assertTrue(StandInController.waitFor(() -> "2".equals(text(panel, R.id.count_disconnected))));

		panel.findViewById(R.id.disconnected_btn).performClick();
		int at = titles(list).indexOf(BLOCKED);
		Button unblock = (Button) row(list, at).findViewById(R.id.unblock_button);
		assertEquals(View.VISIBLE, unblock.getVisibility());
		unblock.performClick();
		assertTrue(StandInController.waitFor(() -> "1".equals(text(panel, R.id.count_disconnected))));
		assertEquals(List.of(ANNA), titles(list));
	}

	@Test
	public void devicesUnblockedElsewhereLeaveTheTotalView() throws Exception {
		DashboardActivity dash = openClients();
		View panel = dash.findViewById(R.id.client_container);
		ListView list = (ListView) panel.findViewById(R.id.clientlistView);
		assertTrue(StandInController.waitFor(() -> titles(list).contains(BLOCKED)));
		// Another admin blocks Anna in place of the blocked device; the dashboard's refresh learns of it.
		DashboardTest.anotherAdminSends(controller, blockList("<deny mac=\"" + ANNA + "\" type=\"single\"/>"));
		assertTrue(StandInController.until(() -> titles(list).contains(ANNA)));
		assertFalse(titles(list).contains(BLOCKED));
		// Then unblocks her too: no list is left.
		DashboardTest.anotherAdminSends(controller, blockList(""));
		assertTrue(StandInController.until(() -> panel.findViewById(R.id.count_disconnected).getVisibility() == View.GONE));
		assertFalse(titles(list).contains(ANNA));
	}

	/** The request that sets the controller's block list to the deny entries given. */
	private static String blockList(String denied) {
		return "<ajax-request action=\"updobj\" comp=\"acl-list\" updater=\"blocked-clients\"><acl id=\"1\" name=\"System\""
				+ " description=\"System\" default-mode=\"allow\" EDITABLE=\"false\">" + denied + "</acl></ajax-request>";
	}

	/**
	 * The stand-in's site with 15 more clients on the Guest WLAN: the 15th has used 3 GiB, the
	 * others less than the site's own three, so that the first page of 15 leaves three out.
	 */
	private static String crowdedSite() throws IOException {
		StringBuilder clients = new StringBuilder();
		for (int n = 1; n <= 15; n++) {
			clients.append(String.format(Locale.US, "<client mac=\"a4:5e:60:00:01:%02d\" ip=\"192.168.1.%d\" hostname=\"guest-%d\""
					+ " dvcinfo=\"Android\" radio-type=\"11ng\" rssi=\"20\" channel=\"6\" wlan=\"Guest\" vlan=\"1\""
					+ " ap=\"00:1d:2e:10:00:02\" first-assoc=\"1797310000\" total-usage-bytes=\"%d\"/>", n, n, n, n < 15 ? n * 1000 : 3L << 30));
		}
		Path site = Files.createTempFile("crowded", ".xml");
		site.toFile().deleteOnExit();
		Files.writeString(site, Files.readString(Path.of("stubs/controller/controller.xml"))
				.replace("</client-list>", clients + "</client-list>"));
		return site.toString();
	}

	/** Starts the stand-in, logs in as admin and opens the clients panel from the dashboard's right slider. */
	private DashboardActivity openClients(String... data) throws Exception {
		controller = StandInController.start(data);
		Activity dash = StandInController.next(StandInController.logIn(controller.address, "admin", "admin"));
		assertTrue(StandInController.waitFor(() -> dash.findViewById(R.id.right_slider).isShown()));
		dash.findViewById(R.id.right_slider).performClick();
		assertTrue(StandInController.waitFor(() -> dash.findViewById(R.id.clientlistView).isShown()));
		return (DashboardActivity) dash;
	}

	/** Taps the active client's row and opens the detail screen that it starts. */
	private static ClientDetailActivity openClient(DashboardActivity dash, String mac) throws Exception {
		ListView list = (ListView) dash.findViewById(R.id.client_container).findViewById(R.id.clientlistView);
		assertTrue(StandInController.waitFor(() -> list.getAdapter() != null && IntStream.range(0, list.getAdapter().getCount())
				.anyMatch(i -> mac.equals(text(row(list, i), R.id.textView2)))));
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (mac.equals(text(row(list, i), R.id.textView2))) {
				list.performItemClick(row(list, i), i, i);
			}
		}
		return (ClientDetailActivity) StandInController.next(dash);
	}

	/** Presses Block on the client's General tab and hands the screen's result back to the dashboard. */
	private static Intent blockOnGeneralTab(DashboardActivity dash, String mac) throws Exception {
		ClientDetailActivity detail = openClient(dash, mac);
		Button block = (Button) detail.findViewById(R.id.blockButton);
		assertTrue(StandInController.waitFor(block::isShown));
		block.performClick();
		assertTrue(StandInController.waitFor(detail::isFinishing));
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		Intent result = shadowOf(detail).getResultIntent();
		shadowOf(dash).receiveResult(detail.getIntent(), Activity.RESULT_OK, result);
		return result;
	}

	/**
	 * Flings the list to its end as a user does, again if a refresh set it back to the top, until
	 * it holds the rows expected.
	 */
	private static void scrollToEnd(ListView list, int rows) throws InterruptedException {
		for (int fling = 0; fling < 5 && list.getAdapter().getCount() < rows; fling++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			list.fling(20000);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			for (int wait = 0; wait < 100 && list.getAdapter().getCount() < rows; wait++) {
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idle();
			}
		}
		assertEquals(rows, list.getAdapter().getCount());
	}

	/** Presses the dashboard's reload menu item. */
	private static void reload(DashboardActivity dash) {
		dash.onOptionsItemSelected(shadowOf(dash).getOptionsMenu().findItem(R.id.reload_menu));
	}

	/** The first line of each row: the IP of an active client, the MAC of a blocked one. */
	private static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			titles.add(text(row(list, i), R.id.textView1));
		}
		return titles;
	}

	/** The rows of a detail tab as "title=value" lines. */
	private static List<String> values(ExpandableListView view) {
		List<String> rows = new ArrayList<>();
		ExpandableListAdapter adapter = view.getExpandableListAdapter();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				ExpandableListItem item = (ExpandableListItem) adapter.getChild(g, c);
				rows.add(item.title + "=" + item.value);
			}
		}
		return rows;
	}

	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}
}
