package com.cydebex.remote;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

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

	public static StandInController start() throws IOException {
		int port;
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"stubs/controller/Controller.java", String.valueOf(port)).redirectErrorStream(true).start();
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
	 * address, the user and the password, and presses Log In.
	 */
	public static LoginActivity logIn(String address, String user, String password) throws Exception {
		LoginActivity login = (LoginActivity) AppStart.launch();
		AlertDialog privacy = ShadowAlertDialog.getLatestAlertDialog();
		if (privacy != null && privacy.isShowing()) {
			privacy.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		}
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
		Intent intent = shadowOf(from).getNextStartedActivity();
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

	@Override
	public void close() {
		process.destroy();
	}
}
