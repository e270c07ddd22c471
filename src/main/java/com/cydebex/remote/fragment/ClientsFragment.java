/*
 * Shows the router's client devices in a list that switches between the full client map and the
 * blocked-client map, and keeps counter badges for both. onStart asks the router engine for the
 * blocked list and device info (refreshData), redraws from the cached maps, then requests the
 * first page of clients (loadData). The engine answers through appEventOccured, which hops to the
 * UI thread and routes each response by request ID to a handler that merges it into the shared
 * Hashtables and redraws. Scrolling to the last row requests the next page, and countToCheck
 * decides the offset. Search filters the cached clients by MAC substring and asks the router to
 * look up a MAC only when nothing matches locally.
 */
package com.cydebex.remote.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cydebex.remote.ApplicationData;
import com.cydebex.remote.ClientDetailActivity;
import com.cydebex.remote.DashboardActivity;
import com.cydebex.remote.R;
import com.cydebex.remote.adapters.ActiveClientAdapter;
import com.cydebex.remote.model.ZDActiveClientResponse;
import com.cydebex.remote.model.ZDActiveClientsInfo;
import com.cydebex.remote.model.ZDBlockDevicesResponse;
import com.cydebex.remote.model.ZDClientsModel;
import com.cydebex.remote.model.ZDDeviceInfo;
import com.cydebex.remote.notification.AppEvent;
import com.cydebex.remote.notification.AppEventListener;
import com.cydebex.remote.notification.SearchQueryListener;
import com.cydebex.remote.routerengine.ZDAPIRequest;
import com.cydebex.remote.routerengine.ZDAPIResponse;
import com.cydebex.remote.routerengine.ZDRouterEngine;
import com.cydebex.remote.utils.Utils;
import com.cydebex.rwanalytics.RWAnalytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

public class ClientsFragment extends Fragment implements View.OnClickListener, AppEventListener,
		AbsListView.OnScrollListener, SearchQueryListener {

	/**
	 * Set in onAttach by casting the host, so any host other than DashboardActivity throws
	 * ClassCastException there.
	 */
	private DashboardActivity activity;
	private ListView mClientListView;
	private TextView mNoClient;
	private View mView;
	private ProgressBar mWidgetProgressIndicator;
	private ActiveClientAdapter mActiveAdapter;
	private TextView mCount_blocked, mCount_Total;
	/**
	 * Chooses which map the list shows and which button is highlighted; true shows mClientList,
	 * false shows mBlockedClientList.
	 */
	private boolean isTotalSelected = true;
	private GestureDetectorCompat mGestureDetector;
	private ProgressBar loadMoreProgress;
	/**
	 * Written by onScroll and onScrollStateChanged, then read together by isScrollCompleted to
	 * detect that the last row is visible.
	 */
	private int taolItemsInList, currentFirstVisibleItem, currentVisibleItemCount,
			currentScrollState;
	/**
	 * Latest blocked devices, replaced wholesale by updateBlockDevices; removals elsewhere pass a
	 * MAC address as the key.
	 */
	private Hashtable<String, ZDClientsModel> mBlockedClientList = new Hashtable<String, ZDClientsModel>();
	/**
	 * Active clients from every page merged so far, plus the blocked entries merged in after each
	 * page and each blocked-list update.
	 */
	private Hashtable<String, ZDClientsModel> mClientList = new Hashtable<String, ZDClientsModel>();
	/**
	 * Number of non-empty client pages merged since the last reset; zero makes the next load
	 * request the first page and makes the next page clear the map.
	 */
	private int countToCheck = 0;
	final private Handler mHandler = new Handler();
	/**
	 * Parsed from the device-info response (request 9); the total badge shows this plus
	 * blockedDevicesCount.
	 */
	private int totalClientDevices;
	private int blockedDevicesCount;
	/**
	 * Kept so getUpdateBlockDevices can toggle a MAC in its map and build the full list to send
	 * back.
	 */
	private ZDBlockDevicesResponse blockDevicesInfoResponse;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (DashboardActivity) activity;
	}

	@Override
	public void onHiddenChanged(boolean flag) {

		// On hiding, the view falls back to the Total list so it reopens unfiltered; the hidden
		// flag is then passed straight to the dashboard's startTimer.
		if (flag && activity != null) {
			isTotalSelected = true;
			toggleTotalBlockClient(new ArrayList<ZDClientsModel>(mClientList.values()));
		}

		if (flag) {
			if (getActivity() != null && getActivity() instanceof DashboardActivity) {
				((DashboardActivity) getActivity()).startTimer(true);
			}
		} else {
			if (getActivity() != null && getActivity() instanceof DashboardActivity) {
				((DashboardActivity) getActivity()).startTimer(false);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflated with a null parent, so layout parameters on the layout's root element are not
		// applied.
		mView = inflater.inflate(R.layout.client_widget, null);
		mView.findViewById(R.id.client_collapse).setOnClickListener(this);
		mClientListView = (ListView) mView.findViewById(R.id.clientlistView);
		mWidgetProgressIndicator = (ProgressBar) mView
				.findViewById(R.id.widgetProgressIndicator);
		mNoClient = (TextView) mView.findViewById(R.id.noClients);
		loadMoreProgress = (ProgressBar) mView.findViewById(R.id.progressBar);
		
		mClientListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, final View view,
					final int position, long id) {

				// Read back from the list because toggleTotalBlockClient installs the adapter, and
				// the field must match what is shown.
				ListAdapter tempAdapter = mClientListView.getAdapter();
				if (tempAdapter instanceof ActiveClientAdapter) {
					mActiveAdapter = (ActiveClientAdapter) tempAdapter;
					Object object = mActiveAdapter.getItem(position);
					// Only ZDActiveClientsInfo rows open the detail screen; other rows still log
					// the analytics click below.
					if (object != null && object instanceof ZDActiveClientsInfo) {
						ZDActiveClientsInfo activeClientInfo = (ZDActiveClientsInfo) object;
						Intent intent = new Intent(getActivity(),
								ClientDetailActivity.class);
						intent.putExtra("SelecteClientInformation",
								activeClientInfo);
						intent.putExtra("Blocked_Clients", new ArrayList<ZDClientsModel>(
								mBlockedClientList.values()));
						intent.putExtra("Active_Clients", new ArrayList<ZDClientsModel>(
								mClientList.values()));
						// Started from the host activity with request code 15, so the result goes
						// to the activity's onActivityResult rather than to this fragment.
						getActivity().startActivityForResult(intent, 15);
						// Hiding the search view is put off 500 ms, while the detail screen is
						// starting.
						mHandler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								activity.hideSearchView();	
							}}, 500);											
					}

					RWAnalytics.onClick(getActivity(),
							"Client View",
							"Client selected",
							"Client selected",
							null);
				}
			}
		});

		mClientListView.setOnScrollListener(this);
		mView.findViewById(R.id.total_btn).setOnClickListener(this);
		mView.findViewById(R.id.disconnected_btn).setOnClickListener(this);
		mGestureDetector = new GestureDetectorCompat(getActivity(),
				new GestureListener());

		// Touches on the root view feed the detector; GestureListener.onDown returns true so the
		// later fling events are delivered.
		mView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				return mGestureDetector.onTouchEvent(event);
			}
		});

		mCount_Total = (TextView) mView.findViewById(R.id.count);
		mCount_blocked = (TextView) mView.findViewById(R.id.count_disconnected);
		return mView;

	}

	/**
	 * Gives the selected button the blue background and the other the gray one, following
	 * isTotalSelected.
	 */
	private void setButtomBG() {
		View total = mView.findViewById(R.id.total_btn);
		View down = mView.findViewById(R.id.disconnected_btn);

		if (isTotalSelected) {
			total.setBackgroundResource(R.drawable.blue_roundedbutton);
			down.setBackgroundResource(R.drawable.gray_roundedbutton);
		} else {
			down.setBackgroundResource(R.drawable.blue_roundedbutton);
			total.setBackgroundResource(R.drawable.gray_roundedbutton);

		}

	}

	@Override
	public void onStart() {
		super.onStart();
		// Order matters: the blocked and device-info requests go out first, the cached maps are
		// redrawn at once, then the client list is requested from its first page or next offset.
		refreshData();
		oncloseSearchBox();
		loadData();
	}

	public void oncloseSearchBox() {

		// Redraws whichever map the selected button stands for, dropping any search filter.
		if (mClientList != null && isTotalSelected) {
			toggleTotalBlockClient(new ArrayList<ZDClientsModel>(mClientList.values()));
		} else if (mBlockedClientList != null) {
			toggleTotalBlockClient(new ArrayList<ZDClientsModel>(mBlockedClientList.values()));
		}

	}

	public void searchClient(String inputText) {

		// Only a well-formed MAC goes to the router; the busy indicator shown here is dismissed in
		// appEventOccured's 14/37 branch.
		if (Utils.isValidMacAddress(inputText)) {

			// Routers above version 9.8 get clientInfoMacAddress9_8; older ones get
			// clientInfoMacAddress.
			if (ApplicationData.getInstance().isVersionAbove("9.8")) {
				ZDRouterEngine.getSingletonInstance().clientInfoMacAddress9_8(inputText, 0,
						this);
			} else {
				ZDRouterEngine.getSingletonInstance().clientInfoMacAddress(inputText, 0,
						this);
			}
			activity.showBusyIndicator();

		} else {
			Toast.makeText(getActivity(), getString(R.string.invalid_mac_address),
					Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onClick(View v) {
		DashboardActivity dashboard = null;

		if (getActivity() != null) {
			dashboard = (DashboardActivity) getActivity();
		}

		switch (v.getId()) {
			case R.id.disconnected_btn:
				activity.hideSearchView();
				isTotalSelected = false;
				// Focus moves to the counter of the selected button; the list itself is swapped by
				// toggleTotalBlockClient.
				mCount_blocked.requestFocus();
				mCount_Total.clearFocus();
				toggleTotalBlockClient(new ArrayList<ZDClientsModel>(mBlockedClientList.values()));
				RWAnalytics.onClick(getActivity(),
						"Client View",
						"Client List disconnected clicked",
						"Disconnected",
						null);
				break;
			case R.id.total_btn:
				activity.hideSearchView();
				isTotalSelected = true;
				mCount_blocked.clearFocus();
				mCount_Total.requestFocus();
				toggleTotalBlockClient(new ArrayList<ZDClientsModel>(mClientList.values()));
				RWAnalytics.onClick(getActivity(),
						"Client View",
						"Client List total clicked",
						"Total",
						null);
				break;
			case R.id.client_collapse:
				dashboard.toggleClientFragment();
				RWAnalytics.onClick(getActivity(),
						"Client View",
						"Client List collapse clicked",
						"Collapse",
						null);
				break;
		}
	}

	/**
	 * Shows the no-clients text for a null or empty list, otherwise the list; the single adapter
	 * is created once and later just refilled and set again.
	 */
	private void toggleTotalBlockClient(ArrayList<ZDClientsModel> data) {

		setButtomBG();
		if (data != null && data.size() > 0 && mClientListView != null) {
			mClientListView.setVisibility(View.VISIBLE);
			mNoClient.setVisibility(View.GONE);
		} else {
			mClientListView.setVisibility(View.GONE);
			mNoClient.setVisibility(View.VISIBLE);
		}

		if (mActiveAdapter == null) {
			mActiveAdapter = new ActiveClientAdapter(this, data);
			mClientListView.setAdapter(mActiveAdapter);
		} else {
			mActiveAdapter.setClientData(data);
			mClientListView.setAdapter(mActiveAdapter);
		}
	}

	/**
	 * The badge is hidden while totalClientDevices is zero or no adapter exists yet, even if
	 * blocked devices exist; the text is always refreshed.
	 */
	private void updateTotalBadgeCount() {

		int size = 0;
		if (mActiveAdapter != null) {
			size = totalClientDevices;
		}

		if (size > 0) {
			mCount_Total.setVisibility(View.VISIBLE);
		} else {
			mCount_Total.setVisibility(View.GONE);
		}
		updateTotalCount();
	}

	/**
	 * Example: 12 connected and 3 blocked give the text "15".
	 */
	private void updateTotalCount() {
		
		int totalConnected = totalClientDevices;
		int totalBlocked = blockedDevicesCount;
		int totalCount = totalConnected + totalBlocked;
		mCount_Total.setText(new StringBuilder().append(totalCount).toString());
	}

	/**
	 * Skipped while search is expanded, so incoming responses cannot replace search results on
	 * screen.
	 */
	public void refreshData() {

		ZDRouterEngine engine = ZDRouterEngine.getSingletonInstance();
		if (!activity.isSearchExpanded()) {
			engine.blockDevicesOperation(this);
			engine.deviceInfoOperation(this);
		}
	}

	/**
	 * Any argument at all, e.g. loadData("refresh"), resets paging to the first page and shows the
	 * spinner; its value is never read.
	 */
	public void loadData(String... refresh) {

		ZDRouterEngine engine = ZDRouterEngine.getSingletonInstance();
		if (refresh != null && refresh.length >= 1) {
			mWidgetProgressIndicator.setVisibility(ProgressBar.VISIBLE);
			countToCheck = 0;
		}

		// Zero means no page has arrived since the last reset, so the first page is requested as
		// start "0", page "1", 15 entries; later calls continue after the active clients held
		// (the map less the blocked ones merged into it) in pages of 300.
		if (countToCheck == 0) {
			engine.clientListPaginatedOperation(this, "0", "1", "15");
		} else {
			// Example: 40 entries with 5 blocked give size 35; 35/300 is 0, and since 35 is not
			// below 15 it becomes page 1, start "35", 300 entries. Size 320 gives page 2; size 10
			// gives page 0.
			int size = mClientList.size() - mBlockedClientList.size();
			int temp = size / 300;
			if (size < 15) {
				temp = 0;
			} else{
				temp++;
			}
			String pid = Integer.toString(temp);
			String number = "300";
			String start = Integer.toString(size);
			engine.clientListPaginatedOperation(this, start, pid, number);
		}
	}

	@Override
	public void appEventOccured(AppEvent appEvent) {

		final ZDAPIRequest apiRequest = appEvent.getBaseAPIRequest();
		final ZDAPIResponse apiResponse = appEvent.getApiResponse();

		if (apiResponse != null) {
			String redirectionURL = apiResponse.getRedirectionURL();
			ApplicationData appData = ApplicationData.getInstance();

			// A redirect to the login page means the session ended; the logout flag stops repeated
			// logouts from later responses.
			if (!appData.getIsLogout() && (redirectionURL != null)
					&& (redirectionURL.contains("/admin/login.jsp"))) {
				appData.setIsLogout(true);
				DashboardActivity dashboard = (DashboardActivity) getActivity();

				if (dashboard != null) {
					dashboard.dismissBusyIndicator();
					dashboard.logout(true, "Session Timeout");
					// Returns only when a dashboard is attached; otherwise handling continues with
					// the request ID below.
					return;
				}
			}
		}

		final int requestID = apiRequest.getRequestID();

		if (getActivity() != null) {
			// Views are only touched on the UI thread, and nothing runs once the fragment is
			// detached.
			getActivity().runOnUiThread(new Runnable() {

				public void run() {
					if (7007 == requestID) {
						mWidgetProgressIndicator.setVisibility(View.INVISIBLE);
						// A client page: merged into mClientList and redrawn when Total is
						// selected.
						updateWidgetMostActive(apiResponse);

					} else if (44 == requestID) {
						mWidgetProgressIndicator.setVisibility(View.INVISIBLE);
						updateBlockDevices(apiResponse);
						updateTotalCount();

					} else if (46 == requestID) {
						// Re-requests the blocked list and device info, so the badges and lists
						// follow the change.
						refreshData();
					} else if (14 == requestID
							|| 37 == requestID) {
						activity.dismissBusyIndicator();
						// A cancelled lookup still clears the busy indicator but leaves the list
						// alone.
						if(!apiRequest.isCancelled())
							updateSearchResults(apiResponse);

					} else if (9 == requestID) {

						if (apiResponse instanceof ZDDeviceInfo) {
							ZDDeviceInfo deviceInfo = (ZDDeviceInfo) apiResponse;
							if (deviceInfo.getNumberofTotalClientDevices() != null) {
								// A non-numeric count throws NumberFormatException on the UI
								// thread.
								totalClientDevices = Integer.parseInt((deviceInfo
										.getNumberofTotalClientDevices()));
							}
							updateTotalBadgeCount();

						}	
					}
				}
			});
		}
	}

	private void updateSearchResults(ZDAPIResponse apiResponse) {

		// The response is cast unchecked; any other response type throws ClassCastException.
		ZDActiveClientResponse clientResponse = (ZDActiveClientResponse) apiResponse;
		Hashtable<String, ZDActiveClientsInfo> searchClientList = clientResponse
				.getActiveClientsInfo();

		// An empty or missing result shows the no-clients text.
		if (searchClientList != null && searchClientList.size() > 0) {
			toggleTotalBlockClient(new ArrayList<ZDClientsModel>(searchClientList.values()));
		} else {
			toggleTotalBlockClient(new ArrayList<ZDClientsModel>());
		}
	}

	private void updateWidgetMostActive(ZDAPIResponse apiResponse) {

		if (apiResponse != null && apiResponse instanceof ZDActiveClientResponse) {

			ZDActiveClientResponse apResponse = (ZDActiveClientResponse) apiResponse;
			if (countToCheck == 0) {
				// Only the first page after a reset clears the map; later pages add to it.
				mClientList.clear();
			}

			if (apResponse.getActiveClientsInfo() != null) {
				Hashtable<String, ZDActiveClientsInfo> currentListView = apResponse
						.getActiveClientsInfo();

				if (currentListView != null && currentListView.size() > 0) {
					// Same keys are overwritten, so a page repeated at the same offset does not
					// duplicate rows; blocked entries are merged again so the map stays active
					// plus blocked.
					mClientList.putAll(currentListView);

					if (mBlockedClientList != null) {
						mClientList.putAll(mBlockedClientList);
					}
					// Counted only for non-empty pages, so an empty page leaves the next request
					// at the same offset.
					countToCheck++;
					ArrayList<ZDClientsModel> clientList = new ArrayList<ZDClientsModel>(
							mClientList.values());
					// Only this display copy is sorted by usage; the Hashtable itself has no
					// order.
					Collections.sort(clientList, new ZDClientsModel.UsageComparator());

					if (isTotalSelected) {
						toggleTotalBlockClient(clientList);
					}

					if (mActiveAdapter != null) {
						mActiveAdapter.notifyDataSetChanged();
					}
				}
			}
			if (mActiveAdapter != null) {
				mActiveAdapter.notifyDataSetChanged();
			}
		}
		// The load-more spinner is hidden for any response reaching here, even one of the wrong
		// type.
		loadMoreProgress.setVisibility(View.GONE);
	}

	private void updateBlockDevices(ZDAPIResponse apiResponse) {

		if (apiResponse != null && apiResponse instanceof ZDBlockDevicesResponse) {

			blockDevicesInfoResponse = (ZDBlockDevicesResponse) apiResponse;
			Hashtable<String, ZDClientsModel> blockList = blockDevicesInfoResponse
					.getZdBlockDevicesInfo();
			DashboardActivity dashboard = null;

			if (getActivity() != null) {
				dashboard = (DashboardActivity) getActivity();
			}

			if (dashboard != null) {
				int size = 0;
				// The blocked map holds the latest list; the previous blocked entries leave the
				// client map before it is merged in.
				mClientList.keySet().removeAll(mBlockedClientList.keySet());
				// A null list clears the blocked map; old blocked entries stay out of mClientList
				// and the blocked badge is hidden.
				if (blockList != null) {
					mClientList.putAll(blockList);
					mBlockedClientList.clear();
					mBlockedClientList.putAll(blockList);
					size = mBlockedClientList.size();
					if (size > 0) {
						mCount_blocked.setVisibility(View.VISIBLE);
						mCount_blocked.setText(String.valueOf(mBlockedClientList
								.size()));
						dashboard.setBlockedClientCount(mBlockedClientList
								.size());
					} else {
						dashboard.setBlockedClientCount(mBlockedClientList
								.size());
						mCount_blocked.setVisibility(View.GONE);
					}
				} else {
					if (mBlockedClientList != null) {
						mBlockedClientList.clear();
					}
					if (mBlockedClientList != null) {
						dashboard.setBlockedClientCount(mBlockedClientList
								.size());
					}
					mCount_blocked.setVisibility(View.GONE);
				}
				// Stays zero when the response carried no list, so the total badge then counts
				// only connected clients.
				blockedDevicesCount = size;
			}

			// With Disconnected selected the fresh blocked list is shown, or an empty list when
			// none came back.
			if (isTotalSelected) {
				toggleTotalBlockClient(new ArrayList<ZDClientsModel>(mClientList.values()));
			} else if (blockList != null) {
				toggleTotalBlockClient(new ArrayList<ZDClientsModel>(blockList.values()));
			} else {
				toggleTotalBlockClient(new ArrayList<ZDClientsModel>());
			}
		}
	}

	/**
	 * Toggles a MAC against the cached blocked map and returns the whole list to send: a blocked
	 * MAC is removed and the remaining blocked MACs returned, any other MAC is returned with them.
	 * The cached response's own map is changed. With no cached response the result is always empty.
	 */
	private List<String> getUpdateBlockDevices(String macAddress) {
		List<String> macAddresses = new ArrayList<String>();
		if (blockDevicesInfoResponse != null) {
			Hashtable<String, ZDClientsModel> blockeDevices = blockDevicesInfoResponse
					.getZdBlockDevicesInfo();
			if (blockeDevices != null) {
				if (blockeDevices.containsKey(macAddress)) {
					blockeDevices.remove(macAddress);
				} else {
					macAddresses.add(macAddress);
				}
				// Example: cached {A, B}; toggling A returns [B], toggling C returns [C, A, B];
				// the order of the cached keys follows the Hashtable.
				macAddresses.addAll(blockeDevices.keySet());
				blockDevicesInfoResponse.setZdBlockDevicesInfo(blockeDevices);
			}
		}
		return macAddresses;
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// Only recorded here; isScrollCompleted acts on them when scrolling stops.
		currentFirstVisibleItem = firstVisibleItem;
		currentVisibleItemCount = visibleItemCount;
		taolItemsInList = totalItemCount;

	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {

		currentScrollState = scrollState;
		isScrollCompleted();
	}

	private void isScrollCompleted() {

		// Example: first visible 20, 10 visible, 30 total gives 20 + 10 == 30, so the next page is
		// requested; a list that fits on one screen does this on every idle stop.
		if (currentVisibleItemCount > 0 && currentScrollState == SCROLL_STATE_IDLE) {
			if (currentFirstVisibleItem + currentVisibleItemCount == taolItemsInList
					&& this.taolItemsInList > 0) {
				// No paging while search is expanded, since the list then shows search results.
				if (!activity.isSearchExpanded()) {
					loadMoreProgress.setVisibility(View.VISIBLE);
					loadData();
				}
			}
		}

	}

	public void blockedClient(String macAddress) {
		
		ZDActiveClientsInfo activeInfo=new ZDActiveClientsInfo();
		activeInfo.setMacAddress(macAddress);

		// Hashtable.contains tests values, so the MAC key is removed only when a stored value
		// equals this fresh object carrying just the MAC, under ZDActiveClientsInfo's equals.
		if (mClientList != null && mClientList.contains(activeInfo)) {
			mClientList.remove(macAddress);
		}

		// This spinner is hidden when a 7007 or 44 response arrives.
		mWidgetProgressIndicator.setVisibility(View.VISIBLE);
		if (mClientList != null) {
			toggleTotalBlockClient(new ArrayList<ZDClientsModel>(mClientList.values()));
		}

	}

	public void onUnblock(String macAddress) {
		
		if (activity != null) {
			activity.hideSearchView();
		}
		mWidgetProgressIndicator.setVisibility(View.VISIBLE);

		// The whole resulting blocked list is sent, not a single change; the cached map is updated
		// before the reply arrives.
		ZDRouterEngine.getSingletonInstance().blockDeviceOperation(
				getUpdateBlockDevices(macAddress), this);
		if (mClientList != null) {
			mClientList.remove(macAddress);
		}
		
		RWAnalytics.onClick(getActivity(),
				"Client View",
				"Client Blocked Clicked",
				"Block",
				null);
	}

	@Override
	public void querySubmitted(String query) {
		
		// Local matches are not shown here, since onQueryTextChanges already displays them; the
		// router lookup runs only when nothing matches.
		ArrayList<ZDClientsModel> clientData = new ArrayList<ZDClientsModel>(
				mClientList.values());
		ArrayList<ZDClientsModel> searchData = getZDClientList(clientData, query);
		
		if (searchData == null || searchData.size() == 0) {
			searchClient(query);
		} 

	}

	@Override
	public void onQueryTextChanges(String query) {
		ArrayList<ZDClientsModel> clientData = new ArrayList<ZDClientsModel>(
				mClientList.values());
		ArrayList<ZDClientsModel> searchData = getZDClientList(clientData, query);
		// Matches are shown even when empty, without the no-clients text; this needs the adapter
		// that onStart creates.
		mNoClient.setVisibility(View.GONE);
		mClientListView.setVisibility(View.VISIBLE);
		mActiveAdapter.setClientData(searchData);
		mActiveAdapter.notifyDataSetChanged();
		
	}

	/**
	 * Case-insensitive substring match on the MAC with the query trimmed; entries without a MAC
	 * are skipped, and an empty query matches every entry that has one.
	 */
	private ArrayList<ZDClientsModel> getZDClientList(ArrayList<ZDClientsModel> data,
			String searchTxt) {

		ArrayList<ZDClientsModel> searchData = new ArrayList<ZDClientsModel>();
		if (data != null) {

			for (ZDClientsModel obj : data) {
				String mac = obj.getMacAddress();
				if (mac != null && mac.toLowerCase()
						.contains(searchTxt.trim().toLowerCase())) {
					searchData.add(obj);
				}
			}
			return searchData;
		}
		return searchData;
	}

	class GestureListener extends GestureDetector.SimpleOnGestureListener {
		private static final int SWIPE_THRESHOLD = 100;
		private static final int SWIPE_VELOCITY_THRESHOLD = 100;

		@Override
		public boolean onDown(MotionEvent e) {

			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {

			// Example: dx 150, dy 40 and velocityX 300 collapse the list; dx -150 or dy larger
			// than dx do nothing.
			boolean result = false;
			float diffY = e2.getY() - e1.getY();
			float diffX = e2.getX() - e1.getX();
			float absVDiff = Math.abs(diffY), absHDiff = Math.abs(diffX);
			// Only a horizontal swipe to the right collapses the client list
			if (absHDiff > absVDiff && absHDiff > SWIPE_THRESHOLD
					&& Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD && diffX > 0) {
				DashboardActivity dashboard = null;

				if (getActivity() != null) {
					dashboard = (DashboardActivity) getActivity();
				}

				if (dashboard != null) {
					dashboard.toggleClientFragment();
				}
				result = true;
			}

			return result;
		}
	}

	@Override
	public void searchCollapse() {
		// Leaving search redraws from the cached maps, so filtered results do not linger.
		oncloseSearchBox();
	}

}
