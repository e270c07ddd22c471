/*
 * Drives the access point screens through the app's real activities against a StandInController
 * under Robolectric. Each test calls dashboard(), which keeps its controller in a field that the
 * @After method closes. Results arrive asynchronously, so checks wait with
 * StandInController.waitFor. Rows and values are read from views that the list adapters draw
 * fresh. The edit helpers are used in a set order: edit opens the form, type fills the fields,
 * save or refusal presses Save, and loaded or unsaved wait until the General tab shows the AP
 * again.
 */
package com.cydebex.remote;

import static com.cydebex.remote.StandInController.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.cydebex.remote.model.ZDAPInfo;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The access point jobs, each from the app's start on the controller stand-in: the AP panel of
 * the dashboard, search by MAC, the AP's details, edit, delete, approve and clients. Each test
 * runs on a stand-in of its own, since most of them change the site.
 */
@RunWith(RobolectricTestRunner.class)
public class AccessPointTest {

	/**
	 * Set by dashboard(), which every test calls first, and closed after each test so that no
	 * controller outlives its test.
	 */
	private StandInController controller;

	@After
	public void stopController() {
		controller.close();
	}

	/** Logs in as admin to a new stand-in (on controller.xml, or on the site file given) and returns the dashboard. */
	private Activity dashboard(String... site) throws Exception {
		controller = StandInController.start(site);
		return StandInController.next(StandInController.logIn(controller.address, "admin", "admin"));
	}

	@Test
	public void panelListsAccessPointsAndItsButtonsFilterThem() throws Exception {
		Activity dash = dashboard();
		dash.findViewById(R.id.access_point_drawer_handle).performClick();
		ListView list = (ListView) dash.findViewById(R.id.apListView);
		// Both conditions are awaited together because the rows and the total badge fill in
		// asynchronously. The default site gives four APs, one of them disconnected and one
		// awaiting approval.
		assertTrue(StandInController.waitFor(() -> list.getCount() == 4 && badge(dash, R.id.count).equals("4")));
		assertEquals("1", badge(dash, R.id.count_disconnected));
		assertEquals("1", badge(dash, R.id.count_unapproved));
		View lobby = row(list, "Lobby-AP");
		assertEquals("192.168.0.11", text(lobby, R.id.textView2));
		assertEquals("2 Clients", text(lobby, R.id.clientCount));
		assertEquals(66, ((ProgressBar) lobby.findViewById(R.id.progress)).getProgress());
		View garage = row(list, "Garage-AP");
		assertEquals("Disconnected", text(garage, R.id.clientCount));
		// A disconnected AP's name is drawn in this color and an unapproved one's in dark gray.
		// For an AP that is not connected or not approved, the clientCount field shows its state
		// instead of a count.
		assertEquals(Color.parseColor("#c6282d"), ((TextView) garage.findViewById(R.id.textView1)).getCurrentTextColor());
		View unapproved = row(list, "New-AP");
		assertEquals("Unapproved", text(unapproved, R.id.clientCount));
		assertEquals(Color.DKGRAY, ((TextView) unapproved.findViewById(R.id.textView1)).getCurrentTextColor());

		// The filter buttons sit inside ap_container, like the badges, and each one narrows the
		// same ListView.
		dash.findViewById(R.id.ap_container).findViewById(R.id.disconnected_btn).performClick();
		assertEquals(List.of("Garage-AP"), names(list));
		dash.findViewById(R.id.ap_container).findViewById(R.id.unapproved_btn).performClick();
		assertEquals(List.of("New-AP"), names(list));
		dash.findViewById(R.id.ap_container).findViewById(R.id.total_btn).performClick();
		// Total brings back all four rows in the list's own order.
		assertEquals(List.of("Office-AP", "Lobby-AP", "New-AP", "Garage-AP"), names(list));
	}

	@Test
	public void scrollingToTheEndOfTheListLoadsTheNextPage() throws Exception {
		// bigSite puts 24 APs on the controller, but only 15 arrive at first, so the list has to
		// page.
		Activity dash = dashboard(bigSite());
		dash.findViewById(R.id.access_point_drawer_handle).performClick();
		ListView list = (ListView) dash.findViewById(R.id.apListView);
		assertTrue(StandInController.waitFor(() -> list.getCount() == 15));
		// The next page is fetched when the list is dragged to its end, giving 15 + 9 = 24 rows.
		scrollToEnd(list);
		assertTrue(StandInController.waitFor(() -> list.getCount() == 24));
		assertTrue(names(list).contains("Rack-AP-20"));
	}

	@Test
	public void searchFiltersByMacAndAsksTheControllerForOneNotLoaded() throws Exception {
		Activity dash = dashboard(bigSite());
		dash.findViewById(R.id.access_point_drawer_handle).performClick();
		ListView list = (ListView) dash.findViewById(R.id.apListView);
		assertTrue(StandInController.waitFor(() -> list.getCount() == 15));
		MenuItem search = shadowOf(dash).getOptionsMenu().findItem(R.id.action_search);
		assertTrue(search.isVisible());
		search.expandActionView();
		SearchView field = (SearchView) search.getActionView();
		// Typing without submitting filters the loaded rows, and case does not matter.
		// Rack-AP-10's MAC ends in 0a because bigSite formats n = 10 as two lowercase hex digits.
		field.setQuery("00:1D:2E:20:00:0A", false);
		assertEquals(List.of("Rack-AP-10"), names(list));
		// Submitting looks beyond the loaded rows. Office-AP comes after the 20 racks in the site
		// file, so the list shows it only once the controller has answered.
		field.setQuery("00:1d:2e:10:00:02", true);
		assertTrue(StandInController.waitFor(() -> names(list).equals(List.of("Office-AP"))));
		field.setQuery("not-a-mac", true);
		assertEquals(dash.getString(R.string.invalid_mac_address), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tappingAnAccessPointShowsItsDetails() throws Exception {
		// The map's keys are the row titles that the General tab draws, so renaming a title breaks
		// these lookups.
		AccessPointDetailActivity details = StandInController.openAccessPoint(dashboard(), "Lobby-AP");
		Map<String, String> shown = shown(details);
		assertEquals("Lobby-AP", shown.get("Name"));
		assertEquals(details.getString(R.string.connected), shown.get("Status"));
		assertEquals("Entrance", shown.get("Description"));
		assertEquals("Lobby", shown.get("Location"));
		assertEquals("Lobby", shown.get("Group"));
		assertEquals("37.3861", shown.get("Latitude"));
		assertEquals("-122.0839", shown.get("Longitude"));
		assertEquals("00:1d:2e:10:00:01", shown.get("MAC Address"));
		assertEquals("192.168.0.11", shown.get("IP Address"));
		assertEquals("r710", shown.get("Model"));
		assertEquals("AP0001", shown.get("Serial Number"));
		assertEquals("9.10.0.0.100", shown.get("Version"));
	}

	@Test
	public void editSavesTheNewValuesToTheController() throws Exception {
		AccessPointDetailActivity details = StandInController.openAccessPoint(dashboard(), "Office-AP");
		View form = edit(details);
		// The ampersand checks that a name containing an XML special character survives the save
		// and the reload.
		type(form, R.id.accessPointNameValue, "R&D-Lab");
		type(form, R.id.accessPointDescriptionValue, "Third floor");
		type(form, R.id.accessPointLocationValue, "Meeting room");
		type(form, R.id.accessPointLatitudeValue, "48.1374");
		type(form, R.id.accessPointLongitudeValue, "11.5755");
		((Spinner) form.findViewById(R.id.accessPointSpinner)).setSelection(1);
		// save returns only after the form has closed and the AP has been loaded again, so these
		// values are the ones the controller kept.
		Map<String, String> shown = save(details, form);
		assertEquals("R&D-Lab", shown.get("Name"));
		assertEquals("Third floor", shown.get("Description"));
		assertEquals("Meeting room", shown.get("Location"));
		assertEquals("Lobby", shown.get("Group"));
		assertEquals("48.1374", shown.get("Latitude"));
		assertEquals("11.5755", shown.get("Longitude"));
	}

	@Test
	public void deleteRemovesTheAccessPointFromControllerAndList() throws Exception {
		Activity dash = dashboard();
		AccessPointDetailActivity details = StandInController.openAccessPoint(dash, "Garage-AP");
		// Garage-AP is disconnected, and the details screen hides Edit for it; calling edit() here
		// would fail its visibility assertion.
		assertEquals(View.GONE, details.findViewById(R.id.apEditButton).getVisibility());
		details.findViewById(R.id.apDeleteButton).performClick();
		// Confirms the yes/no dialog that Delete opens; once the delete goes through, the details
		// screen finishes itself.
		clickDialog(details, "DIALOG_YES_NO_TAG", R.id.yes);
		assertTrue(StandInController.waitFor(details::isFinishing));
		StandInController.back(details, dash);
		ListView list = (ListView) dash.findViewById(R.id.apListView);
		// The list drops the row without a reload. The reload below then checks that the
		// controller's own count is 3.
		assertTrue(StandInController.waitFor(() -> names(list).equals(List.of("Office-AP", "Lobby-AP", "New-AP"))));
		reload(dash);
		assertTrue(StandInController.waitFor(() -> badge(dash, R.id.count).equals("3")));
		assertEquals(List.of("Office-AP", "Lobby-AP", "New-AP"), names(list));
	}

	@Test
	public void approveMakesAnAccessPointAwaitingApprovalApproved() throws Exception {
		Activity dash = dashboard();
		AccessPointDetailActivity details = StandInController.openAccessPoint(dash, "New-AP");
		// New-AP awaits approval, so Edit is hidden here just as it is for a disconnected AP.
		assertEquals(View.GONE, details.findViewById(R.id.apEditButton).getVisibility());
		details.findViewById(R.id.apApproveButton).performClick();
		assertTrue(StandInController.waitFor(details::isFinishing));
		StandInController.back(details, dash);
		reload(dash);
		ListView list = (ListView) dash.findViewById(R.id.apListView);
		// After approval the row shows a client count instead of Unapproved, and the unapproved
		// badge becomes invisible.
		assertTrue(StandInController.waitFor(() -> text(row(list, "New-AP"), R.id.clientCount).equals("0 Client")));
		assertEquals(View.INVISIBLE, dash.findViewById(R.id.count_unapproved).getVisibility());
	}

	@Test
	public void clientsTabListsTheClientsOfTheAccessPoint() throws Exception {
		Activity dash = dashboard();
		AccessPointDetailActivity details = StandInController.openAccessPoint(dash, "Lobby-AP");
		((TabHost) details.findViewById(R.id.tabHost)).setCurrentTab(2);
		assertTrue(StandInController.waitFor(() -> {
			ListView clients = (ListView) details.findViewById(R.id.accessPointClients);
			return clients != null && clients.getCount() == 2;
		}));
		ListView clients = (ListView) details.findViewById(R.id.accessPointClients);
		Map<String, String> usage = new HashMap<>();
		for (int i = 0; i < clients.getCount(); i++) {
			View row = clients.getAdapter().getView(i, null, clients);
			// Keying by MAC and IP makes the check hold whatever order the clients come in.
			usage.put(text(row, R.id.apClientMacAddress) + " " + text(row, R.id.apClientIPAddress), text(row, R.id.apClientTransferredData));
		}
		assertEquals(Map.of("a4:5e:60:00:00:01 192.168.0.101", "60.0M", "a4:5e:60:00:00:02 192.168.0.102", "10.0M"), usage);
		// Leaves these details before opening Garage-AP from the same dashboard.
		details.onBackPressed();
		StandInController.back(details, dash);
		AccessPointDetailActivity garage = StandInController.openAccessPoint(dash, "Garage-AP");
		((TabHost) garage.findViewById(R.id.tabHost)).setCurrentTab(2);
		assertTrue(StandInController.waitFor(() -> {
			// A disconnected AP has no clients, so the tab shows its no-client view instead of
			// rows.
			View none = garage.findViewById(R.id.noClientAvailable);
			return none != null && none.isShown();
		}));
	}

	@Test
	public void saveWithNothingChangedGoesBackToTheDetails() throws Exception {
		AccessPointDetailActivity details = StandInController.openAccessPoint(dashboard(), "Office-AP");
		View form = edit(details);
		// Typing the current name changes nothing, yet Save must still work and return to the
		// details.
		type(form, R.id.accessPointNameValue, "Office-AP");
		assertEquals("Office-AP", save(details, form).get("Name"));
	}

	@Test
	public void leavingTheEditFormLoadsTheAccessPointAgain() throws Exception {
		AccessPointDetailActivity details = StandInController.openAccessPoint(dashboard(), "Office-AP");
		// another admin renames it while the form is open: the back key, then the back button, leave the form
		edit(details);
		// The push changes the AP while the form is open. Leaving the form must show the
		// controller's new name, not what the form held.
		DashboardTest.anotherAdminSends(controller, rename("Hall-AP"));
		details.onBackPressed();
		assertEquals("Hall-AP", loaded(details).get("Name"));
		edit(details);
		DashboardTest.anotherAdminSends(controller, rename("Porch-AP"));
		// The on-screen back button has to reload the AP just as the Back key does.
		details.findViewById(R.id.back_button).performClick();
		assertEquals("Porch-AP", loaded(details).get("Name"));
	}

	/**
	 * Builds a partial update that changes only the devname of the AP with id 2, which the test
	 * opened as Office-AP. The name goes into the attribute exactly as given.
	 */
	private static String rename(String name) {
		return "<ajax-request action=\"updobj\" comp=\"ap-list\" updater=\"ap\"><ap IS_PARTIAL=\"true\" id=\"2\" devname=\"" + name + "\"/></ajax-request>";
	}

	@Test
	public void saveThatChangesOnlyTheNameKeepsTheGroup() throws Exception {
		AccessPointDetailActivity details = StandInController.openAccessPoint(dashboard(), "Lobby-AP");
		View form = edit(details);
		// The spinner starts on the AP's current group, which is why a save that changes only the
		// name keeps Lobby.
		assertEquals("Lobby", ((Spinner) form.findViewById(R.id.accessPointSpinner)).getSelectedItem());
		type(form, R.id.accessPointNameValue, "Hall-AP");
		Map<String, String> shown = save(details, form);
		assertEquals("Hall-AP", shown.get("Name"));
		assertEquals("Lobby", shown.get("Group"));
	}

	@Test
	public void anEditedAccessPointIsListedOnceAndLeavesTheListWhenDeleted() throws Exception {
		Activity dash = dashboard();
		AccessPointDetailActivity details = StandInController.openAccessPoint(dash, "Office-AP");
		type(edit(details), R.id.accessPointNameValue, "Meeting-AP");
		// The root of the save button's view is the whole form, the same view that edit() returns.
		save(details, details.findViewById(R.id.accessPointSaveBtn).getRootView());
		details.onBackPressed();
		StandInController.back(details, dash);
		ListView list = (ListView) dash.findViewById(R.id.apListView);
		assertTrue(StandInController.waitFor(() -> names(list).contains("Meeting-AP")));
		// The renamed AP keeps Office-AP's place and appears once, not as a second row beside the
		// old name.
		assertEquals(List.of("Meeting-AP", "Lobby-AP", "New-AP", "Garage-AP"), names(list));
		details = StandInController.openAccessPoint(dash, "Meeting-AP");
		details.findViewById(R.id.apDeleteButton).performClick();
		clickDialog(details, "DIALOG_YES_NO_TAG", R.id.yes);
		assertTrue(StandInController.waitFor(details::isFinishing));
		StandInController.back(details, dash);
		// Deleting the renamed AP removes its row as well.
		assertTrue(StandInController.waitFor(() -> names(list).equals(List.of("Lobby-AP", "New-AP", "Garage-AP"))));
	}

	@Test
	public void editFormRefusesNameDescriptionAndLocationOutsideTheirRules() throws Exception {
		AccessPointDetailActivity details = StandInController.openAccessPoint(dashboard(), "Lobby-AP");
		View form = edit(details);
		// The limits are 64 characters for name and location and 128 for description. Values of 65
		// and 129 are refused, while a name of 64 and a description of 128 pass, as the next
		// field's refusal shows.
		String tooLong = "a".repeat(64);
		// A non-ASCII letter breaks the name rule even in a short name.
		type(form, R.id.accessPointNameValue, "B\u00fcro-AP");
		assertEquals(details.getString(R.string.devicename_limitation), refusal(details, form));
		type(form, R.id.accessPointNameValue, tooLong + "b");
		assertEquals(details.getString(R.string.devicename_limitation), refusal(details, form));
		type(form, R.id.accessPointNameValue, tooLong);
		type(form, R.id.accessPointDescriptionValue, tooLong + tooLong + "b");
		assertEquals(details.getString(R.string.description_containsupto), refusal(details, form));
		type(form, R.id.accessPointDescriptionValue, tooLong + tooLong);
		type(form, R.id.accessPointLocationValue, tooLong + "b");
		assertEquals(details.getString(R.string.localtext_containsupto), refusal(details, form));
		// None of the refused saves reached the controller, so Back shows the name as it was
		// loaded.
		assertEquals("Lobby-AP", unsaved(details).get("Name"));
	}

	@Test
	public void editFormRefusesGpsCoordinatesOutOfRangeOrTooPrecise() throws Exception {
		AccessPointDetailActivity details = StandInController.openAccessPoint(dashboard(), "Lobby-AP");
		View form = edit(details);
		Map<String, String> refusals = new LinkedHashMap<>();
		// Each pair sets both fields and records the message it gets. The keys are all distinct,
		// so the LinkedHashMap keeps one entry per pair, in this order.
		for (String[] gps : new String[][] { { "north", "west" }, { "48.123456789", "11.5" }, { "48.1", "11.123456789" },
				{ "90.5", "11.5" }, { "48.1", "-180.5" }, { "48.1", "" }, { "", "11.5" } }) {
			type(form, R.id.accessPointLatitudeValue, gps[0]);
			type(form, R.id.accessPointLongitudeValue, gps[1]);
			refusals.put(gps[0] + "," + gps[1], refusal(details, form));
		}
		String numeric = details.getString(R.string.GPS_coordinate_numeric);
		String decimals = details.getString(R.string.GPS_coordinate_upto);
		String range = details.getString(R.string.GPS_coordinate_invalid);
		// In pair order: a non-number gets the numeric message; nine decimals on either coordinate
		// get the decimals message; a latitude past 90, a longitude past -180 or an empty field
		// all get the range message.
		assertEquals(List.of(numeric, decimals, decimals, range, range, range, range), new ArrayList<>(refusals.values()));
		Map<String, String> shown = unsaved(details);
		// The original coordinates remain because no refused save changed the AP.
		assertEquals("37.3861", shown.get("Latitude"));
		assertEquals("-122.0839", shown.get("Longitude"));
	}

	// Helpers

	private static String badge(Activity dash, int id) {
		// Looks the badge up within ap_container, the AP panel, rather than in the whole
		// dashboard.
		return ((TextView) dash.findViewById(R.id.ap_container).findViewById(id)).getText().toString();
	}

	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) {
			// The items are the adapter's ZDAPInfo objects, so the names come from the data behind
			// the rows, not from the drawn text.
			names.add(((ZDAPInfo) list.getItemAtPosition(i)).getDevname());
		}
		return names;
	}

	/** The list's row for the AP named name, as the adapter draws it. */
	private static View row(ListView list, String name) {
		// A null convertView makes the adapter build a new row, so the row reflects its current
		// data rather than a recycled view.
		return list.getAdapter().getView(names(list).indexOf(name), null, list);
	}

	/** What the General tab shows: each row's title and value, and the GPS coordinates' latitude and longitude. */
	private static Map<String, String> shown(AccessPointDetailActivity details) {
		ExpandableListView view = (ExpandableListView) details.findViewById(R.id.list_items);
		ExpandableListAdapter adapter = view.getExpandableListAdapter();
		Map<String, String> shown = new LinkedHashMap<>();
		for (int group = 0; group < adapter.getGroupCount(); group++) {
			// Group rows and their child rows go into one map keyed by title, so a repeated title
			// keeps the last value.
			View row = adapter.getGroupView(group, false, null, view);
			shown.put(text(row, R.id.title), text(row, R.id.value));
			for (int child = 0; child < adapter.getChildrenCount(group); child++) {
				View line = adapter.getChildView(group, child, false, null, view);
				shown.put(text(line, R.id.title), text(line, R.id.value));
			}
		}
		return shown;
	}

	/** Presses Edit on the General tab and returns the edit form. */
	private static View edit(AccessPointDetailActivity details) throws Exception {
		View button = details.findViewById(R.id.apEditButton);
		// Asserting visibility first makes a hidden Edit fail here instead of timing out in the
		// wait below.
		assertEquals(View.VISIBLE, button.getVisibility());
		button.performClick();
		// The form replaces the tab asynchronously, so the wait is for the save button to exist.
		assertTrue(StandInController.waitFor(() -> details.findViewById(R.id.accessPointSaveBtn) != null));
		// Returning the root view lets later lookups reach every field of the form.
		return details.findViewById(R.id.accessPointSaveBtn).getRootView();
	}

	/**
	 * setText replaces the whole field, so each call sets the value outright.
	 */
	private static void type(View form, int id, String text) {
		((EditText) form.findViewById(id)).setText(text);
	}

	/** Presses Save and returns what the General tab shows once it has loaded the AP again. */
	private static Map<String, String> save(AccessPointDetailActivity details, View form) throws Exception {
		StandInController.waitFor(() -> true); // the form's posted listeners attach
		assertTrue(form.findViewById(R.id.accessPointSaveBtn).isEnabled());
		form.findViewById(R.id.accessPointSaveBtn).performClick();
		return loaded(details);
	}

	/** What the General tab shows once the edit form has gone and the AP has loaded again. */
	private static Map<String, String> loaded(AccessPointDetailActivity details) throws Exception {
		// Both conditions are needed: the form goes away first and the AP loads after it, so
		// reading any earlier would return the old values.
		assertTrue(StandInController.waitFor(() -> details.findViewById(R.id.accessPointSaveBtn) == null
				&& details.findViewById(R.id.apProgressBar).getVisibility() != View.VISIBLE));
		return shown(details);
	}

	/** Presses Save on a form the app refuses: returns the message of its error dialog, and closes that. */
	private static String refusal(AccessPointDetailActivity details, View form) throws Exception {
		assertTrue(form.findViewById(R.id.accessPointSaveBtn).isEnabled());
		form.findViewById(R.id.accessPointSaveBtn).performClick();
		String tag = "DIALOG_ERROR_TAG";
		// The error dialog is a fragment found by tag. It is added asynchronously, and its Dialog
		// exists only after the fragment has created it.
		assertTrue(StandInController.waitFor(() -> details.getSupportFragmentManager().findFragmentByTag(tag) != null));
		DialogFragment dialog = (DialogFragment) details.getSupportFragmentManager().findFragmentByTag(tag);
		assertTrue(StandInController.waitFor(() -> dialog.getDialog() != null));
		String message = text(dialog.getDialog().getWindow().getDecorView(), R.id.msg);
		dialog.getDialog().findViewById(R.id.ok_btn).performClick();
		// Waiting until the fragment is gone keeps the next call from reading this dialog's
		// message again.
		assertTrue(StandInController.waitFor(() -> details.getSupportFragmentManager().findFragmentByTag(tag) == null));
		return message;
	}

	/** Leaves the edit form with Back and returns what the General tab shows of the AP the controller has. */
	private static Map<String, String> unsaved(AccessPointDetailActivity details) throws Exception {
		// Back discards the form, so the General tab shows what the controller holds.
		details.onBackPressed();
		assertTrue(StandInController.waitFor(() -> details.findViewById(R.id.accessPointSaveBtn) == null
				&& details.findViewById(R.id.apProgressBar).getVisibility() != View.VISIBLE));
		return shown(details);
	}

	/**
	 * Looks the dialog up by tag in any FragmentActivity and clicks the given button; it does not
	 * wait for the dialog to close.
	 */
	static void clickDialog(FragmentActivity activity, String tag, int button) throws Exception {
		assertTrue(StandInController.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null));
		DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
		assertTrue(StandInController.waitFor(() -> dialog.getDialog() != null));
		dialog.getDialog().findViewById(button).performClick();
	}

	private static void reload(Activity dash) {
		Menu menu = shadowOf(dash).getOptionsMenu();
		// Calls the options handler directly with the reload item taken from the shadow's menu, as
		// a tap on that item would.
		dash.onOptionsItemSelected(menu.findItem(R.id.reload_menu));
	}

	/** Drags the list upwards slowly, as a finger does, until its last row shows. */
	private static void scrollToEnd(ListView list) throws Exception {
		// Gestures only scroll once the list has a laid-out height.
		StandInController.waitFor(() -> list.getHeight() > 0);
		long time = SystemClock.uptimeMillis();
		float x = list.getWidth() / 2f;
		float bottom = list.getHeight() - 1;
		// Makes up to 10 drags, each from the bottom row of pixels to the top, and stops as soon
		// as the last row is visible.
		for (int drag = 0; drag < 10 && list.getLastVisiblePosition() < list.getCount() - 1; drag++) {
			list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, bottom, 0));
			// Twenty moves one second apart keep the drag slow. For a height of 400, bottom is 399
			// and each step moves 19.95 pixels.
			for (int step = 1; step <= 20; step++) {
				list.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 1000, MotionEvent.ACTION_MOVE, x,
						bottom - step * bottom / 20, 0));
			}
			list.dispatchTouchEvent(MotionEvent.obtain(time, time + 21000, MotionEvent.ACTION_UP, x, 0, 0));
			// The next drag starts after this drag's up event at time + 21000.
			time += 22000;
		}
	}

	/** controller.xml with 20 more connected APs (Rack-AP-1 to -20, MACs 00:1d:2e:20:00:01 to :14) before its own. */
	private static String bigSite() throws Exception {
		String site = new String(Files.readAllBytes(Paths.get("stubs/controller/controller.xml")), StandardCharsets.UTF_8);
		StringBuilder racks = new StringBuilder("<ap-list>");
		for (int n = 1; n <= 20; n++) {
			// The APs get ids 101 to 120. The MAC's last byte is n in two hex digits, so n = 20
			// gives 14, and n is also the last octet of the IP address.
			racks.append(String.format("<ap id=\"%d\" mac=\"00:1d:2e:20:00:%02x\" devname=\"Rack-AP-%d\" description=\"\""
					+ " location=\"\" model=\"r510\" state=\"1\" approved=\"true\" ip=\"192.168.1.%d\" gps=\"\" group-id=\"1\">"
					+ "<spectrum-capability gn=\"0\" an=\"0\" sniffer=\"0\"/></ap>", 100 + n, n, n, n));
		}
		Path file = Paths.get("target/ap-big-site.xml");
		// The replacement text itself begins with the opening tag, so the 20 racks come first,
		// ahead of the file's own APs.
		Files.write(file, site.replace("<ap-list>", racks).getBytes(StandardCharsets.UTF_8));
		// dashboard passes this path to StandInController.start as the site file.
		return file.toString();
	}
}
