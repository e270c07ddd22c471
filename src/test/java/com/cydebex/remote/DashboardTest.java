package com.cydebex.remote;

import static com.cydebex.remote.StandInController.text;
import static com.cydebex.remote.StandInController.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cydebex.remote.views.CustomLineGraphView;

import java.lang.reflect.Field;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.achartengine.GraphicalView;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import at.technikum.mti.fancycoverflow.FancyCoverFlow;

/**
 * The dashboard (DashboardActivity, DashboardFragment), its performance carousel, the full-screen
 * graphs and real-time monitoring, from the login on, against the controller stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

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
	public void dashboardShowsTheControllersSummaryAndRefreshesIt() throws Exception {
		DashboardActivity dash = logIn(controller);
		View board = dash.findViewById(R.id.dashboard_container);
		assertTrue(until(() -> "3".equals(text(board, R.id.count))));
		assertEquals(controller.address, text(board, R.id.zd_ip_address));
		assertEquals("1", text(board, R.id.disconnected_ap_count));
		assertEquals("1", text(board, R.id.blocked_client_count));
		assertEquals("2", text(board, R.id.count_connected));
		ListView wlans = (ListView) board.findViewById(R.id.wlanListView);
		// most clients first
		assertTrue(until(() -> wlanNames(wlans).equals(List.of("Staff", "Guest", "IoT"))));
		board.findViewById(R.id.conneted_btn).performClick();
		assertTrue(until(() -> wlanNames(wlans).equals(List.of("Staff", "Guest"))));
		board.findViewById(R.id.total_btn).performClick();

		// Another admin deletes the IoT WLAN at the controller: the periodic refresh shows it.
		anotherAdminSends(controller, "<ajax-request action=\"delobj\" comp=\"wlansvc-list\" updater=\"wlan\"><wlansvc id=\"3\"/></ajax-request>");
		assertTrue(until(() -> "2".equals(text(board, R.id.count))));
		assertTrue(until(() -> wlanNames(wlans).equals(List.of("Staff", "Guest"))));

		board.findViewById(R.id.access_point_drawer_handle).performClick();
		assertTrue(until(() -> !panel(dash, R.id.ap_container).isHidden()));
		dash.onBackPressed();
		board.findViewById(R.id.right_slider).performClick();
		assertTrue(until(() -> panel(dash, R.id.ap_container).isHidden() && !panel(dash, R.id.client_container).isHidden()));
		dash.onBackPressed();
		board.findViewById(R.id.expand_bottom_drawer).performClick();
		assertTrue(until(() -> panel(dash, R.id.client_container).isHidden() && !panel(dash, R.id.wlan_container).isHidden()));
		dash.onBackPressed();
		// each panel's own root (support-v4 wraps it in a frame) covers the dashboard under it
		for (int container : new int[] { R.id.ap_container, R.id.client_container, R.id.wlan_container }) {
			Drawable background = ((ViewGroup) panel(dash, container).getView()).getChildAt(0).getBackground();
			assertTrue(background != null && background.getOpacity() == PixelFormat.OPAQUE);
		}

		// An admin generates no guest passes here; System and Logs open their screens.
		assertEquals(View.INVISIBLE, board.findViewById(R.id.guestpass_button).getVisibility());
		board.findViewById(R.id.logs_button).performClick();
		assertEquals(LogViewActivity.class.getName(), shadowOf(dash).getNextStartedActivity().getComponent().getClassName());
		board.findViewById(R.id.system_button).performClick();
		assertTrue(StandInController.next(dash) instanceof SystemActivity);
	}

	@Test
	public void carouselGaugesAndChartsShowTheControllersMonitor() throws Exception {
		DashboardActivity dash = logIn(controller);
		FancyCoverFlow carousel = (FancyCoverFlow) dash.findViewById(R.id.performance_crousal);
		// a model above 2000 always has graphs, and no menu to turn real-time monitoring on or off
		assertEquals(View.VISIBLE, carousel.getVisibility());
		assertNull(shadowOf(dash).getOptionsMenu().findItem(R.id.enableRTM));
		Adapter items = carousel.getAdapter();
		assertEquals(5, items.getCount());
		assertTrue(until(() -> "23 %".equals(text(items.getView(2, null, carousel), R.id.cpu_percent))));
		assertEquals(82f, ((ImageView) items.getView(2, null, carousel).findViewById(R.id.cpu_meter_needle)).getRotation(), 0f);
		// the memory monitor answers on its own connection, so it is waited for as the CPU's is
		assertTrue(until(() -> "41 %   ".equals(text(items.getView(3, null, carousel), R.id.memory_percent))));
		assertEquals(147f, ((ImageView) items.getView(3, null, carousel).findViewById(R.id.memory_meter_needle)).getRotation(), 0f);

		assertEquals("Bytes", text(items.getView(0, null, carousel), R.id.graph_header));
		assertEquals("Packets", text(items.getView(1, null, carousel), R.id.graph_header));
		assertEquals("Clients", text(items.getView(4, null, carousel), R.id.graph_header));
		// the three clients' bytes sent and received, their packets, and their number
		assertTrue(until(() -> drawn(items.getView(0, null, carousel), 165675008.0)
				&& drawn(items.getView(0, null, carousel), 33554432.0)));
		assertTrue(until(() -> drawn(items.getView(1, null, carousel), 128000.0)
				&& drawn(items.getView(1, null, carousel), 57000.0)));
		assertTrue(until(() -> drawn(items.getView(4, null, carousel), 3.0)));
	}

	@Test
	public void aTrafficGraphDrawsEachLineInItsOwnColourAfterARangeChange() throws Exception {
		CustomLineGraphView graph = new CustomLineGraphView(RuntimeEnvironment.getApplication());
		graph.setReceivedLineColor(Color.GREEN);
		graph.setSentLineColor(Color.BLUE);
		View chart = graph.init();
		graph.addValue(1000, 1, 0);
		graph.addValue(1000, 2, 1);
		// a new range drops both lines as the screens do it, and this time the sent values come first
		graph.resetDataset();
		graph.redrawGraph(300);
		graph.addValue(2000, 3, 1);
		graph.addValue(2000, 4, 0);
		assertEquals(Color.BLUE, colour(chart, 3));
		assertEquals(Color.GREEN, colour(chart, 4));
	}

	@Test
	public void carouselItemOpensFullScreenGraphsWhoseRangeButtonsAskForAnHour() throws Exception {
		DashboardActivity dash = logIn(controller);
		FancyCoverFlow carousel = (FancyCoverFlow) dash.findViewById(R.id.performance_crousal);
		View cpuItem = carousel.getAdapter().getView(2, null, carousel);
		carousel.performItemClick(cpuItem, 2, 2);
		Activity graphs = StandInController.next(dash);
		assertTrue(graphs instanceof ScreenSlideActivity);
		ViewPager pager = (ViewPager) graphs.findViewById(R.id.pager);
		assertTrue(until(() -> pager.getAdapter() != null && page(pager, "CPU Utilization") != null));
		assertEquals(5, pager.getAdapter().getCount());
		assertEquals(2, pager.getCurrentItem());
		// five minutes: 60 samples 5 s apart, each the controller's 23 %
		View cpu = page(pager, "CPU Utilization");
		assertTrue(until(() -> span(chart(cpu)) == 295000));
		assertTrue(lines(chart(cpu)).get(0).values().stream().allMatch(y -> y == 23.0));
		settle();
		cpu.findViewById(R.id.onehour).performClick();
		assertTrue(until(() -> span(chart(cpu)) == 3590000));
		settle();
		cpu.findViewById(R.id.oneday).performClick();
		assertTrue(until(() -> span(chart(cpu)) == 719 * 120000));
		settle();
		cpu.findViewById(R.id.fivemin).performClick();
		assertTrue(until(() -> span(chart(cpu)) == 295000));
	}

	@Test
	public void realTimeMonitoringTurnedOnFromTheMenuLogsOutAndBringsTheGraphs() throws Exception {
		try (StandInController small = smallModel()) {
			DashboardActivity dash = logIn(small);
			View board = dash.findViewById(R.id.dashboard_container);
			assertEquals(View.VISIBLE, board.findViewById(R.id.real_time_monitoring_title).getVisibility());
			assertEquals(View.GONE, board.findViewById(R.id.performance_crousal).getVisibility());
			Menu menu = shadowOf(dash).getOptionsMenu();
			assertTrue(menu.findItem(R.id.enableRTM).isEnabled());
			assertFalse(menu.findItem(R.id.disableRTM).isEnabled());

			dash.onOptionsItemSelected(menu.findItem(R.id.enableRTM));
			assertTrue(until(() -> confirm(dash) != null));
			assertEquals(dash.getString(R.string.application_logout_automatically), text(confirm(dash), R.id.msg));
			confirm(dash).findViewById(R.id.yes).performClick();
			assertTrue(StandInController.next(dash) instanceof LoginActivity);

			DashboardActivity again = logIn(small);
			View board2 = again.findViewById(R.id.dashboard_container);
			assertTrue(until(() -> board2.findViewById(R.id.performance_crousal).getVisibility() == View.VISIBLE));
			Menu menu2 = shadowOf(again).getOptionsMenu();
			assertFalse(menu2.findItem(R.id.enableRTM).isEnabled());
			assertTrue(menu2.findItem(R.id.disableRTM).isEnabled());
		}
	}

	@Test
	public void realTimeMonitoringTurnedOnElsewhereStartsTheCarousel() throws Exception {
		try (StandInController small = smallModel()) {
			DashboardActivity dash = logIn(small);
			FancyCoverFlow carousel = (FancyCoverFlow) dash.findViewById(R.id.performance_crousal);
			assertEquals(View.GONE, carousel.getVisibility());
			anotherAdminSends(small, "<ajax-request action=\"setconf\" comp=\"system\" updater=\"rtm\"><realtime-monitor IS_PARTIAL=\"true\" enabled=\"true\"/></ajax-request>");
			// the dashboard's next refresh (every 120 s for this model) learns of it
			assertTrue(until(() -> carousel.getVisibility() == View.VISIBLE));
			assertTrue(until(() -> "23 %".equals(text(carousel.getAdapter().getView(2, null, carousel), R.id.cpu_percent))));
		}
	}

	@Test
	public void fullScreenGraphsAskToEnableRealTimeMonitoringAndClose() throws Exception {
		try (StandInController own = StandInController.start()) {
			DashboardActivity dash = logIn(own);
			anotherAdminSends(own, "<ajax-request action=\"setconf\" comp=\"system\" updater=\"rtm\"><realtime-monitor IS_PARTIAL=\"true\" enabled=\"false\"/></ajax-request>");
			// a model above 2000 keeps its carousel; the full-screen graphs ask the controller
			FancyCoverFlow carousel = (FancyCoverFlow) dash.findViewById(R.id.performance_crousal);
			carousel.performItemClick(carousel.getAdapter().getView(0, null, carousel), 0, 0);
			FragmentActivity graphs = (FragmentActivity) StandInController.next(dash);
			assertTrue(until(() -> graphs.getSupportFragmentManager().findFragmentByTag("DIALOG_ERROR_TAG") != null));
			View message = ((DialogFragment) graphs.getSupportFragmentManager().findFragmentByTag("DIALOG_ERROR_TAG")).getDialog()
					.getWindow().getDecorView();
			assertEquals("Please enable Real Time Monitoring to view the graphs.", text(message, R.id.msg));
			message.findViewById(R.id.ok_btn).performClick();
			assertTrue(graphs.isFinishing());
		}
	}

	/** Logs in as admin through the login screen: the dashboard it opens. */
	static DashboardActivity logIn(StandInController to) throws Exception {
		DashboardActivity dash = (DashboardActivity) StandInController.next(StandInController.logIn(to.address, "admin", "admin"));
		assertNotNull(dash);
		return dash;
	}

	/** The activity that from starts, once the app's clock has run until it does. */
	static Activity startedLater(Activity from) throws Exception {
		assertTrue(until(() -> shadowOf(from).peekNextStartedActivity() != null));
		return StandInController.next(from);
	}

	/** Lets the replies on their way arrive, with the app's clock stopped so no timer asks again. */
	static void settle() throws InterruptedException {
		long end = System.currentTimeMillis() + 1000;
		StandInController.waitFor(() -> System.currentTimeMillis() > end);
	}

	private static Fragment panel(DashboardActivity dash, int container) {
		return dash.getSupportFragmentManager().findFragmentById(container);
	}

	private static List<String> wlanNames(ListView list) {
		List<String> names = new ArrayList<>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			names.add(((com.cydebex.remote.model.ZDWlanData) list.getAdapter().getItem(i)).getName());
		}
		return names;
	}

	/** The pager's page whose header reads header, or null. */
	static View page(ViewPager pager, String header) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (header.equals(text(pager.getChildAt(i), R.id.graph_header))) {
				return pager.getChildAt(i);
			}
		}
		return null;
	}

	/** The chart drawn in an item or page. */
	static View chart(View item) {
		return ((LinearLayout) item.findViewById(R.id.chart_container)).getChildAt(0);
	}

	/** The points of each line the chart draws, x in ms: the achartengine stand-in keeps them in its dataset. */
	static List<SortedMap<Double, Double>> lines(View chart) {
		try {
			Field dataset = GraphicalView.class.getDeclaredField("dataset");
			dataset.setAccessible(true);
			List<SortedMap<Double, Double>> lines = new ArrayList<>();
			for (TimeSeries series : ((XYMultipleSeriesDataset) dataset.get(chart)).getSeries()) {
				lines.add(series.getRange(-Double.MAX_VALUE, Double.MAX_VALUE, false));
			}
			return lines;
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The colour of the chart's line that has a point at value: the stand-in pairs lines and renderers by index. */
	static int colour(View chart, double value) throws ReflectiveOperationException {
		Field renderer = GraphicalView.class.getDeclaredField("renderer");
		renderer.setAccessible(true);
		List<SortedMap<Double, Double>> lines = lines(chart);
		for (int i = 0; i < lines.size(); i++) {
			if (lines.get(i).containsValue(value)) {
				return ((XYMultipleSeriesRenderer) renderer.get(chart)).getSeriesRendererAt(i).getColor();
			}
		}
		throw new AssertionError("no line has " + value);
	}

	/** Whether a line of the item's chart has a point at value. */
	static boolean drawn(View item, double value) {
		return lines(chart(item)).stream().anyMatch(line -> line.containsValue(value));
	}

	/** The time from the first to the last point of the chart's first line, in ms. */
	static long span(View chart) {
		List<SortedMap<Double, Double>> lines = lines(chart);
		if (lines.isEmpty() || lines.get(0).isEmpty()) {
			return -1;
		}
		return (long) (lines.get(0).lastKey() - lines.get(0).firstKey());
	}

	/** The stand-in on its own site, but with a model up to 2000 (zd1200) and real-time monitoring off. */
	private static StandInController smallModel() throws Exception {
		Path data = Path.of("target/controller-zd1200.xml");
		Files.writeString(data, Files.readString(Path.of("stubs/controller/controller.xml"))
				.replace("model=\"zd3050\"", "model=\"zd1200\"")
				.replace("<realtime-monitor enabled=\"true\"", "<realtime-monitor enabled=\"false\""));
		return StandInController.start(data.toString());
	}

	/** The view of the yes/no dialog on screen, or null. */
	static View confirm(FragmentActivity on) {
		DialogFragment dialog = (DialogFragment) on.getSupportFragmentManager().findFragmentByTag("DIALOG_YES_NO_TAG");
		return dialog == null || dialog.getDialog() == null ? null : dialog.getDialog().getWindow().getDecorView();
	}

	/** Another admin, at the controller's own web page, logs in and sends one request; returns the answer. */
	static String anotherAdminSends(StandInController to, String request) throws Exception {
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(null, new TrustManager[] { new X509TrustManager() {
			@Override
			public void checkClientTrusted(X509Certificate[] chain, String type) {
			}

			@Override
			public void checkServerTrusted(X509Certificate[] chain, String type) {
			}

			@Override
			public X509Certificate[] getAcceptedIssuers() {
				return new X509Certificate[0];
			}
		} }, null);
		HttpClient http = HttpClient.newBuilder().sslContext(tls).version(HttpClient.Version.HTTP_1_1).build();
		String base = "https://" + to.address;
		HttpResponse<String> login = http.send(HttpRequest.newBuilder(URI.create(base + "/admin/login.jsp"))
				.header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString("username=admin&password=admin")).build(),
				HttpResponse.BodyHandlers.ofString());
		String cookie = login.headers().firstValue("Set-Cookie").orElseThrow().split(";")[0];
		HttpResponse<String> answer = http.send(HttpRequest.newBuilder(URI.create(base + "/admin/_conf.jsp"))
				.header("Cookie", cookie).POST(HttpRequest.BodyPublishers.ofString(request)).build(),
				HttpResponse.BodyHandlers.ofString());
		assertEquals(200, answer.statusCode());
		return answer.body();
	}
}
