/*
 * Drives the login screen through Robolectric against one StandInController process, started once
 * for the class and destroyed after it, and checks which screen or toast follows each attempt.
 * Each test calls StandInController.logIn, which launches the app, fills address, user and
 * password and presses Log In. Then next or waitFor runs the main looper until the controller's
 * reply has been handled. The tests share the controller's data, so the role test edits a copy of
 * the site file and starts a second process on it instead.
 */
package com.cydebex.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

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
	public void loginOpensDashboardWithControllerVersion() throws Exception {
		// next waits up to 30 s for a started activity, so a failed login gives null and the
		// instanceof check fails rather than throwing.
		LoginActivity login = StandInController.logIn(controller.address, "admin", "admin");
		assertTrue(StandInController.next(login) instanceof DashboardActivity);
		// After a good login the controller's version text is kept in shared prefs under
		// "version", and configuration is allowed for admin.
		assertEquals("9.10.0.0 build 100", ZDRCApplication.getInstance().getSharedPrefs().getString("version", null));
		assertTrue(ZDRCApplication.getInstance().isConfigurationAllowed());
	}

	@Test
	public void wrongPasswordStaysOnLoginScreen() throws Exception {
		LoginActivity login = StandInController.logIn(controller.address, "admin", "wrong");
		// The reply arrives asynchronously, so the toast only appears once waitFor has run the
		// looper past it.
		assertTrue(StandInController.waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
		assertEquals(login.getString(R.string.loginerror_entervalid), ShadowToast.getTextOfLatestToast());
		// No activity was started and the login screen is not finishing, so the user stays to
		// retry.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());
	}

	@Test
	public void addressWhereNothingListensSaysSo() throws Exception {
		int port;
		// Binding port 0 and closing the socket at once yields a port on which, as the test
		// expects, nothing listens when the app connects.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		LoginActivity login = StandInController.logIn("127.0.0.1:" + port, "admin", "admin");
		assertTrue(StandInController.waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
		// This message is compared as literal text, not as a string resource.
		assertEquals("Cannot connect to the requested host.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void aUserWhoseRoleIsNotListedIsRefused() throws Exception {
		// Reads the site file, writes a copy into target with every role-id="5" turned into
		// role-id="9", and runs a separate process on it so the shared controller's data stays
		// untouched.
		String site = new String(Files.readAllBytes(Paths.get("stubs/controller/controller.xml")), StandardCharsets.UTF_8);
		Path file = Paths.get("target/unlisted-role-site.xml");
		Files.write(file, site.replace("role-id=\"5\"", "role-id=\"9\"").getBytes(StandardCharsets.UTF_8));
		StandInController unlisted = StandInController.start(file.toString());
		// The finally block destroys the extra process even when an assertion fails.
		try {
			LoginActivity login = StandInController.logIn(unlisted.address, "desk", "desk");
			assertTrue(StandInController.waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
			assertEquals(login.getString(R.string.loginerror_entervalid), ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(login).getNextStartedActivity());
		} finally {
			unlisted.close();
		}
	}

	@Test
	public void emptyFieldsAreRefusedWithTheirMessage() throws Exception {
		// The host check is done with an empty string, the user and password checks with a single
		// space, so blank input counts as empty.
		assertEquals(R.string.hostname_not_empty, refusal("", "admin", "admin"));
		assertEquals(R.string.username_not_empty, refusal(controller.address, " ", "admin"));
		assertEquals(R.string.password_not_empty, refusal(controller.address, "admin", " "));
	}

	/**
	 * Returns the resource id of the field message now in the latest toast, or 0 if it matches
	 * none. The toast is read without running the looper, so the check expects the field
	 * validation to toast during the click itself.
	 */
	private static int refusal(String address, String user, String password) throws Exception {
		LoginActivity login = StandInController.logIn(address, user, password);
		String shown = ShadowToast.getTextOfLatestToast();
		assertNull(shadowOf(login).getNextStartedActivity());
		for (int id : new int[] { R.string.hostname_not_empty, R.string.username_not_empty, R.string.password_not_empty }) {
			if (login.getString(id).equals(shown)) {
				return id;
			}
		}
		return 0;
	}
}
