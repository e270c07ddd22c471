/*
 * Shows the dashboard's WLAN panel: a list of WLANs that can be switched between all WLANs and
 * those with clients, two count badges, an add button and a collapse control. onCreateView wires
 * the views and calls init, which copies capability flags from ApplicationData and has loadData
 * send requests to ZDRouterEngine with this fragment as listener. Replies come back through
 * appEventOccured, which files each by request ID. In configuration mode, updateWlanList and
 * updateSmallWidget merge active statistics into the full list by WLAN name and then post
 * setAdapterAndNotify to render it. The total/connected choice lives in DashboardActivity, so
 * onAttach must run before any of this.
 */
package com.cydebex.remote.fragment;

import android.annotation.SuppressLint;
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydebex.remote.ApplicationData;
import com.cydebex.remote.DashboardActivity;
import com.cydebex.remote.NewWlanActivity;
import com.cydebex.remote.R;
import com.cydebex.remote.WlanDetailActivity;
import com.cydebex.remote.adapters.WlanListAdapter;
import com.cydebex.remote.model.ZDAAAServerResponse;
import com.cydebex.remote.model.ZDCountInfo;
import com.cydebex.remote.model.ZDDeviceInfo;
import com.cydebex.remote.model.ZDGuestServiceResponse;
import com.cydebex.remote.model.ZDWlanData;
import com.cydebex.remote.model.ZDWlanDataResponse;
import com.cydebex.remote.notification.AppEvent;
import com.cydebex.remote.notification.AppEventListener;
import com.cydebex.remote.routerengine.ZDAPIRequest;
import com.cydebex.remote.routerengine.ZDAPIResponse;
import com.cydebex.remote.routerengine.ZDRouterEngine;
import com.cydebex.rwanalytics.RWAnalytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 
 * WLAN fragment of Dashboard activity, this fragment will load the information
 * about the WLAN information.
 * 
 */
public class WLANFragment extends Fragment implements View.OnClickListener, AppEventListener {

    /**
     * Host set in onAttach; its isTotalSelected flag decides which list is rendered and which list
     * item clicks index into.
     */
    private DashboardActivity activity;

    private ListView mWlanListView;

    /**
     * Entries of the full list whose client count parses above zero, rebuilt by getMaxUsage on
     * every refresh; null until the first refresh.
     */
    private List<ZDWlanData> mConnectedWlanList;

    /**
     * Capability flags copied in init; they choose which requests loadData sends and whether
     * updateSmallWidget merges or replaces the full list.
     */
    private boolean isNineDotSevenAbove = false;

    private boolean isConfigurationAllowed = false;

    /**
     * The list shown under "total": in configuration mode the WLAN list response with active
     * statistics merged in, otherwise the active-WLAN response itself.
     */
    private ZDWlanDataResponse zdWlanDataResponse;

    /**
     * Passed to every WlanListAdapter; only deviceInfoResponse assigns a new value, since
     * getMaxUsage returns it unchanged.
     */
    private long mMaxUses = 0;

    private View mView;

    private TextView no_WLAN_available;

    public ProgressBar mWidgetProgressIndicator;

    /**
     * Each is set when its configuration response arrives; the add button does nothing until all
     * three are true.
     */
    private boolean isAAAResponse, isguestResponse, isWlanListResponse;

    private String userPrevilege;

    private ZDAAAServerResponse aaaServerResponse;

    private ZDGuestServiceResponse guestServerResponse;

    private ApplicationData appData;

    private TextView mTotalWlan;

    private TextView mCount_connected;

    private boolean isNineDotNineAbove;

    /**
     * Last active-WLAN response, kept so that a WLAN list arriving later can still have those
     * statistics merged in by updateWlanList.
     */
    private ZDWlanDataResponse tempWlanDataResponse;
    /**
     * Bound to the looper of the thread that built the fragment; view updates are posted here so
     * they run on that thread whichever thread delivers a callback.
     */
    private Handler handler = new Handler();

    private GestureDetectorCompat mGestureDetector;

    /**
     * Filled from the two count responses; totalWlanCount is always recomputed as their sum rather
     * than received.
     */
    private int connecetedWlanCount = 0;
    private int disConnectedWlanCount = 0;
    private int totalWlanCount = 0;

    @SuppressLint("InflateParams")
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // All view lookups below must happen before init, because loadData may deliver replies
        // that touch these views.
        mView = inflater.inflate(R.layout.wlan_fragment, null);
        View v = mView.findViewById(R.id.collapse);
        v.setOnClickListener(this);

        mWlanListView = (ListView) mView.findViewById(R.id.wlanListView);
        no_WLAN_available = (TextView) mView.findViewById(R.id.no_wlan_available);

        mWidgetProgressIndicator = (ProgressBar) mView.findViewById(R.id.widgetProgressIndicator);

        v = mView.findViewById(R.id.add_button);
        v.setOnClickListener(this);

        v = mView.findViewById(R.id.total_btn);
        v.setOnClickListener(this);

        v = mView.findViewById(R.id.conneted_btn);
        v.setOnClickListener(this);

        // Positions index into whichever list toggleTotalConnected last gave the adapter, so the
        // click reads the same list that the current toggle state selects.
        mWlanListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
            public void onItemClick(AdapterView<?> arg0,
                    View arg1,
                    int arg2,
                    long arg3) {

                ZDWlanData selectedWLAN = null;
                boolean isTotalSelected = activity.isTotalSelected();
                if (isTotalSelected) {
                    selectedWLAN = zdWlanDataResponse.getZdWlanDataList().get(arg2);
                }
                else {
                    selectedWLAN = mConnectedWlanList.get(arg2);
                }

                // Started through the host with request code 4, so the result goes to the activity
                // rather than to this fragment.
                Activity parentActivity = activity;
                Intent intent = new Intent(activity, WlanDetailActivity.class);
                intent.putExtra("WlanData", selectedWLAN);
                intent.putExtra("EDIT_KEY", true);
                intent.putExtra("RESPONE_AAA_OBJECT", aaaServerResponse);
                intent.putExtra("GUST_LIST", guestServerResponse);
                parentActivity.startActivityForResult(intent, 4);

                RWAnalytics.onClick(getActivity(), "Wlan view", "Wlan list item clicked",
                        "Wlan list item", null);
            }
        });
        mTotalWlan = (TextView) mView.findViewById(R.id.count);

        mCount_connected = (TextView) mView.findViewById(R.id.count_connected);

        // Must run after the views are found and before the add button check below, which reads
        // isConfigurationAllowed set here.
        init();

        if (!isConfigurationAllowed) {
            mView.findViewById(R.id.add_button).setVisibility(View.GONE);
        }
        else {
            mView.findViewById(R.id.add_button).setVisibility(View.VISIBLE);
        }

        // A downward fling anywhere on the root view collapses the panel, the same as the collapse
        // control.
        mGestureDetector = new GestureDetectorCompat(getActivity(), new GestureListener());

        mView.setOnTouchListener(new View.OnTouchListener() {

			@Override
            public boolean onTouch(View v, MotionEvent event) {
                return mGestureDetector.onTouchEvent(event);
            }
        });

        return mView;
    }

    /**
     * Hiding passes true and showing passes false to the activity's startTimer; both are skipped
     * unless the host is a DashboardActivity.
     */
    public void onHiddenChanged(boolean hidden) {
        if (hidden) {
            if (getActivity() != null && getActivity() instanceof DashboardActivity) {
                ((DashboardActivity) getActivity()).startTimer(true);
            }
        }
        else {
            if (getActivity() != null && getActivity() instanceof DashboardActivity) {
                ((DashboardActivity) getActivity()).startTimer(false);
                activity.isTotalSelected();
            }
        }
    }

    /**
     * Re-renders the list for the current toggle; a null list, for example before any reply has
     * arrived, shows the "no WLAN" message.
     */
    public void updateSelectedList() {
        boolean isTotalSelected = activity.isTotalSelected();
        if (isTotalSelected) {
            List<ZDWlanData> wlanList = null;
            if (zdWlanDataResponse != null) {
                wlanList = zdWlanDataResponse.getZdWlanDataList();
            }
            toggleTotalConnected(wlanList);
        }
        else {
            toggleTotalConnected(mConnectedWlanList);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (DashboardActivity) activity;
    }

    /**
     * Reads the three flags before loadData because loadData branches on them.
     */
    private void init() {

        appData = ApplicationData.getInstance();

        isNineDotNineAbove = appData.isNineDotNineAbove();

        isNineDotSevenAbove = appData.isNineDotSevenAbove();

        isConfigurationAllowed = appData.isConfigurationAllowed();

        loadData();

    }

    @Override
    public void onClick(View v) {

        // This local shadows the field; the collapse case uses the null-checked local, while the
        // other cases use the field set in onAttach.
        DashboardActivity activity = null;
        if (null != getActivity()) {

            activity = (DashboardActivity) getActivity();
        }
        switch (v.getId()) {
            // Switches to the connected subset, which stays null until the first refresh and then
            // shows the empty message.
            case R.id.conneted_btn:
                this.activity.setTotalSelected(false);
                toggleTotalConnected(mConnectedWlanList);

                mTotalWlan.clearFocus();
                mCount_connected.requestFocus();
                RWAnalytics.onClick(getActivity(), "Wlan view",
                        "Connected button in wlan view clicked", "Connected", null);
                break;
            // If the full list has not arrived yet, only the flag and focus change; button
            // backgrounds update on the next render.
            case R.id.total_btn:
                this.activity.setTotalSelected(true);
                if (zdWlanDataResponse != null) {
                    List<ZDWlanData> wlanList = zdWlanDataResponse.getZdWlanDataList();
                    toggleTotalConnected(wlanList);
                    RWAnalytics.onClick(getActivity(), "Wlan view", "Total clicked in WLAN",
                            "Total", null);
                }
                mCount_connected.clearFocus();
                mTotalWlan.requestFocus();
                break;
            case R.id.add_button:
                // Until all three configuration replies are stored the tap is ignored; outside
                // configuration mode the button is hidden and these flags are never set.
                if (isguestResponse && isAAAResponse && isWlanListResponse) {

                    Activity parentActivity = this.activity;
                    Intent intent = new Intent(this.activity, NewWlanActivity.class);
                    intent.putExtra("EDIT_KEY", false);
                    intent.putExtra("RESPONE_AAA_OBJECT", aaaServerResponse);
                    intent.putExtra("WLAN_OBJECT", zdWlanDataResponse);
                    intent.putExtra("GUST_LIST", guestServerResponse);
                    parentActivity.startActivityForResult(intent, 4);
                    RWAnalytics.onClick(getActivity(), "Wlan view", "Add selected", "Add", null);
                }
                break;
            case R.id.collapse:
                if (null != activity) {

                    activity.toggleWlanFragment();

                    RWAnalytics.onClick(getActivity(), "Wlan view", "WLAN collapse clicked",
                            "Collapse", null);

                }
                break;
        }

    }

    /**
     * Highlights whichever of the total and connected buttons matches the activity's flag and
     * greys the other.
     */
    private void setButtomBG() {
        View total = mView.findViewById(R.id.total_btn);
        View conneted = mView.findViewById(R.id.conneted_btn);

        boolean isTotalSelected = activity.isTotalSelected();
        if (isTotalSelected) {
            total.setBackgroundResource(R.drawable.blue_roundedbutton);
            conneted.setBackgroundResource(R.drawable.gray_roundedbutton);
        }
        else {
            conneted.setBackgroundResource(R.drawable.blue_roundedbutton);
            total.setBackgroundResource(R.drawable.gray_roundedbutton);
        }
    }

    /**
     * Versions at 9.9 or above also fetch the two summary counts. Configuration mode at 9.7 or
     * above fetches the WLAN list, AAA servers and guest services. Every other case fetches only
     * active WLANs. The fourth of these follows from updateWlanList.
     */
    public void loadData() {
        ZDRouterEngine engine = ZDRouterEngine.getSingletonInstance();
        if (isNineDotNineAbove) {
            // Summary information to display total and connected WLAN
            engine.connectedWLANCount(this);
            engine.disConnectedWLANCount(this);
        }
        if (isNineDotSevenAbove) {
            if (isConfigurationAllowed) {
                // Detail information to display WLAN List
                engine.wlanDataOperation(this);
                engine.aaaServerListOperation(this);
                engine.guestServerListOperation(this);
            }
            else {
                engine.activeWLANOperation(this);
            }
        }
        else {
            engine.activeWLANOperation(this);
        }
    }

    /**
     * Reuses the existing adapter when there is one and otherwise creates one, but only while
     * attached to an activity; a null or empty list hides the list view and shows the message.
     */
    private void toggleTotalConnected(List<ZDWlanData> data) {
        setButtomBG();

        if (data != null && data.size() > 0) {
            no_WLAN_available.setVisibility(View.GONE);
            if (null != mWlanListView) {
                mWlanListView.setVisibility(View.VISIBLE);

                // update wlan list
                WlanListAdapter adpater = (WlanListAdapter) mWlanListView.getAdapter();
                if (null != adpater) {
                    adpater.setData(data, mMaxUses);
                    adpater.notifyDataSetChanged();
                }
                else {
                    if (null != getActivity()) {
                        adpater = new WlanListAdapter(getActivity(), data, mMaxUses);
                        mWlanListView.setAdapter(adpater);
                    }
                }
            }
        }
        else {
            no_WLAN_available.setVisibility(View.VISIBLE);
            mWlanListView.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing until zdWlanDataResponse exists. Below 9.9 the badges come from list sizes:
     * with 5 WLANs, 2 of them with clients, total shows 5 and connected shows 2, and a zero count
     * hides its badge.
     */
    private void setAdapterAndNotify() {
        if (zdWlanDataResponse != null) {
            List<ZDWlanData> wlanList = zdWlanDataResponse.getZdWlanDataList();
            boolean isTotalSelected = activity.isTotalSelected();
            if (isTotalSelected) {
                toggleTotalConnected(wlanList);
            }
            else {
                toggleTotalConnected(mConnectedWlanList);
            }

            if (mView != null && !isNineDotNineAbove) {

                if (wlanList != null) {
                    int size = wlanList.size();
                    if (size > 0) {
                        mTotalWlan.setVisibility(View.VISIBLE);
                        mTotalWlan.setText(String.valueOf(wlanList.size()));
                    }
                    else {
                        mTotalWlan.setVisibility(View.INVISIBLE);
                    }
                }
                else {
                    mTotalWlan.setVisibility(View.INVISIBLE);
                }

                if (mConnectedWlanList != null) {
                    int size = mConnectedWlanList.size();
                    if (size > 0) {
                        mCount_connected.setVisibility(View.VISIBLE);
                        mCount_connected.setText(String.valueOf(mConnectedWlanList.size()));
                    }
                    else {
                        mCount_connected.setVisibility(View.INVISIBLE);
                    }
                }
                else {
                    mCount_connected.setVisibility(View.INVISIBLE);
                }

            }
        }
    }

    /**
     * With 3 connected and 4 disconnected the badge shows 7; a sum of zero hides it.
     */
    private void updateTotalCount() {
        totalWlanCount = disConnectedWlanCount + connecetedWlanCount;
        if (totalWlanCount > 0) {
            mTotalWlan.setVisibility(View.VISIBLE);
            mTotalWlan.setText(String.valueOf(totalWlanCount));
        }
        else {
            mTotalWlan.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows the connected count only when positive; zero or a count not yet received hides the
     * badge.
     */
    private void updateConnectedCount() {
        if (connecetedWlanCount > 0) {
            mCount_connected.setVisibility(View.VISIBLE);
            mCount_connected.setText(String.valueOf(connecetedWlanCount));
        }
        else {
            mCount_connected.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Despite its name, this rebuilds mConnectedWlanList from entries whose client count is
     * non-null and parses above zero; a non-numeric count makes Long.parseLong throw. A null list
     * leaves the previous connected list in place.
     */
    private long getMaxUsage(List<ZDWlanData> wlanList) {

        if (wlanList != null) {

            mConnectedWlanList = new ArrayList<ZDWlanData>();
            for (ZDWlanData zdClientInfo : wlanList) {
                if (null != zdClientInfo.getClientcount()
                        && Long.parseLong(zdClientInfo.getClientcount()) > 0) {
                    mConnectedWlanList.add(zdClientInfo);
                }
            }
        }
        return mMaxUses;
    }

    /**
     * The only place mMaxUses gets a new value; a null device total leaves it unchanged.
     */
    public void deviceInfoResponse(ZDAPIResponse apiResponse) {
        if (apiResponse instanceof ZDDeviceInfo) {
            ZDDeviceInfo deviceInfo = (ZDDeviceInfo) apiResponse;
            if (deviceInfo.getNumberofTotalClientDevices() != null) {
                mMaxUses = Integer.parseInt(deviceInfo.getNumberofTotalClientDevices());
            }
        }
    }

    @Override
    public void appEventOccured(AppEvent appEvent) {
        // Every event is expected to carry its request, since the request ID is read before any
        // null check.
        ZDAPIRequest apiRequest = appEvent.getBaseAPIRequest();
        ZDAPIResponse apiResponse = appEvent.getApiResponse();
        int requestID = apiRequest.getRequestID();

        if (apiResponse != null) {
            // A redirect to the login page means the session ended; getIsLogout ensures only the
            // first such reply triggers a logout, and that reply is not processed further.
            String redirectionURL = apiResponse.getRedirectionURL();
            ApplicationData appData = ApplicationData.getInstance();
            if (!appData.getIsLogout() && redirectionURL != null
                    && redirectionURL.contains("/admin/login.jsp")) {
                appData.setIsLogout(true);
                if (activity != null) {
                    activity.logout(true, "Session Timeout");
                }
                return;
            }
        }
        if (apiResponse == null) {
            return;
        }
        switch (requestID) {
            // Summary information to display total and connected WLAN
            case 6877:
                // The count is stored off the UI thread, and both badges are refreshed on the
                // handler so the total uses the latest pair of counts.
                ZDCountInfo connectedWlanCountInfo = (ZDCountInfo) apiResponse;
                connecetedWlanCount = connectedWlanCountInfo.getAmount();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateConnectedCount();
                        updateTotalCount();
                    }
                });
                break;

            case 6878:
                // ID 6878 carries the disconnected count. Either count's response recomputes the
                // total, whichever arrives last.
                ZDCountInfo disConnectedWlanCountInfo = (ZDCountInfo) apiResponse;
                disConnectedWlanCount = disConnectedWlanCountInfo.getAmount();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateTotalCount();
                    }
                });
                break;

            // The three configuration replies are type-checked before being stored, so a reply of
            // another type under these IDs is ignored.
            case 50:
                if (apiResponse instanceof ZDWlanDataResponse) {
                    updateWlanList(apiResponse);
                }
                break;

            case 51:
                if (apiResponse instanceof ZDAAAServerResponse) {
                    updateAAAServerResponse(apiResponse);
                }
                break;
            case 52:
                if (apiResponse instanceof ZDGuestServiceResponse) {
                    updateGuestList(apiResponse);
                }
                break;
            // Active-WLAN data either merges into the full list or becomes it, depending on the
            // mode flags.
            case 6:
                if (apiResponse instanceof ZDWlanDataResponse) {
                    ZDWlanDataResponse wlanResponse = (ZDWlanDataResponse) apiResponse;
                    updateSmallWidget(wlanResponse);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only in configuration mode: stores the list, re-merges any active statistics already held,
     * then requests fresh active data so a second merge follows with current numbers.
     */
    public void updateWlanList(ZDAPIResponse apiResponse) {

        if (isNineDotSevenAbove && isConfigurationAllowed) {
            if (apiResponse != null && apiResponse instanceof ZDWlanDataResponse) {

                zdWlanDataResponse = (ZDWlanDataResponse) apiResponse;
                updateSmallWidget(tempWlanDataResponse);
                ZDRouterEngine engine = ZDRouterEngine.getSingletonInstance();
                engine.activeWLANOperation(this);
                isWlanListResponse = true;
            }
        }
    }

    public void updateAAAServerResponse(ZDAPIResponse apiResponse) {
        if (apiResponse != null && apiResponse instanceof ZDAAAServerResponse) {
            aaaServerResponse = (ZDAAAServerResponse) apiResponse;
            isAAAResponse = true;
        }
    }

    public void updateGuestList(ZDAPIResponse apiResponse) {
        if (apiResponse != null && apiResponse instanceof ZDGuestServiceResponse) {
            guestServerResponse = (ZDGuestServiceResponse) apiResponse;
            isguestResponse = true;
        }
    }

    /**
     * Hides the progress bar at once, then builds the list to show. In configuration mode each
     * full-list entry takes six statistics from every active entry with an equal name, so with
     * duplicate names the last match wins. Otherwise the active response replaces the full list.
     */
    private void updateSmallWidget(ZDWlanDataResponse apiResponse) {
        if (apiResponse != null) {
            tempWlanDataResponse = apiResponse;

            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != mWidgetProgressIndicator) {
                            mWidgetProgressIndicator.setVisibility(View.GONE);
                        }
                    }
                });
            }
            if (isNineDotSevenAbove && isConfigurationAllowed) {
                List<ZDWlanData> wlanMostActiveList = apiResponse.getZdWlanDataList();
                // If no WLAN list has arrived yet this stays empty, so nothing is merged and
                // nothing is written back.
                List<ZDWlanData> wlanDataList = new ArrayList<ZDWlanData>();
                if (zdWlanDataResponse != null) {
                    wlanDataList = zdWlanDataResponse.getZdWlanDataList();
                }
                if (wlanMostActiveList != null && wlanDataList != null) {
                    for (int i = 0; i < wlanDataList.size(); i++) {
                        String wlanName = wlanDataList.get(i).getName();
                        for (int j = 0; j < wlanMostActiveList.size(); j++) {
                            String activeWlanName = wlanMostActiveList.get(j).getName();
                            if (wlanName.equals(activeWlanName)) {
                                String clientCount = wlanMostActiveList.get(j).getClientcount();
                                String bgScan = wlanMostActiveList.get(j).getBg_scan();
                                String packetReceived = wlanMostActiveList.get(j)
                                        .getTotal_pkt_rcvd();
                                String packetTransmitted = wlanMostActiveList.get(j)
                                        .getTotal_pkt_trnsmtd();
                                String bytesReceived = wlanMostActiveList.get(j).getTotal_byte_rvcd();
                                String bytesTransimitted = wlanMostActiveList.get(j)
                                        .getTotal_byte_tranmtd();

                                // The copied client count is what getMaxUsage later tests to put
                                // this WLAN in the connected subset.
                                wlanDataList.get(i).setClientcount(clientCount);
                                wlanDataList.get(i).setBg_scan(bgScan);
                                wlanDataList.get(i).setTotal_pkt_rcvd(packetReceived);
                                wlanDataList.get(i).setTotal_byte_rvcd(bytesReceived);
                                wlanDataList.get(i).setTotal_byte_tranmtd(bytesTransimitted);
                                wlanDataList.get(i).setTotal_pkt_trnsmtd(packetTransmitted);

                            }
                        }
                    }
                }
                // Sorted with ZDWlanData.NameComparator, so list positions, and therefore item
                // clicks, follow that order.
                if (wlanDataList != null) {
                    Collections.sort(wlanDataList, new ZDWlanData.NameComparator());
                }
                if (zdWlanDataResponse != null) {
                    zdWlanDataResponse.setZdWlanDataList(wlanDataList);
                }
            }
            else {
                zdWlanDataResponse = apiResponse;
            }
            // Runs in both modes so the connected subset always matches the full list just built.
            if (zdWlanDataResponse != null) {
                mMaxUses = getMaxUsage(zdWlanDataResponse.getZdWlanDataList());
            }
        }
        // Posted even when no response was given, so a refresh still clears the progress bar and
        // the activity's refresh button state.
        handler.post(new Runnable() {
            @Override
            public void run() {
                setAdapterAndNotify();
                if (null != mWidgetProgressIndicator) {
                    mWidgetProgressIndicator.setVisibility(View.GONE);
                }
                DashboardActivity activity = (DashboardActivity) getActivity();
                if (null != activity) {
                    activity.setRefreshActionButtonState(false);
                }
            }
        });
    }

    /**
     * Detects a mostly vertical downward fling and collapses the panel.
     */
    class GestureListener extends GestureDetector.SimpleOnGestureListener {

        private static final int SWIPE_THRESHOLD = 100;

        private static final int SWIPE_VELOCITY_THRESHOLD = 100;

        /**
         * Returning true for the down event keeps the view receiving the rest of the gesture,
         * without which onFling never fires.
         */
        @Override
        public boolean onDown(MotionEvent e) {

            return true;
        }

        /**
         * Dragging from y=200 to y=350 while x moves 40 gives a vertical travel of 150, above the
         * horizontal 40 and above the threshold of 100. With enough vertical speed and a positive
         * diffY, meaning downward, the panel collapses; upward or sideways flings return false.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            boolean result = false;
            float diffY = e2.getY() - e1.getY();
            float diffX = e2.getX() - e1.getX();
            float absVDiff = Math.abs(diffY);
            float absHDiff = Math.abs(diffX);
            if (absHDiff < absVDiff) {
                if (absVDiff > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                    if (diffY > 0) {

                        DashboardActivity activity = null;
                        if (null != getActivity()) {

                            activity = (DashboardActivity) getActivity();
                        }
                        if (null != activity) {
                            activity.toggleWlanFragment();
                        }
                        result = true;
                    }
                }
            }
            return result;
        }
    }

    /**
     * Removes a WLAN by id from both lists and re-renders. Matching uses ZDWlanData.equals on a
     * probe with only its id set, and only the first match in each list is removed.
     */
    public void deleteWlan(String id) {

		/*
         * remove from list and refresh the adapter
		 */

        ZDWlanData tempWlan = new ZDWlanData();
        tempWlan.setId(id);

        if (zdWlanDataResponse != null) {
            List<ZDWlanData> wlanList = zdWlanDataResponse.getZdWlanDataList();
            if (wlanList.contains(tempWlan)) {
                int index = wlanList.indexOf(tempWlan);
                wlanList.remove(index);
            }
        }
        if (mConnectedWlanList != null) {
            if (mConnectedWlanList.contains(tempWlan)) {
                int index = mConnectedWlanList.indexOf(tempWlan);
                mConnectedWlanList.remove(index);
            }
        }

        // Badge counts change here only below 9.9; at 9.9 and above they wait for the next count
        // replies.
        setAdapterAndNotify();
    }

}
