package com.cydebex.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cydebex.remote.routerengine.ConnectionManager;

import java.net.URL;
import java.security.cert.X509Certificate;
import java.time.Duration;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.teleal.cling.android.AndroidUpnpService;
import org.teleal.cling.android.AndroidUpnpServiceImpl;
import org.teleal.cling.model.meta.DeviceDetails;
import org.teleal.cling.model.meta.ModelDetails;
import org.teleal.cling.model.meta.RemoteDevice;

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

	@Test
	public void discoveredControllerIsListedAndNoneFoundIsSaid() throws Exception {
		LoginActivity login = (LoginActivity) AppStart.launch();
		answerPrivacy(DialogInterface.BUTTON_NEGATIVE);
		login.findViewById(R.id.popupbutton).performClick();
		StandInController.waitFor(() -> login.getSupportFragmentManager().findFragmentByTag("DIALOG_ERROR_TAG") != null);
		assertEquals(login.getString(R.string.nolocalorremoteZD), dialogText(login, "DIALOG_ERROR_TAG"));
		pressOk(login, "DIALOG_ERROR_TAG");

		// A controller answers the UPnP search: cling's registry of the service that the screen bound gets it
		AndroidUpnpService[] upnp = new AndroidUpnpService[1];
		RuntimeEnvironment.getApplication().bindService(new Intent(login, AndroidUpnpServiceImpl.class), new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				upnp[0] = (AndroidUpnpService) service;
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
			}
		}, Context.BIND_AUTO_CREATE);
		assertTrue(StandInController.waitFor(() -> upnp[0] != null));
		upnp[0].getRegistry().addDevice(new RemoteDevice(new DeviceDetails(new URL("http://192.0.2.7:80/"), new ModelDetails("ZD1200"))));
		ListView list = openPopup(login);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(login.getString(R.string.localzd), ((TextView) row(list, 0).findViewById(R.id.titleIPs)).getText().toString());
		View entry = row(list, 1).findViewById(R.id.serviceLayout);
		assertEquals("ZD1200 (192.0.2.7)", ((TextView) entry.findViewById(R.id.serviceName)).getText().toString());
		entry.performClick();
		assertEquals("192.0.2.7", ((EditText) login.findViewById(R.id.ipAddr)).getText().toString());
	}

	@Test
	public void privacyChoiceIsAskedOnceAndYesTurnsAnalyticsOn() throws Exception {
		AppStart.launch();
		AlertDialog privacy = ShadowAlertDialog.getLatestAlertDialog();
		assertFalse(shadowOf(privacy).isCancelable());
		answerPrivacy(DialogInterface.BUTTON_POSITIVE);
		assertFalse(privacy.isShowing());
		Context app = RuntimeEnvironment.getApplication();
		assertTrue(app.getSharedPreferences(app.getString(R.string.sharedPrefs), 0).getBoolean(app.getString(R.string.kKeyAnalytics), false));
		// With analytics on, the screens send their events on the way to the dashboard; the question is not asked again
		LoginActivity login = StandInController.logIn(controller.address, "admin", "admin");
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() == privacy);
		assertTrue(StandInController.next(login) instanceof DashboardActivity);
	}

	@Test
	public void endedSessionLogsOutAndEachNewSessionIsWatchedAgain() throws Exception {
		Activity dash = StandInController.next(StandInController.logIn(controller.address, "admin", "admin"));
		for (int session = 0; session < 2; session++) {
			endSessionAtController();
			shadowOf(dash).clickMenuItem(R.id.reload_menu);
			Activity login = StandInController.next(dash);
			assertTrue(login instanceof LoginActivity);
			assertTrue(dash.isFinishing());
			// The other redirected answers of the ended session open no second login screen
			idle(Duration.ofSeconds(1));
			assertNull(shadowOf(dash).getNextStartedActivity());
			dash = StandInController.next(typeAndLogIn((LoginActivity) login, "admin", "admin"));
			assertTrue(dash instanceof DashboardActivity);
		}
	}

	/** Opens the popup under the address field as a tap on popupbutton does; its list. */
	private static ListView openPopup(LoginActivity login) {
		login.findViewById(R.id.popupbutton).performClick();
		idle(Duration.ofMillis(100));
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return (ListView) popup.getContentView().findViewById(R.id.bonjureDiscovery);
	}

	private static void answerPrivacy(int button) {
		AlertDialog privacy = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(privacy.isShowing());
		privacy.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void pressOk(FragmentActivity activity, String tag) {
		((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog().findViewById(R.id.ok_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String dialogText(FragmentActivity activity, String tag) {
		DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
		return ((TextView) dialog.getDialog().findViewById(R.id.msg)).getText().toString();
	}

	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** Ends the app's session at the controller, as its logout or an idle timeout there does. */
	private static void endSessionAtController() throws Exception {
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(null, new TrustManager[] { new X509TrustManager() {
			@Override
			public void checkClientTrusted(X509Certificate[] chain, String authType) {
			}

			@Override
			public void checkServerTrusted(X509Certificate[] chain, String authType) {
			}

			@Override
			public X509Certificate[] getAcceptedIssuers() {
				return new X509Certificate[0];
			}
		} }, null);
		HttpsURLConnection logout = (HttpsURLConnection) new URL("https://" + controller.address + "/admin/login.jsp?logout=1").openConnection();
		logout.setSSLSocketFactory(tls.getSocketFactory());
		logout.setInstanceFollowRedirects(false);
		logout.setRequestProperty("Cookie", ConnectionManager.getInstance().getCookies());
		assertEquals(302, logout.getResponseCode());
		logout.disconnect();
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
		for (long passed = 0; passed < time.toMillis(); passed += 20) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
