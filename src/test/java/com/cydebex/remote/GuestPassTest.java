/*
 * Drives the guest pass screens through real taps on Robolectric activities, against a controller
 * that StandInController starts afresh for every test. Each test logs in through openGuestPasses,
 * which keeps the dashboard in a static field so the delete test can reopen the list from it
 * later. Activities are handed along the chain from dashboard to list to form or details by
 * StandInController.next. Results of the form and the details screen are passed to the list by
 * hand with receiveResult before its count is read. Input checks go through refusal, which maps a
 * shown message back to its R.string id by reflection.
 */
package com.cydebex.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Guest passes, from the dashboard's Guest Pass button: the list, a pass's details, new passes,
 * sending a pass by SMS or email, deleting one, and the new-pass form's input checks.
 */
@RunWith(RobolectricTestRunner.class)
public class GuestPassTest {

	private static StandInController controller;
	/**
	 * Set by openGuestPasses and read again by deletedPassLeavesTheListAndTheController to reopen
	 * the list after leaving it.
	 */
	private static DashboardActivity dashboard;

	/** A new stand-in for each test, as the tests add and delete passes. */
	@Before
	public void startController() throws Exception {
		controller = StandInController.start();
	}

	@After
	public void stopController() {
		// Pairs with startController, so passes added or deleted in one test never reach the next.
		controller.close();
	}

	@Test
	public void listShowsPassesWithKeyAndRemainingTime() throws Exception {
		GuestPassActivity list = openGuestPasses();
		// The controller starts with three passes, and the other tests count from this: 4 after
		// one add, 6 after three, 2 after one delete.
		assertEquals("3", ((TextView) list.findViewById(R.id.count)).getText().toString());
		View row = row(list, "Gil Speaker");
		assertEquals("PRWQZMVTAX", ((TextView) row.findViewById(R.id.textvalue2)).getText().toString());
		// Valid from 1797300000 to 2140000000 (controller seconds); the stand-in's clock is this machine's,
		// read by the list a little earlier.
		long left = 2140000000L - System.currentTimeMillis() / 1000;
		// The shown text, such as "377d 3h 5m 12s", is parsed back to seconds by seconds(). A
		// slack of 60 s allows for the list reading the clock before this test did.
		String remaining = ((TextView) row.findViewById(R.id.remainingCount)).getText().toString();
		assertEquals(remaining, left, seconds(remaining), 60);
		// Progress is the elapsed share of the validity span, in percent. The span is 2140000000 -
		// 1797300000 = 342,700,000 s, so with 171,350,000 s left the bar stands at 50. A tolerance
		// of 1 absorbs the truncation to int.
		int elapsed = (int) (100 - left * 100.0 / (2140000000L - 1797300000L));
		assertEquals(elapsed, ((ProgressBar) row.findViewById(R.id.remaining_timeprogress)).getProgress(), 1);
		// The remaining-time field of this row reads N/A rather than a duration, so seconds() is
		// never applied to it.
		View unlimited = row(list, "Eli Contractor");
		assertEquals("N/A", ((TextView) unlimited.findViewById(R.id.remainingCount)).getText().toString());
	}

	@Test
	public void userWhoMayNotConfigureSeesProtectedKeysAndNoDelete() throws Exception {
		// Logs in as lobby, so the list row and the detail's key row both show protected_text in
		// place of the key. The details screen also hides its delete button for this user.
		GuestPassActivity list = guestPasses((DashboardActivity) StandInController.next(
				StandInController.logIn(controller.address, "lobby", "lobby")));
		String protectedText = list.getString(R.string.protected_text);
		assertEquals(protectedText, ((TextView) row(list, "Gil Speaker").findViewById(R.id.textvalue2)).getText().toString());
		GuestViewDetailActivity detail = openPass(list, "Gil Speaker");
		assertEquals(protectedText, details(detail).get(detail.getString(R.string.key)));
		assertEquals(View.GONE, detail.findViewById(R.id.deleteButton).getVisibility());
	}

	@Test
	public void tappedPassShowsItsDetailsWithRoleMatchedById() throws Exception {
		GuestViewDetailActivity detail = openPass(openGuestPasses(), "Gil Speaker");
		// details() keys rows by their shown titles, so each lookup below uses the same string
		// resource that the screen uses for the title.
		Map<String, String> shown = details(detail);
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
		assertEquals("Gil Speaker", shown.get(detail.getString(R.string.guestname)));
		// Role 6 is the fifth role: the ids are not the list's positions.
		assertEquals("Visitor Plus", shown.get(detail.getString(R.string.role)));
		assertEquals("PRWQZMVTAX", shown.get(detail.getString(R.string.key)));
		assertEquals("gil@example.org", shown.get(detail.getString(R.string.email)));
		assertEquals("+447700900123", shown.get(detail.getString(R.string.phonenum)));
		assertEquals("Keynote", shown.get(detail.getString(R.string.remarks)));
		// Controller seconds times 1000 give the milliseconds Date expects, and formatting here
		// uses this JVM's default time zone.
		assertEquals(format.format(new Date(1797300000000L)), shown.get(detail.getString(R.string.createtime)));
		assertEquals(format.format(new Date(2140000000000L)), shown.get(detail.getString(R.string.expires)));
		assertEquals("desk", shown.get(detail.getString(R.string.creator)));
		// The shared flag and the shared count are shown as plain text: "false" and "1".
		assertEquals("false", shown.get(detail.getString(R.string.sharedguestpass)));
		assertEquals("1", shown.get(detail.getString(R.string.sharednum)));
		assertEquals("Guest", shown.get(detail.getString(R.string.wlan_name)));
	}

	@Test
	public void singlePassIsCreatedAndOfferedForEmailAndSms() throws Exception {
		GuestPassActivity list = openGuestPasses();
		NewGuestPassActivity form = openForm(list);
		type(form, R.id.fullnamedata, "Hana Guest");
		type(form, R.id.emaildata, "hana@example.org");
		type(form, R.id.countrydata, "+1");
		type(form, R.id.phonedata, "5550123");
		type(form, R.id.keydata, "HANA-KEY-1");
		type(form, R.id.remarkdata, "Board meeting");
		type(form, R.id.validitydata, "12");
		pick(form, R.id.unitdata, 2); // Hours
		pick(form, R.id.sharabledata, 1); // 2 devices
		// save returns only after the form has finished and its result has reached the list, so
		// the created-pass dialog is looked for after that.
		save(form, list);
		assertTrue(StandInController.waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().isShowing()));
		Dialog created = ShadowDialog.getLatestDialog();
		String message = ((TextView) created.findViewById(R.id.msg)).getText().toString();
		// The dialog's message must name both the guest and the key typed, "Hana Guest" and
		// "HANA-KEY-1".
		assertTrue(message, message.contains("Hana Guest") && message.contains("HANA-KEY-1"));
		assertEquals(View.VISIBLE, created.findViewById(R.id.email).getVisibility());
		assertEquals(View.VISIBLE, created.findViewById(R.id.sms).getVisibility());
		// Three starting passes plus the one just saved give 4.
		assertEquals("4", ((TextView) list.findViewById(R.id.count)).getText().toString());
		assertEquals("HANA-KEY-1", ((TextView) row(list, "Hana Guest").findViewById(R.id.textvalue2)).getText().toString());
		// SMS from the created dialog reports through the list's own message dialog, which
		// message(list) reads.
		created.findViewById(R.id.sms).performClick();
		assertEquals("SMS Sent successfully.", message(list));
		Map<String, String> shown = details(openPass(list, "Hana Guest"));
		assertEquals("hana@example.org", shown.get(form.getString(R.string.email)));
		// The country code and the number are joined with no separator: "+1" and "5550123" come
		// back as "+15550123".
		assertEquals("+15550123", shown.get(form.getString(R.string.phonenum)));
		assertEquals("Board meeting", shown.get(form.getString(R.string.remarks)));
		assertEquals("2", shown.get(form.getString(R.string.sharednum)));
		assertEquals("desk", shown.get(form.getString(R.string.creator)));
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
		// A validity of 12 with the unit spinner at position 2 (Hours) gives 12 × 3,600,000 =
		// 43,200,000 ms between the creation and expiry times.
		assertEquals(12 * 3600000L, format.parse(shown.get(form.getString(R.string.expires))).getTime()
				- format.parse(shown.get(form.getString(R.string.createtime))).getTime());
	}

	@Test
	public void multiplePassesAreCreatedAndListed() throws Exception {
		GuestPassActivity list = openGuestPasses();
		NewGuestPassActivity form = openForm(list);
		pick(form, R.id.creationtype, 1); // Multiple
		type(form, R.id.numberdata, "3");
		save(form, list);
		assertTrue(StandInController.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()));
		// When several passes are made, the result is an AlertDialog whose list holds one line per
		// pass.
		ListView created = ShadowAlertDialog.getLatestAlertDialog().getListView();
		assertEquals(3, created.getAdapter().getCount());
		// 3 added to the starting 3 gives 6. The count is waited for rather than read once, as it
		// may change after the dialog is shown.
		assertTrue(StandInController.waitFor(() -> "6".equals(((TextView) list.findViewById(R.id.count)).getText().toString())));
		for (int i = 0; i < 3; i++) {
			String item = created.getAdapter().getItem(i).toString();
			// The text before each line's first space must exactly equal some row's name, so every
			// generated name holds no space.
			assertTrue(item, position(list, item.substring(0, item.indexOf(' '))) >= 0);
		}
	}

	@Test
	public void passIsSentBySmsAndEmailFromItsDetails() throws Exception {
		GuestViewDetailActivity detail = openPass(openGuestPasses(), "Gil Speaker");
		detail.findViewById(R.id.smsButton).performClick();
		assertEquals("SMS Sent successfully.", message(detail));
		// Without this, message() would find the SMS result still under DIALOG_ERROR_TAG and read
		// its text a second time.
		dismiss(detail);
		detail.findViewById(R.id.emailButton).performClick();
		assertEquals("Email Sent successfully.", message(detail));
	}

	@Test
	public void deletedPassLeavesTheListAndTheController() throws Exception {
		GuestPassActivity list = openGuestPasses();
		GuestViewDetailActivity detail = openPass(list, "Dana Visitor");
		detail.findViewById(R.id.deleteButton).performClick();
		// The condition is already true, so the call only lets the main looper run, which adds the
		// confirm fragment before it is looked up.
		StandInController.waitFor(() -> true);
		DialogFragment confirm = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("DIALOG_YES_NO_TAG");
		// The confirmation is a DialogFragment tagged DIALOG_YES_NO_TAG, and its yes view starts
		// the delete.
		confirm.getDialog().findViewById(R.id.yes).performClick();
		assertTrue(StandInController.waitFor(detail::isFinishing));
		// As in save, the result of the finished details screen is handed to the list, matched to
		// the intent the list started it with.
		Intent started = shadowOf(list).getNextStartedActivityForResult().intent;
		shadowOf(list).receiveResult(started, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		// Three passes less the deleted one give 2.
		assertEquals("2", ((TextView) list.findViewById(R.id.count)).getText().toString());
		assertEquals(-1, position(list, "Dana Visitor"));
		// Leaving the list and reopening it from the stored dashboard checks that the delete holds
		// beyond the first list's own rows.
		list.findViewById(R.id.back_button).performClick();
		GuestPassActivity again = guestPasses(dashboard);
		assertEquals("2", ((TextView) again.findViewById(R.id.count)).getText().toString());
		assertEquals(-1, position(again, "Dana Visitor"));
	}

	@Test
	public void singlePassFormRefusesBadNameKeyContactAndRemarks() throws Exception {
		NewGuestPassActivity form = openForm(openGuestPasses());
		type(form, R.id.fullnamedata, "Ivy Guest");
		// Whatever key the form opened with is typed back after each key refusal.
		String key = ((EditText) form.findViewById(R.id.keydata)).getText().toString();
		// Each refusal types one bad value, reads the message and then restores a good value, so
		// every check meets a form with only one wrong field.
		assertEquals(R.string.Name_cannot_beempty, refusal(form, R.id.fullnamedata, "  ", "Ivy Guest"));
		assertEquals(R.string.Name_shouldnotbe_greater_than_20Ch, refusal(form, R.id.fullnamedata, "Ivy Guest Of Honour 2", "Ivy Guest"));
		assertEquals(R.string.Key_contain_between_2and16_characters, refusal(form, R.id.keydata, " ", key));
		assertEquals(R.string.Key_contain_between_2and16_characters, refusal(form, R.id.keydata, "K", key));
		assertEquals(R.string.Key_contain_between_2and16_characters, refusal(form, R.id.keydata, "CL\u00c9-1", key));
		assertEquals(R.string.guestkey_cannot_include, refusal(form, R.id.keydata, "AB&CD", key));
		// A key already held by a listed pass is refused.
		assertEquals(R.string.guestkey_alreadyexists, refusal(form, R.id.keydata, "PRWQZMVTAX", key));
		// A number is typed first, so the country code checks below run with a phone number
		// present.
		type(form, R.id.phonedata, "5550123");
		assertEquals(R.string.valid_countrycode, refusal(form, R.id.countrydata, "+1234", "+1"));
		assertEquals(R.string.valid_countrycode, refusal(form, R.id.countrydata, "", "+1"));
		assertEquals(R.string.valid_phonenumber, refusal(form, R.id.phonedata, "555", "5550123"));
		type(form, R.id.countrydata, "");
		// With the country code emptied, a number holding a dash gets the combined
		// country-code-and-number message.
		assertEquals(R.string.valid_countrycodeandPhonenumber, refusal(form, R.id.phonedata, "555-0123", ""));
		assertEquals(R.string.valid_email, refusal(form, R.id.emaildata, "ivy@", ""));
		// 65 characters of remarks are refused.
		assertEquals(R.string.long_remarks, refusal(form, R.id.remarkdata, "x".repeat(65), ""));
		assertNothingSent(form);
	}

	@Test
	public void formRefusesBadValidityAndNumberOfPasses() throws Exception {
		NewGuestPassActivity form = openForm(openGuestPasses());
		type(form, R.id.fullnamedata, "Ivy Guest");
		// With the unit spinner at its first item, 3652 is accepted and 3653 is refused. Each
		// refusal leaves the last accepted value behind.
		assertEquals(R.string.valid_positive_lessthan_10years, refusal(form, R.id.validitydata, "", "1"));
		assertEquals(R.string.valid_positive_lessthan_10years, refusal(form, R.id.validitydata, "0", "1"));
		assertEquals(R.string.valid_positive_lessthan_10years, refusal(form, R.id.validitydata, "3653", "3652"));
		pick(form, R.id.unitdata, 1); // Weeks
		// In weeks the limit is 521: 522 is refused.
		assertEquals(R.string.valid_positive_lessthan_10years, refusal(form, R.id.validitydata, "522", "521"));
		pick(form, R.id.unitdata, 2); // Hours
		// In hours, 87658 (about 3652.4 days) is accepted and 87659 is refused.
		assertEquals(R.string.valid_positive_lessthan_10years, refusal(form, R.id.validitydata, "87659", "87658"));
		pick(form, R.id.creationtype, 1); // Multiple
		// Once the creation type is Multiple, the number of passes must be from 1 to 100: empty, 0
		// and 101 are refused.
		assertEquals(R.string.guest_number_between1and100, refusal(form, R.id.numberdata, "", "5"));
		assertEquals(R.string.guest_number_between1and100, refusal(form, R.id.numberdata, "0", "5"));
		assertEquals(R.string.guest_number_between1and100, refusal(form, R.id.numberdata, "101", "100"));
		assertNothingSent(form);
	}

	/** Logs in as the front desk user, whose role may make guest passes, and presses the dashboard's Guest Pass button. */
	private static GuestPassActivity openGuestPasses() throws Exception {
		// Stored so that a test can open the list again after leaving it.
		dashboard = (DashboardActivity) StandInController.next(StandInController.logIn(controller.address, "desk", "desk"));
		return guestPasses(dashboard);
	}

	/** Presses the dashboard's Guest Pass button and waits for the list and its Add button. */
	private static GuestPassActivity guestPasses(DashboardActivity dash) throws Exception {
		View button = dash.findViewById(R.id.guestpass_button);
		// The tap is made only once the dashboard shows the button.
		assertTrue(StandInController.waitFor(() -> button.getVisibility() == View.VISIBLE));
		button.performClick();
		GuestPassActivity list = (GuestPassActivity) StandInController.next(dash);
		// An enabled Add button and a set adapter mark the list as ready; row() and position()
		// read through that adapter.
		assertTrue(StandInController.waitFor(() -> list.findViewById(R.id.add_button).isEnabled()
				&& ((ListView) list.findViewById(R.id.guestlistView)).getAdapter() != null));
		return list;
	}

	/** The text of the message dialog that activity shows, or null. */
	private static String message(FragmentActivity activity) throws Exception {
		// The wait's result is ignored. If no dialog comes, the lookup below finds nothing and
		// null is returned.
		StandInController.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("DIALOG_ERROR_TAG") != null);
		DialogFragment shown = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DIALOG_ERROR_TAG");
		return shown == null ? null : ((TextView) shown.getDialog().findViewById(R.id.msg)).getText().toString();
	}

	/** Presses OK on the message dialog. */
	private static void dismiss(FragmentActivity activity) throws Exception {
		DialogFragment shown = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DIALOG_ERROR_TAG");
		shown.getDialog().findViewById(R.id.ok_btn).performClick();
		// Waits for the fragment to go, so a later message() call cannot read this dialog again.
		StandInController.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("DIALOG_ERROR_TAG") == null);
	}

	/**
	 * Types bad into the form's field and presses Save; returns the string resource of the message
	 * shown (0 if none), closes it and types good back.
	 */
	private static int refusal(NewGuestPassActivity form, int field, String bad, String good) throws Exception {
		type(form, field, bad);
		form.findViewById(R.id.save_button).performClick();
		String shown = message(form);
		dismiss(form);
		type(form, field, good);
		// Returns the first R.string field whose text equals the shown message. If two resources
		// hold the same text, the one that getFields lists first wins. A null or unmatched message
		// gives 0.
		for (Field string : R.string.class.getFields()) {
			if (form.getString(string.getInt(null)).equals(shown)) {
				return string.getInt(null);
			}
		}
		return 0;
	}

	/** The form is still open and has shown no progress: it sent no pass to the controller. */
	private static void assertNothingSent(NewGuestPassActivity form) {
		assertFalse(form.isFinishing());
		assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
	}

	/** Presses Add on the list and opens the form it starts. */
	private static NewGuestPassActivity openForm(GuestPassActivity list) throws Exception {
		list.findViewById(R.id.add_button).performClick();
		NewGuestPassActivity form = (NewGuestPassActivity) StandInController.next(list);
		// The condition is already true; the call lets the form's start-up work run on the main
		// looper before the form is used.
		StandInController.waitFor(() -> true);
		return form;
	}

	private static void type(NewGuestPassActivity form, int field, String text) {
		((EditText) form.findViewById(field)).setText(text);
	}

	/** Picks the item at position in the form's spinner, as a user's tap on it does. */
	private static void pick(NewGuestPassActivity form, int spinner, int position) throws Exception {
		Spinner view = (Spinner) form.findViewById(spinner);
		view.setSelection(position);
		// Lets the work queued by the selection run before the next step reads or types into the
		// form.
		StandInController.waitFor(() -> true);
	}

	/**
	 * Presses Save; once the form has finished with its result, hands the result to the list as
	 * Android does.
	 */
	private static void save(NewGuestPassActivity form, GuestPassActivity list) throws Exception {
		form.findViewById(R.id.save_button).performClick();
		assertTrue(StandInController.waitFor(form::isFinishing));
		// getNextStartedActivityForResult gives the intent the list used to start the form.
		// receiveResult then delivers the form's result code and intent to the list with that
		// intent.
		Intent started = shadowOf(list).getNextStartedActivityForResult().intent;
		shadowOf(list).receiveResult(started, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
	}

	/** Taps the pass named name in the list and opens the details screen it starts. */
	private static GuestViewDetailActivity openPass(GuestPassActivity list, String name) throws Exception {
		ListView view = (ListView) list.findViewById(R.id.guestlistView);
		int position = position(list, name);
		// The row's index serves as both its position and its id.
		view.performItemClick(row(list, name), position, position);
		return (GuestViewDetailActivity) StandInController.next(list);
	}

	/** The details screen's rows: each title with the value shown under it. */
	private static Map<String, String> details(GuestViewDetailActivity detail) {
		ExpandableListView view = (ExpandableListView) detail.findViewById(R.id.list_items);
		ExpandableListAdapter adapter = view.getExpandableListAdapter();
		Map<String, String> shown = new HashMap<>();
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			// Only each group's first child is read, and it holds a title view and a value view.
			// If two groups share a title, the later group's value replaces the earlier one in the
			// map.
			View child = adapter.getChildView(i, 0, true, null, view);
			shown.put(((TextView) child.findViewById(R.id.title)).getText().toString(),
					((TextView) child.findViewById(R.id.value)).getText().toString());
		}
		return shown;
	}

	/** The seconds that a remaining time such as "377d 3h 5m 12s" tells. */
	private static long seconds(String remaining) {
		long seconds = 0;
		for (String part : remaining.trim().split(" ")) {
			// Each part is digits and then one unit letter. For "377d 3h 5m 12s": 377 × 86400 + 3
			// × 3600 + 5 × 60 + 12 = 32,583,912. A letter other than d, h, m or s makes get return
			// null, and the multiplication then throws.
			long value = Long.parseLong(part.substring(0, part.length() - 1));
			seconds += value * Map.of('d', 86400, 'h', 3600, 'm', 60, 's', 1).get(part.charAt(part.length() - 1));
		}
		return seconds;
	}

	/** The list's row of the pass named name, as its adapter makes it. */
	private static View row(GuestPassActivity list, String name) {
		ListView view = (ListView) list.findViewById(R.id.guestlistView);
		// A fresh view is built from the adapter rather than taken from the screen, so rows
		// scrolled out of view can be read too.
		return view.getAdapter().getView(position(list, name), null, view);
	}

	/** The position in the list of the pass named name, -1 if none. */
	private static int position(GuestPassActivity list, String name) {
		ListView view = (ListView) list.findViewById(R.id.guestlistView);
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			View row = view.getAdapter().getView(i, null, view);
			// Rows are matched on textvalue1 by exact text, and the first match wins.
			if (((TextView) row.findViewById(R.id.textvalue1)).getText().toString().equals(name)) {
				return i;
			}
		}
		return -1;
	}
}
