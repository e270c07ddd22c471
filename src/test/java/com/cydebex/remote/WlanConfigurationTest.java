/*
 * Drives the WLAN form in Robolectric: creating a WLAN from the dashboard's Add button, editing
 * one from its detail screen and deleting one. It then checks the result on the dashboard lists
 * and, through a fresh login, on the controller. Most tests fill fields with type and select,
 * press Save and either wait for the form to finish and hand its result back, or read the error
 * dialog it shows. One controller serves the whole class, so WLANs added or deleted here stay
 * changed for the tests that follow. The refusal tests keep one form open and walk through bad
 * values field by field, fixing each field before testing the next.
 */
package com.cydebex.remote;

import static com.cydebex.remote.StandInController.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.cydebex.remote.model.KeyValueModel;
import com.cydebex.remote.model.ZDWlanData;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Creating, editing and deleting WLANs through the WLAN form, and the form's input checks. */
@RunWith(RobolectricTestRunner.class)
public class WlanConfigurationTest {

	/**
	 * Shared by every test in the class, so the WLANs one test adds or deletes remain for the
	 * rest.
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
	public void addSendsTheNewWlanAndTheListShowsIt() throws Exception {
		DashboardActivity dash = WlanTest.dashboard(controller);
		dash.findViewById(R.id.dashboard_container).findViewById(R.id.add_button).performClick();
		NewWlanActivity form = (NewWlanActivity) StandInController.next(dash);
		settle();
		type(form, R.id.wlanname, "Lobby");
		// Typing the name fills the ESSID field with the same text.
		assertEquals("Lobby", text(form.getWindow().getDecorView(), R.id.wlanessid));
		type(form, R.id.wlandescription, "Ground floor");
		select(form, R.id.wlanencryptionmethod, "wep64");
		form.findViewById(R.id.wlan_generate_wep_key).performClick();
		String key = text(form.getWindow().getDecorView(), R.id.wlankey);
		// Generating a WEP-64 key must give exactly 10 hex digits; the key is kept to compare with
		// the saved WLAN.
		assertTrue(key.matches("[0-9a-fA-F]{10}"));
		form.findViewById(R.id.wlanwebauthentication).performClick();
		select(form, R.id.wlanauthenticationserver, "2");
		// The advanced section must be expanded before the max-clients field is filled.
		form.findViewById(R.id.advanced_expand).performClick();
		type(form, R.id.wlanmaxclients, "50");
		save(form);
		// Without handing the result back, the dashboard would not refresh its list.
		returnTo(dash, form);

		ListView list = WlanTest.wlanList(dash.findViewById(R.id.dashboard_container));
		assertTrue(StandInController.waitFor(() -> WlanTest.names(list).contains("Lobby")));
		ZDWlanData lobby = (ZDWlanData) list.getAdapter().getItem(WlanTest.names(list).indexOf("Lobby"));
		// The id the controller gives the new WLAN is expected to be 4.
		assertEquals("4", lobby.getId());
		assertEquals("Lobby", lobby.getSsid());
		assertEquals("Ground floor", lobby.getWlanDescription());
		assertEquals("wep64", lobby.getEncryption());
		assertEquals(key, lobby.getWepKey());
		assertEquals("enabled", lobby.getWebAuth());
		assertEquals("2", lobby.getAuthsvrId());
		assertEquals("50", lobby.getMaxClients());
	}

	@Test
	public void editSendsTheChangesAndASecondEditStartsFromThem() throws Exception {
		WlanDetailActivity detail = WlanTest.open(WlanTest.dashboard(controller), "IoT");
		View form = edit(detail);
		// The form opens filled with the WLAN's current values, passphrase included.
		assertEquals("IoT", text(form, R.id.wlanname));
		assertEquals("Sensors", text(form, R.id.wlandescription));
		assertEquals("iot-passphrase", text(form, R.id.wlanpassphrase));
		assertEquals("50", text(form, R.id.wlanmaxclients));
		type(detail, R.id.wlanessid, "IoT-2");
		save(detail);
		// Waits for a reload to show the new ESSID before the second edit, so that edit starts
		// from saved data.
		WlanTest.waitForDetails(detail, detail.getString(R.string.essid), "IoT-2");

		form = edit(detail);
		assertEquals("IoT-2", text(form, R.id.wlanessid));
		type(detail, R.id.wlandescription, "Sensors, second floor");
		save(detail);
		assertTrue(StandInController.waitFor(() -> detail.findViewById(R.id.detail_container).isShown()));

		ListView list = WlanTest.wlanList(WlanTest.dashboard(controller).findViewById(R.id.dashboard_container));
		ZDWlanData iot = (ZDWlanData) list.getAdapter().getItem(WlanTest.names(list).indexOf("IoT"));
		assertEquals("IoT-2", iot.getSsid());
		assertEquals("Sensors, second floor", iot.getWlanDescription());
		// A proxy URL with a query string that the edits never touched must come through both
		// saves unchanged.
		assertEquals("http://proxy.lab/wpad.dat?site=1&zone=2", iot.getProxyExtUrl());
	}

	@Test
	public void deleteRemovesTheWlanFromTheControllerAndTheLists() throws Exception {
		DashboardActivity dash = WlanTest.dashboard(controller);
		dash.findViewById(R.id.expand_bottom_drawer).performClick();
		View panel = dash.getSupportFragmentManager().findFragmentById(R.id.wlan_container).getView();
		// The drawer panel is polled until it is shown and lists Guest.
		assertTrue(StandInController.waitFor(() -> panel.isShown() && WlanTest.names(WlanTest.wlanList(panel)).contains("Guest")));
		WlanDetailActivity detail = WlanTest.open(dash, panel, "Guest");
		// The detail's action-bar title names the WLAN opened from the panel.
		assertEquals("Guest", detail.getActionBar().getCustomView().<TextView>findViewById(R.id.title).getText().toString());
		settle();
		detail.findViewById(R.id.wlanDeleteButton).performClick();
		settle();
		// Deleting asks a yes/no question first; the WLAN goes only after Yes.
		DialogFragment question = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("DIALOG_YES_NO_TAG");
		question.getDialog().findViewById(R.id.yes).performClick();
		returnTo(dash, detail);
		assertFalse(WlanTest.names(WlanTest.wlanList(panel)).contains("Guest"));
		assertFalse(WlanTest.names(WlanTest.wlanList(dash.findViewById(R.id.dashboard_container))).contains("Guest"));
		// A fresh login's dashboard shows the controller itself no longer has Guest.
		assertFalse(WlanTest.names(WlanTest.wlanList(WlanTest.dashboard(controller).findViewById(R.id.dashboard_container)))
				.contains("Guest"));
	}

	@Test
	public void nameEssidAndDescriptionAreCheckedBeforeSending() throws Exception {
		NewWlanActivity form = newWlan();
		assertEquals(R.string.name_not_empty, refusal(form, R.id.wlanname, ""));
		// Both 33 characters and a non-ASCII character get the range message, so a valid name is
		// shown to be at most 32 printable ASCII characters.
		assertEquals(R.string.name_range, refusal(form, R.id.wlanname, "N".repeat(33)));
		assertEquals(R.string.name_range, refusal(form, R.id.wlanname, "Caf\u00e9"));
		type(form, R.id.wlanname, "Lab");
		assertEquals(R.string.essid_not_empty, refusal(form, R.id.wlanessid, ""));
		assertEquals(R.string.essid_range, refusal(form, R.id.wlanessid, "E".repeat(33)));
		type(form, R.id.wlanessid, "Lab");
		// 65 characters is refused for the description.
		assertEquals(R.string.description_range, refusal(form, R.id.wlandescription, "D".repeat(65)));
	}

	@Test
	public void passphraseAndWepKeyAreCheckedBeforeSending() throws Exception {
		NewWlanActivity form = newWlan();
		type(form, R.id.wlanname, "Lab");
		select(form, R.id.wlanencryptionmethod, "wpa2");
		// Seven characters, 64 characters and an embedded space are all refused for a WPA2
		// passphrase.
		assertEquals(R.string.passphrase_range, refusal(form, R.id.wlanpassphrase, "seven77"));
		assertEquals(R.string.passphrase_range, refusal(form, R.id.wlanpassphrase, "P".repeat(64)));
		assertEquals(R.string.passphrase_range, refusal(form, R.id.wlanpassphrase, "with a space"));
		select(form, R.id.wlanencryptionmethod, "wep64");
		assertEquals(R.string.wlan_wep64_length, refusal(form, R.id.wlankey, "0123456789a"));
		// Ten characters with a non-hex digit fail the same check as a wrong length.
		assertEquals(R.string.wlan_wep64_length, refusal(form, R.id.wlankey, "0123456789".replace('9', 'g')));
		select(form, R.id.wlanencryptionmethod, "wep128");
		assertEquals(R.string.wep128_length, refusal(form, R.id.wlankey, "0123456789"));
		// WEP-128 refuses a 10-digit key and a 26-character key containing a non-hex letter.
		assertEquals(R.string.wep128_length, refusal(form, R.id.wlankey, "0123456789abcdef012345678z"));
	}

	@Test
	public void maxClientsAndInactivityAreCheckedBeforeSending() throws Exception {
		NewWlanActivity form = newWlan();
		type(form, R.id.wlanname, "Lab");
		form.findViewById(R.id.advanced_expand).performClick();
		assertEquals(R.string.client_range, refusal(form, R.id.wlanmaxclients, "0"));
		assertEquals(R.string.client_range, refusal(form, R.id.wlanmaxclients, "513"));
		// An empty value is refused like 0 and 513, so 512, typed next, is the largest accepted.
		assertEquals(R.string.client_range, refusal(form, R.id.wlanmaxclients, ""));
		type(form, R.id.wlanmaxclients, "512");
		assertEquals(R.string.inactivity_range, refusal(form, R.id.wlantimeout, "0"));
		assertEquals(R.string.inactivity_range, refusal(form, R.id.wlantimeout, "11"));
	}

	@Test
	public void aNameTheControllerHasIsRefusedWithItsMessage() throws Exception {
		NewWlanActivity form = newWlan();
		type(form, R.id.wlanname, "Staff");
		save(form);
		assertTrue(StandInController.waitFor(() -> error(form) != null));
		// This message comes from the controller, not from the form's own checks, since Staff
		// passes them.
		assertEquals("The name Staff already exists.", error(form));
		// After the controller refuses, the form stays open for a correction.
		assertFalse(form.isFinishing());
	}

	/** Opens the dashboard's Add form. */
	private static NewWlanActivity newWlan() throws Exception {
		DashboardActivity dash = WlanTest.dashboard(controller);
		dash.findViewById(R.id.dashboard_container).findViewById(R.id.add_button).performClick();
		NewWlanActivity form = (NewWlanActivity) StandInController.next(dash);
		// Settling lets the new form finish its layout before fields are typed into.
		settle();
		return form;
	}

	/**
	 * Types text into the field id and presses Save: returns the message the form shows, after
	 * checking that it sent nothing (no busy indicator, the form stays) and closing the message.
	 */
	private static int refusal(NewWlanActivity form, int id, String text) {
		type(form, id, text);
		save(form);
		String shown = error(form);
		// No progress dialog and an open form show that the check stopped the save before anything
		// was sent.
		assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertFalse(form.isFinishing());
		DialogFragment dialog = (DialogFragment) form.getSupportFragmentManager().findFragmentByTag("DIALOG_ERROR_TAG");
		dialog.getDialog().findViewById(R.id.ok_btn).performClick();
		settle();
		// Maps the shown text back to its resource id, so callers can compare ids; any other text
		// fails here.
		for (int message : new int[] { R.string.name_not_empty, R.string.name_range, R.string.essid_not_empty,
				R.string.essid_range, R.string.description_range, R.string.passphrase_range, R.string.wlan_wep64_length,
				R.string.wep128_length, R.string.client_range, R.string.inactivity_range }) {
			if (form.getString(message).equals(shown)) {
				return message;
			}
		}
		throw new AssertionError("Shown: " + shown);
	}

	/** Presses Edit on the General tab and returns the form it opens. */
	private static View edit(WlanDetailActivity detail) throws Exception {
		detail.findViewById(R.id.wlanEditButton).performClick();
		// The form is ready once its Save button exists in the detail screen.
		assertTrue(StandInController.waitFor(() -> detail.findViewById(R.id.save_wlan) != null));
		settle();
		return detail.findViewById(R.id.configuration_container);
	}

	private static void save(Activity form) {
		// A disabled Save would make performClick do nothing, so it is asserted first.
		assertTrue(form.findViewById(R.id.save_wlan).isEnabled());
		form.findViewById(R.id.save_wlan).performClick();
	}

	/** Lets the looper run the posted work and a few frames of layout. */
	private static void settle() {
		// Runs main-looper tasks due within the next 200 ms of Robolectric's clock.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
		// Settling after each change lets anything the text change posts run before the next step.
		settle();
	}

	private static void select(Activity activity, int id, String value) {
		Spinner spinner = (Spinner) activity.findViewById(id);
		for (int i = 0; i < spinner.getCount(); i++) {
			// Stops at the first item whose value matches; a value the spinner does not offer
			// fails the test.
			if (((KeyValueModel) spinner.getItemAtPosition(i)).getValue().equals(value)) {
				spinner.setSelection(i);
				settle();
				return;
			}
		}
		throw new AssertionError(value + " is not offered");
	}

	/** Waits for child to finish and hands its result to parent, as Android does. */
	private static void returnTo(Activity parent, Activity child) throws Exception {
		assertTrue(StandInController.waitFor(child::isFinishing));
		// Robolectric does not deliver the result by itself; the child's starting intent pairs the
		// result with the parent's request.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** The message of the error dialog that activity shows, or null. */
	private static String error(FragmentActivity activity) {
		// Settles first so a dialog posted by Save is attached before the lookup.
		settle();
		DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DIALOG_ERROR_TAG");
		return dialog == null || dialog.getDialog() == null ? null
				: ((TextView) dialog.getDialog().findViewById(R.id.msg)).getText().toString();
	}
}
