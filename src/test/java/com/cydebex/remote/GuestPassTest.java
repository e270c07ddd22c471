package com.cydebex.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuestPassTest {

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
	public void listShowsPassesWithKeyAndRemainingTime() throws Exception {
		GuestPassActivity list = openGuestPasses();
		assertEquals("3", ((TextView) list.findViewById(R.id.count)).getText().toString());
		View row = row(list, "Gil Speaker");
		assertEquals("PRWQZMVTAX", ((TextView) row.findViewById(R.id.textvalue2)).getText().toString());
		// Valid from 1797300000 to 2140000000 (controller seconds); the stand-in's clock is this machine's.
		long left = 2140000000L - System.currentTimeMillis() / 1000;
		String remaining = ((TextView) row.findViewById(R.id.remainingCount)).getText().toString();
		assertEquals(remaining, left, seconds(remaining), 5);
		int elapsed = (int) (100 - left * 100.0 / (2140000000L - 1797300000L));
		assertEquals(elapsed, ((ProgressBar) row.findViewById(R.id.remaining_timeprogress)).getProgress(), 1);
		View unlimited = row(list, "Eli Contractor");
		assertEquals("N/A", ((TextView) unlimited.findViewById(R.id.remainingCount)).getText().toString());
	}

	/** Logs in as the front desk user, whose role may make guest passes, and presses the dashboard's Guest Pass button. */
	private static GuestPassActivity openGuestPasses() throws Exception {
		DashboardActivity dash = (DashboardActivity) StandInController.next(StandInController.logIn(controller.address, "desk", "desk"));
		View button = dash.findViewById(R.id.guestpass_button);
		assertTrue(StandInController.waitFor(() -> button.getVisibility() == View.VISIBLE));
		button.performClick();
		GuestPassActivity list = (GuestPassActivity) StandInController.next(dash);
		assertTrue(StandInController.waitFor(() -> list.findViewById(R.id.add_button).isEnabled()
				&& ((ListView) list.findViewById(R.id.guestlistView)).getAdapter() != null));
		return list;
	}

	/** The seconds that a remaining time such as "377d 3h 5m 12s" tells. */
	private static long seconds(String remaining) {
		long seconds = 0;
		for (String part : remaining.trim().split(" ")) {
			long value = Long.parseLong(part.substring(0, part.length() - 1));
			seconds += value * Map.of('d', 86400, 'h', 3600, 'm', 60, 's', 1).get(part.charAt(part.length() - 1));
		}
		return seconds;
	}

	/** The list's row of the pass named name, as its adapter makes it. */
	private static View row(GuestPassActivity list, String name) {
		ListView view = (ListView) list.findViewById(R.id.guestlistView);
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			View row = view.getAdapter().getView(i, null, view);
			if (((TextView) row.findViewById(R.id.textvalue1)).getText().toString().equals(name)) {
				return row;
			}
		}
		throw new AssertionError("No pass " + name + " in the list");
	}
}
