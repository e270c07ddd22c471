package com.cydebex.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClientsTest {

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
	public void clientsPanelListsActiveAndBlockedClients() throws Exception {
		View panel = openClients().findViewById(R.id.client_container);
		ListView list = (ListView) panel.findViewById(R.id.clientlistView);
		assertTrue(StandInController.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4));
		View top = row(list, 0);
		assertEquals("192.168.0.103", text(top, R.id.textView1));
		assertEquals("a4:5e:60:00:00:03", text(top, R.id.textView2));
		assertEquals(125829120 * 100L / 199229440, ((ProgressBar) top.findViewById(R.id.progress)).getProgress());
		View blocked = row(list, 3);
		assertEquals("a4:5e:60:00:00:99", text(blocked, R.id.textView1));
		assertEquals(Color.parseColor("#c6282d"), ((TextView) blocked.findViewById(R.id.textView1)).getCurrentTextColor());
		assertEquals("4", text(panel.findViewById(R.id.total_btn), R.id.count));
		assertEquals("1", text(panel.findViewById(R.id.disconnected_btn), R.id.count_disconnected));

		panel.findViewById(R.id.disconnected_btn).performClick();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("a4:5e:60:00:00:99", text(row(list, 0), R.id.textView1));
		panel.findViewById(R.id.total_btn).performClick();
		assertEquals(4, list.getAdapter().getCount());
	}

	/** Logs in as admin and opens the clients panel from the dashboard's right slider. */
	private static DashboardActivity openClients() throws Exception {
		Activity dash = StandInController.next(StandInController.logIn(controller.address, "admin", "admin"));
		StandInController.waitFor(() -> dash.findViewById(R.id.right_slider).isShown());
		dash.findViewById(R.id.right_slider).performClick();
		StandInController.waitFor(() -> dash.findViewById(R.id.clientlistView).isShown());
		return (DashboardActivity) dash;
	}

	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
