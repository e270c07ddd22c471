/*
 * Launches the manifest's launcher activity under Robolectric and checks that it is the login
 * screen, run by the app's own application object, with its three input fields shown and a login
 * button labelled from the login string.
 */
package com.cydebex.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void launcherFromTheManifestShowsTheLoginForm() throws Exception {
		Activity activity = AppStart.launch();
		assertTrue(activity instanceof LoginActivity);
		assertTrue(ZDRCApplication.getInstance() == activity.getApplication());
		for (int id : new int[] { R.id.ipAddr, R.id.usrName, R.id.password }) {
			// isShown fails if the view or any ancestor is hidden, so being in the layout is not
			// enough.
			assertTrue(activity.findViewById(id).isShown());
		}
		Button login = (Button) activity.findViewById(R.id.loginBtn);
		assertEquals(View.VISIBLE, login.getVisibility());
		assertEquals(activity.getString(R.string.login), login.getText().toString());
	}
}
