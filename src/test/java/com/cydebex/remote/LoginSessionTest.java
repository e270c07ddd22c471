/*
 * Checks the login screen's own behaviour and the logged-in session with Robolectric, against one
 * controller that the whole class shares. Tests reach screens through StandInController.logIn and
 * next, or through AppStart.launch. They then drive the screens with clicks, menu items and
 * broadcasts, and check what the app shows, stores in shared preferences, schedules or writes to
 * storage. The private helpers run the main looper after each step: pressOk, answerPrivacy and
 * setWifi until it is idle, and pause for a span of real time. endSessionAtController ends the
 * session from outside the app, using the cookies the app holds in ConnectionManager.
 */
package com.cydebex.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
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

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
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
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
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
		// logIn leaves the screen in the middle of logging in: the button reads cancel and the
		// address field is locked.
		LoginActivity login = StandInController.logIn(controller.address, "admin", "admin");
		Button button = (Button) login.findViewById(R.id.loginBtn);
		assertEquals(login.getString(R.string.cancel_btn), button.getText().toString());
		assertFalse(login.findViewById(R.id.ipAddr).isEnabled());
		button.performClick();
		assertEquals(login.getString(R.string.login), button.getText().toString());
		assertTrue(login.findViewById(R.id.ipAddr).isEnabled());
		assertTrue(login.findViewById(R.id.password).isEnabled());
		assertEquals(View.GONE, login.findViewById(R.id.logging_in).getVisibility());
		// Three seconds of real time with the looper running; if the login had not truly stopped,
		// the dashboard would have been started by then.
		pause(3000);
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void recentControllerIsOfferedAndTheUserNameKept() throws Exception {
		assertTrue(StandInController.next(StandInController.logIn(controller.address, "admin", "admin")) instanceof DashboardActivity);
		// The address is stored followed by a comma.
		assertEquals(controller.address + ",", ZDRCApplication.getInstance().getSharedPrefs().getString("recent_ips", null));
		LoginActivity login = (LoginActivity) AppStart.launch();
		assertEquals("admin", ((EditText) login.findViewById(R.id.usrName)).getText().toString());
		ListView list = openPopup(login);
		// Two rows: a heading row at 0 and the one recent address at 1.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(login.getString(R.string.recentzd), ((TextView) row(list, 0).findViewById(R.id.titleIPs)).getText().toString());
		View entry = row(list, 1).findViewById(R.id.serviceLayout);
		assertEquals(controller.address, ((TextView) entry.findViewById(R.id.serviceName)).getText().toString());
		// The tap goes to the entry's serviceLayout, and it copies the address into the address
		// field.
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
		// A second login in the same process must still reach the dashboard after the logout.
		assertTrue(StandInController.next(typeAndLogIn((LoginActivity) login)) instanceof DashboardActivity);
	}

	@Test
	public void discoveredControllerIsListedAndNoneFoundIsSaid() throws Exception {
		LoginActivity login = (LoginActivity) AppStart.launch();
		// Declining the privacy question closes that dialog before the popup button is pressed.
		answerPrivacy(DialogInterface.BUTTON_NEGATIVE);
		login.findViewById(R.id.popupbutton).performClick();
		// With no controller discovered, the tap shows an error dialog rather than the popup.
		assertTrue(StandInController.waitFor(() -> login.getSupportFragmentManager().findFragmentByTag("DIALOG_ERROR_TAG") != null));
		assertEquals(login.getString(R.string.nolocalorremoteZD), dialogText(login, "DIALOG_ERROR_TAG"));
		pressOk(login, "DIALOG_ERROR_TAG");

		// A controller answers the UPnP search: cling's registry of the service that the screen bound gets it
		AndroidUpnpService[] upnp = new AndroidUpnpService[1];
		// With BIND_AUTO_CREATE the service's binder arrives in onServiceConnected. It is kept in
		// a one-element array because the anonymous class cannot assign a local variable.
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
		// The popup then lists the device as "model (host)", and a tap fills in only the host.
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
		// The privacy question comes first at launch and cannot be cancelled, so only one of its
		// buttons ends it.
		AlertDialog privacy = ShadowAlertDialog.getLatestAlertDialog();
		assertFalse(shadowOf(privacy).isCancelable());
		answerPrivacy(DialogInterface.BUTTON_POSITIVE);
		assertFalse(privacy.isShowing());
		Context app = RuntimeEnvironment.getApplication();
		// Yes stores true under the analytics key in the app's preference file.
		assertTrue(app.getSharedPreferences(app.getString(R.string.sharedPrefs), 0).getBoolean(app.getString(R.string.kKeyAnalytics), false));
		// With analytics on, the screens send their events on the way to the dashboard; the question is not asked again
		LoginActivity login = StandInController.logIn(controller.address, "admin", "admin");
		// assertSame shows that no new alert appeared, so the question is not asked a second time.
		assertSame(privacy, ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(StandInController.next(login) instanceof DashboardActivity);
	}

	@Test
	public void endedSessionLogsOutAndEachNewSessionIsWatchedAgain() throws Exception {
		Activity dash = StandInController.next(StandInController.logIn(controller.address, "admin", "admin"));
		// Two rounds: the second round checks that a session started again by typeAndLogIn is also
		// watched for its end.
		for (int session = 0; session < 2; session++) {
			endSessionAtController();
			// Reload sends requests on the session the controller has just ended.
			shadowOf(dash).clickMenuItem(R.id.reload_menu);
			Activity login = StandInController.next(dash);
			assertTrue(login instanceof LoginActivity);
			assertTrue(dash.isFinishing());
			// The other redirected answers of the ended session open no second login screen
			pause(1000);
			assertNull(shadowOf(dash).getNextStartedActivity());
			dash = StandInController.next(typeAndLogIn((LoginActivity) login));
			assertTrue(dash instanceof DashboardActivity);
		}
	}

	@Test
	public void lostNetworkShowsTheAlertUntilTheControllerAnswersAndOkReturnsToLogin() throws Exception {
		DashboardActivity dash = (DashboardActivity) StandInController.next(StandInController.logIn(controller.address, "admin", "admin"));
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Mobile data is set down once, so only the Wi-Fi changes below decide connectivity.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, false));
		setWifi(connectivity, false);
		// Losing Wi-Fi shows the network alert, tagged CONNECTIVITY_DIALOG.
		assertEquals(dash.getString(R.string.networkerremsg), dialogText(dash, "CONNECTIVITY_DIALOG"));
		setWifi(connectivity, true);
		// With Wi-Fi back, the alert closes without a tap. This is waited for, not checked at
		// once.
		assertTrue(StandInController.waitFor(() -> dash.getSupportFragmentManager().findFragmentByTag("CONNECTIVITY_DIALOG") == null));
		setWifi(connectivity, false);
		// With Wi-Fi lost again and the alert back, OK now leaves the dashboard for the login
		// screen.
		pressOk(dash, "CONNECTIVITY_DIALOG");
		assertTrue(StandInController.next(dash) instanceof LoginActivity);
		assertTrue(dash.isFinishing());
	}

	@Test
	public void hourlyAlarmSavesTheControllersBackupToExternalStorage() throws Exception {
		assertTrue(StandInController.next(StandInController.logIn(controller.address, "admin", "admin")) instanceof DashboardActivity);
		Context app = RuntimeEnvironment.getApplication();
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		// Repeats every 60 × 60 × 1000 = 3,600,000 ms.
		assertEquals(60 * 60 * 1000, alarm.getIntervalMs());
		// Fires the alarm's PendingIntent by hand, so one backup runs without waiting an hour.
		alarm.operation.send();
		File folder = new File(Environment.getExternalStorageDirectory(), "Ruckus/Data");
		// The folder must end up holding exactly one file.
		assertTrue(StandInController.waitFor(() -> folder.list() != null && folder.list().length == 1));
		File backup = folder.listFiles()[0];
		// named after the controller's MAC (controller.xml) and the date
		assertTrue(backup.getName(), backup.getName().matches("backup-zd-00:1d:2e:00:00:01\\d{8}_\\d{4}"));
		// The content is polled, as the file may exist before all its bytes are written.
		assertTrue(StandInController.waitFor(() -> new String(read(backup), StandardCharsets.UTF_8).contains("<identity name=\"Site-Controller\"/>")));
	}

	/** Opens the popup under the address field as a tap on popupbutton does; its list. */
	private static ListView openPopup(LoginActivity login) {
		login.findViewById(R.id.popupbutton).performClick();
		// Lets 100 ms of main-looper time pass, so the popup is showing before it is looked up.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return (ListView) popup.getContentView().findViewById(R.id.bonjureDiscovery);
	}

	private static void answerPrivacy(int button) {
		AlertDialog privacy = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(privacy.isShowing());
		privacy.getButton(button).performClick();
		// Runs the work the click posted, so the dialog's state and the stored choice are settled
		// before the caller checks them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void pressOk(FragmentActivity activity, String tag) {
		((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog().findViewById(R.id.ok_btn).performClick();
		// Runs the work the OK click posted, so the dialog is gone and any next screen has been
		// started before the caller checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String dialogText(FragmentActivity activity, String tag) {
		DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
		return ((TextView) dialog.getDialog().findViewById(R.id.msg)).getText().toString();
	}

	private static View row(ListView list, int position) {
		// Builds a fresh row view from the adapter, so its child views can be read and clicked
		// without being on screen.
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
		// Uses the app's own cookies, so it is the app's session that ends. Redirects are not
		// followed, so the 302 answer can be checked directly.
		HttpsURLConnection logout = (HttpsURLConnection) new URL("https://" + controller.address + "/admin/login.jsp?logout=1").openConnection();
		logout.setSSLSocketFactory(tls.getSocketFactory());
		logout.setInstanceFollowRedirects(false);
		logout.setRequestProperty("Cookie", ConnectionManager.getInstance().getCookies());
		assertEquals(302, logout.getResponseCode());
		logout.disconnect();
	}

	/** Turns Wi-Fi on or off and tells the app, as Android does on a connectivity change. */
	private static void setWifi(ConnectivityManager connectivity, boolean on) {
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, on));
		// EXTRA_NO_CONNECTIVITY is the opposite of on, as in the broadcast Android sends.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
				.putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, !on));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static NetworkInfo network(int type, boolean connected) {
		// Both the detailed and the coarse state follow connected; the subtype is 0, and
		// availability equals connected.
		return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				type, 0, connected, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
	}

	private static byte[] read(File file) {
		try {
			return Files.readAllBytes(file.toPath());
		} catch (IOException e) {
			// Rethrown unchecked, so read can be called inside the waitFor lambda.
			throw new IllegalStateException(e);
		}
	}

	/** Types the address, user and password into a login screen the app opened and presses Log In. */
	private static LoginActivity typeAndLogIn(LoginActivity login) {
		((EditText) login.findViewById(R.id.ipAddr)).setText(controller.address);
		((EditText) login.findViewById(R.id.usrName)).setText("admin");
		((EditText) login.findViewById(R.id.password)).setText("admin");
		login.findViewById(R.id.loginBtn).performClick();
		// Returns the same screen, so StandInController.next can follow it to the activity it
		// starts.
		return login;
	}

	/** Runs the main looper for the given real time, while the app's background work goes on; its clock stands. */
	private static void pause(long millis) throws InterruptedException {
		// The deadline is wall-clock time; waitFor keeps running the looper until the clock passes
		// it.
		long end = System.currentTimeMillis() + millis;
		StandInController.waitFor(() -> System.currentTimeMillis() >= end);
	}
}
