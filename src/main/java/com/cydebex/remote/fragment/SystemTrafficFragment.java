/*
 * Shows router traffic statistics: a panel of usage figures and three line graphs for bytes,
 * packets and authorized devices. The graphs' time range is picked with five-minute, one-hour and
 * one-day buttons. onCreateView binds the views, selects the one-hour range and the bytes graph,
 * builds the graphs when the host activity allows, and requests usage data unless a reply is
 * already cached. Requests go through the ZDRouterEngine singleton with this fragment as listener,
 * and each reply comes back through appEventOccured, which stores usage info or routes monitor
 * data points to a graph by request ID. Range buttons rewrite the shared sample-size, interval and
 * multiplier fields and redraw the graphs, and the monitor IDs taken from replies are sent back in
 * loadData's next requests.
 */
package com.cydebex.remote.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydebex.remote.R;
import com.cydebex.remote.ScreenSlideActivity;
import com.cydebex.remote.SystemActivity;
import com.cydebex.remote.model.ZDMonitorInfo;
import com.cydebex.remote.model.ZDUsageInfo;
import com.cydebex.remote.notification.AppEvent;
import com.cydebex.remote.notification.AppEventListener;
import com.cydebex.remote.routerengine.ZDAPIRequest;
import com.cydebex.remote.routerengine.ZDAPIResponse;
import com.cydebex.remote.routerengine.ZDRouterEngine;
import com.cydebex.remote.utils.Utils;
import com.cydebex.remote.views.BaseGraph;
import com.cydebex.remote.views.CustomLineGraphView;
import com.cydebex.remote.views.LineGraphView;
import com.cydebex.rwanalytics.RWAnalytics;

import java.util.List;

/**
 * Serves as the click listener for all seven buttons and as the reply listener passed to every
 * engine request.
 */
public class SystemTrafficFragment extends Fragment implements
		AppEventListener, View.OnClickListener, BaseGraph {

	private ProgressBar trafficProgressBar;
	private View trafficView;
	private TextView averageSignaDBlValue;
	private TextView averageSignalPercentValue;
	private TextView maxConcurrentUsersValue;
	private TextView roughDevicesValue;
	private TextView bytesTransmittedValue;
	private Button fiveMinuteButton;
	private Button oneHourButton;
	private Button oneDayButton;
	private Button packetsButton;
	private Button bytesButton;
	private Button currentGraphScaleSelectorButton;
	private Button currentGraphTypeSelectorButton;
	private LinearLayout bytesChart;
	private LinearLayout packetsChart;
	private LinearLayout authorizedDevicesChart;
	private CustomLineGraphView bytesGraph;
	private CustomLineGraphView packetsGraph;
	private LineGraphView authorizedGraphs;
	private LinearLayout graphLayout;
	private TextView noGraphAvailable;
	private View graphSelectror;
	private ImageButton expandBytesAndPacketsGraphButton;
	private ImageButton expandAuthorizedDevicesGraphButton;
	private SystemActivity parentActivity;
	private ZDUsageInfo usageInfo;
	private List<String> bytesTxDataPoints;
	private List<String> bytesRxDataPoints;
	private List<String> autorizedDevicesDataPoints;
	private List<String> packetsTxDataPoints;
	private List<String> packetsRxDataPoints;

	/**
	 * Sample sizes and intervals are static, so the chosen range is shared by every instance of
	 * this fragment, while the multipliers below are per instance. The initial values are those of
	 * the five-minute range, but onCreateView switches to one hour when graphs load.
	 */
	private static int pktsTxSamplesize = 60;
	private static int pktsRxSamplesize = 60;

	private static int bytesTxSmplesize = 60;
	private static int byteRxSamplesize = 60;

	private static int authSamplesize = 60;

	private static int pktsTxInterval = 5;
	private static int pktsRxInterval = 5;

	private static int bytesTxInterval = 5;
	private static int byteRxInterval = 5;
	private static int authInterval = 5;

	/**
	 * Passed to each graph's updateGraph and redrawGraph, and set together with the sample sizes
	 * by the three range methods.
	 */
	private long pktsMultiplier = 290L;
	private long bytesMultiplier = 290L;
	private long authMultiplier = 290L;

	/**
	 * Cleared on view creation and by non-reload requests; the first monitor reply after that sets
	 * it and, if one hour is selected, triggers a single redraw.
	 */
	boolean firstBatchReceivedForGraph = false;

	/**
	 * Monitor IDs from the latest reply for each series, sent back by loadData; -1 until a reply
	 * arrives and again after any range click.
	 */
	private int currentPacketSentId = -1;
	private int currentPacketReceiveId = -1;

	private int currentAuthorizedDevicesId = -1;
	private int currentBytesSentId = -1;
	private int currentBytesReceiveId = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		trafficView = inflater.inflate(R.layout.traffic, container, false);
		// Must run first, because the reset and select calls below dereference the buttons it
		// binds.
		initializeUIComponents();
		resetGraphScaleSelectorButtons();
		resetGraphTypeSelectorButtons();
		// Leaves one hour and bytes marked as selected; populateValues and onClick compare against
		// these current-button fields.
		selectInitialButton();
		// Graphs are built only when the host activity allows it; otherwise the no-graph message
		// replaces the graph layout and isGraphShowing returns false.
		if (getActivity() != null
				&& ((SystemActivity) getActivity()).shouldLoadGraph()) {
			initBytesGraph();
			initPacketsGraph();
			initAuthorizedGraphs();
			// Each update call attaches a chart view to its container and pushes any stored data
			// points on a background thread.
			updateBytesGraph(bytesGraph, bytesChart);
			updatePacketsGraph(packetsGraph, packetsChart);
			updateAuthorizedDevicesGraph(authorizedGraphs,
					authorizedDevicesChart);
			// Switches the static parameters to the one-hour range and redraws, matching the
			// button selected above.
			updateGraphOneHour();
			graphLayout.setVisibility(View.VISIBLE);
			noGraphAvailable.setVisibility(View.GONE);
		} else {
			graphLayout.setVisibility(View.GONE);
			noGraphAvailable.setVisibility(View.VISIBLE);

		}
		// A usage reply cached from an earlier view is reused instead of being requested again.
		if (usageInfo == null)
			makeNetworkRequest(false);
		else
			populateValues();

		firstBatchReceivedForGraph = false;
		return trafficView;
	}

	/**
	 * Clears and redraws all three graphs on a new thread with the current multipliers, skipping
	 * graphs that were never built; the stored data point lists are not reapplied here.
	 */
	private void reDrawGraph() {

		new Thread(new Runnable() {
			public void run() {
				if (packetsGraph != null) {
					packetsGraph.resetDataset();
					packetsGraph.redrawGraph(pktsMultiplier);
				}

				if (bytesGraph != null) {
					bytesGraph.resetDataset();
					bytesGraph.redrawGraph(bytesMultiplier);
				}

				if (authorizedGraphs != null) {
					authorizedGraphs.resetDataset(100);
					authorizedGraphs.redrawGraph(authMultiplier);
				}

			}
		}).start();

	}

	/**
	 * Five-minute range: 60 samples at interval 5 for each series and a multiplier of 290. The
	 * static values change for every instance, then all graphs redraw.
	 */
	private void updateGraphFiveMinute() {

		pktsTxSamplesize = 60;
		pktsRxSamplesize = 60;

		bytesTxSmplesize = 60;
		byteRxSamplesize = 60;
		authSamplesize = 60;

		pktsTxInterval = 5;
		pktsRxInterval = 5;

		bytesTxInterval = 5;
		byteRxInterval = 5;
		authInterval = 5;

		pktsMultiplier = 290;
		bytesMultiplier = 290;
		authMultiplier = 290;
		reDrawGraph();
	}

	/**
	 * One-hour range: 360 samples at interval 10, so 360 × 10 = 3600, the same as the multiplier.
	 */
	private void updateGraphOneHour() {

		pktsTxSamplesize = 360;
		pktsRxSamplesize = 360;

		bytesTxSmplesize = 360;
		byteRxSamplesize = 360;
		authSamplesize = 360;

		pktsTxInterval = 10;
		pktsRxInterval = 10;

		bytesTxInterval = 10;
		byteRxInterval = 10;
		authInterval = 10;

		pktsMultiplier = 3600;
		bytesMultiplier = 3600;
		authMultiplier = 3600;
		reDrawGraph();
	}

	/**
	 * One-day range: 720 samples at interval 120, so 720 × 120 = 86400, equal to the multiplier.
	 */
	private void updateGraphOneDay() {

		pktsTxSamplesize = 720;
		pktsRxSamplesize = 720;

		bytesTxSmplesize = 720;
		byteRxSamplesize = 720;
		authSamplesize = 720;

		pktsTxInterval = 120;
		pktsRxInterval = 120;

		bytesTxInterval = 120;
		byteRxInterval = 120;
		authInterval = 120;

		pktsMultiplier = 86400;
		bytesMultiplier = 86400;
		authMultiplier = 86400;
		reDrawGraph();
	}

	/**
	 * Issues the five monitor requests with each series' last monitor ID and the current range's
	 * sample size and interval. Replies arrive in appEventOccured, which stores the new IDs for
	 * the next call.
	 */
	public void loadData() {
		ZDRouterEngine.getSingletonInstance().pktsTxOperation(
				currentPacketSentId, pktsTxSamplesize, pktsTxInterval, this);
		ZDRouterEngine.getSingletonInstance().pktsRxOperation(
				currentPacketReceiveId, pktsRxSamplesize, pktsRxInterval, this);
		ZDRouterEngine.getSingletonInstance().bytesRxOperation(
				currentBytesReceiveId, byteRxSamplesize, byteRxInterval, this);
		ZDRouterEngine.getSingletonInstance().bytesTxOperation(
				currentBytesSentId, bytesTxSmplesize, bytesTxInterval, this);
		ZDRouterEngine.getSingletonInstance().numAuthorizedDevices(
				currentAuthorizedDevicesId, authSamplesize, authInterval, this);

	}

	/**
	 * Builds the bytes chart with received in blue, sent in magenta, a fixed 0 to 100 y-axis and
	 * panning off. It needs onAttach to have set parentActivity; otherwise bytesGraph stays null.
	 */
	private void initBytesGraph() {
		if (parentActivity != null) {
			bytesGraph = new CustomLineGraphView(parentActivity);
			bytesGraph.setReceivedLineColor(parentActivity.getResources()
					.getColor(R.color.Blue_line_graph));
			bytesGraph.setSentLineColor(parentActivity.getResources()
					.getColor(R.color.Magenta_line_graph));
			bytesGraph.showLegends(false);
			bytesGraph.showLabels(true);
			bytesGraph.panEnabled(false);
			bytesGraph.setYaxisMinMax(0.0, 100.0);
			bytesGraph.setInscroll(false);
			bytesGraph.setClickEnabled(true);
			bytesGraph.setlabelsColor(Color.WHITE, Color.WHITE);
			bytesGraph.setMarginColor(Color.parseColor("#424242"));
			bytesGraph.setFontSize(10, 20, 0);
			bytesGraph.setAxisColor(Color.GRAY);
			bytesGraph.setLabelsCount(5, 5);
			bytesGraph.setShowGrids(false);
			bytesGraph.init();
		}
	}

	/**
	 * Same styling as the bytes chart, but on a single-line LineGraphView.
	 */
	private void initAuthorizedGraphs() {
		if (parentActivity != null) {
			authorizedGraphs = new LineGraphView(parentActivity);
			authorizedGraphs.setLineColor(parentActivity.getResources()
					.getColor(R.color.Magenta_line_graph));
			authorizedGraphs.showLegends(false);
			authorizedGraphs.showLabels(true);
			authorizedGraphs.panEnabled(false);
			authorizedGraphs.setInscroll(false);
			authorizedGraphs.setClickEnabled(true);
			authorizedGraphs.setYaxisMinMax(0.0, 100.0, "");
			authorizedGraphs.setlabelsColor(Color.WHITE, Color.WHITE);
			authorizedGraphs.setMarginColor(Color.parseColor("#424242"));
			authorizedGraphs.setFontSize(10, 20, 0);
			authorizedGraphs.setAxisColor(Color.GRAY);
			authorizedGraphs.setLabelsCount(5, 5);
			authorizedGraphs.setShowGrids(false);
			authorizedGraphs.init();
		}
	}

	/**
	 * Keeps the list so later updateAuthorizedDevicesGraph calls can redraw it; a null info or a
	 * null list leaves the previous points in place.
	 */
	private void updateAuthorizedDataPoints(ZDMonitorInfo monitorInfo,
			int requestID) {
		if (monitorInfo != null && monitorInfo.getDtapoints() != null) {
			autorizedDevicesDataPoints = monitorInfo.getDtapoints();
			authorizedGraphs.updateGraph(autorizedDevicesDataPoints,
					authMultiplier);
		}
	}

	/**
	 * Pushes the stored points on a background thread, then moves the chart view into
	 * chartContainer. removeAllViews empties the chart's old parent entirely, so any other
	 * children there go too. Without this detach, addView would throw because the view already has
	 * a parent.
	 */
	public void updateAuthorizedDevicesGraph(
			final LineGraphView mAuthorizedDevicesGraph,
			final LinearLayout chartContainer) {
		Thread thread = new Thread() {
			@Override
			public void run() {
				mAuthorizedDevicesGraph.updateGraph(autorizedDevicesDataPoints,
						authMultiplier);
			}
		};
		thread.start();

		ViewGroup parent = (ViewGroup) mAuthorizedDevicesGraph.getChartView()
				.getParent();
		if (parent != null)
			parent.removeAllViews();
		chartContainer.addView(mAuthorizedDevicesGraph.getChartView());
	}

	/**
	 * Request ID 23 feeds series 1 (sent) and any other ID reaching here feeds series 0
	 * (received); appEventOccured only routes 23 and 24 here. The lists are kept for
	 * updatePacketsGraph.
	 */
	private void updatePacketsDataPoints(ZDMonitorInfo monitorInfo,
			int requestID) {
		if (monitorInfo != null && monitorInfo.getDtapoints() != null) {
			if (requestID == 23) {
				packetsTxDataPoints = monitorInfo.getDtapoints();

				packetsGraph.updateGraph(1,
						packetsTxDataPoints, pktsMultiplier);
			} else {
				packetsRxDataPoints = monitorInfo.getDtapoints();

				packetsGraph.updateGraph(0,
						packetsRxDataPoints, pktsMultiplier);
			}
		}
	}

	/**
	 * Same routing as for packets: 25 goes to series 1 and 26, the only other ID routed here, goes
	 * to series 0.
	 */
	private void updateBytesDataPoints(ZDMonitorInfo monitorInfo, int requestID) {
		if (monitorInfo != null && monitorInfo.getDtapoints() != null) {

			if (requestID == 25) {
				bytesTxDataPoints = monitorInfo.getDtapoints();
				bytesGraph.updateGraph(1,
						bytesTxDataPoints, bytesMultiplier);
			} else {
				bytesRxDataPoints = monitorInfo.getDtapoints();
				bytesGraph.updateGraph(0,
						bytesRxDataPoints, bytesMultiplier);
			}
		}
	}

	/**
	 * Replays both stored packet series, sent as series 1 and received as series 0, then reparents
	 * the chart the same way updateAuthorizedDevicesGraph does.
	 */
	public void updatePacketsGraph(final CustomLineGraphView mPacketsGraph,
			final LinearLayout chartContainer) {

		Thread thread = new Thread() {
			@Override
			public void run() {

				mPacketsGraph.updateGraph(1,
						packetsTxDataPoints, pktsMultiplier);
				mPacketsGraph.updateGraph(0,
						packetsRxDataPoints, pktsMultiplier);
			}
		};

		thread.start();

		ViewGroup parent = (ViewGroup) mPacketsGraph.getChartView()
				.getParent();
		if (parent != null)
			parent.removeAllViews();
		chartContainer.addView(mPacketsGraph.getChartView());
	}

	/**
	 * Bytes counterpart of updatePacketsGraph, with the same series numbering and reparenting.
	 */
	public void updateBytesGraph(final CustomLineGraphView mBytesGraph,
			final LinearLayout chartContainer) {

		Thread thread = new Thread() {
			@Override
			public void run() {

				mBytesGraph.updateGraph(1,
						bytesTxDataPoints, bytesMultiplier);
				mBytesGraph.updateGraph(0,
						bytesRxDataPoints, bytesMultiplier);
			}
		};

		thread.start();

		ViewGroup parent = (ViewGroup) mBytesGraph.getChartView().getParent();
		if (parent != null)
			parent.removeAllViews();
		chartContainer.addView(mBytesGraph.getChartView());
	}

	/**
	 * Configured the same way as the bytes chart.
	 */
	private void initPacketsGraph() {
		if (parentActivity != null) {
			packetsGraph = new CustomLineGraphView(parentActivity);
			packetsGraph.setReceivedLineColor(parentActivity.getResources()
					.getColor(R.color.Blue_line_graph));
			packetsGraph.setSentLineColor(parentActivity.getResources()
					.getColor(R.color.Magenta_line_graph));
			packetsGraph.showLegends(false);
			packetsGraph.showLabels(true);
			packetsGraph.setYaxisMinMax(0.0, 100.0);
			packetsGraph.panEnabled(false);
			packetsGraph.setInscroll(false);
			packetsGraph.setClickEnabled(true);
			packetsGraph.setlabelsColor(Color.WHITE, Color.WHITE);
			packetsGraph.setMarginColor(Color.parseColor("#424242"));
			packetsGraph.setFontSize(10, 20, 0);
			packetsGraph.setAxisColor(Color.GRAY);
			packetsGraph.setLabelsCount(5, 5);
			packetsGraph.setShowGrids(false);
			packetsGraph.init();
		}
	}

	/**
	 * True when the no-graph message is not bound yet or is not visible, so it reports true before
	 * onCreateView has run.
	 */
	public boolean isGraphShowing() {
		return (noGraphAvailable == null || noGraphAvailable.getVisibility() != View.VISIBLE);
	}

	/**
	 * A non-reload request clears the first-batch flag, so the next monitor reply triggers one
	 * one-hour redraw; a reload leaves the flag as it is.
	 */
	public void makeNetworkRequest(boolean isReload) {
		if (!isReload)
			firstBatchReceivedForGraph = false;

		ZDRouterEngine.getSingletonInstance().usageOperation(this);
	}

	/**
	 * Must follow the reset calls, which null the current-button fields that this sets again.
	 */
	public void selectInitialButton() {
		oneHourButton
				.setBackgroundResource(R.drawable.spectrum_button_selected_bg);
		oneHourButton.setTextColor(getResources().getColor(R.color.white));
		currentGraphScaleSelectorButton = oneHourButton;

		bytesButton
				.setBackgroundResource(R.drawable.spectrum_button_selected_bg);
		bytesButton.setTextColor(getResources().getColor(R.color.white));

		currentGraphTypeSelectorButton = bytesButton;
	}

	/**
	 * Clears the selection; until it is set again, onClick ignores range clicks because of its
	 * null check.
	 */
	public void resetGraphScaleSelectorButtons() {
		currentGraphScaleSelectorButton = null;
		fiveMinuteButton
				.setBackgroundResource(R.drawable.spectrum_button_white_bg);
		fiveMinuteButton.setTextColor(getResources().getColor(R.color.black));
		oneHourButton
				.setBackgroundResource(R.drawable.spectrum_button_white_bg);
		oneHourButton.setTextColor(getResources().getColor(R.color.black));
		oneDayButton.setBackgroundResource(R.drawable.spectrum_button_white_bg);
		oneDayButton.setTextColor(getResources().getColor(R.color.black));

	}

	public void resetGraphTypeSelectorButtons() {
		currentGraphTypeSelectorButton = null;
		packetsButton
				.setBackgroundResource(R.drawable.spectrum_button_white_bg);
		packetsButton.setTextColor(getResources().getColor(R.color.black));
		bytesButton.setBackgroundResource(R.drawable.spectrum_button_white_bg);
		bytesButton.setTextColor(getResources().getColor(R.color.black));

	}

	/**
	 * Fills the usage panel from usageInfo for the selected range, and does nothing until a usage
	 * reply is stored. Five minutes hides the fields, one hour reads the plain getters and one day
	 * reads the 24-hour getters.
	 */
	public void populateValues() {
		if (usageInfo != null) {
			String signalPercentString = "";
			String maxConcurrentUsersVal = "";
			String bytesTransmitted = "";
			String numRogueDevices = "";
			// Stays 0 when no range matches or the signal string is null, which gives the text
			// 0.0dB.
			double signalVal = 0;
			if (currentGraphScaleSelectorButton == fiveMinuteButton) {
				// The texts below are still written while hidden: signalVal 0 gives 0.0dB and the
				// empty strings blank the other fields. The bytes field keeps its old text because
				// empty input is skipped.
				averageSignaDBlValue.setVisibility(View.GONE);
				averageSignalPercentValue.setVisibility(View.GONE);
				maxConcurrentUsersValue.setVisibility(View.GONE);
				bytesTransmittedValue.setVisibility(View.GONE);
				roughDevicesValue.setVisibility(View.GONE);
			} else if (currentGraphScaleSelectorButton == oneHourButton) {
				averageSignaDBlValue.setVisibility(View.VISIBLE);
				averageSignalPercentValue.setVisibility(View.VISIBLE);
				maxConcurrentUsersValue.setVisibility(View.VISIBLE);
				bytesTransmittedValue.setVisibility(View.VISIBLE);
				roughDevicesValue.setVisibility(View.VISIBLE);

				String avgSignal = usageInfo.getAvgSignal();
				if (avgSignal != null) {
					// For example "-60" becomes -60.0 and is shown as -60.0dB; a non-numeric
					// string makes parseDouble throw NumberFormatException.
					signalVal = Double.parseDouble(avgSignal);
				}
				signalPercentString = Utils.signalPercentageFromdB(signalVal);
				maxConcurrentUsersVal = usageInfo.getMaxUser();
				bytesTransmitted = usageInfo.getBytestransmitted_1hr();
				numRogueDevices = usageInfo.getRoguedevices_1hr();
			} else if (currentGraphScaleSelectorButton == oneDayButton) {
				averageSignaDBlValue.setVisibility(View.VISIBLE);
				averageSignalPercentValue.setVisibility(View.VISIBLE);
				maxConcurrentUsersValue.setVisibility(View.VISIBLE);
				bytesTransmittedValue.setVisibility(View.VISIBLE);
				roughDevicesValue.setVisibility(View.VISIBLE);

				String avgSignal = usageInfo.getAvgsignal_24hr();
				if (avgSignal != null) {
					signalVal = Double.parseDouble(avgSignal);
				}
				signalPercentString = Utils.signalPercentageFromdB(signalVal);
				maxConcurrentUsersVal = usageInfo.getMaxconcurrentusers_24hr();
				bytesTransmitted = usageInfo.getBytestransmitted_24hr();
				numRogueDevices = usageInfo.getRoguedevices_24hr();
			}

			if (averageSignaDBlValue != null)
				averageSignaDBlValue
						.setText(String.valueOf(String.valueOf(signalVal)
								+ "dB"));
			if (averageSignalPercentValue != null) {
				averageSignalPercentValue.setText(String
						.valueOf(signalPercentString));
			}
			if (maxConcurrentUsersValue != null) {
				maxConcurrentUsersValue.setText(maxConcurrentUsersVal);
			}
			// Only a non-empty value is converted through Utils.convertData and suffixed with "
			// bytes"; otherwise the field keeps its previous text.
			if (bytesTransmittedValue != null && bytesTransmitted != null
					&& !bytesTransmitted.equals("")) {
				bytesTransmitted = String.valueOf(Utils
						.convertData(Double.parseDouble(bytesTransmitted)))
						+ " bytes";
				bytesTransmittedValue.setText(bytesTransmitted);
			}
			if (roughDevicesValue != null) {
				roughDevicesValue.setText(numRogueDevices);
			}
		}
	}

	/**
	 * Binds every view from the inflated layout, taking the three range buttons from the selector
	 * sub-view, and registers this fragment as the click listener for all seven buttons.
	 * trafficView must already be inflated.
	 */
	public void initializeUIComponents() {
		graphSelectror = trafficView.findViewById(R.id.graphScaleSelector);
		fiveMinuteButton = (Button) graphSelectror
				.findViewById(R.id.fiveMinuteButton);
		oneHourButton = (Button) graphSelectror.findViewById(R.id.oneHourButton);
		oneDayButton = (Button) graphSelectror.findViewById(R.id.oneDayButton);
		packetsButton = (Button) trafficView.findViewById(R.id.packetsButton);
		bytesButton = (Button) trafficView.findViewById(R.id.bytesButton);
		graphLayout = (LinearLayout) trafficView.findViewById(R.id.graph_layout);
		averageSignaDBlValue = (TextView) trafficView
				.findViewById(R.id.averageSignalDbValue);
		noGraphAvailable = (TextView) trafficView
				.findViewById(R.id.no_graph_available);
		averageSignalPercentValue = (TextView) trafficView
				.findViewById(R.id.averageSignalpercentValue);
		maxConcurrentUsersValue = (TextView) trafficView
				.findViewById(R.id.maxConcurrentUsersValue);
		bytesTransmittedValue = (TextView) trafficView
				.findViewById(R.id.bytesTransmittedValue);
		roughDevicesValue = (TextView) trafficView
				.findViewById(R.id.roughDevicesValue);
		bytesChart = (LinearLayout) trafficView.findViewById(R.id.bytesChart);
		packetsChart = (LinearLayout) trafficView
				.findViewById(R.id.packetsChart);
		authorizedDevicesChart = (LinearLayout) trafficView
				.findViewById(R.id.authorizedDevicesChart);

		trafficProgressBar = (ProgressBar) trafficView
				.findViewById(R.id.progressBar);

		expandBytesAndPacketsGraphButton = (ImageButton) trafficView
				.findViewById(R.id.expandBytesAndPacketsGraph);

		expandAuthorizedDevicesGraphButton = (ImageButton) trafficView
				.findViewById(R.id.expandAuthorizedDeviceGraph);

		expandBytesAndPacketsGraphButton.setOnClickListener(this);
		expandAuthorizedDevicesGraphButton.setOnClickListener(this);
		fiveMinuteButton.setOnClickListener(this);
		oneHourButton.setOnClickListener(this);
		oneDayButton.setOnClickListener(this);
		packetsButton.setOnClickListener(this);
		bytesButton.setOnClickListener(this);

	}

	/**
	 * INVISIBLE rather than GONE keeps the bar's layout space while it is hidden.
	 */
	public void hideShowProgressBar(boolean visibility) {
		if (visibility)
			trafficProgressBar.setVisibility(View.VISIBLE);
		else
			trafficProgressBar.setVisibility(View.INVISIBLE);
	}

	/**
	 * Requires a current selection, since a null currentGraphScaleSelectorButton would throw, so
	 * onClick checks it first. The old button gets the white background and black text, and the
	 * new one the selected background and white text.
	 */
	public void changeGraphScaleSelectroButtonSbackground(Button newlySelectedButton) {
		currentGraphScaleSelectorButton.setBackgroundResource(R.drawable.spectrum_button_white_bg);
		currentGraphScaleSelectorButton.setTextColor(getResources().getColor(R.color.black));

		newlySelectedButton.setBackgroundResource(R.drawable.spectrum_button_selected_bg);
		newlySelectedButton.setTextColor(getResources().getColor(R.color.white));

		currentGraphScaleSelectorButton = newlySelectedButton;
	}

	/**
	 * Graph-type counterpart, with the same non-null precondition on the current button.
	 */
	public void changeGraphTypeSelectroButtonSbackground(Button newlySelectedButton) {
		currentGraphTypeSelectorButton.setBackgroundResource(R.drawable.spectrum_button_white_bg);
		currentGraphTypeSelectorButton.setTextColor(getResources().getColor(R.color.black));

		newlySelectedButton.setBackgroundResource(R.drawable.spectrum_button_selected_bg);
		newlySelectedButton.setTextColor(getResources().getColor(R.color.white));
		currentGraphTypeSelectorButton = newlySelectedButton;

	}

	/**
	 * Returns every series to -1, so the next loadData sends no monitor ID from before the range
	 * change.
	 */
	private void resetMonitorId() {
		currentPacketSentId = -1;
		currentBytesReceiveId = -1;
		currentPacketReceiveId = -1;
		currentBytesSentId = -1;
		currentAuthorizedDevicesId = -1;
	}

	/**
	 * Type buttons only swap which chart container is visible, while range buttons also refill the
	 * usage panel and redraw. A click on the button that is already selected changes nothing apart
	 * from the monitor ID reset.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.packetsButton:
			if (currentGraphTypeSelectorButton != null
					&& currentGraphTypeSelectorButton != packetsButton) {
				TextView graphDescription = (TextView) trafficView
						.findViewById(R.id.graphValue);
				graphDescription
						.setText(getString(R.string.traffic_graph_text2));
				changeGraphTypeSelectroButtonSbackground(packetsButton);
				// The charts are toggled with INVISIBLE, so the hidden one keeps its layout space.
				bytesChart.setVisibility(View.INVISIBLE);
				packetsChart.setVisibility(View.VISIBLE);
				RWAnalytics.onClick(this.getActivity(), "SystemTrafficView",
						"Packets graph selected", "Packets graph", null);
			}
			break;

		case R.id.fiveMinuteButton:
			// Runs before the guard, so even a repeat click on the selected range clears the IDs.
			resetMonitorId();
			if (currentGraphScaleSelectorButton != null
					&& currentGraphScaleSelectorButton != fiveMinuteButton) {
				changeGraphScaleSelectroButtonSbackground(fiveMinuteButton);
				// Called after the selection changes so that populateValues reads the new range.
				populateValues();
				updateGraphFiveMinute();
				RWAnalytics.onClick(this.getActivity(), "SystemTrafficView",
						"Five minute range selected", "Five minute", null);
			}
			break;
		case R.id.oneHourButton:
			resetMonitorId();
			if (currentGraphScaleSelectorButton != null
					&& currentGraphScaleSelectorButton != oneHourButton) {
				changeGraphScaleSelectroButtonSbackground(oneHourButton);
				populateValues();
				updateGraphOneHour();
				RWAnalytics.onClick(this.getActivity(), "SystemTrafficView",
						"One hour range selected", "One hour", null);
			}
			break;
		case R.id.oneDayButton:
			resetMonitorId();
			if (currentGraphScaleSelectorButton != null
					&& currentGraphScaleSelectorButton != oneDayButton) {
				changeGraphScaleSelectroButtonSbackground(oneDayButton);
				populateValues();
				updateGraphOneDay();
				RWAnalytics.onClick(this.getActivity(), "SystemTrafficView",
						"One day range selected", "One day", null);
			}
			break;
		case R.id.bytesButton:
			if (currentGraphTypeSelectorButton != null
					&& currentGraphTypeSelectorButton != bytesButton) {

				TextView graphDescription = (TextView) trafficView
						.findViewById(R.id.graphValue);
				graphDescription
						.setText(getString(R.string.traffic_graph_text));

				changeGraphTypeSelectroButtonSbackground(bytesButton);

				bytesChart.setVisibility(View.VISIBLE);
				packetsChart.setVisibility(View.INVISIBLE);
				RWAnalytics.onClick(this.getActivity(), "SystemTrafficView",
						"Bytes graph selected", "Bytes graph", null);
			}
			break;

		case R.id.expandBytesAndPacketsGraph:
			// Any selection other than bytes, including none, opens position 1.
			if (currentGraphTypeSelectorButton == bytesButton) {
				displaytEnlargedView(0);
				RWAnalytics.onClick(this.getActivity(), "SystemTrafficView",
						"Bytes graph selected", "Bytes graph", null);
			} else {
				displaytEnlargedView(1);
				RWAnalytics.onClick(this.getActivity(), "SystemTrafficView",
						"Packets graph selected", "Packets graph", null);
			}
			break;

		case R.id.expandAuthorizedDeviceGraph:
			displaytEnlargedView(2);
			RWAnalytics.onClick(this.getActivity(), "SystemTrafficView",
					"Authorized devices graph selected", "Authorized devices",
					null);

			break;
		default:
			break;
		}
	}

	/**
	 * Opens ScreenSlideActivity with the traffic graph set and a position: 0 for bytes, 1 for
	 * packets and 2 for authorized devices, as chosen in onClick.
	 */
	public void displaytEnlargedView(int position) {
		Intent bytesIntent = new Intent(parentActivity,
				ScreenSlideActivity.class);
		bytesIntent.putExtra("GRAPH_TYPE", "traffic");
		bytesIntent.putExtra("pos", position);
		startActivity(bytesIntent);
	}

	/**
	 * Stores the host used for graph building, intents and reply handling; because of the cast,
	 * the host must be a SystemActivity or a ClassCastException is thrown.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		parentActivity = (SystemActivity) activity;

	}

	/**
	 * Handles each reply for this listener: first a session check, then usage info applied on the
	 * UI thread, then monitor data routed by request ID.
	 */
	@Override
	public void appEventOccured(AppEvent appEvent) {
		if (appEvent != null) {
			ZDAPIRequest apiRequest = appEvent.getBaseAPIRequest();

			if (apiRequest != null) {
				ZDAPIResponse apiResponse = appEvent.getApiResponse();
				int requestID = apiRequest.getRequestID();

				// A response redirected to login triggers a logout, but processing still continues
				// below.
				if (parentActivity != null
						&& parentActivity.isRedirectedToLogin(apiResponse))
					parentActivity.handleLogout(true, "Session Timeout");

				if (apiRequest != null && apiResponse != null
						&& apiResponse.getErrorMessage() == null
						&& apiResponse instanceof ZDUsageInfo) {
					usageInfo = (ZDUsageInfo) apiResponse;
					if (parentActivity != null) {
						// View changes are posted to the UI thread; the spinner and refresh state
						// are cleared only when the Traffic tab is the one displayed.
						parentActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (trafficView != null)
									trafficView.setVisibility(View.VISIBLE);
								if (parentActivity.getFragmentBeingDisplayed()
										.equals("Traffic")) {
									parentActivity
											.setRefreshActionButtonState(false);
									parentActivity.hideShowProgressBar(false);
								}
								populateValues();
							}
						});
					}
				}

				// Monitor replies are applied on whichever thread delivers the event, unlike the
				// usage branch. Each branch records the reply's monitor ID for the next loadData
				// before updating the points.
				if (apiResponse instanceof ZDMonitorInfo) {
					ZDMonitorInfo monitorInfo = (ZDMonitorInfo) apiResponse;
					int monitorID = monitorInfo.getId();
					// IDs 21 and 22 are accepted but ignored, and IDs outside 21 to 27 store
					// nothing. Any monitor reply still counts for the first-batch check below.
					if (requestID == 21 || requestID == 22) {
						// System info responses carry no traffic graph data
					} else if (requestID == 23) {

						currentPacketSentId = monitorID;
						updatePacketsDataPoints(monitorInfo, requestID);

					} else if (requestID == 24) {
						currentPacketReceiveId = monitorID;
						updatePacketsDataPoints(monitorInfo, requestID);

					} else if (requestID == 25) {
						currentBytesSentId = monitorID;
						updateBytesDataPoints(monitorInfo, requestID);

					} else if (requestID == 26) {
						currentBytesReceiveId = monitorID;
						updateBytesDataPoints(monitorInfo, requestID);

					} else if (requestID == 27) {
						currentAuthorizedDevicesId = monitorID;
						updateAuthorizedDataPoints(monitorInfo, requestID);

					}

					// Only the first monitor reply after the flag is cleared causes a redraw, and
					// only when one hour is the selected range.
					if (!firstBatchReceivedForGraph) {
						firstBatchReceivedForGraph = true;

						if (currentGraphScaleSelectorButton == oneHourButton) {
							updateGraphOneHour();
						}
					}
				}
			}
		}
	}
}
