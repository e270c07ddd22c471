/*
 * Drives the dashboard screen of a controller app. It builds a carousel of line graphs, shows the
 * WLAN list with its total and connected counts, and sends button clicks to other activities or to
 * the drawers of the host DashboardActivity. loadData and loadWlanData start ZDRouterEngine
 * requests with this fragment as the listener, and appEventOccured handles each reply by its
 * request ID. WLAN replies pass through updateWlanList and updateSmallWidget, which merge the
 * statistics, sort the list and rebuild the connected list, then post setAdapterAndNotify to
 * redraw. init sets the version and configuration flags, so it must run before loadWlanData.
 * instantiateCrousal must run before loadGraphData or updateCrousal.
 */
package com.cydebex.remote.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import at.technikum.mti.fancycoverflow.FancyCoverFlow;

import com.cydebex.remote.ApplicationData;
import com.cydebex.remote.CarouselUpdateListener;
import com.cydebex.remote.DashboardActivity;
import com.cydebex.remote.GuestPassActivity;
import com.cydebex.remote.LogViewActivity;
import com.cydebex.remote.NewWlanActivity;
import com.cydebex.remote.R;
import com.cydebex.remote.ScreenSlideActivity;
import com.cydebex.remote.SystemActivity;
import com.cydebex.remote.WlanDetailActivity;
import com.cydebex.remote.ZDRCApplication;
import com.cydebex.remote.adapters.CarouselAdapter;
import com.cydebex.remote.adapters.WlanListAdapter;
import com.cydebex.remote.model.ZDAAAServerResponse;
import com.cydebex.remote.model.ZDAdminInfoListResponse;
import com.cydebex.remote.model.ZDAdminInfoModel;
import com.cydebex.remote.model.ZDCountInfo;
import com.cydebex.remote.model.ZDDeviceInfo;
import com.cydebex.remote.model.ZDGuestServiceResponse;
import com.cydebex.remote.model.ZDUserListModel;
import com.cydebex.remote.model.ZDUserListResponse;
import com.cydebex.remote.model.ZDWlanData;
import com.cydebex.remote.model.ZDWlanDataResponse;
import com.cydebex.remote.notification.AppEvent;
import com.cydebex.remote.notification.AppEventListener;
import com.cydebex.remote.routerengine.NetworkUtil;
import com.cydebex.remote.routerengine.ZDAPIRequest;
import com.cydebex.remote.routerengine.ZDAPIResponse;
import com.cydebex.remote.routerengine.ZDRouterEngine;
import com.cydebex.remote.utils.Utils;
import com.cydebex.remote.views.CarouselView;
import com.cydebex.remote.views.CustomLineGraphView;
import com.cydebex.remote.views.LineGraphView;
import com.cydebex.remote.views.VerticalTextView;
import com.cydebex.rwanalytics.RWAnalytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Fragment responsible for showing the Line graphs of Views. It also shows the
 * list of WLANs and it respective clients count.
 */
public class DashboardFragment extends Fragment implements
		View.OnClickListener, CarouselUpdateListener, AppEventListener {

	private LineGraphView authorizedGraphs;
	private CustomLineGraphView bytesGraph, packetsGraph;
	private View mView;
	private FancyCoverFlow performanceCarousel;
	private CarouselView carouselView;
	private ListView mWlanListView;
	private TextView mTotalWlan, mCount_connected;
	private TextView mRealTimeMonitoringTitle, no_WLAN_available;
	/**
	 * The three response flags start false and are set to true by updateGuestList,
	 * updateAAAServerResponse and updateWlanList. Nothing here sets them back to false. The add
	 * button opens NewWlanActivity only after all three are true.
	 */
	private boolean isguestResponse, isAAAResponse, isWlanListResponse,
			isConfigurationAllowed;
	public static int selecteditempos = -1;
	/**
	 * Index of the carousel item that instantiateCrousal selects when the carousel is first shown.
	 */
	private static final int DEFAULT_SELECTED_POSITION = 2;
	private TextView mIpTextView;
	public ProgressBar wlanProgressBar;
	public CarouselAdapter carouselAdapter;
	/**
	 * Maps key strings to the four carousel views. instantiateCrousal fills it before handing it
	 * to CarouselAdapter.
	 */
	private HashMap<String, Object> viewMap = new HashMap<String, Object>();
	private Button systemButton, guestpassButton;
	/**
	 * Total client device count taken from deviceInfoResponse and passed to WlanListAdapter along
	 * with the list. getMaxUsage returns it unchanged, so the assignment in updateSmallWidget
	 * keeps its value.
	 */
	private long mMaxUses = 0;
	/**
	 * Created when the fragment is constructed and bound to that thread's Looper. Response
	 * callbacks post UI changes through it.
	 */
	private Handler handler = new Handler();
	private ZDGuestServiceResponse guestServerResponse;
	private ZDAAAServerResponse aaaServerResponse;
	/**
	 * zdWlanDataResponse holds the list that is displayed. tempWlanDataResponse keeps the last
	 * active-WLAN reply, so updateWlanList can merge its statistics into a newly arrived
	 * configured list.
	 */
	private ZDWlanDataResponse zdWlanDataResponse, tempWlanDataResponse;
	/**
	 * Filled by replies 6877 and 6878. updateTotalCount shows the sum of the two.
	 */
	private int connecetedWlanCount = 0;
	private int disConnectedWlanCount = 0;
	private int totalWlanCount = 0;
	private VerticalTextView apCountTV;
	private VerticalTextView blockedClientCountTV;
	private DashboardActivity activity;
	/**
	 * The WLANs whose client count is above zero. getMaxUsage rebuilds it on every WLAN refresh,
	 * and the Connected button displays it.
	 */
	private List<ZDWlanData> mConnectedWlanList;
	/**
	 * Version flags derived from Utils.isAsceningOrder. They decide which requests loadWlanData
	 * sends and where the counts come from.
	 */
	private boolean isNineDotNineAbove;
	private boolean isNineDotSevenAbove;
	/**
	 * Admin and user lists from replies 42 and 40. checkUserExistence uses them once both are
	 * present, then clears them.
	 */
	private List<ZDAdminInfoModel> zdAdminInfo;
	private List<ZDUserListModel> zdUserListInfo;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// activity stays null if the host is not a DashboardActivity. Many methods below
		// dereference it without checking.
		if (activity instanceof DashboardActivity) {
			this.activity = (DashboardActivity) activity;
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The layout is inflated with a null parent, so the layout parameters of its root come
		// from no container. The SuppressLint annotation above covers this.
		mView = inflater.inflate(R.layout.dashboard_fragment, null);
		performanceCarousel = (FancyCoverFlow) mView
				.findViewById(R.id.performance_crousal);
		mRealTimeMonitoringTitle = (TextView) mView
				.findViewById(R.id.real_time_monitoring_title);
		mWlanListView = (ListView) mView.findViewById(R.id.wlanListView);
		mIpTextView = (TextView) mView.findViewById(R.id.zd_ip_address);

		apCountTV = (VerticalTextView) mView
				.findViewById(R.id.disconnected_ap_count);
		blockedClientCountTV = (VerticalTextView) mView
				.findViewById(R.id.blocked_client_count);

		mView.findViewById(R.id.access_point_drawer_handle)
				.setOnClickListener(this);

		mView.findViewById(R.id.right_slider).setOnClickListener(this);

		mView.findViewById(R.id.add_button).setOnClickListener(this);

		mView.findViewById(R.id.expand_bottom_drawer).setOnClickListener(this);

		guestpassButton = (Button) mView.findViewById(R.id.guestpass_button);
		guestpassButton.setOnClickListener(this);

		mRealTimeMonitoringTitle = (TextView) mView
				.findViewById(R.id.real_time_monitoring_title);
		mView.findViewById(R.id.expand_bottom_drawer)
				.setOnClickListener(this);
		mWlanListView = (ListView) mView.findViewById(R.id.wlanListView);
		systemButton = (Button) mView.findViewById(R.id.system_button);
		systemButton.setOnClickListener(this);

		mView.findViewById(R.id.logs_button).setOnClickListener(this);
		wlanProgressBar = (ProgressBar) mView
				.findViewById(R.id.wlanProgressBar);
		no_WLAN_available = (TextView) mView
				.findViewById(R.id.no_wlan_available);
		mView.findViewById(R.id.total_btn).setOnClickListener(this);

		mView.findViewById(R.id.conneted_btn).setOnClickListener(this);

		mTotalWlan = (TextView) mView.findViewById(R.id.count);
		mCount_connected = (TextView) mView.findViewById(R.id.count_connected);

		// The spinner stays visible until the first WLAN reply reaches updateSmallWidget.
		if (wlanProgressBar != null) {
			wlanProgressBar.setVisibility(View.VISIBLE);
		}
		// The button is hidden only when ApplicationData exists and reports that guest passes are
		// not allowed. INVISIBLE keeps its space in the layout.
		if (ApplicationData.getInstance() != null
				&& !ApplicationData.getInstance().isCanGenerateGuestPass()) {
			guestpassButton.setVisibility(View.INVISIBLE);
		} else {
			guestpassButton.setVisibility(View.VISIBLE);
		}

		// Opens the selected WLAN for editing, together with the last AAA and guest replies, which
		// are null if they have not arrived yet. The activity starts it, so request code 4 comes
		// back to DashboardActivity rather than to this fragment.
		mWlanListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int pos,
					long id) {
				RWAnalytics.onClick(getActivity(), "DashboardView",
						"Wlan list item clicked", "Wlan list item", null);

				WlanListAdapter adpater = (WlanListAdapter) mWlanListView
						.getAdapter();
				ZDWlanData selectedWLAN = adpater.getItem(pos);
				Intent intent = new Intent(activity, WlanDetailActivity.class);
				intent.putExtra("WlanData", selectedWLAN);
				intent.putExtra("EDIT_KEY", true);
				intent.putExtra("RESPONE_AAA_OBJECT", aaaServerResponse);
				intent.putExtra("GUST_LIST", guestServerResponse);

				activity.startActivityForResult(intent, 4);

			}
		});

		// init must run before the check below, because it is what loads isConfigurationAllowed.
		init();
		if (!isConfigurationAllowed) {
			mView.findViewById(R.id.add_button).setVisibility(View.GONE);
		} else {
			mView.findViewById(R.id.add_button).setVisibility(View.VISIBLE);
		}

		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The carousel is built here rather than in onCreateView because each graph constructor
		// needs getActivity(). The graph init methods skip creation when there is no activity.
		instantiateCrousal();
	}

	/**
	 * Redraws the list for whichever of Total or Connected the activity currently records as
	 * selected. A null full list shows the no-WLAN placeholder.
	 */
	public void updateSelectedList() {
		boolean isTotalSelected = activity.isTotalSelected();
		if (isTotalSelected) {
			List<ZDWlanData> wlanList = null;
			if (zdWlanDataResponse != null) {
				wlanList = zdWlanDataResponse.getZdWlanDataList();
			}
			toggleTotalConnected(wlanList);
		} else {
			toggleTotalConnected(mConnectedWlanList);

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Records the Connected selection on the activity first, because setButtomBG reads it back
		// to highlight the button.
		case R.id.conneted_btn:
			RWAnalytics.onClick(getActivity(), "DashboardView",
					"Connected button in wlan view clicked", "Connected",
					null);
			activity.setTotalSelected(false);
			toggleTotalConnected(mConnectedWlanList);
			mTotalWlan.clearFocus();
			mCount_connected.requestFocus();
			break;

		// Carousel loading stops while a drawer covers it. loadGraphData turns it back on only
		// when all three drawers are hidden.
		case R.id.access_point_drawer_handle:
			carouselView.setLoadingEnabled(false);

			RWAnalytics.onClick(getActivity(), "DashboardView",
					"Acces point drawer clicked", "Access point", null);
			activity.registerAPSearchQueryListener();
			activity.toggleAPFragment();
			break;
		case R.id.right_slider:
			RWAnalytics.onClick(getActivity(), "DashboardView",
					"Client drawer clicked", "Client", null);
			carouselView.setLoadingEnabled(false);

			activity.registerClientSearchQueryListener();
			activity.toggleClientFragment();
			break;
		case R.id.system_button:
			RWAnalytics
					.onClick(getActivity(), "DashboardView",
							"System button clicked", "System", null);
			// These activities are started from the fragment, so request codes 5, 9 and 8 return
			// to this fragment's onActivityResult.
			Intent systemIntent = new Intent(getActivity(),
					SystemActivity.class);
			startActivityForResult(systemIntent, 5);
			break;

		case R.id.logs_button:
			RWAnalytics.onClick(getActivity(), "DashboardView",
					"Logs button clicked", "Logs", null);
			Intent logIntent = new Intent(getActivity(), LogViewActivity.class);
			startActivityForResult(logIntent, 9);
			break;

		case R.id.guestpass_button:
			RWAnalytics.onClick(getActivity(), "DashboardView",
					"GuestPass button clicked", "GuestPass", null);
			Intent guestPassIntent = new Intent(getActivity(),
					GuestPassActivity.class);
			startActivityForResult(guestPassIntent, 8);
			break;

		case R.id.expand_bottom_drawer:
			carouselView.setLoadingEnabled(false);
			activity.toggleWlanFragment();
			RWAnalytics.onClick(getActivity(), "DashboardView",
					"Wlan header clicked", "Wlan", null);

			break;
		case R.id.total_btn:
			// If no WLAN reply has arrived yet, only the selection and focus change; the list is
			// not redrawn.
			activity.setTotalSelected(true);
			RWAnalytics.onClick(getActivity(), "DashboardView",
					"Total clicked in WLAN", "Total", null);
			if (zdWlanDataResponse != null) {
				List<ZDWlanData> wlanList = zdWlanDataResponse
						.getZdWlanDataList();
				toggleTotalConnected(wlanList);
			}
			mCount_connected.clearFocus();
			mTotalWlan.requestFocus();
			break;
		case R.id.add_button:
			RWAnalytics.onClick(getActivity(), "DashboardView",
					"Add button in wlan view clicked", "Add", null);
			// Until the guest, AAA and WLAN list replies have all been stored, a click only logs
			// the analytics event. The activity starts NewWlanActivity, so code 4 returns to it.
			if (isguestResponse && isAAAResponse && isWlanListResponse) {
				DashboardActivity parentActivity = activity;
				Intent intent = new Intent(activity, NewWlanActivity.class);
				intent.putExtra("EDIT_KEY", false);
				intent.putExtra("RESPONE_AAA_OBJECT", aaaServerResponse);
				intent.putExtra("WLAN_OBJECT", zdWlanDataResponse);
				intent.putExtra("GUST_LIST", guestServerResponse);
				parentActivity.startActivityForResult(intent, 4);
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Gives the selected button of the Total/Connected pair the blue background and the other one
	 * the gray background.
	 */
	private void setButtomBG() {
		View total = mView.findViewById(R.id.total_btn);
		View conneted = mView.findViewById(R.id.conneted_btn);
		boolean isTotalSelected = activity.isTotalSelected();
		if (isTotalSelected) {
			total.setBackgroundResource(R.drawable.blue_roundedbutton);
			conneted.setBackgroundResource(R.drawable.gray_roundedbutton);
		} else {
			conneted.setBackgroundResource(R.drawable.blue_roundedbutton);
			total.setBackgroundResource(R.drawable.gray_roundedbutton);
		}

	}

	private void init() {

		ZDRCApplication instance = ZDRCApplication.getInstance();
		// The live controller version is preferred. The value stored under "version" in shared
		// preferences is the fallback.
		String version = instance.getZDControllerVersion();
		if (version == null) {
			version = instance.getSharedPrefs().getString("version", null);
		}
		// isNineDotNineAbove is only ever set to true here. Once set, it stays true for the
		// fragment's life, while the 9.7 flag is recomputed in both directions.
		if (version != null && Utils.isAsceningOrder("9.9", version)) {
			isNineDotNineAbove = true;
		}
		if (version != null && Utils.isAsceningOrder("9.7", version)) {
			isNineDotSevenAbove = true;
		} else {
			isNineDotSevenAbove = false;
		}
		isConfigurationAllowed = ApplicationData.getInstance()
				.isConfigurationAllowed();

		if (mIpTextView != null) {
			String recentIp = ApplicationData.getInstance().getIpAddress();
			if (recentIp != null
					&& (recentIp.startsWith("https://") || recentIp
							.startsWith("http://"))) {
				recentIp = recentIp.substring(recentIp.indexOf("://") + 3);
				mIpTextView.setText(recentIp);
			}
		}
		// When shouldLoadGraph is true, the graphs replace the real-time-monitoring title;
		// otherwise the title replaces the graphs.
		if (performanceCarousel != null && mRealTimeMonitoringTitle != null) {
			if (getActivity() != null
					&& ((DashboardActivity) getActivity()).shouldLoadGraph()) {
				mRealTimeMonitoringTitle.setVisibility(View.GONE);
				performanceCarousel.setVisibility(View.VISIBLE);
			} else {
				mRealTimeMonitoringTitle.setVisibility(View.VISIBLE);
				performanceCarousel.setVisibility(View.GONE);
			}
		}

	}

	public void loadGraphData() {
		DashboardActivity activity = ((DashboardActivity) getActivity());
		if (activity != null && activity.shouldLoadGraph()) {
			FragmentManager fragmentManager = activity
					.getSupportFragmentManager();
			Fragment apFragment = fragmentManager
					.findFragmentById(R.id.ap_container);
			Fragment wlanFragment = fragmentManager
					.findFragmentById(R.id.wlan_container);
			Fragment clientFragment = fragmentManager
					.findFragmentById(R.id.client_container);

			// Loads graph data only when the AP, WLAN and client drawer fragments are all hidden;
			// otherwise loading is switched off. Each container must hold a fragment, because none
			// of them is null-checked.
			if (apFragment.isHidden() && wlanFragment.isHidden()
					&& clientFragment.isHidden()) {
				carouselView.setLoadingEnabled(true);
				carouselView.loadData();
			} else {
				carouselView.setLoadingEnabled(false);
			}

		}
	}

	public void loadData() {
		ZDRouterEngine zdRouterEngine = ZDRouterEngine.getSingletonInstance();
		// Both replies must arrive before checkUserExistence can compare the logged-in name
		// against them.
		zdRouterEngine.userListOperation(this);
		zdRouterEngine.adminNameOperation(this);
		loadWlanData();
	}

	public void loadWlanData() {
		ZDRouterEngine zdRouterEngine = ZDRouterEngine.getSingletonInstance();

		// Controllers passing the 9.9 check get separate connected and disconnected counts. Older
		// ones get their counts from list sizes in setAdapterAndNotify.
		if (isNineDotNineAbove) {
			zdRouterEngine.connectedWLANCount(this);
			zdRouterEngine.disConnectedWLANCount(this);
		}
		if (isNineDotSevenAbove) {

			// With configuration rights, the configured WLAN list and the AAA and guest lists are
			// fetched. The active-WLAN statistics are requested later, from updateWlanList, once
			// the configured list has arrived. Without those rights or the 9.7 check, only the
			// active list is requested.
			if (isConfigurationAllowed) {
				zdRouterEngine.wlanDataOperation(this);
				zdRouterEngine.aaaServerListOperation(this);
				zdRouterEngine.guestServerListOperation(this);
			} else {
				zdRouterEngine.activeWLANOperation(this);
			}
		} else {
			zdRouterEngine.activeWLANOperation(this);
		}

	}

	@Override
	public void onResume() {
		// checkRTMStatus ends with super.onResume(). Calling it from anywhere else also runs
		// Fragment.onResume, and removing that call would break the required super call for
		// onResume.
		checkRTMStatus();
	}

	public void checkRTMStatus() {
		ZDRCApplication instance = ZDRCApplication.getInstance();
		String version = instance.getZDControllerVersion();
		if (version == null) {
			version = instance.getSharedPrefs().getString("version", null);
		}
		if (version != null && Utils.isAsceningOrder("9.7", version)) {
			isNineDotSevenAbove = true;
		} else {
			isNineDotSevenAbove = false;
		}
		isConfigurationAllowed = ApplicationData.getInstance()
				.isConfigurationAllowed();

		// Unlike init, this only switches to the graph view. It never hides the graphs again.
		if (performanceCarousel != null && mRealTimeMonitoringTitle != null) {
			if (getActivity() != null
					&& ((DashboardActivity) getActivity()).shouldLoadGraph()) {
				mRealTimeMonitoringTitle.setVisibility(View.GONE);
				performanceCarousel.setVisibility(View.VISIBLE);
			}
		}
		super.onResume();
	}

	private void instantiateCrousal() {

		carouselView = new CarouselView(this);
		initAuthorizedGraphs();
		initBytesGraph();
		initPacketsGraph();

		viewMap.put("PACKETS_VIEW", packetsGraph);
		viewMap.put("BYTES_VIEW", bytesGraph);
		viewMap.put("CAROUSEL_VIEW", carouselView);
		viewMap.put("AUTHORIZED_DEVICES", authorizedGraphs);

		// set the Adapter
		carouselAdapter = new CarouselAdapter(getActivity(), viewMap);
		ZDRCApplication app = ZDRCApplication.getInstance();
		// The spacing is set negative so neighbouring carousel items overlap. It is 25 dp
		// converted by Utils.getDimensionInPX, or 35 dp on tablets.
		int spacing = Utils.getDimensionInPX(25, getActivity());
		if (app.isTablet()) {
			spacing = Utils.getDimensionInPX(35, getActivity());
		}
		performanceCarousel.setSpacing(-spacing);
		performanceCarousel.setScaleDownGravity(0.1f);
		performanceCarousel.setUnselectedAlpha(1.0f);
		// No rotation and half scale for unselected items, so the side graphs shrink flat behind
		// the centred one.
		performanceCarousel.setMaxRotation(0);
		performanceCarousel.setUnselectedScale(0.5f);
		performanceCarousel.setAdapter(carouselAdapter);
		performanceCarousel.setSelection(DEFAULT_SELECTED_POSITION);
		performanceCarousel
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						RWAnalytics.onClick(getActivity(),
								"DashboardView",
								"Performance carousel item clicked",
								"Performance carousel", null);
						// Opens the pager at the tapped carousel position, under request code 10.
						Intent intent = new Intent(activity,
								ScreenSlideActivity.class);
						intent.putExtra("pos", position);
						startActivityForResult(intent, 10);
					}

				});

	}

	private void initBytesGraph() {
		if (getActivity() != null) {
			// Received traffic is drawn in blue and sent traffic in magenta. The packets graph
			// below uses the same colours and setup.
			bytesGraph = new CustomLineGraphView(getActivity());
			bytesGraph
					.setReceivedLineColor(getResources().getColor(
							R.color.Blue_line_graph));
			bytesGraph.setSentLineColor(getResources().getColor(
					R.color.Magenta_line_graph));
			bytesGraph.showLegends(false);
			bytesGraph.showLabels(false);
			bytesGraph.panEnabled(false);
			bytesGraph.setInscroll(false);
			bytesGraph.setClickEnabled(true);
			bytesGraph.setlabelsColor(Color.WHITE, Color.WHITE);
			bytesGraph.setMarginColor(Color.parseColor("#c0c0c0"));
			bytesGraph.setFontSize(4.0f, 15.0f, 0.0f);
			bytesGraph.setAxisColor(Color.DKGRAY);
			bytesGraph.init();
		}
	}

	private void initPacketsGraph() {
		if (getActivity() != null) {
			packetsGraph = new CustomLineGraphView(getActivity());
			packetsGraph.setReceivedLineColor(getResources().getColor(
					R.color.Blue_line_graph));
			packetsGraph.setSentLineColor(getResources().getColor(
					R.color.Magenta_line_graph));
			packetsGraph.showLegends(false);
			packetsGraph.showLabels(false);
			packetsGraph.panEnabled(false);
			packetsGraph.setInscroll(false);
			packetsGraph.setClickEnabled(true);
			packetsGraph.setlabelsColor(Color.WHITE, Color.WHITE);
			packetsGraph.setMarginColor(Color.parseColor("#c0c0c0"));
			packetsGraph.setFontSize(4.0f, 15.0f, 0.0f);
			packetsGraph.setAxisColor(Color.DKGRAY);
			packetsGraph.init();
		}

	}

	private void initAuthorizedGraphs() {
		if (getActivity() != null) {
			// A single-line graph in magenta, otherwise set up like the two traffic graphs.
			authorizedGraphs = new LineGraphView(getActivity());
			authorizedGraphs.setLineColor(getResources().getColor(
					R.color.Magenta_line_graph));
			authorizedGraphs.showLegends(false);
			authorizedGraphs.showLabels(false);
			authorizedGraphs.panEnabled(false);
			authorizedGraphs.setInscroll(false);
			authorizedGraphs.setClickEnabled(true);
			authorizedGraphs.setlabelsColor(Color.WHITE, Color.WHITE);
			authorizedGraphs.setMarginColor(Color.parseColor("#c0c0c0"));
			authorizedGraphs.setFontSize(4.0f, 15.0f, 0.0f);
			authorizedGraphs.setAxisColor(Color.DKGRAY);
			authorizedGraphs.init();
		}
	}

	@Override
	public void updateCrousal() {
		if (getActivity() != null) {
			// Callbacks may come from a non-UI thread, so the adapter refresh is run on the UI
			// thread. If the fragment is detached, the refresh is skipped.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					carouselAdapter.notifyDataSetChanged();
				}
			});
		}

	}

	private void toggleTotalConnected(List<ZDWlanData> data) {

		setButtomBG();
		// A null or empty list hides the ListView and shows the no-WLAN placeholder.
		if (data != null && data.size() > 0) {
			no_WLAN_available.setVisibility(View.GONE);
			if (carouselAdapter != null) {
				carouselAdapter.notifyDataSetChanged();
			}
			if (mWlanListView != null) {
				mWlanListView.setVisibility(View.VISIBLE);
				WlanListAdapter adpater = (WlanListAdapter) mWlanListView
						.getAdapter();
				// The adapter is created on the first non-empty list and later reused through
				// setData. If there is no activity at that point, a null adapter is set.
				if (adpater != null) {
					adpater.setData(data, mMaxUses);
					adpater.notifyDataSetChanged();
				} else {
					if (getActivity() != null) {
						adpater = new WlanListAdapter(getActivity(), data,
								mMaxUses);
					}
					mWlanListView.setAdapter(adpater);
				}
			}
		} else {
			no_WLAN_available.setVisibility(View.VISIBLE);
			mWlanListView.setVisibility(View.GONE);
		}

	}

	private void updateTotalCount() {
		// For example, 3 connected and 2 disconnected WLANs show "5". A sum of 0 hides the view
		// instead of showing "0".
		totalWlanCount = disConnectedWlanCount + connecetedWlanCount;
		if (totalWlanCount > 0) {
			mTotalWlan.setVisibility(View.VISIBLE);

			mTotalWlan.setText(String.valueOf(totalWlanCount));

		} else {
			mTotalWlan.setVisibility(View.INVISIBLE);

		}
	}

	private void updateConnectedCount() {
		// Zero hides the connected count rather than showing "0".
		if (connecetedWlanCount > 0) {
			mCount_connected.setVisibility(View.VISIBLE);
			mCount_connected.setText(String.valueOf(connecetedWlanCount));
		} else {
			mCount_connected.setVisibility(View.INVISIBLE);
		}
	}

	private void setAdapterAndNotify() {
		if (zdWlanDataResponse != null) {
			List<ZDWlanData> wlanList = zdWlanDataResponse.getZdWlanDataList();
			boolean isTotalSelected = activity.isTotalSelected();
			if (isTotalSelected) {
				toggleTotalConnected(wlanList);
			} else {
				toggleTotalConnected(mConnectedWlanList);
			}
			// When isNineDotNineAbove is false, the counts are list sizes. For 4 WLANs with
			// clients on only 1, Total shows "4" and Connected shows "1".
			if (mView != null && !isNineDotNineAbove) {
				if (wlanList != null) {
					int size = wlanList.size();
					if (size > 0) {
						mTotalWlan.setVisibility(View.VISIBLE);
						mTotalWlan.setText(String.valueOf(wlanList.size()));
					} else {
						mTotalWlan.setVisibility(View.INVISIBLE);
					}
				} else {
					mTotalWlan.setVisibility(View.INVISIBLE);
				}

				if (mConnectedWlanList != null) {

					int size = mConnectedWlanList.size();
					if (size > 0) {
						mCount_connected.setVisibility(View.VISIBLE);
						mCount_connected.setText(String
								.valueOf(mConnectedWlanList.size()));
					} else {
						mCount_connected.setVisibility(View.INVISIBLE);
					}
				} else {
					mCount_connected.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	// Rebuilds the connected WLAN list (WLANs with at least one client)
	private long getMaxUsage(List<ZDWlanData> wlanList) {

		// A null list leaves the previous connected list in place. A client count that is not a
		// valid long makes Long.parseLong throw NumberFormatException.
		if (wlanList != null) {
			mConnectedWlanList = new ArrayList<ZDWlanData>();
			for (ZDWlanData zdClientInfo : wlanList) {

				if (zdClientInfo.getClientcount() != null
						&& Long.parseLong(zdClientInfo.getClientcount()) > 0) {
					mConnectedWlanList.add(zdClientInfo);
				}
			}

		}

		return mMaxUses;
	}

	public void deviceInfoResponse(ZDAPIResponse apiResponse) {
		if (apiResponse instanceof ZDDeviceInfo) {
			ZDDeviceInfo deviceInfo = ((ZDDeviceInfo) apiResponse);
			// Integer.parseInt throws NumberFormatException if the reported count is not a valid
			// int. A null count keeps the previous value.
			if (deviceInfo.getNumberofTotalClientDevices() != null) {
				mMaxUses = Integer.parseInt(deviceInfo
						.getNumberofTotalClientDevices());
			}
		}
	}

	@Override
	public void appEventOccured(AppEvent appEvent) {
		if (appEvent == null) {
			return;
		} else {
			ZDAPIRequest apiRequest = appEvent.getBaseAPIRequest();
			ZDAPIResponse apiResponse = appEvent.getApiResponse();

			// Events without a request are ignored, because the dispatch below needs the request
			// ID.
			if (apiRequest == null) {
				return;
			}

			int requestID = apiRequest.getRequestID();
			if (apiResponse != null) {
				String redirectionURL = apiResponse.getRedirectionURL();
				ApplicationData appData = ApplicationData.getInstance();
				// A redirect to the login page means the session has ended. The isLogout flag
				// makes only the first such reply log out, even when several replies carry the
				// redirect.
				if (!appData.getIsLogout() && redirectionURL != null
						&& redirectionURL.contains("/admin/login.jsp")) {
					appData.setIsLogout(true);
					activity.logout(true, "Session Timeout");
					return;
				}
			}

			if (apiResponse != null) {
				switch (requestID) {

				// The active-WLAN reply goes straight to the merge in updateSmallWidget.
				case 6:
					if (apiResponse instanceof ZDWlanDataResponse) {
						ZDWlanDataResponse wlanResponse = ((ZDWlanDataResponse) apiResponse);
						updateSmallWidget(wlanResponse);
					}
					break;

				// user list
				case 40:

					if (apiResponse != null
							&& apiResponse instanceof ZDUserListResponse) {

						ZDUserListResponse response = (ZDUserListResponse) apiResponse;
						zdUserListInfo = response.getZdUserList();
						// Stores the user count, then checks the login name. That check does
						// nothing until the admin list (42) is also present.
						int numberOfUsers = zdUserListInfo.size();
						ApplicationData.getInstance().setNumberOfUsers(
								numberOfUsers);
						checkUserExistence();
					}
					break;
				// admin list
				case 42:
					if (apiResponse != null
							&& apiResponse instanceof ZDAdminInfoListResponse) {

						ZDAdminInfoListResponse response = (ZDAdminInfoListResponse) apiResponse;
						zdAdminInfo = response.getAdminInfoModelList();
						checkUserExistence();
					}
					break;
				case 50:
					if (apiResponse instanceof ZDWlanDataResponse) {
						updateWlanList(apiResponse);

					}
					break;
				// AAA server list
				case 51:
					updateAAAServerResponse(apiResponse);
					break;

				// guest service list
				case 52:
					updateGuestList(apiResponse);
					break;

				// connected WLAN count
				case 6877:
					// The cast is unchecked, so this ID must always carry a ZDCountInfo. The view
					// update is posted to the handler.
					ZDCountInfo connectedWlanCountInfo = ((ZDCountInfo) apiResponse);
					connecetedWlanCount = connectedWlanCountInfo.getAmount();
					handler.post(new Runnable() {
						@Override
						public void run() {
							updateConnectedCount();
							updateTotalCount();
						}
					});
					break;
				// disconnected WLAN count
				case 6878:
					// Only the total changes, because the connected count comes from request 6877.
					ZDCountInfo disConnectedWlanCountInfo = ((ZDCountInfo) apiResponse);
					disConnectedWlanCount = disConnectedWlanCountInfo
							.getAmount();
					handler.post(new Runnable() {
						@Override
						public void run() {
							updateTotalCount();
						}
					});
					break;

				default:
					break;
				}
			}
		}
	}

	public void updateWlanList(ZDAPIResponse apiResponse) {

		// The configured WLAN list is accepted only when the 9.7 and configuration flags are set;
		// otherwise the reply is dropped.
		if (isNineDotSevenAbove && isConfigurationAllowed && apiResponse != null
				&& apiResponse instanceof ZDWlanDataResponse) {
			zdWlanDataResponse = ((ZDWlanDataResponse) apiResponse);

			// Re-merges any earlier active-WLAN statistics into the new list. The active list is
			// then requested again, so its reply (request 6) merges fresh figures.
			updateSmallWidget(tempWlanDataResponse);
			ZDRouterEngine.getSingletonInstance().activeWLANOperation(this);
			isWlanListResponse = true;
		}
	}

	public void updateAAAServerResponse(ZDAPIResponse apiResponse) {
		// Replies of any other type are ignored, and the flag stays as it was.
		if (apiResponse != null && apiResponse instanceof ZDAAAServerResponse) {
			aaaServerResponse = ((ZDAAAServerResponse) apiResponse);
			isAAAResponse = true;
		}
	}

	public void updateGuestList(ZDAPIResponse apiResponse) {

		if (apiResponse != null
				&& apiResponse instanceof ZDGuestServiceResponse) {
			guestServerResponse = ((ZDGuestServiceResponse) apiResponse);
			isguestResponse = true;
		}
	}

	private void updateSmallWidget(ZDWlanDataResponse apiResponse) {
		if (apiResponse != null) {
			// The reply is kept so updateWlanList can merge it again when a newer configured list
			// arrives.
			tempWlanDataResponse = apiResponse;

			if (activity != null) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (wlanProgressBar != null) {
							wlanProgressBar.setVisibility(View.GONE);
						}
					}
				});
			}

			// Merges by WLAN name. If configured WLAN "Guest" matches an active entry "Guest" with
			// client count "3", the configured entry takes that count, the bg scan value and the
			// byte and packet totals. When no configured list has arrived, wlanDataList is empty
			// and nothing is merged.
			if (isNineDotSevenAbove && isConfigurationAllowed) {
				List<ZDWlanData> wlanMostActiveList = apiResponse
						.getZdWlanDataList();
				List<ZDWlanData> wlanDataList = new ArrayList<ZDWlanData>();
				if (zdWlanDataResponse != null) {
					wlanDataList = zdWlanDataResponse.getZdWlanDataList();
				}

				// copy the statistics of the active WLANs into the configured WLAN list
				if (wlanMostActiveList != null && wlanDataList != null) {
					for (int i = 0; i < wlanDataList.size(); i++) {
						String wlanName = wlanDataList.get(i).getName();

						for (int j = 0; j < wlanMostActiveList.size(); j++) {
							String activeWlanName = wlanMostActiveList.get(j)
									.getName();

							// Configured names must be non-null, because equals is called on them.
							if (wlanName.equals(activeWlanName)) {
								String clientCount = wlanMostActiveList.get(j)
										.getClientcount();
								String bgScan = wlanMostActiveList.get(j)
										.getBg_scan();
								String packetReceived = wlanMostActiveList.get(j)
										.getTotal_pkt_rcvd();
								String packetTransmitted = wlanMostActiveList.get(
										j).getTotal_pkt_trnsmtd();
								String bytesReceived = wlanMostActiveList.get(j)
										.getTotal_byte_rvcd();
								String bytesTransimitted = wlanMostActiveList.get(j)
										.getTotal_byte_tranmtd();

								wlanDataList.get(i).setClientcount(clientCount);
								wlanDataList.get(i).setBg_scan(bgScan);
								wlanDataList.get(i).setTotal_pkt_rcvd(
										packetReceived);
								wlanDataList.get(i).setTotal_byte_rvcd(
										bytesReceived);
								wlanDataList.get(i).setTotal_byte_tranmtd(
										bytesTransimitted);
								wlanDataList.get(i).setTotal_pkt_trnsmtd(
										packetTransmitted);
							}
						}

					}
				}

				// The merged list is sorted by NameComparator, so the display order does not
				// depend on reply order.
				if (wlanDataList != null) {
					Collections.sort(wlanDataList, new ZDWlanData.NameComparator());
				}

				if (zdWlanDataResponse != null) {
					zdWlanDataResponse.setZdWlanDataList(wlanDataList);
				}

			} else {

				// Without the 9.7 and configuration flags, the active list itself becomes the
				// displayed list.
				zdWlanDataResponse = apiResponse;

			}

			if (zdWlanDataResponse != null) {
				// Rebuilds mConnectedWlanList from the current list. The returned mMaxUses is
				// unchanged.
				mMaxUses = getMaxUsage(zdWlanDataResponse.getZdWlanDataList());
			}
		}

		// Posted even when the reply was null, so the spinner and refresh button are always reset.
		// setAdapterAndNotify runs later on the handler's thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (wlanProgressBar != null) {
					wlanProgressBar.setVisibility(View.GONE);
				}
				activity.setRefreshActionButtonState(false);
				setAdapterAndNotify();
			}
		});

	}
	public void checkUserExistence(){
		if (getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					boolean isUserAvailable = false;
					String errorMessage;
					// Acts only when both the admin list and the user list are present. Otherwise
					// it waits for the other reply.
					if (zdAdminInfo != null && zdUserListInfo != null) {
						String userName = ApplicationData.getInstance()
								.getUserName();
						
						// Names are compared without regard to case. A match in the user list also
						// stores that entry's role id, and the last match wins.
						for (ZDAdminInfoModel model : zdAdminInfo) {
							if (model.getAdminName().equalsIgnoreCase(userName)) {
								isUserAvailable = true;
							}
						}

						for (ZDUserListModel model : zdUserListInfo) {
							if (model.getUserName().equalsIgnoreCase(userName)) {
								isUserAvailable = true;
								ApplicationData.getInstance().setRoleId(model.getRoleId());
							}
						}
						// Both lists are dropped, so a later check needs fresh admin and user
						// replies.
						zdAdminInfo.clear();
						zdAdminInfo = null;
						zdUserListInfo.clear();
						zdUserListInfo = null;
						if (!isUserAvailable) {
							// Stays empty if no Resources are available.
							errorMessage="";
							Resources res = getResources();
							if(res!=null){
								errorMessage = res.getString(R.string.login_failed_error_msg1);
							}
							String currentIp = NetworkUtil
									.getCurrentIP(activity);
							String previousIp = ApplicationData.getInstance()
									.getIpAddress();
							// Logs out only when NetworkUtil.getCurrentIP returns a non-null value
							// equal to the stored address.
							if (currentIp != null && currentIp.equals(previousIp)) {
								
								activity.logout(true, errorMessage);
								
							}
						}

					}
				}
			});
		}	
	}
	public void setDisconnectedAPCount(int disconnectedAPCount){
		// Zero hides the bubble. Any other value, including a negative one, shows it in red.
		if(disconnectedAPCount!=0){
			apCountTV.setBackground(getResources().getDrawable(R.drawable.ap_red_bubble ));
			apCountTV.setText(String.valueOf(disconnectedAPCount));
			apCountTV.setVisibility(View.VISIBLE);
		}else{
			apCountTV.setVisibility(View.GONE);
		}
	}
	public void setBlockedClientCount(int blockedClientCount){
		// Uses the same rule as the AP bubble: zero hides it, and any other value is shown.
		if(blockedClientCount!=0){
			blockedClientCountTV.setBackground(getResources().getDrawable(R.drawable.ap_red_bubble ));
			blockedClientCountTV.setText(String.valueOf(blockedClientCount));
			blockedClientCountTV.setVisibility(View.VISIBLE);
		}else{
			blockedClientCountTV.setVisibility(View.GONE);
		}
	}
	/**
	 * this method is used to remove the deleted wlan from the list
	 * 
	 * @param id id of the deleted wlan
	 */
	public void deleteWlan(String id) {
		// A probe with only the id set is found through ZDWlanData.equals. zdWlanDataResponse must
		// be non-null here.
		ZDWlanData tempWlan = new ZDWlanData();
		tempWlan.setId(id);
		List<ZDWlanData> wlanList = zdWlanDataResponse.getZdWlanDataList();
		if (wlanList.contains(tempWlan)) {
			int index = wlanList.indexOf(tempWlan);
			wlanList.remove(index);
		}

		// Also removes the WLAN from the connected list, so neither the Total view nor the
		// Connected view keeps showing it.
		if (mConnectedWlanList != null && mConnectedWlanList.contains(tempWlan)) {
			int index = mConnectedWlanList.indexOf(tempWlan);
			mConnectedWlanList.remove(index);
		}

		// Redraws the list and, when isNineDotNineAbove is false, updates both counts from the
		// reduced lists.
		setAdapterAndNotify();
	}
}
