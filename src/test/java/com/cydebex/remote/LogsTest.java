/*
 * Exercises the events and alarms screen reached from the dashboard's logs button: tabs, severity
 * colours, search, reload, the slider actions on a row and deleting alarms. openLogs logs in,
 * follows the dashboard into LogViewActivity with next and waits for the progress indicator to
 * hide. messages and texts then read what the rows on screen show. A fresh StandInController
 * process is started before each test and destroyed after, so alarms deleted in one test are back
 * in the next.
 */
package com.cydebex.remote;

import static com.cydebex.remote.StandInController.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.DataSetObserver;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TabHost;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The events and alarms screen (dashboard's logs button) on the controller stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LogsTest {

	private static StandInController controller;

	/** A stand-in of its own for each test, as some delete alarms. */
	@Before
	public void startController() throws Exception {
		controller = StandInController.start();
	}

	@After
	public void stopController() {
		controller.close();
	}

	@Test
	public void eventsAndAlarmsShowByTabColouredBySeverityAndTheSearchHoldsAcrossARefresh() throws Exception {
		LogViewActivity logs = openLogs("admin", "admin");
		ListView list = (ListView) logs.findViewById(R.id.zdLogsContainer);
		// The first tab shown lists the three entries in this order.
		assertEquals(List.of("Admin[admin] logged in from [192.168.0.50]", "AP[00:1d:2e:10:00:03] lost contact",
				"User[anna] joined WLAN[Staff] from AP[00:1d:2e:10:00:01]"), messages(list));
		View lost = list.getChildAt(1);
		// The slider background shows severity: the lost-contact row is yellow, the login row
		// green.
		assertEquals(R.drawable.log_slider_yellow, shadowOf(lost.findViewById(R.id.sliderLayout).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.log_slider_green, shadowOf(list.getChildAt(0).findViewById(R.id.sliderLayout).getBackground()).getCreatedFromResId());
		String lostTime = ((TextView) lost.findViewById(R.id.loggingTime)).getText().toString();
		// The time reads as two digits, three letters and four digits, then hh:mm:ss.
		assertTrue(lostTime.matches("\\d\\d-\\w{3}-\\d{4} \\d\\d:\\d\\d:\\d\\d"));

		TabHost tabs = (TabHost) logs.findViewById(R.id.tabHost);
		tabs.setCurrentTab(1);
		// Tab 1 keeps only the lost-contact entry and tab 2 keeps two. Tab 0, the one openAlarms
		// uses, holds the lost-contact and rogue alarms, and the rogue row sits first in red.
		assertEquals(List.of("AP[00:1d:2e:10:00:03] lost contact"), messages(list));
		tabs.setCurrentTab(2);
		assertEquals(2, messages(list).size());
		tabs.setCurrentTab(0);
		assertEquals(List.of("AP[00:1d:2e:10:00:03] lost contact", "A rogue AP[66:77:88:99:aa:bb] with SSID[FreeWifi] is detected"),
				messages(list));
		assertEquals(R.drawable.log_slider_red, shadowOf(list.getChildAt(0).findViewById(R.id.sliderLayout).getBackground()).getCreatedFromResId());

		SearchView search = (SearchView) menuItem(logs, R.id.action_search).getActionView();
		// "ROGUE" finds "rogue", so the search ignores case.
		search.setQuery("ROGUE", false);
		assertEquals(List.of("A rogue AP[66:77:88:99:aa:bb] with SSID[FreeWifi] is detected"), messages(list));
		tabs.setCurrentTab(3);
		// The query is the time part of the lost row's stamp, taken from its space, so
		// "dd-Mon-yyyy 12:34:56" gives " 12:34:56". On tab 3 only the lost row matches, so the
		// search also looks at the time column.
		search.setQuery(lostTime.substring(lostTime.indexOf(' ')), false);
		assertEquals(List.of("AP[00:1d:2e:10:00:03] lost contact"), messages(list));

		// Set once the adapter reports 3 entries after a change. compareAndSet from false keeps it
		// true through later changes, so waitFor sees the reload even if the count then drops.
		AtomicBoolean reloaded = new AtomicBoolean();
		list.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				reloaded.compareAndSet(false, list.getAdapter().getCount() == 3);
			}
		});
		logs.onOptionsItemSelected(menuItem(logs, R.id.reload_menu));
		assertTrue(StandInController.waitFor(reloaded::get));
		// After the reload the list still shows only the match, so the query held across it.
		assertEquals(List.of("AP[00:1d:2e:10:00:03] lost contact"), messages(list));
	}

	@Test
	public void anEventLeadsToItsClientAndToItsApWithItsClients() throws Exception {
		LogViewActivity logs = openLogs("admin", "admin");
		// Row 2 is the join event, which names both a client and an AP.
		View joined = ((ListView) logs.findViewById(R.id.zdLogsContainer)).getChildAt(2);
		// The slider must be opened first; its user icon then opens the client's details.
		joined.findViewById(R.id.loggingImageButton).performClick();
		joined.findViewById(R.id.userimage).performClick();
		LogDetailsActivity client = (LogDetailsActivity) StandInController.next(logs);
		ListView clientRows = (ListView) client.findViewById(R.id.listview);
		// until moves the app's clock on, so the details screen's timed requests fire.
		assertTrue(until(() -> texts(clientRows).contains("laptop-anna")));
		assertTrue(texts(clientRows).containsAll(List.of("a4:5e:60:00:00:01", "anna", "Staff", "192.168.0.101")));
		assertFalse(client.findViewById(android.R.id.tabs).isShown());

		// The same row's slider is used again on the logs screen, this time its AP icon.
		joined.findViewById(R.id.loggingImageButton).performClick();
		joined.findViewById(R.id.apimage).performClick();
		LogDetailsActivity ap = (LogDetailsActivity) StandInController.next(logs);
		ListView rows = (ListView) ap.findViewById(R.id.listview);
		assertTrue(until(() -> texts(rows).contains("Lobby-AP")));
		assertTrue(texts(rows).containsAll(List.of("Entrance", "00:1d:2e:10:00:01", "192.168.0.11", "dhcp")));
		TabHost tabs = (TabHost) ap.findViewById(R.id.tabHost);
		tabs.setCurrentTab(1);
		assertTrue(until(() -> texts(rows).contains(ap.getString(R.string.connected))));
		tabs.setCurrentTab(2);
		assertTrue(until(() -> texts(rows).containsAll(List.of("a4:5e:60:00:00:01", "a4:5e:60:00:00:02"))));
		// the screen refreshes on its timer: the AP's clients are asked for again and stay shown
		Object shown = rows.getAdapter();
		// Moving the clock by the app's timer interval makes the screen ask for the AP's clients
		// again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ZDRCApplication.getInstance().getTimerInterval()));
		assertTrue(until(() -> rows.getAdapter() != shown && texts(rows).containsAll(List.of("a4:5e:60:00:00:01", "a4:5e:60:00:00:02"))));
	}

	@Test
	public void anAlarmIsDeletedFromItsSliderButAReadOnlyUserGetsItsMessage() throws Exception {
		// lobby is refused with the monitoring-only message and both alarms stay.
		LogViewActivity logs = openAlarms("lobby", "lobby");
		ListView list = (ListView) logs.findViewById(R.id.zdLogsContainer);
		clearFromSlider(list.getChildAt(0));
		assertEquals(logs.getString(R.string.priviledge_limited_to_monitoring), dialogMessage());
		assertEquals(2, messages(list).size());

		logs = openAlarms("admin", "admin");
		ListView adminList = (ListView) logs.findViewById(R.id.zdLogsContainer);
		clearFromSlider(adminList.getChildAt(0));
		assertEquals(List.of("A rogue AP[66:77:88:99:aa:bb] with SSID[FreeWifi] is detected"), messages(adminList));
		// A fresh login still lacks the deleted alarm, so the controller removed it, not just the
		// screen.
		ListView reopened = (ListView) openAlarms("admin", "admin").findViewById(R.id.zdLogsContainer);
		assertEquals(List.of("A rogue AP[66:77:88:99:aa:bb] with SSID[FreeWifi] is detected"), messages(reopened));
	}

	@Test
	public void clearAllAlarmsAfterItsConfirmAndThenThereIsNoneToClear() throws Exception {
		LogViewActivity logs = openAlarms("admin", "admin");
		ListView list = (ListView) logs.findViewById(R.id.zdLogsContainer);
		MenuItem clear = menuItem(logs, R.id.clear_alarms);
		assertTrue(clear.isVisible());
		logs.onOptionsItemSelected(clear);
		// Clear all asks first; only Yes empties the list.
		assertEquals(logs.getString(R.string.delete_all_alarms), dialogMessage());
		ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
		assertEquals(List.of(), messages(list));

		LogViewActivity reopened = openAlarms("admin", "admin");
		assertEquals(List.of(), messages((ListView) reopened.findViewById(R.id.zdLogsContainer)));
		reopened.onOptionsItemSelected(menuItem(reopened, R.id.clear_alarms));
		// With nothing left, the same menu item shows a different message instead of a
		// confirmation.
		assertEquals(reopened.getString(R.string.no_alarm_to_delete), dialogMessage());
	}

	/** Opens the slider of an alarm's row and taps its clear icon. */
	private static void clearFromSlider(View row) {
		// Order matters: the clear icon is tapped only after the slider has opened.
		row.findViewById(R.id.loggingImageButton).performClick();
		row.findViewById(R.id.clearimage).performClick();
	}

	/** The message of the dialog on screen. */
	private static String dialogMessage() throws Exception {
		// One looper pass lets a dialog posted by the last click show before it is read.
		StandInController.waitFor(() -> true);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return ((TextView) dialog.findViewById(R.id.msg)).getText().toString();
	}

	/** The texts of the rows on screen. */
	private static List<String> texts(ListView list) {
		// Collects every TextView in the laid-out rows, depth first. It gives an empty list while
		// the ListView is hidden, so until keeps waiting until the tab showing it is chosen.
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			texts(list.getChildAt(i), texts);
		}
		return list.isShown() ? texts : List.of();
	}

	private static void texts(View view, List<String> into) {
		// Any TextView subclass, such as a Button, adds its text too.
		if (view instanceof TextView) {
			into.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), into);
			}
		}
	}

	private static LogViewActivity openAlarms(String user, String password) throws Exception {
		LogViewActivity logs = openLogs(user, password);
		((TabHost) logs.findViewById(R.id.tabHost)).setCurrentTab(0);
		// One looper pass lets the tab change redraw the list before it is read.
		StandInController.waitFor(() -> true);
		return logs;
	}

	/** Logs in, presses the dashboard's logs button and waits until events and alarms are in. */
	private static LogViewActivity openLogs(String user, String password) throws Exception {
		DashboardActivity dash = (DashboardActivity) StandInController.next(StandInController.logIn(controller.address, user, password));
		dash.findViewById(R.id.logs_button).performClick();
		LogViewActivity logs = (LogViewActivity) StandInController.next(dash);
		// The screen is ready once its progress indicator is hidden, within waitFor's 30 s.
		assertTrue(StandInController.waitFor(() -> !logs.findViewById(R.id.widgetProgressIndicator).isShown()));
		return logs;
	}

	private static MenuItem menuItem(LogViewActivity activity, int id) {
		// Reads the options menu the activity created, so the menu must already be built.
		return shadowOf(activity).getOptionsMenu().findItem(id);
	}

	/** The messages of the rows on screen, top to bottom. */
	private static List<String> messages(ListView list) throws Exception {
		// One looper pass first lets a pending data change lay out its rows. Only laid-out
		// children are read, so rows scrolled out of view are left out.
		StandInController.waitFor(() -> true);
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			shown.add(((TextView) list.getChildAt(i).findViewById(R.id.logginglmsg)).getText().toString());
		}
		return shown;
	}
}
