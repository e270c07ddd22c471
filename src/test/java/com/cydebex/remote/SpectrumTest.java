package com.cydebex.remote;

import static com.cydebex.remote.StandInController.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import com.cydebex.remote.fragment.SpectrumFragment;
import com.cydebex.remote.fragment.SpectrumGraphController;
import com.cydebex.remote.views.FftCanvasView;
import com.cydebex.remote.views.SpectrumEngine;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * Spectrum analysis of an AP radio, from the app's start on the controller stand-in, which plays
 * the AP's part: Office-AP is on this machine's loopback network, so the app's own address there
 * is 127.0.0.1 and the stand-in streams the sweeps to it.
 */
@RunWith(RobolectricTestRunner.class)
public class SpectrumTest {

	private static final String OFFICE_AP = "00:1d:2e:10:00:02";

	private StandInController controller;

	@After
	public void stopController() {
		controller.close();
	}

	@Test
	public void chartsFillFromTheStreamAndFollowTheChosenBand() throws Exception {
		AccessPointDetailActivity details = spectrumTab();
		SpectrumFragment spectrum = started(details);
		// 2.4 GHz, channels 1 to 11: the stand-in streams 2403 to 2472 MHz
		assertTrue(until(() -> span(spectrum) == 69));
		assertTrue(status().contains("radio-id=\"0\" running=\"1\""));
		for (String chart : List.of("currentFftDatapoints", "maxHoldFftDatapoints", "cdfDatapoints",
				"spectrogramInnerDatapoints", "dutyCycleDatapoints")) {
			assertTrue(chart, until(() -> field(spectrum, chart) != null && !((List<?>) field(spectrum, chart)).isEmpty()));
		}

		details.findViewById(R.id.spectrum5GHzButton).performClick();
		AccessPointTest.clickDialog(details, "DIALOG_YES_NO_TAG", R.id.yes);
		// each sub-band is asked and swept in turn on the one stream: the lower first, 5171 to
		// 5330 MHz, the middle, 5490 to 5710 MHz, and the upper of channels up to 165, 5735 to 5835 MHz
		assertTrue(until(() -> span(spectrum) == 159 && engine(spectrum).getTotalNumSweeps() > 0));
		details.findViewById(R.id.middleBandButton).performClick();
		assertTrue(until(() -> span(spectrum) == 220 && engine(spectrum).getTotalNumSweeps() > 0));
		details.findViewById(R.id.upperBandButton).performClick();
		assertTrue(until(() -> span(spectrum) == 100 && engine(spectrum).getTotalNumSweeps() > 0));

		details.findViewById(R.id.second_header).findViewById(R.id.expandBtn).performClick();
		ViewPager pager = (ViewPager) details.findViewById(R.id.pager);
		assertTrue(pager.isShown());
		assertEquals(1, pager.getCurrentItem());
		assertEquals(View.GONE, ((TabHost) details.findViewById(R.id.tabHost)).getTabWidget().getVisibility());
		details.findViewById(R.id.cancelBtn).performClick();
		assertTrue(details.findViewById(R.id.spectrumContainer_small).isShown());
		assertTrue(((ViewGroup) details.findViewById(R.id.first_graph)).getChildAt(0) instanceof FftCanvasView);

		((TabHost) details.findViewById(R.id.tabHost)).setCurrentTab(0);
		assertTrue(until(() -> status().contains("running=\"0\"")));
		((TabHost) details.findViewById(R.id.tabHost)).setCurrentTab(1);
		AccessPointTest.clickDialog(details, "DIALOG_YES_NO_TAG", R.id.yes);
		assertTrue(until(() -> status().contains("running=\"1\"")));
		details.onBackPressed();
		assertTrue(until(() -> status().contains("running=\"0\"")));
	}

	@Test
	public void spectrumThatAnotherUserRunsIsRefused() throws Exception {
		controller = StandInController.start();
		DashboardTest.anotherAdminSends(controller, spectrumAnalysis("1", "127.0.0.2"));
		AccessPointDetailActivity details = spectrumTab();
		AccessPointTest.clickDialog(details, "DIALOG_YES_NO_TAG", R.id.yes);
		assertEquals(details.getString(R.string.spectrum_run_by_other_user_error_message), error(details));
		// Back closes the app's socket, which no AP would connect to now
		details.onBackPressed();
	}

	@Test
	public void aStreamThatEndsElsewhereStopsWithTheEngineFailure() throws Exception {
		AccessPointDetailActivity details = spectrumTab();
		SpectrumFragment spectrum = started(details);
		assertTrue(until(() -> span(spectrum) > 0));
		DashboardTest.anotherAdminSends(controller, spectrumAnalysis("0", "127.0.0.1"));
		assertEquals(details.getString(R.string.spectrum_engine_failure), error(details));
	}

	/** Logs in (to a new stand-in unless one runs) on a phone on Wi-Fi, opens Office-AP and chooses its Spectrum tab. */
	private AccessPointDetailActivity spectrumTab() throws Exception {
		if (controller == null) {
			controller = StandInController.start();
		}
		Activity dash = StandInController.next(StandInController.logIn(controller.address, "admin", "admin"));
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
				ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
						ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setBSSID("00:1d:2e:10:00:01");
		shadowOf(wifi).setInetAddress(InetAddress.getLoopbackAddress());
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		AccessPointDetailActivity details = StandInController.openAccessPoint(dash, "Office-AP");
		((TabHost) details.findViewById(R.id.tabHost)).setCurrentTab(1);
		return details;
	}

	/** Answers Yes to the app's question whether to start spectrum analysis; returns the Spectrum tab. */
	private static SpectrumFragment started(AccessPointDetailActivity details) throws Exception {
		AccessPointTest.clickDialog(details, "DIALOG_YES_NO_TAG", R.id.yes);
		return (SpectrumFragment) details.getSupportFragmentManager().findFragmentById(R.id.accessPointDetailContainer);
	}

	/** The spectrum status of Office-AP at the controller. */
	private String status() {
		try {
			String ap = DashboardTest.anotherAdminSends(controller, "<ajax-request action=\"getstat\" comp=\"stamgr\" updater=\"s\">"
					+ "<ap mac=\"" + OFFICE_AP + "\" LEVEL=\"2\"/></ajax-request>");
			return ap.substring(ap.indexOf("<spectrum-status"), ap.indexOf("/>", ap.indexOf("<spectrum-status")));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** The spectrum-analysis command for Office-AP's 2.4 GHz radio, from the phone at address. */
	private static String spectrumAnalysis(String enable, String address) {
		return "<ajax-request action=\"docmd\" comp=\"stamgr\" updater=\"s\" xcmd=\"spectrum-analysis\"><xcmd cmd=\"spectrum-analysis\""
				+ " tag=\"ap\" ap=\"" + OFFICE_AP + "\" enable=\"" + enable + "\" radio-id=\"0\" source=\"1\" ip-addr=\"" + address
				+ "\" port=\"9\"/></ajax-request>";
	}

	/** The message of the error dialog that the app shows. */
	private static String error(FragmentActivity activity) throws Exception {
		assertTrue(until(() -> activity.getSupportFragmentManager().findFragmentByTag("DIALOG_ERROR_TAG") != null));
		DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DIALOG_ERROR_TAG");
		assertTrue(until(() -> dialog.getDialog() != null));
		return StandInController.text(dialog.getDialog().getWindow().getDecorView(), R.id.msg);
	}

	/** The MHz that the current FFT trace covers: 0.3125 MHz a bin that has a value. */
	private static long span(SpectrumFragment spectrum) {
		SpectrumEngine engine = engine(spectrum);
		int filled = 0;
		for (int bin = 0; engine != null && bin < engine.mNumberOfBins; bin++) {
			filled += engine.getCurrentFftBin(bin) != 0 ? 1 : 0;
		}
		return Math.round(filled * 0.3125);
	}

	private static SpectrumEngine engine(SpectrumFragment spectrum) {
		return ((SpectrumGraphController) field(spectrum, "spectrumGraphController")).getEngine();
	}

	/** The value of the field name in of: what the screen holds for its charts. */
	private static Object field(Object of, String name) {
		try {
			Field field = of.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(of);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
