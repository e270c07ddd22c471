package com.cydebex.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The login screen's own jobs and the session around the dashboard, on the controller stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginSessionTest {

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
	public void cancelWhileLoggingInGivesTheFieldsBack() throws Exception {
		LoginActivity login = StandInController.logIn(controller.address, "admin", "admin");
		Button button = (Button) login.findViewById(R.id.loginBtn);
		assertEquals(login.getString(R.string.cancel_btn), button.getText().toString());
		assertFalse(login.findViewById(R.id.ipAddr).isEnabled());
		button.performClick();
		assertEquals(login.getString(R.string.login), button.getText().toString());
		assertTrue(login.findViewById(R.id.ipAddr).isEnabled());
		assertTrue(login.findViewById(R.id.password).isEnabled());
		assertEquals(View.GONE, login.findViewById(R.id.logging_in).getVisibility());
		idle(Duration.ofSeconds(3));
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void recentControllerIsOfferedAndTheUserNameKept() throws Exception {
		assertTrue(StandInController.next(StandInController.logIn(controller.address, "admin", "admin")) instanceof DashboardActivity);
		assertEquals(controller.address + ",", ZDRCApplication.getInstance().getSharedPrefs().getString("recent_ips", null));
		LoginActivity login = (LoginActivity) AppStart.launch();
		assertEquals("admin", ((EditText) login.findViewById(R.id.usrName)).getText().toString());
		ListView list = openPopup(login);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(login.getString(R.string.recentzd), ((TextView) row(list, 0).findViewById(R.id.titleIPs)).getText().toString());
		View entry = row(list, 1).findViewById(R.id.serviceLayout);
		assertEquals(controller.address, ((TextView) entry.findViewById(R.id.serviceName)).getText().toString());
		entry.performClick();
		assertEquals(controller.address, ((EditText) login.findViewById(R.id.ipAddr)).getText().toString());
	}

	@Test
	public void logoutFromTheMenuReturnsToLoginAndALaterLoginWorks() throws Exception {
		Activity dash = StandInController.next(StandInController.logIn(controller.address, "admin", "admin"));
		shadowOf(dash).clickMenuItem(R.id.logout);
		Activity login = StandInController.next(dash);
		assertTrue(login instanceof LoginActivity);
		assertTrue(dash.isFinishing());
		assertFalse(ZDRCApplication.getInstance().isLoggedIn());
		assertTrue(StandInController.next(typeAndLogIn((LoginActivity) login, "admin", "admin")) instanceof DashboardActivity);
	}

	/** Opens the popup under the address field as a tap on popupbutton does; its list. */
	private static ListView openPopup(LoginActivity login) {
		login.findViewById(R.id.popupbutton).performClick();
		idle(Duration.ofMillis(100));
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return (ListView) popup.getContentView().findViewById(R.id.bonjureDiscovery);
	}

	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** Types the address, user and password into a login screen the app opened and presses Log In. */
	private static LoginActivity typeAndLogIn(LoginActivity login, String user, String password) {
		((EditText) login.findViewById(R.id.ipAddr)).setText(controller.address);
		((EditText) login.findViewById(R.id.usrName)).setText(user);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.loginBtn).performClick();
		return login;
	}

	/** Lets the given time pass on the main looper, with the app's background work going on. */
	private static void idle(Duration time) {
		for (long end = System.currentTimeMillis() + time.toMillis(); System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
