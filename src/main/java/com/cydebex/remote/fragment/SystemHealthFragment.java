/*
 * Shows CPU and memory utilisation as two line graphs, with a selector that switches the time
 * range between three presets. onCreateView inflates the layout and, only when the host activity
 * allows graphs, builds both LineGraphView objects, places their chart views in the containers and
 * applies the five-minute preset. loadData asks the router engine singleton for CPU and memory
 * samples using the current monitor ids, sample sizes and intervals, passing this fragment as
 * listener. Responses come back through appEventOccured, which stores the returned monitor id and
 * pushes the data points into the matching graph. The preset methods rewrite the shared sample
 * size, interval and multiplier fields and reset both graphs, so the next loadData uses the new
 * range.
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
import android.widget.TextView;

import com.cydebex.remote.R;
import com.cydebex.remote.ScreenSlideActivity;
import com.cydebex.remote.SystemActivity;
import com.cydebex.remote.model.ZDMonitorInfo;
import com.cydebex.remote.notification.AppEvent;
import com.cydebex.remote.notification.AppEventListener;
import com.cydebex.remote.routerengine.ZDAPIRequest;
import com.cydebex.remote.routerengine.ZDAPIResponse;
import com.cydebex.remote.routerengine.ZDRouterEngine;
import com.cydebex.remote.views.BaseGraph;
import com.cydebex.remote.views.LineGraphView;
import com.cydebex.rwanalytics.RWAnalytics;

import java.util.List;

public class SystemHealthFragment extends Fragment implements
		AppEventListener, BaseGraph, View.OnClickListener {

	private View healthView;
	private LineGraphView memoryGraph;
	private LineGraphView cpuGraph;
	private SystemActivity parentActivity;
	/**
	 * Cleared by reload and set by the first monitor response after it; that first response
	 * re-applies the five-minute preset if that button is still selected.
	 */
	boolean firstBatchReceivedForGraph = false;

	private int mCpuUsage = 0;
	private int mMemoryUsage = 0;

	private List<String> cpuDataPoints;
	private List<String> memoryDataPoints;

	/**
	 * Static, so these sample sizes and intervals are shared by every instance of this fragment
	 * and outlive a recreated view; the preset methods overwrite them and loadData sends them.
	 */
	private static int cpuInterval = 5;
	private static int memInterval = 5;
	private static int cpuSamplesize = 60;
	private static int memSamplesize = 60;

	private LinearLayout graphLayout;
	private TextView noGraphAvailable;

	/**
	 * Stays -1 until a response arrives, then holds the id from the last ZDMonitorInfo of that
	 * kind; each range button tap puts both back to -1.
	 */
	private int currentCPUMonitor = -1;
	private int currentMemoryMonitorId = -1;

	private ImageButton expandMemoryGraphButton;
	private ImageButton expandCpuGraphButton;
	private LinearLayout memoryGraphContainer;
	private LinearLayout cpuGraphContainer;
	/**
	 * Passed with the data points to updateGraph and redrawGraph; the presets set both to 290,
	 * 3600 or 86400.
	 */
	private long cpuMultiplier = 290;
	private long memMultiplier = 290;

	/**
	 * The selected range button, or null between resetGraphScaleSelectorButtons and
	 * selectInitialButton; onClick ignores range taps while it is null.
	 */
	private Button currentGraphScaleSelectorButton;

	private View graphSelectror;
	private Button fiveMinuteButton;
	private Button oneHourButton;
	private Button oneDayButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		healthView = inflater.inflate(R.layout.health, container, false);
		initializeUIComponents();

		// The cast assumes a SystemActivity host; without graph permission the graph layout is
		// made INVISIBLE, so it keeps its space while the text view is shown.
		if (getActivity() != null
				&& ((SystemActivity) getActivity()).shouldLoadGraph()) {
			initMemoryGraph();
			initCpuGraph();

			// The data point lists can still be null here; this step mainly places the chart views
			// in their containers before any data arrives.
			updateCpuGraph(this.cpuGraph, this.cpuGraphContainer);
			updateMemoryGraph(this.memoryGraph, this.memoryGraphContainer);

			reload();
			firstBatchReceivedForGraph = false;

			graphLayout.setVisibility(View.VISIBLE);
			noGraphAvailable.setVisibility(View.GONE);
		} else {
			graphLayout.setVisibility(View.INVISIBLE);
			noGraphAvailable.setVisibility(View.VISIBLE);
		}
		return healthView;
	}

	/**
	 * Returns the selector to five minutes and applies that preset; the progress bar and refresh
	 * state are cleared only when the activity reports "Health" as the shown fragment. Uses
	 * parentActivity, so it needs onAttach to have run.
	 */
	private void reload() {
		firstBatchReceivedForGraph = false;
		parentActivity.hideShowProgressBar(true);
		resetGraphScaleSelectorButtons();
		selectInitialButton();
		updateGraphFiveMinute();
		if (parentActivity.getFragmentBeingDisplayed().equals("Health")) {
			parentActivity.hideShowProgressBar(false);
			parentActivity.setRefreshActionButtonState(false);
		}
	}

	/**
	 * True before the views exist and whenever the no-graph text is not visible.
	 */
	public boolean isGraphShowing() {
		return noGraphAvailable == null
				|| noGraphAvailable.getVisibility() != View.VISIBLE;
	}

	/**
	 * Must run after healthView is inflated; the three range buttons are looked up inside the
	 * selector view, and all five buttons route to onClick.
	 */
	public void initializeUIComponents() {
		graphSelectror = healthView.findViewById(R.id.graphScaleSelector);
		graphLayout = (LinearLayout) healthView
				.findViewById(R.id.graph_layout);
		noGraphAvailable = (TextView) healthView
				.findViewById(R.id.no_graph_available);

		fiveMinuteButton = (Button) graphSelectror
				.findViewById(R.id.fiveMinuteButton);
		oneHourButton = (Button) graphSelectror.findViewById(R.id.oneHourButton);
		oneDayButton = (Button) graphSelectror.findViewById(R.id.oneDayButton);

		expandMemoryGraphButton = (ImageButton) healthView
				.findViewById(R.id.expandMemoryGraph);
		expandCpuGraphButton = (ImageButton) healthView
				.findViewById(R.id.expandCpuGraph);
		memoryGraphContainer = (LinearLayout) healthView
				.findViewById(R.id.memoryGraph);
		cpuGraphContainer = (LinearLayout) healthView
				.findViewById(R.id.cpuGraph);

		expandMemoryGraphButton.setOnClickListener(this);
		expandCpuGraphButton.setOnClickListener(this);
		fiveMinuteButton.setOnClickListener(this);
		oneHourButton.setOnClickListener(this);
		oneDayButton.setOnClickListener(this);
	}

	/**
	 * Both requests go through the router engine singleton with this fragment as listener; the
	 * monitor ids are -1 until a first response has set them.
	 */
	public void loadData() {


		ZDRouterEngine.getSingletonInstance().cpuUtilOperation(
				currentCPUMonitor, cpuSamplesize, cpuInterval,
				SystemHealthFragment.this);

		ZDRouterEngine.getSingletonInstance().memUtilOperation(
				currentMemoryMonitorId, memSamplesize, memInterval,
				SystemHealthFragment.this);
	}

	private void initMemoryGraph() {
		if (parentActivity != null) {
			this.memoryGraph = new LineGraphView(this.parentActivity);
			this.memoryGraph.setLineColor(parentActivity.getResources()
					.getColor(R.color.Magenta_line_graph));
			this.memoryGraph.showLegends(false);
			this.memoryGraph.showLabels(true);
			this.memoryGraph.panEnabled(false);
			this.memoryGraph.setInscroll(false);
			this.memoryGraph.setYaxisMinMax(0.0, 100.0, "K");
			this.memoryGraph.setClickEnabled(true);
			this.memoryGraph.setlabelsColor(Color.WHITE, Color.WHITE);
			this.memoryGraph
					.setMarginColor(Color.parseColor("#424242"));
			this.memoryGraph.setFontSize(10, 20, 0);
			this.memoryGraph.setAxisColor(Color.GRAY);
			this.memoryGraph.setLabelsCount(6, 5);
			this.memoryGraph.setShowGrids(false);
			this.memoryGraph.init();
		}
	}

	private void initCpuGraph() {
		if (parentActivity != null) {
			this.cpuGraph = new LineGraphView(this.parentActivity);
			this.cpuGraph.setLineColor(parentActivity.getResources().getColor(
					R.color.Magenta_line_graph));
			this.cpuGraph.showLegends(false);
			this.cpuGraph.showLabels(true);
			this.cpuGraph.panEnabled(false);
			this.cpuGraph.setInscroll(false);
			this.cpuGraph.setYaxisMinMax(0.0, 100.0, "K");
			this.cpuGraph.setClickEnabled(true);
			this.cpuGraph.setlabelsColor(Color.WHITE, Color.WHITE);
			this.cpuGraph.setMarginColor(Color.parseColor("#424242"));
			this.cpuGraph.setFontSize(10, 20, 0);
			this.cpuGraph.setAxisColor(Color.GRAY);
			this.cpuGraph.setLabelsCount(6, 5);
			this.cpuGraph.setShowGrids(false);
			this.cpuGraph.init();
		}
	}

	/**
	 * Monitoring Methods
	 */
	public void updateCpuGraph(final LineGraphView mcpuGraph,
			LinearLayout chartContainer) {
		mcpuGraph.updateGraph(cpuDataPoints, cpuMultiplier);
		// A view can have only one parent and addView throws IllegalStateException otherwise, so
		// the chart is detached first; removeAllViews also clears anything else in that old
		// parent.
		ViewGroup parent = (ViewGroup) mcpuGraph.getChartView().getParent();
		if (parent != null) {
			parent.removeAllViews();
		}
		chartContainer.addView(mcpuGraph.getChartView());
	}

	public void updateMemoryGraph(final LineGraphView mMemoryGraph,
			LinearLayout chartContainer) {
		mMemoryGraph.updateGraph(memoryDataPoints, memMultiplier);
		ViewGroup parent = (ViewGroup) mMemoryGraph.getChartView().getParent();
		if (parent != null) {
			parent.removeAllViews();
		}
		chartContainer.addView(mMemoryGraph.getChartView());
	}

	/**
	 * Needs currentGraphScaleSelectorButton to be non-null, which onClick checks first; the old
	 * button is restyled white with black text, the new one selected with white text.
	 */
	public void changeGraphScaleSelectroButtonSbackground(
			Button newlySelectedButton) {
		currentGraphScaleSelectorButton
				.setBackgroundResource(R.drawable.spectrum_button_white_bg);
		currentGraphScaleSelectorButton.setTextColor(getResources().getColor(
				R.color.black));

		newlySelectedButton
				.setBackgroundResource(R.drawable.spectrum_button_selected_bg);
		newlySelectedButton.setTextColor(getResources().getColor(R.color.white));
		currentGraphScaleSelectorButton = newlySelectedButton;
	}

	/**
	 * Meant to follow resetGraphScaleSelectorButtons, which clears the selection; reload calls
	 * them in that order.
	 */
	public void selectInitialButton() {
		fiveMinuteButton
				.setBackgroundResource(R.drawable.spectrum_button_selected_bg);
		fiveMinuteButton.setTextColor(getResources().getColor(R.color.white));
		currentGraphScaleSelectorButton = fiveMinuteButton;
	}

	public void resetGraphScaleSelectorButtons() {
		currentGraphScaleSelectorButton = null;

		fiveMinuteButton
				.setBackgroundResource(R.drawable.spectrum_button_white_bg);
		fiveMinuteButton.setTextColor(getResources().getColor(R.color.black));

		oneHourButton
				.setBackgroundResource(R.drawable.spectrum_button_white_bg);
		oneHourButton.setTextColor(getResources().getColor(R.color.black));

		oneDayButton
				.setBackgroundResource(R.drawable.spectrum_button_white_bg);
		oneDayButton.setTextColor(getResources().getColor(R.color.black));
	}

	private void updateCpuDataPoints(ZDMonitorInfo monitorInfo) {
		// A null list leaves the previous points and graph untouched; an empty list still goes to
		// the graph but leaves mCpuUsage as it was.
		if (monitorInfo.getDtapoints() != null) {
			cpuDataPoints = monitorInfo.getDtapoints();
			if (!cpuDataPoints.isEmpty()) {
				// The last entry is read as the latest value; Integer.parseInt throws
				// NumberFormatException on anything but a whole number, such as "42.5". It is then
				// scaled by 3.6, so 50 becomes 180 and 100 becomes 360.
				String percent = cpuDataPoints.get(cpuDataPoints
						.size() - 1);
				mCpuUsage = Integer.parseInt(percent);
				mCpuUsage = (int) (3.6 * mCpuUsage);
			}
			cpuGraph.updateGraph(cpuDataPoints, cpuMultiplier);
		}
	}

	private void updateMemoryDataPoints(ZDMonitorInfo monitorInfo) {
		// Same handling as updateCpuDataPoints, applied to the memory list, mMemoryUsage and
		// memoryGraph.
		if (monitorInfo.getDtapoints() != null) {
			memoryDataPoints = monitorInfo.getDtapoints();
			if (!memoryDataPoints.isEmpty()) {
				String percent = memoryDataPoints
						.get(memoryDataPoints.size() - 1);
				mMemoryUsage = Integer.parseInt(percent);
				mMemoryUsage = (int) (3.6 * mMemoryUsage);
			}
			memoryGraph.updateGraph(memoryDataPoints, memMultiplier);
		}
	}

	/**
	 * 60 samples at interval 5 span 60 × 5 = 300; the one-hour preset gives 360 × 10 = 3600 and
	 * the one-day preset 720 × 120 = 86400, matching their multipliers.
	 */
	private void updateGraphFiveMinute() {
		cpuSamplesize = 60;
		memSamplesize = 60;
		cpuInterval = 5;
		memInterval = 5;
		cpuMultiplier = 290;
		memMultiplier = 290;
		reDrawGraph();
	}

	private void updateGraphOneHour() {
		cpuSamplesize = 360;
		memSamplesize = 360;
		cpuInterval = 10;
		memInterval = 10;
		cpuMultiplier = 3600;
		memMultiplier = 3600;
		reDrawGraph();
	}

	private void updateGraphOneDay() {
		cpuSamplesize = 720;
		memSamplesize = 720;
		cpuInterval = 120;
		memInterval = 120;
		cpuMultiplier = 86400;
		memMultiplier = 86400;
		reDrawGraph();
	}

	/**
	 * The null checks cover the case where the graphs were never built because shouldLoadGraph
	 * returned false. Nothing is requested here; new data comes only from loadData.
	 */
	private void reDrawGraph() {

		if (cpuGraph != null) {
			cpuGraph.resetDataset(100);
			cpuGraph.redrawGraph(cpuMultiplier);
		}

		if (memoryGraph != null) {
			memoryGraph.resetDataset(100);
			memoryGraph.redrawGraph(memMultiplier);
		}

	}

	/**
	 * After this the next loadData sends -1 for both monitors instead of the ids learned from
	 * earlier responses.
	 */
	private void resetMonitorId() {
		currentCPUMonitor = -1;
		currentMemoryMonitorId = -1;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.fiveMinuteButton: {
			// The ids are reset even when the tapped button is already selected; the preset and
			// analytics run only when a selection exists and a different button is tapped.
			resetMonitorId();
			if (currentGraphScaleSelectorButton != null
					&& currentGraphScaleSelectorButton != fiveMinuteButton) {
				changeGraphScaleSelectroButtonSbackground(fiveMinuteButton);
				updateGraphFiveMinute();
				RWAnalytics.onClick(getActivity(), "SystemHealthView",
						"Five minute range selected", "Five minute", null);
			}

		}
			break;
		case R.id.oneHourButton: {
			resetMonitorId();
			if (currentGraphScaleSelectorButton != null
					&& currentGraphScaleSelectorButton != oneHourButton) {
				changeGraphScaleSelectroButtonSbackground(oneHourButton);
				updateGraphOneHour();
				RWAnalytics.onClick(getActivity(), "SystemHealthView",
						"One hour range selected", "One hour", null);
			}
		}
			break;
		case R.id.oneDayButton: {
			resetMonitorId();
			if (currentGraphScaleSelectorButton != null
					&& currentGraphScaleSelectorButton != oneDayButton) {
				changeGraphScaleSelectroButtonSbackground(oneDayButton);
				updateGraphOneDay();
				RWAnalytics.onClick(getActivity(), "SystemHealthView",
						"One day range selected", "One day", null);
			}
		}
			break;
		case R.id.expandCpuGraph: {

			// Position 0 opens the CPU graph and 1 the memory graph.
			displaytEnlargedView(0);
			RWAnalytics.onClick(getActivity(), "SystemHealthView",
					"CPU graph selected", "CPU graph", null);
		}
			break;
		case R.id.expandMemoryGraph: {
			displaytEnlargedView(1);
			RWAnalytics.onClick(getActivity(), "SystemHealthView",
					"MEMORY graph selected", "Memory graph", null);
		}
			break;
		}
	}

	public void displaytEnlargedView(int postion) {

		// The enlarged view receives "GRAPH_TYPE" = "health" and the position as "pos".
		Intent bytesIntent = new Intent(parentActivity,
				ScreenSlideActivity.class);
		bytesIntent.putExtra("GRAPH_TYPE", "health");
		bytesIntent.putExtra("pos", postion);
		startActivity(bytesIntent);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host is not a SystemActivity; reload, graph setup and
		// event handling all rely on this field.
		parentActivity = (SystemActivity) activity;
	}

	@Override
	public void appEventOccured(AppEvent appEvent) {
		// Events without a request are ignored.
		if (appEvent != null && appEvent.getBaseAPIRequest() != null) {
			ZDAPIRequest apiRequest = appEvent.getBaseAPIRequest();
			ZDAPIResponse apiResponse = appEvent.getApiResponse();
			int requestID = apiRequest.getRequestID();
			// A login redirect triggers logout, but the response is still processed below.
			if (parentActivity.isRedirectedToLogin(apiResponse)) {
				parentActivity.handleLogout(true, "Session Timeout");
			}
			if (apiResponse instanceof ZDMonitorInfo) {

				ZDMonitorInfo monitorInfo = (ZDMonitorInfo) apiResponse;
				int monitorID = monitorInfo.getId();

				// 21 is the CPU utilisation request, 22 the memory one
				if (requestID == 21) {
					currentCPUMonitor = monitorID;
					updateCpuDataPoints(monitorInfo);
				} else if (requestID == 22) {
					currentMemoryMonitorId = monitorID;
					updateMemoryDataPoints(monitorInfo);
				}

				// Only the first monitor response after reload gets here; re-applying the
				// five-minute preset resets and redraws both graphs with multiplier 290.
				if (!firstBatchReceivedForGraph) {
					firstBatchReceivedForGraph = true;
					if (currentGraphScaleSelectorButton == fiveMinuteButton) {
						updateGraphFiveMinute();
					}
				}
			}
		}
	}

}
