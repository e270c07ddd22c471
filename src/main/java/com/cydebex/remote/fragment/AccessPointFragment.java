/*
 * Shows a pageable, searchable list of access points under three tabs (Total, Disconnected,
 * Unapproved) with badge counts, filled by asynchronous ZDRouterEngine calls. loadData sends a
 * summary request, a device-info request and, when isNineDotNineAbove is set, two count requests.
 * appEventOccured receives each result, moves to the UI thread and dispatches on the request ID.
 * updateAPList merges each page into three hashtables, and toggleTotalConnected renders whichever
 * table mSelectedBtn selects. Scrolling to the end asks for the next page, search callbacks filter
 * the Total table by MAC substring, and a fling or the collapse button asks DashboardActivity to
 * toggle the panel.
 */
package com.cydebex.remote.fragment;

import android.annotation.SuppressLint;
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
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cydebex.remote.AccessPointDetailActivity;
import com.cydebex.remote.ApplicationData;
import com.cydebex.remote.DashboardActivity;
import com.cydebex.remote.R;
import com.cydebex.remote.adapters.ApListAdapter;
import com.cydebex.remote.model.ZDAPInfo;
import com.cydebex.remote.model.ZDAPInfoResponse;
import com.cydebex.remote.model.ZDCountInfo;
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

@SuppressLint({ "InflateParams", "ClickableViewAccessibility" })
public class AccessPointFragment extends Fragment implements
		View.OnClickListener, AppEventListener,AbsListView.OnScrollListener,
		SearchQueryListener {

	private View mView;
	private ListView mApListView;
	// Last values reported by onScroll; isScrollCompleted compares them to decide whether the
	// final row is on screen.
	private int currentFirstVisibleItem;
	private int currentScrollState;
	private int currentVisibleItemCount;
	private int taolItemsInList;
	private ProgressBar footerView;
	// Number of non-empty pages merged since the last reset; 0 makes the next loadData request the
	// first page and makes updateAPList clear the tables.
	private int countToCheck = 0;
	private TextView count_unapproved;
	private TextView count_disconnected;
	private TextView mNoAPavailable;
	private int disconnectedAPCount = 0;
	private int unapprovedAPCount = 0;
	private ProgressBar mWidgetProgressIndicator;
	// Running sum of page sizes received, which loadData uses as the start offset for the next
	// page.
	private int mTotalApCount;
	// Count string from the device-info response; updateTotalCount parses it and adds the
	// disconnected and unapproved counts.
	private String totalConnectedAp;
	private TextView mCountTotal;
	private GestureDetectorCompat mGestureDetector;
	// Keyed by string IDs, so an entry repeated across pages replaces the earlier one instead of
	// being listed twice.
	private Hashtable<String, ZDAPInfo> mTotalApInfo;
	private Hashtable<String, ZDAPInfo> mDisconnectedApInfo;
	private Hashtable<String, ZDAPInfo> mUnapprovedApInfo;
	// When true, the badge counts come from separate count requests; when false, they come from
	// the sizes of the hashtables.
	private boolean isNineDotNineAbove;
	// Created on the thread that builds the fragment and used only for the delayed hiding of the
	// search view.
	private Handler mHandler=new Handler();

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.ap_widget, null);
		mView.findViewById(R.id.ap_collapse).setOnClickListener(this);
		count_unapproved = (TextView) mView.findViewById(R.id.count_unapproved);
		count_disconnected = (TextView) mView.findViewById(R.id.count_disconnected);
		mCountTotal = (TextView) mView.findViewById(R.id.count);
		mApListView = (ListView) mView.findViewById(R.id.apListView);
		footerView = (ProgressBar) mView.findViewById(R.id.progressBar);
		mNoAPavailable = (TextView) mView.findViewById(R.id.noAP);
		mWidgetProgressIndicator = (ProgressBar) mView
				.findViewById(R.id.widgetProgressIndicator);
		mApListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list may be wrapped in a HeaderViewListAdapter, so the check looks through
				// the wrapper to see whether an ApListAdapter has been installed yet.
				ApListAdapter adapter = null;
				if (mApListView.getAdapter() instanceof HeaderViewListAdapter) {
					adapter = (ApListAdapter) ((HeaderViewListAdapter) mApListView
							.getAdapter()).getWrappedAdapter();
				} else {
					adapter = (ApListAdapter) mApListView.getAdapter();
				}
				if (adapter != null) {
					// The item is read through the outer adapter, so the clicked position also
					// counts any header rows.
					ZDAPInfo zdInfo = (ZDAPInfo) mApListView.getAdapter()
							.getItem(position);
					Intent intent = new Intent(getActivity(),
							AccessPointDetailActivity.class);
					intent.putExtra("SelecteAPInformation", zdInfo);
					// Started from the activity with request code 6, so the result goes to the
					// activity and not to this fragment.
					getActivity().startActivityForResult(intent, 6);
					RWAnalytics.onClick(getActivity(), "AccessPointView", " Access point item clicked", "Item clicked", null);
					// Hides the search view 500 ms after the detail screen is launched; the null
					// check skips this if the fragment has been detached by then.
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (getActivity() != null) {
								((DashboardActivity)getActivity()).hideSearchView();
							}
						}
					}, 500);
				}
			}
		});
		mApListView.setOnScrollListener(this);
		mView.findViewById(R.id.total_btn).setOnClickListener(this);
		mView.findViewById(R.id.disconnected_btn).setOnClickListener(this);
		mView.findViewById(R.id.unapproved_btn).setOnClickListener(this);
		// The tables and the page counter are rebuilt with each new view, so a recreated view
		// starts again from the first page.
		countToCheck = 0;
		mTotalApInfo = new Hashtable<String, ZDAPInfo>();
		mDisconnectedApInfo = new Hashtable<String, ZDAPInfo>();
		mUnapprovedApInfo = new Hashtable<String, ZDAPInfo>();
		mGestureDetector = new GestureDetectorCompat(getActivity(),
				new GestureListener());
		isNineDotNineAbove = ApplicationData.getInstance().isNineDotNineAbove();
		// Touches on the root view go to the gesture detector, which handles the swipe that
		// collapses the panel.
		mView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return mGestureDetector.onTouchEvent(event);
			}
		});
		return mView;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		currentFirstVisibleItem = firstVisibleItem;
		currentVisibleItemCount = visibleItemCount;
		taolItemsInList = totalItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		currentScrollState = scrollState;
		isScrollCompleted();
	}

	private void isScrollCompleted() {
		// Example: first visible 10, 5 visible rows and 15 items gives 10 + 5 == 15, so the end is
		// reached once the list stops scrolling.
		if (currentVisibleItemCount > 0
				&& currentScrollState == SCROLL_STATE_IDLE
				&& ((currentFirstVisibleItem + currentVisibleItemCount) == taolItemsInList)
				&& taolItemsInList > 0) {
			loadData();
			// Showing the footer after the request also blocks further loads, because loadData
			// does nothing while the footer is visible; updateAPList hides it again.
			footerView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// If the view was kept and countToCheck is already non-zero, this asks for the next page
		// rather than the first.
		loadData();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		DashboardActivity activity = (DashboardActivity) getActivity();
		if (hidden && activity != null) {
			// Hiding resets the selection to Total and redraws, so the panel reopens on the full
			// list.
			mSelectedBtn = 0;
			toggleTotalConnected(new ArrayList<ZDAPInfo>(mTotalApInfo.values()));
		}
		// startTimer is called with true when the fragment is hidden and with false when it is
		// shown again.
		if (hidden) {
			if (getActivity() != null
					&& getActivity() instanceof DashboardActivity) {
				((DashboardActivity) getActivity()).startTimer(true);
			}
		} else {
			if (getActivity() != null
					&& getActivity() instanceof DashboardActivity) {
				((DashboardActivity) getActivity()).startTimer(false);
			}
		}
	}

	@Override
	public void onClick(View v) {
		DashboardActivity dashboard = null;

		if (getActivity() != null) {
			dashboard = (DashboardActivity) getActivity();
		}

		switch (v.getId()) {
		case R.id.ap_collapse:
			if (dashboard != null) {
				dashboard.toggleAPFragment();
			}
			RWAnalytics.onClick(getActivity(), "AccessPointView", "Access point list collapse clicked", "Collapse", null);
			break;
		case R.id.disconnected_btn:
			// mSelectedBtn must be set before toggleTotalConnected, because setButtomBG reads it
			// to choose the highlighted tab.
			mSelectedBtn = 1;
			if (dashboard != null) {
				dashboard.hideSearchView();
			}
			toggleTotalConnected(new ArrayList<ZDAPInfo>(mDisconnectedApInfo.values()));
			RWAnalytics.onClick(getActivity(), "AccessPointView", "Access point disconnected clicked", "Disconnected", null);
			// Focus moves to the count view of the chosen tab.
			mCountTotal.clearFocus();
			count_unapproved.clearFocus();
			count_disconnected.requestFocus();
			break;

		case R.id.total_btn:
			mSelectedBtn = 0;
			if (dashboard != null) {
				dashboard.hideSearchView();
			}
			toggleTotalConnected(new ArrayList<ZDAPInfo>(mTotalApInfo.values()));
			RWAnalytics.onClick(getActivity(), "AccessPointView", "Access point total clicked", "Total", null);
			count_disconnected.clearFocus();
			count_unapproved.clearFocus();
			mCountTotal.requestFocus();
			break;

		case R.id.unapproved_btn:
			mSelectedBtn = 2;
			if (dashboard != null) {
				dashboard.hideSearchView();
			}
			toggleTotalConnected(new ArrayList<ZDAPInfo>(mUnapprovedApInfo
					.values()));
			RWAnalytics.onClick(getActivity(), "AccessPointView", "Access point unapproved clicked", "Unapproved", null);
			mCountTotal.clearFocus();
			count_disconnected.clearFocus();
			count_unapproved.requestFocus();
			break;
		}
	}

	// 0 selects Total, 1 selects Disconnected and 2 selects Unapproved; updateAPList and
	// searchCollapse use it to pick which table to render.
	private int mSelectedBtn = 0;
	private void setButtomBG() {
		View total = mView.findViewById(R.id.total_btn);
		View down = mView.findViewById(R.id.disconnected_btn);
		View unapproved = mView.findViewById(R.id.unapproved_btn);

		if (mSelectedBtn == 0) {
			total.setBackgroundResource(R.drawable.blue_roundedbutton);
			down.setBackgroundResource(R.drawable.gray_roundedbutton);
			unapproved.setBackgroundResource(R.drawable.gray_roundedbutton);
		} else if (mSelectedBtn == 1) {
			down.setBackgroundResource(R.drawable.blue_roundedbutton);
			total.setBackgroundResource(R.drawable.gray_roundedbutton);
			unapproved.setBackgroundResource(R.drawable.gray_roundedbutton);
		} else {
			unapproved.setBackgroundResource(R.drawable.blue_roundedbutton);
			total.setBackgroundResource(R.drawable.gray_roundedbutton);
			down.setBackgroundResource(R.drawable.gray_roundedbutton);
		}
	}

	// Redraws the list with the given rows and updates the tab backgrounds first; an empty list
	// hides the ListView and shows the no-AP message instead.
	private void toggleTotalConnected(List<ZDAPInfo> data) {
		setButtomBG();
		if (data.size() != 0) {
			// Sorts the caller's list in place; every caller passes a fresh copy of a table's
			// values, so the tables themselves stay unsorted.
			Collections.sort(data, new ZDAPInfo.ClientCountComparator());
			mNoAPavailable.setVisibility(View.GONE);
			if (mApListView != null) {
				mApListView.setVisibility(View.VISIBLE);
				ApListAdapter adapter = null;
				if (mApListView.getAdapter() instanceof HeaderViewListAdapter) {
					adapter = (ApListAdapter) ((HeaderViewListAdapter) mApListView
							.getAdapter()).getWrappedAdapter();
				} else {
					adapter = (ApListAdapter) mApListView.getAdapter();
				}
				// The first non-empty data installs a new adapter; after that the existing adapter
				// is given the new rows and refreshed.
				if (adapter == null) {
					if (getActivity() != null)
						mApListView.setAdapter(new ApListAdapter(getActivity()
								.getBaseContext(), data));
				} else {
					adapter.setData(data);
					adapter.notifyDataSetChanged();
				}
			}
		} else {
			mNoAPavailable.setVisibility(View.VISIBLE);
			mApListView.setVisibility(View.GONE);
		}
	}

	public void loadData(String... refresh) {
		// Runs only while the footer progress bar is hidden, which means no page request is still
		// waiting for its answer.
		if (footerView == null
				|| footerView.getVisibility() != View.VISIBLE) {
			ZDRouterEngine engine = ZDRouterEngine.getSingletonInstance();
			// Passing any argument forces a refresh: it shows the widget spinner and sets
			// countToCheck to 0, so the first page is fetched again and updateAPList clears the
			// old data.
			if (refresh != null && refresh.length >= 1) {
				mWidgetProgressIndicator.setVisibility(View.VISIBLE);
				countToCheck = 0;
			}
			if (countToCheck == 0) {
				// The first request starts at offset 0 with arguments "1" and "15".
				engine.apSummaryOperation(this, "0", "1", "15");
			} else {
				// Later pages ask for 300 entries from offset mTotalApCount. Example: 15 entries
				// so far gives 15 / 300 = 0, then +1, so pid is "1"; 315 entries gives pid "2";
				// fewer than 15 gives pid "0".
				int temp = mTotalApCount / 300;
				if (mTotalApCount < 15) {
					temp = 0;
				} else {
					temp++;
				}
				String pid = Integer.toString(temp);
				String number = "300";
				String start = Integer.toString(mTotalApCount);
				engine.apSummaryOperation(this, start, pid, number);
			}
			engine.deviceInfoOperation(this);
			// The separate count requests are sent only when isNineDotNineAbove is set; otherwise
			// updateAPList derives the counts from the table sizes.
			if (isNineDotNineAbove) {
				engine.unapprovesAPCount(this);
				engine.disconnectedAPCount(this);
			}
		}
	}

	// Does the same as the request-ID 9 branch of appEventOccured: keeps a non-empty AP count and
	// refreshes the total badge.
	public void deviceInfoResponse(ZDAPIResponse apiResponse) {
		if (apiResponse instanceof ZDDeviceInfo) {
			ZDDeviceInfo res = (ZDDeviceInfo) apiResponse;
			if (res.getNumberofAP() != null && res.getNumberofAP().length() > 0) {
				totalConnectedAp = res.getNumberofAP();
			}
			updateTotalCount();
		}
	}

	@Override
	public void appEventOccured(AppEvent appEvent) {
		final ZDAPIRequest apiRequest = appEvent.getBaseAPIRequest();
		final ZDAPIResponse apiResponse = appEvent.getApiResponse();
		final int requestID = apiRequest.getRequestID();
		if (apiResponse != null) {
			String redirectionURL = apiResponse.getRedirectionURL();
			ApplicationData appData = ApplicationData.getInstance();
			// A redirect to the admin login page means the session has ended, so the logout flag
			// is set once and the dashboard logs out with a "Session Timeout" message.
			if (!appData.getIsLogout() && redirectionURL != null
					&& redirectionURL.contains("/admin/login.jsp")) {
				appData.setIsLogout(true);
				DashboardActivity dashboard = (DashboardActivity) getActivity();
				if (dashboard != null) {
					dashboard.dismissBusyIndicator();
					dashboard.logout(true, "Session Timeout");
					// The event is dropped only if a dashboard was found; with no activity,
					// processing continues to the null check below.
					return;
				}
			}
		}
		// Responses arrive off the UI thread, so every view update is posted to it; nothing is
		// posted once the fragment has been detached.
		if (getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The request ID decides how the response is read: 5 carries a page of APs, 9
					// device info, 9878 and 9877 counts, and 700 an AP list that replaces what is
					// shown.
					if (5 == requestID) {
						mWidgetProgressIndicator.setVisibility(View.INVISIBLE);
						updateAPList(apiResponse);
						DashboardActivity dashboard = (DashboardActivity) getActivity();
						if (dashboard != null) {
							dashboard.setRefreshActionButtonState(false);
						}
					} else if (9 == requestID) {
						if (apiResponse instanceof ZDDeviceInfo) {
							ZDDeviceInfo res = (ZDDeviceInfo) apiResponse;
							if (res.getNumberofAP() != null
									&& res.getNumberofAP().length() > 0) {
								totalConnectedAp = res.getNumberofAP();
							}
							updateTotalCount();
						}
					} else if (9878 == requestID) {
						// A null response leaves the previous count unchanged, but the badges are
						// still redrawn.
						ZDCountInfo unapprovedApCountInfo = (ZDCountInfo) apiResponse;
						if (unapprovedApCountInfo != null) {
							unapprovedAPCount = unapprovedApCountInfo
									.getAmount();
						}
						updateUnapprovedCount();
						updateTotalCount();
					} else if (9877 == requestID) {
						ZDCountInfo disConnectedAPCountInfo = (ZDCountInfo) apiResponse;
						if (disConnectedAPCountInfo != null) {
							disconnectedAPCount = disConnectedAPCountInfo
									.getAmount();
						}
						updateDisconnectedCount();
						updateTotalCount();
					}else if (700 == requestID) {
						((DashboardActivity)getActivity()).dismissBusyIndicator();
						// These rows are rendered directly and not merged into the tables, so the
						// next redraw from the tables replaces them.
						ZDAPInfoResponse apResponse = (ZDAPInfoResponse) apiResponse;
						Hashtable<String, ZDAPInfo> apData = apResponse.getApInfos();
						if(apData!=null){
							ArrayList<ZDAPInfo> totalAPInfo = new ArrayList<>(apData.values());
							toggleTotalConnected(totalAPInfo);
						}
					}
				}
			});
		}
	}

	// Merges one page of results into the three tables and redraws the selected tab. Without the
	// separate count requests, it also sets the badge counts from the table sizes. It finishes by
	// refreshing the total and hiding the footer.
	private void updateAPList(ZDAPIResponse apiResponse) {
		if (apiResponse != null && apiResponse instanceof ZDAPInfoResponse) {
			footerView.setVisibility(View.GONE);
			ArrayList<ZDAPInfo> totalAPInfo = new ArrayList<>();
			ArrayList<ZDAPInfo> DisconnectedApInfo = new ArrayList<>();
			ArrayList<ZDAPInfo> UnapprovedApInfo = new ArrayList<>();
			ZDAPInfoResponse apResponse = (ZDAPInfoResponse) apiResponse;
			// A first-page response clears the earlier data, so a refresh replaces the old results
			// instead of adding to them.
			if (countToCheck == 0) {
				mTotalApCount = 0;
				if (mTotalApInfo != null) {
					mTotalApInfo.clear();
				}
				if (mDisconnectedApInfo != null) {
					mDisconnectedApInfo.clear();
				}
				if (mUnapprovedApInfo != null) {
					mUnapprovedApInfo.clear();
				}
			}
			if (mApListView != null && mView != null) {
				if (mTotalApInfo != null && apResponse != null) {
					Hashtable<String, ZDAPInfo> apData = apResponse
							.getApInfos();
					// With no AP table in the response, it returns before touching the counts or
					// hiding the footer at the end.
					if(apData==null) return;
					mTotalApInfo.putAll(apData);
					int size = apData.size();
					if (size > 0) {
						// Only a non-empty page moves the counter, so an empty reply keeps the
						// next loadData call on the same paging branch.
						countToCheck++;
					}
					
					// Adds the page size even when keys repeat, so this offset can be larger than
					// mTotalApInfo.size().
					mTotalApCount += size;
				}
				if (mDisconnectedApInfo != null && apResponse != null) {
					Hashtable<String, ZDAPInfo> disconnectedApInfo = apResponse.getDisconnectedApInfo();
					if (disconnectedApInfo != null) {
						mDisconnectedApInfo.putAll(disconnectedApInfo);
					}
				}
				if (mUnapprovedApInfo != null && apResponse != null) {
					Hashtable<String, ZDAPInfo> unApprovedApInfoApInfo = apResponse.getUnApprovedApInfo();
					if (unApprovedApInfoApInfo != null) {
						mUnapprovedApInfo.putAll(unApprovedApInfoApInfo);
					}
				}
				if (mTotalApInfo != null) {
					totalAPInfo = new ArrayList<>(mTotalApInfo.values());
				}
				if (mUnapprovedApInfo != null) {
					UnapprovedApInfo = new ArrayList<>(mUnapprovedApInfo.values());
				}
				if (mDisconnectedApInfo != null) {
					DisconnectedApInfo = new ArrayList<>(mDisconnectedApInfo.values());
				}
				// The newly merged data is shown in whichever tab is selected, so loading a page
				// never changes the tab.
				if (mSelectedBtn == 0) {
					toggleTotalConnected(totalAPInfo);
				} else if (mSelectedBtn == 1) {
					toggleTotalConnected(DisconnectedApInfo);
				}else{
					toggleTotalConnected(UnapprovedApInfo);
				}
			}
		}
		// Without the separate count requests, the badges show the number of unapproved and
		// disconnected entries in the tables.
		if (mUnapprovedApInfo != null && !isNineDotNineAbove) {
			unapprovedAPCount = mUnapprovedApInfo.size();
			if (unapprovedAPCount > 0) {
				count_unapproved.setText(String.valueOf(unapprovedAPCount));
				count_unapproved.setVisibility(View.VISIBLE);
			} else {
				count_unapproved.setVisibility(View.INVISIBLE);
			}
		}
		if (mDisconnectedApInfo != null && !isNineDotNineAbove) {
			disconnectedAPCount = mDisconnectedApInfo.size();
			if (disconnectedAPCount > 0) {
				count_disconnected.setVisibility(View.VISIBLE);
				count_disconnected.setText(String.valueOf(disconnectedAPCount));
			} else {
				count_disconnected.setVisibility(View.INVISIBLE);
			}
			if (getActivity() != null) {
				DashboardActivity dashboard = (DashboardActivity) getActivity();
				dashboard.setDisconnectedAPCount(disconnectedAPCount);
			}
		}
		// Runs even when the response was not an AP list, so the total badge and the footer are
		// updated either way.
		updateTotalCount();
		footerView.setVisibility(View.GONE);
	}

	// Shows the disconnected badge only when the count is above zero, and passes the count to the
	// dashboard.
	private void updateDisconnectedCount() {
		if (disconnectedAPCount > 0) {
			count_disconnected.setVisibility(View.VISIBLE);
			count_disconnected.setText(String.valueOf(disconnectedAPCount));
		} else {
			count_disconnected.setVisibility(View.INVISIBLE);
		}
		if (getActivity() != null) {
			DashboardActivity dashboard = (DashboardActivity) getActivity();
			dashboard.setDisconnectedAPCount(disconnectedAPCount);
		}

	}

	// Shows the unapproved badge only when the count is above zero; otherwise it is hidden but
	// still takes up space.
	private void updateUnapprovedCount() {
		if (unapprovedAPCount > 0) {
			count_unapproved.setText(String.valueOf(unapprovedAPCount));
			count_unapproved.setVisibility(View.VISIBLE);
		} else {
			count_unapproved.setVisibility(View.INVISIBLE);
		}
	}

	// Example: "12" connected, 3 disconnected and 2 unapproved gives a badge of 17; a sum of 0
	// removes the badge from the layout.
	private void updateTotalCount() {
		int totalConnected = 0;
		if (totalConnectedAp != null) {
			totalConnected = Integer.parseInt(totalConnectedAp);
		}
		int totalDisconnected = disconnectedAPCount;
		int totalUnapproved = unapprovedAPCount;
		int totalCount = totalConnected + totalDisconnected + totalUnapproved;
		if (totalCount > 0) {
			mCountTotal.setText(new StringBuilder(String.valueOf(totalCount))
					.toString());
			mCountTotal.setVisibility(View.VISIBLE);
		} else
			mCountTotal.setVisibility(View.GONE);

	}

	// Removes the entry from all three tables and redraws the selected tab through searchCollapse.
	public void deleteAP(String id) {
		mTotalApInfo.remove(id);
		mDisconnectedApInfo.remove(id);
		mUnapprovedApInfo.remove(id);
		searchCollapse();
		ApListAdapter adapter = null;
		if (mApListView.getAdapter() instanceof HeaderViewListAdapter) {
			adapter = (ApListAdapter) ((HeaderViewListAdapter) mApListView
					.getAdapter()).getWrappedAdapter();
		} else {
			adapter = (ApListAdapter) mApListView.getAdapter();
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

	}

	// Removes the entry under the old key (the AP's MAC, as every table is keyed) and re-adds it
	// under the AP's current MAC, so it is not listed twice. Only the Total table is updated.
	public void setAP(ZDAPInfo zdInfo, String id) {
		mTotalApInfo.remove(id);
		mTotalApInfo.put(zdInfo.getMacaddress(), zdInfo);
		searchCollapse();
		ApListAdapter adapter = null;
		if (mApListView.getAdapter() instanceof HeaderViewListAdapter) {
			adapter = (ApListAdapter) ((HeaderViewListAdapter) mApListView
					.getAdapter()).getWrappedAdapter();
		} else {
			adapter = (ApListAdapter) mApListView.getAdapter();
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	// When no loaded AP's MAC contains the query, a well-formed MAC address is looked up on the
	// router with the busy indicator shown; any other query shows an invalid-MAC toast.
	@Override
	public void querySubmitted(String query) {
		ArrayList<ZDAPInfo> clientData = new ArrayList<>(mTotalApInfo.values());
		ArrayList<ZDAPInfo> searchData = getAPInfoList(clientData,query);
		if((searchData==null || searchData.size()==0)){
			if(Utils.isValidMacAddress(query)){
				ZDRouterEngine.getSingletonInstance().apDetailOperation(this, query);
				((DashboardActivity)getActivity()).showBusyIndicator();
			}else{
				Toast.makeText(getActivity(), getString(R.string.invalid_mac_address), Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onQueryTextChanges(String query) {
		ArrayList<ZDAPInfo> clientData = new ArrayList<>(mTotalApInfo.values());
		ArrayList<ZDAPInfo> searchData = getAPInfoList(clientData,query);
		// Matches from the Total table are shown whatever tab is selected; searchCollapse later
		// puts the selected tab's rows back.
		Collections.sort(searchData,new ZDAPInfo.ClientCountComparator());
		mApListView.setVisibility(View.VISIBLE);
		mNoAPavailable.setVisibility(View.GONE);
		ApListAdapter adapter = (ApListAdapter) mApListView.getAdapter();
		if (adapter != null) {
			adapter.setData(searchData);
			adapter.notifyDataSetChanged();
		}
	}
	
	// Keeps the entries whose MAC contains the trimmed query, ignoring case; for example "AB:CD"
	// matches "00:ab:cd:11:22:33". An empty query matches every entry that has a MAC.
	private ArrayList<ZDAPInfo> getAPInfoList(ArrayList<ZDAPInfo> data,String searchTxt){
		ArrayList<ZDAPInfo> searchData = new ArrayList<>();
		if (data != null) {
			for (ZDAPInfo obj : data) {
				String mac = obj.getMacaddress();
				if (mac != null
						&& mac.toLowerCase().contains(
								searchTxt.trim().toLowerCase())) {
					searchData.add(obj);
				}
			}
		}
		return searchData;
	}
	
	// Shows the selected tab's full table again after a search; deleteAP and setAP also use it to
	// redraw.
	@Override
	public void searchCollapse() {
		if (mSelectedBtn == 0) {
			toggleTotalConnected(new ArrayList<ZDAPInfo>(mTotalApInfo.values()));
		} else if (mSelectedBtn == 1) {
			toggleTotalConnected(new ArrayList<ZDAPInfo>(mDisconnectedApInfo.values()));
		}else{
			toggleTotalConnected(new ArrayList<ZDAPInfo>(mUnapprovedApInfo.values()));
		}
	}

	// Turns a fast horizontal fling on the panel into a request for the dashboard to toggle the
	// panel.
	class GestureListener extends GestureDetector.SimpleOnGestureListener {
		private static final int SWIPE_THRESHOLD = 100;
		private static final int SWIPE_VELOCITY_THRESHOLD = 100;

		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true from onDown lets the detector follow the gesture, so onFling is
			// delivered.
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			boolean result = false;
			float diffY = e2.getY() - e1.getY();
			float diffX = e2.getX() - e1.getX();

			float absVDiff = Math.abs(diffY);
			float absHDiff = Math.abs(diffX);
			// The horizontal movement must be larger than the vertical and both distance and speed
			// must exceed 100. Example: dx -150, dy 30 and velocity -400 passes; dx -80 fails the
			// distance check.
			if (absHDiff > absVDiff
					&& absHDiff > SWIPE_THRESHOLD
					&& Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
				// A leftward swipe collapses the access point panel
				if (diffX < 0) {
					DashboardActivity dashboard = null;
					if (getActivity() != null) {
						dashboard = (DashboardActivity) getActivity();
					}
					if (dashboard != null) {
						dashboard.toggleAPFragment();
					}
					result = true;
				}
			}
			return result;
		}

	}
}
