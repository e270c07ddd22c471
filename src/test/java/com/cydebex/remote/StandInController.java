package com.cydebex.remote;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.EditText;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.cydebex.remote.model.ZDAPInfo;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;

/**
 * The controller stand-in (stubs/controller) run as its own process on a free port, as the README
 * starts it, and the login to it through the app's launcher, as a user does.
 */
public final class StandInController implements Closeable {

	/** What a user types into the address field: 127.0.0.1:PORT. */
	public final String address;
	private final Process process;

	private StandInController(String address, Process process) {
		this.address = address;
		this.process = process;
	}

	/** Starts the stand-in on controller.xml, or on the site file that data names. */
	public static StandInController start(String... data) throws IOException {
		int port;
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		List<String> command = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java",
				"stubs/controller/Controller.java", String.valueOf(port)));
		command.addAll(List.of(data));
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
		String line;
		while ((line = out.readLine()) != null && !line.contains("127.0.0.1:" + port)) {
			System.out.println(line);
		}
		if (line == null) {
			throw new IOException("The controller stand-in did not start");
		}
		Thread echo = new Thread(() -> out.lines().forEach(System.out::println));
		echo.setDaemon(true);
		echo.start();
		return new StandInController("127.0.0.1:" + port, process);
	}

	/**
	 * Starts the app, answers the first-launch privacy question (No), types the controller's
	 * address, the user and the password, and presses Log In. Replies still on their way from an
	 * earlier screen (or test) are let in before the fields are typed, so none reaches the new login.
	 */
	public static LoginActivity logIn(String address, String user, String password) throws Exception {
		LoginActivity login = (LoginActivity) AppStart.launch();
		AlertDialog privacy = ShadowAlertDialog.getLatestAlertDialog();
		if (privacy != null && privacy.isShowing()) {
			privacy.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		}
		long drained = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > drained);
		((EditText) login.findViewById(R.id.ipAddr)).setText(address);
		((EditText) login.findViewById(R.id.usrName)).setText(user);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.loginBtn).performClick();
		return login;
	}

	/** Waits for the activity that from starts, and opens it as Android would; null if none is started. */
	public static Activity next(Activity from) throws Exception {
		if (!waitFor(() -> shadowOf(from).peekNextStartedActivity() != null)) {
			return null;
		}
		Intent intent = delivered(shadowOf(from).getNextStartedActivity());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Runs the main looper while the app talks to the controller, until done holds or 30 s pass. */
	public static boolean waitFor(BooleanSupplier done) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Runs the main looper while time passes on the app's clock, a quarter second a step, so its
	 * timers fire, until done holds or 30 s pass.
	 */
	public static boolean until(BooleanSupplier done) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
			if (done.getAsBoolean()) {
				return true;
			}
		}
		return false;
	}

	/** The text of the TextView id in view in. */
	public static String text(View in, int id) {
		return String.valueOf(((TextView) in.findViewById(id)).getText());
	}

	/** The intent as the started activity gets it: Android hands it over in a parcel, so its extras are copies. */
	private static Intent delivered(Intent intent) {
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		return copy;
	}

	/**
	 * Opens the access point named name as a user does: opens the dashboard's AP panel
	 * (access_point_drawer_handle) if it is closed, waits for the AP's row and taps it. The
	 * dashboard stops, as Android stops it; returns the AP's details once the General tab shows them.
	 */
	public static AccessPointDetailActivity openAccessPoint(Activity dashboard, String name) throws Exception {
		ListView list = (ListView) dashboard.findViewById(R.id.apListView);
		if (!list.isShown()) {
			dashboard.findViewById(R.id.access_point_drawer_handle).performClick();
		}
		int[] row = { -1 };
		waitFor(() -> {
			for (row[0] = list.getCount() - 1; row[0] >= 0; row[0]--) {
				if (name.equals(((ZDAPInfo) list.getItemAtPosition(row[0])).getDevname())) {
					return true;
				}
			}
			return false;
		});
		list.performItemClick(list.getAdapter().getView(row[0], null, list), row[0], 0);
		AccessPointDetailActivity details = (AccessPointDetailActivity) next(dashboard);
		Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
		instrumentation.callActivityOnPause(dashboard);
		instrumentation.callActivityOnStop(dashboard);
		ExpandableListView shown = (ExpandableListView) details.findViewById(R.id.list_items);
		waitFor(() -> shown != null && shown.getExpandableListAdapter() != null
				&& details.findViewById(R.id.apProgressBar).getVisibility() != View.VISIBLE);
		return details;
	}

	/**
	 * Returns from a finished activity to the one that started it, as Android does: the starter
	 * restarts, gets the finished one's result (handed over in a parcel) and resumes.
	 */
	public static void back(Activity finished, Activity starter) {
		Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
		instrumentation.callActivityOnRestart(starter);
		instrumentation.callActivityOnStart(starter);
		Intent result = shadowOf(finished).getResultIntent();
		shadowOf(starter).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
				result == null ? null : delivered(result));
		instrumentation.callActivityOnResume(starter);
	}

	@Override
	public void close() {
		process.destroy();
	}
}
