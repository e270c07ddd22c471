/*
 * Asks the router engine whether real-time monitoring is enabled and shows a progress dialog while
 * it waits. When the status reply is "true", it builds a swipeable pager of graphs from the
 * launching intent's GRAPH_TYPE and POSITION extras. Otherwise it shows an error dialog that
 * closes the activity when OK is pressed. While the activity is started, a CountDownTimer asks the
 * adapter to reload its data every 5 seconds and restarts itself when it finishes. The lifecycle
 * callbacks cancel the timer and the posted restart runnable.
 */
package com.cydebex.remote;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.ViewGroup;
import android.view.Window;

import com.cydebex.remote.adapters.CoverflowAdapter;
import com.cydebex.remote.model.ZDRealTimeMonitorStatusResponse;
import com.cydebex.remote.notification.AppEvent;
import com.cydebex.remote.notification.AppEventListener;
import com.cydebex.remote.routerengine.ZDAPIResponse;
import com.cydebex.remote.views.CustomDialog;
import com.cydebex.remote.views.DialogEventListener;

import java.util.HashMap;

public class ScreenSlideActivity extends DetailBaseActivity implements
        AppEventListener {

    /**
     * The pager widget, which handles animation and allows swiping
     * horizontally between the graphs.
     */
    private ViewPager mPager;

    /**
     * The pager adapter, which provides the pages to the view pager widget.
     */
    private CoverflowAdapter mPagerAdapter;

    private ViewGroup container;

    private ProgressDialog pDialog;

    /**
     * Intent extra key for the page shown first; if the extra is absent, page 0 is used.
     */
    public static final String POSITION = "pos";

    /**
     * A new timer is created in each onStart and set to null in onDestroy, so every user checks it
     * for null first.
     */
    private GraphRefresh mFiveSecRefreshTimer;

    /**
     * Built while the activity is being constructed, so the runnables posted to it run on the main
     * thread.
     */
    private Handler handler = new Handler();

    /**
     * Only ever set, to true, in onStart; it gates every timer start and most timer cancels.
     */
    private boolean isGraph;

    private int position;

    private String graphType;

    /**
     * Starts the timer from a posted runnable, so the start happens after the current lifecycle
     * callback has returned.
     */
    private final Runnable reloadRunnable = new Runnable() {

        @Override
        public void run() {
            if (mFiveSecRefreshTimer != null && isGraph) {
                mFiveSecRefreshTimer.start();
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_screen_slide);
        mPager = (ViewPager) findViewById(R.id.pager);
        container = (ViewGroup) this.getWindow().getDecorView();
        // The request is asynchronous; its reply arrives in appEventOccured under case 212445,
        // which is the only place loadPager is called.
        mZDRouterEngine.realTimeMonitorStatus(this);
        showProgressDialog(getResources()
                .getString(R.string.pls_wait_loading_graph));
    }

    private void showProgressDialog(String strLoading) {
        // Skips the dialog while the activity is finishing or destroyed, because its window can no
        // longer show one.
        if (!isDestroyed() && !isFinishing()) {
            SpannableString span = new SpannableString("ZD Remote");
            // The span covers the whole string, so the title draws at 80% of its normal size and
            // the message below at 73%.
            span.setSpan(new RelativeSizeSpan(0.80f), 0, span.length(), 0);

            SpannableString span_1 = new SpannableString(strLoading);
            span_1.setSpan(new RelativeSizeSpan(0.73f), 0, span_1.length(), 0);

            pDialog = new ProgressDialog(this);
            pDialog.setMessage(span_1);
            pDialog.setTitle(span);
            // The user cannot cancel it; only dismissProgressDialog or clearResources remove it.
            pDialog.setCancelable(false);
            pDialog.show();
        }
    }

    public void dismissProgressDialog() {

        // Posted to the main-thread handler, so any thread can call this method.
        handler.post(new Runnable() {
            public void run() {
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
            }
        });
    }

    @SuppressLint("UseSparseArrays")
    private void loadPager() {

        Intent intent = getIntent();
        graphType = intent.getStringExtra("GRAPH_TYPE");
        position = intent.getIntExtra(POSITION, 0);

        // Maps each page index to the value handed to CoverflowAdapter for that page. With
        // "traffic", pages 0, 1 and 2 get 0, 1 and 4. Any other non-null type gives two pages with
        // 2 and 3. With no extra, all five pages map 0 to 4 one to one.
        HashMap<Integer, Integer> graphMap = new HashMap<Integer, Integer>();

        if (graphType != null){
            if (graphType != null && graphType.equals("traffic")){
                graphMap.put(0, 0);
                graphMap.put(1, 1);
                graphMap.put(2, 4);
            }
            else{
                graphMap.put(0, 2);
                graphMap.put(1, 3);
            }
        }
        else{
            graphMap.put(0, 0);
            graphMap.put(1, 1);
            graphMap.put(2, 2);
            graphMap.put(3, 3);
            graphMap.put(4, 4);
        }

        // A limit equal to the page count keeps every page created while the user swipes.
        mPager.setOffscreenPageLimit(graphMap.size());
        mPagerAdapter = new CoverflowAdapter(container, this, graphMap);
        mPager.setAdapter(mPagerAdapter);
        // The position is not range-checked here; ViewPager clamps it to the valid page range.
        setPagerIndex(position);

        if (mPagerAdapter != null) {
            // Loads the data once right away; after that, timer ticks reload it every 5 seconds.
            mPagerAdapter.loadData();
        }

    }

    @Override
    protected void onStart() {
        // Runs for 600000 ms with a tick every 5000 ms, so one cycle lasts 10 minutes; onFinish
        // then starts another. Ticks that come before loadPager do nothing, because the adapter is
        // still null.
        mFiveSecRefreshTimer = new GraphRefresh(600000, 5000);
        isGraph = true;
        handler.post(reloadRunnable);
        super.onStart();
    }

    public void setPagerIndex(int viewid) {
        if (mPager != null) {
            mPager.setCurrentItem(viewid);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mFiveSecRefreshTimer != null && isGraph) {
            mFiveSecRefreshTimer.cancel();
        }
        // Removing before posting leaves exactly one pending start, even though onStart has also
        // posted one.
        handler.removeCallbacks(reloadRunnable);
        handler.post(reloadRunnable);
    }

    @Override
    protected void onPause() {
        if (mFiveSecRefreshTimer != null && isGraph) {
            mFiveSecRefreshTimer.cancel();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        if (mFiveSecRefreshTimer != null && isGraph) {
            mFiveSecRefreshTimer.cancel();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        clearResources();
        super.onDestroy();
    }

    /**
     * Setting the timer to null also ends the restart cycle in onFinish, which reads the field
     * rather than this.
     */
    private void clearResources() {
        if (handler != null) {
            handler.removeCallbacks(reloadRunnable);
        }

        if (mFiveSecRefreshTimer != null) {
            mFiveSecRefreshTimer.cancel();
            mFiveSecRefreshTimer = null;
        }

        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    public class GraphRefresh extends CountDownTimer {

        public GraphRefresh(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restart so the graphs keep refreshing
            if (mFiveSecRefreshTimer != null) {
                mFiveSecRefreshTimer.start();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (mPagerAdapter != null) {
                mPagerAdapter.loadData();
            }
        }
    }

    /**
     * Shown under the tag DIALOG_ERROR_TAG, the same tag onOkClick dismisses before it finishes
     * the activity.
     */
    protected void showDialogMessage(String message, String title) {
        CustomDialog customDialog = CustomDialog
                .getDialog(2, title, message, false);
        customDialog.setListener(new DialogEventListener() {
            @Override
            public void onYesClick() {
            }

            @Override
            public void onOkClick() {
                dismissAlert("DIALOG_ERROR_TAG");
                finish();
            }

            @Override
            public void onNoClick() {
            }
        });

        customDialog.show(getSupportFragmentManager().beginTransaction(),
                "DIALOG_ERROR_TAG");
    }

    @Override
    public void appEventOccured(final AppEvent appEvent) {
        // A null event or a cancelled request only dismisses the progress dialog.
        if (appEvent != null && !appEvent.getBaseAPIRequest().isCancelled()) {
            int operationID = appEvent.getBaseAPIRequest().getRequestID();
            final ZDAPIResponse zdApiResponse = appEvent.getApiResponse();
            switch (operationID) {
            case 212445:
                // Moved to the UI thread because loadPager and the dialogs touch views.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ZDRealTimeMonitorStatusResponse realtimeMonitorStatusResponse = (ZDRealTimeMonitorStatusResponse) zdApiResponse;
                        if (realtimeMonitorStatusResponse != null) {
                            String realtimeMonitorStatus = realtimeMonitorStatusResponse
                                    .getRealtime_monitor_enabled();
                            if (realtimeMonitorStatus != null) {
                                // Only the exact string "true" loads the graphs. A null response
                                // or a null status leaves the progress dialog showing.
                                if (realtimeMonitorStatus.equals("true")) {
                                    loadPager();
                                } else {
                                    dismissProgressDialog();
                                    showDialogMessage(
                                            "Please enable Real Time Monitoring to view the graphs.",
                                            "ZD Remote");
                                }
                            }
                        }
                    }
                });
                break;
            }
        } else {
            dismissProgressDialog();
        }
    }
}
