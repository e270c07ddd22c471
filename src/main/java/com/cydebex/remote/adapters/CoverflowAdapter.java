/*
 * Builds one full-screen graph page for each entry of the map passed in, where each entry maps a
 * page position to a graph kind: 0 bytes, 1 packets, 2 CPU, 3 memory, 4 clients. Building a page
 * inflates the layout, configures a graph view, places its chart and wires three range buttons.
 * loadData sends seven monitor requests to the router engine singleton with this adapter as
 * listener, and appEventOccured stores each answer by request id, pushes the points into the
 * matching graph and counts down a shared latch. A background thread waits on that latch and then
 * dismisses the activity's progress dialog. A range button rewrites the static sample, interval
 * and multiplier values for one graph kind, reloads every series and redraws that graph on a new
 * thread.
 */
package com.cydebex.remote.adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydebex.remote.ApplicationData;
import com.cydebex.remote.R;
import com.cydebex.remote.ScreenSlideActivity;
import com.cydebex.remote.model.ZDMonitorInfo;
import com.cydebex.remote.notification.AppEvent;
import com.cydebex.remote.notification.AppEventListener;
import com.cydebex.remote.routerengine.ZDAPIRequest;
import com.cydebex.remote.routerengine.ZDAPIResponse;
import com.cydebex.remote.routerengine.ZDRouterEngine;
import com.cydebex.remote.views.BaseGraph;
import com.cydebex.remote.views.CustomLineGraphView;
import com.cydebex.remote.views.LineGraphView;
import com.cydebex.rwanalytics.RWAnalytics;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Provides Coverflow adapter implementation. It contains the code to render the
 * view pager elements.
 */
public class CoverflowAdapter extends CoverflowPagerAdapter implements
        AppEventListener, BaseGraph {

    /**
     * Latest point lists per series, replaced whenever a response with non-null points arrives;
     * they stay null until the first such response, and the update methods pass them to the graphs
     * as they stand.
     */
    private List<String> cpuDataPoints, memoryDataPoints,
            packetsRxDataPoints, bytesRxDataPoints, bytesTxDataPoints,
            packetsTxDataPoints, autorizedDevicesDataPoints;
    /**
     * These are static, so a range chosen on one adapter carries over to any adapter created
     * later, and so do the multipliers below. The monitor ids belong to each instance and start
     * again at -1. Worked product of samples and interval: 60 × 5 = 300, 360 × 10 = 3600, 720 × 120 =
     * 86400.
     */
    private static int cpuSamplesize = 60,
            memSamplesize = 60, pktsTxSamplesize = 60, pktsRxSamplesize = 60,
            bytesTxSmplesize = 60, byteRxSamplesize = 60, authSamplesize = 60;
    private static int cpuInterval = 5, memInterval = 5, pktsTxInterval = 5,
            pktsRxInterval = 5, bytesTxInterval = 5, byteRxInterval = 5,
            authInterval = 5;

    /**
     * Filled from the id of each monitor response and passed back as the first argument of the
     * matching request in loadData; setSampleAndInterval puts them back to -1 when a range
     * changes.
     */
    private int currentCPUMonitor = -1, currentPacketSentId = -1,
            currentPacketReceiveId = -1, currentBytesSentId = -1,
            currentAuthorizedDevicesId = -1, currentBytesReceiveId = -1,
            currentMemoryMonitorId = -1;
    /**
     * Handed to updateGraph and redrawGraph with each series; packets and bytes each share one
     * multiplier for their sent and received lines.
     */
    private static long cpuMultiplier = 290L,
            memMultiplier = 290L,
            pktsMultiplier = 290L,
            bytesMultiplier = 290L,
            authMultiplier = 290L;

    /**
     * The two-series graphs draw sent points as series 1 and received points as series 0.
     */
    private CustomLineGraphView packetsGraph;
    private CustomLineGraphView bytesGraph;
    /**
     * Each graph field is reassigned whenever its page is built, so it points at the graph of the
     * most recently built page of that kind.
     */
    private LineGraphView cpuGraph, memoryGraph, authorizedGraphs;
    private ScreenSlideActivity mActivity;
    private LayoutInflater mInflater;
    /**
     * Page position to graph kind; getViewFromArray looks up every position from 0 to listCount
     * minus 1, so the map must hold each of those keys.
     */
    private HashMap<Integer, Integer> graphMap;
    /**
     * Stays 5 when no map is given; getViewFromArray then returns null for every position because
     * graphMap is null.
     */
    private int listCount = 5;

    /**
     * Builds every page once up front so that each graph field already holds a configured graph
     * before any response arrives; the returned views are not kept here.
     */
    public CoverflowAdapter(ViewGroup parent, ScreenSlideActivity activity,
            HashMap<Integer, Integer> graphMap) {
        mInflater = LayoutInflater.from(activity);
        mActivity = activity;
        // A null map leaves graphMap null, so the loop below builds nothing.
        if (graphMap != null) {
            listCount = graphMap.size();
            this.graphMap = graphMap;
        }
        for (int i = 0; i < listCount; i++) {
            getViewFromArray(parent, i);
        }
    }

    /**
     * Five-minute button handler; it keeps the other two range buttons so it can show them as
     * deselected before switching the graph's range.
     */
    private class FiveOnClickListener implements View.OnClickListener {
        final Button btn2, btn3;
        final int graphType;

        public FiveOnClickListener(Button btn2, Button btn3, int graphType) {
            this.btn2 = btn2;
            this.btn3 = btn3;
            this.graphType = graphType;
        }

        @Override
        public void onClick(View v) {

            RWAnalytics.onClick(mActivity, "Coverflow Adapter View",
                    "Five minute range selected", "Five minute", null);
            // Both other buttons are reset first so only the pressed one looks selected
            // afterwards.
            btn2.setBackgroundResource(R.drawable.button_deselected);
            btn3.setBackgroundResource(R.drawable.button_deselected);
            btn2.setTextColor(mActivity.getResources().getColor(
                    R.color.graph_text_color));
            btn3.setTextColor(mActivity.getResources().getColor(
                    R.color.graph_text_color));
            v.setBackgroundResource(R.drawable.button_selected);
            ((Button)v).setTextColor(mActivity.getResources()
                    .getColor(R.color.graph_text_color_selected));
            // graphType is the reDrawGraph kind (0 CPU, 1 memory, 2 packets, 3 bytes, 4 clients),
            // not the page position.
            updateGraphFiveMinute(graphType);
        }
    }

    /**
     * Looks up the graph kind for a page position and builds its view; the lookup unboxes an
     * Integer, so a position missing from the map throws a NullPointerException.
     */
    @Override
    protected View getViewFromArray(ViewGroup parent, int position) {
        View toReturn = null;
        if (mInflater != null && graphMap != null) {
            int pos = graphMap.get(position);
            toReturn = returnBindView(parent, pos);
        }
        return toReturn;
    }

    @Override
    public int getCount() {
        return listCount;
    }

    /**
     * One-hour button handler, mirroring the five-minute one with the other pair of buttons.
     */
    private class HourOnClickListener implements View.OnClickListener {
        final Button btn1, btn3;
        final int graphType;

        public HourOnClickListener(Button btn1, Button btn3, int graphType) {
            this.btn1 = btn1;
            this.btn3 = btn3;
            this.graphType = graphType;
        }

        @Override
        public void onClick(View v) {
            RWAnalytics.onClick(mActivity, "Coverflow Adapter View",
                    "One hour range selected", "One hour", null);
            btn1.setBackgroundResource(R.drawable.button_deselected);
            btn3.setBackgroundResource(R.drawable.button_deselected);
            btn1.setTextColor(mActivity.getResources().getColor(
                    R.color.graph_text_color));
            btn3.setTextColor(mActivity.getResources().getColor(
                    R.color.graph_text_color));
            v.setBackgroundResource(R.drawable.button_selected);
            ((Button)v).setTextColor(mActivity.getResources()
                    .getColor(R.color.graph_text_color_selected));
            // Switches this graph kind to 360 samples at interval 10 and reloads all data.
            updateGraphOneHour(graphType);
        }
    }

    /**
     * One-day button handler, mirroring the other two with the five-minute and one-hour buttons as
     * the pair to deselect.
     */
    private class DayOnClickListener implements View.OnClickListener {
        final Button btn1, btn2;
        final int graphType;

        public DayOnClickListener(Button btn1, Button btn2, int graphType) {
            this.btn1 = btn1;
            this.btn2 = btn2;
            this.graphType = graphType;
        }

        @Override
        public void onClick(View v) {

            RWAnalytics.onClick(mActivity, "Coverflow Adapter View",
                    "One day range selected", "One day", null);
            btn1.setBackgroundResource(R.drawable.button_deselected);
            btn2.setBackgroundResource(R.drawable.button_deselected);
            btn1.setTextColor(mActivity.getResources().getColor(
                    R.color.graph_text_color));
            btn2.setTextColor(mActivity.getResources().getColor(
                    R.color.graph_text_color));
            v.setBackgroundResource(R.drawable.button_selected);
            ((Button)v).setTextColor(mActivity.getResources()
                    .getColor(R.color.graph_text_color_selected));
            // Switches this graph kind to 720 samples at interval 120 and reloads all data.
            updateGraphOneDay(graphType);
        }
    }

    /**
     * Public entry for building a page; it only delegates to initView.
     */
    public View returnBindView(ViewGroup parent, int position) {
        View bindedView = initView(parent, position);
        return bindedView;
    }

    /**
     * Requests all seven series at once, each with its current monitor id, sample size and
     * interval; answers come back through appEventOccured, which this adapter receives because it
     * is passed as the listener.
     */
    public void loadData() {
        // The order of these calls does not matter to the adapter, since responses are matched by
        // request id rather than by arrival order.
        ZDRouterEngine.getSingletonInstance().cpuUtilOperation(
                currentCPUMonitor, cpuSamplesize, cpuInterval, this);
        ZDRouterEngine.getSingletonInstance().memUtilOperation(
                currentMemoryMonitorId, memSamplesize, memInterval, this);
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
        // dismiss the progress dialog once every monitor request has answered
        Thread waitingThread = new Thread() {
            @Override
            public void run() {
                // An interrupt ends the wait early but is swallowed, and the dialog is still
                // dismissed.
                try {
                    mCountDownLatch.await();
                } catch (InterruptedException e) {
                }
                // The dismiss call runs on this background thread, not the thread that started it.
                if (mActivity != null) {
                    mActivity.dismissProgressDialog();
                }
            }
        };
        waitingThread.start();
    }

    /**
     * Inflates the shared full-graph layout and fills it for one graph kind; every kind uses the
     * same view ids for header, chart container and range buttons.
     */
    private View initView(ViewGroup parent, int pos) {
        View viewReturn;

        if (mInflater != null) {
            // attachToRoot is false so the pager decides where the page is added.
            viewReturn = mInflater.inflate(R.layout.full_line_graph_view,
                    parent, false);
            TextView header = (TextView) viewReturn
                    .findViewById(R.id.graph_header);
            TextView header2 = (TextView) viewReturn.findViewById(R.id.fullGraphValue);
            LinearLayout chart = (LinearLayout) viewReturn
                    .findViewById(R.id.chart_container);
            ImageButton cancel = (ImageButton) viewReturn
                    .findViewById(R.id.cancel);
            LinearLayout legends = (LinearLayout)viewReturn.findViewById(R.id.legends);
            // pos is the graph kind from graphMap, and the last argument of updategraphinterval
            // maps it to the numbering that reDrawGraph and setSampleAndInterval use: page 0 uses
            // 3, page 1 uses 2, page 2 uses 0, page 3 uses 1, page 4 uses 4.
            switch (pos) {

                // Bytes page: the graph is created before updateBytesGraph so the chart view it
                // attaches belongs to the new graph.
                case 0:
                    header.setText("Bytes");
                    header2.setText(mActivity.getString(R.string.traffic_graph_text));
                    initBytesGraph();
                    updateBytesGraph(this.bytesGraph, chart);
                    Button byte_five = (Button) viewReturn
                            .findViewById(R.id.fivemin);
                    Button byte_hour = (Button) viewReturn
                            .findViewById(R.id.onehour);
                    Button byte_day = (Button) viewReturn
                            .findViewById(R.id.oneday);
                    // Only the two-series pages (bytes and packets) show the legend row.
                    legends.setVisibility(View.VISIBLE);
                    updategraphinterval(byte_five, byte_hour, byte_day, 3);
                    break;
                // Packets page, built like the bytes page with the packets graph and data.
                case 1:
                    header.setText("Packets");
                    header2.setText(mActivity.getString(R.string.traffic_graph_text2));
                    initPacketsGraph();
                    updatePacketsGraph(this.packetsGraph, chart);
                    Button pkt_five = (Button) viewReturn
                            .findViewById(R.id.fivemin);
                    Button pkt_hour = (Button) viewReturn
                            .findViewById(R.id.onehour);
                    Button pkt_day = (Button) viewReturn
                            .findViewById(R.id.oneday);
                    legends.setVisibility(View.VISIBLE);
                    updategraphinterval(pkt_five, pkt_hour, pkt_day, 2);
                    break;
                // CPU page; the legend row keeps whatever visibility the layout gives it.
                case 2:
                    header.setText("CPU Utilization");
                    header2.setText(mActivity.getString(R.string.health_graph_text));
                    initCpuGraph();
                    updateCpuGraph(this.cpuGraph, chart);
                    Button fivemin = (Button) viewReturn
                            .findViewById(R.id.fivemin);
                    Button onehour = (Button) viewReturn
                            .findViewById(R.id.onehour);
                    Button oneday = (Button) viewReturn
                            .findViewById(R.id.oneday);
                    updategraphinterval(fivemin, onehour, oneday, 0);
                    break;
                // Memory page, built like the CPU page.
                case 3:
                    header.setText("Memory Utilization");
                    header2.setText(mActivity.getString(R.string.health_graph_text));
                    initMemoryGraph();
                    updateMemoryGraph(this.memoryGraph, chart);
                    Button mem_five = (Button) viewReturn
                            .findViewById(R.id.fivemin);
                    Button mem_hour = (Button) viewReturn
                            .findViewById(R.id.onehour);
                    Button mem_day = (Button) viewReturn
                            .findViewById(R.id.oneday);
                    updategraphinterval(mem_five, mem_hour, mem_day, 1);

                    break;
                // Clients page, backed by the authorized-devices series.
                case 4:
                    header.setText("Clients");
                    header2.setText(mActivity.getString(R.string.traffic_graph_client_text));
                    initAuthorizedGraphs();
                    updateAuthorizedDevicesGraph(this.authorizedGraphs, chart);
                    Button client_five = (Button) viewReturn
                            .findViewById(R.id.fivemin);
                    Button client_hour = (Button) viewReturn
                            .findViewById(R.id.onehour);
                    Button client_day = (Button) viewReturn
                            .findViewById(R.id.oneday);
                    updategraphinterval(client_five, client_hour, client_day, 4);
                    break;
                // An unknown kind keeps the layout's default texts and empty chart, and its range
                // buttons get no listeners.
                default:
                    break;
            }
            // The cancel button is wired for every kind, including unknown ones.
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    RWAnalytics.onClick(mActivity,
                            "Coverflow Adapter View",
                            "Cancel button pressed",
                            "Back", null);
                    // Closing the activity is the page's only way back.
                    mActivity.finish();
                }
            });
        } else {
            // Without an inflater an empty placeholder view is returned so the caller still gets a
            // non-null view.
            viewReturn = new View(mActivity);
        }
        return viewReturn;
    }

    /**
     * Gives each range button a listener that holds the other two, so pressing any one restyles
     * all three; the order of btn1, btn2 and btn3 must be five minutes, one hour, one day.
     */
    private void updategraphinterval(Button btn1, Button btn2, Button btn3,
            int graphType) {
        btn1.setOnClickListener(new FiveOnClickListener(btn2, btn3, graphType));
        btn2.setOnClickListener(new HourOnClickListener(btn1, btn3, graphType));
        btn3.setOnClickListener(new DayOnClickListener(btn1, btn2, graphType));
    }

    /**
     * Single-line graph set up with a fixed Y range of 0 to 100; init must come last, after every
     * setting it should pick up.
     */
    private void initCpuGraph() {
        if (mActivity != null) {
            cpuGraph = new LineGraphView(mActivity);
            cpuGraph.setLineColor(mActivity.getResources().getColor(
                    R.color.Magenta_line_graph));
            cpuGraph.showLegends(false);
            cpuGraph.showLabels(true);
            cpuGraph.panEnabled(false);
            cpuGraph.setInscroll(false);
            cpuGraph.setClickEnabled(true);
            cpuGraph.setlabelsColor(Color.WHITE,
                    Color.WHITE);
            cpuGraph.setMarginColor(Color.parseColor("#424242"));
            cpuGraph.setFontSize(10.0F, 20.0F, 0.0F);
            cpuGraph.setAxisColor(Color.GRAY);
            cpuGraph.setLabelsCount(10, 10);
            cpuGraph.setYaxisMinMax(0.0, 100.0, "K");
            cpuGraph.setShowGrids(false);
            cpuGraph.init();
        }
    }

    /**
     * Same setup as the CPU graph, applied to the memory graph.
     */
    private void initMemoryGraph() {
        if (mActivity != null) {
            memoryGraph = new LineGraphView(mActivity);
            memoryGraph.setLineColor(mActivity.getResources().getColor(
                    R.color.Magenta_line_graph));
            memoryGraph.showLegends(false);
            memoryGraph.showLabels(true);
            memoryGraph.panEnabled(false);
            memoryGraph.setInscroll(false);
            memoryGraph.setClickEnabled(true);
            memoryGraph.setlabelsColor(Color.WHITE,
                    Color.WHITE);
            memoryGraph.setMarginColor(Color.parseColor("#424242"));
            memoryGraph.setFontSize(10.0F, 20.0F, 0.0F);
            memoryGraph.setAxisColor(Color.GRAY);
            memoryGraph.setYaxisMinMax(0.0, 100.0, "K");
            memoryGraph.setLabelsCount(10, 10);
            memoryGraph.setShowGrids(false);
            memoryGraph.init();
        }
    }

    /**
     * Two-line graph whose received and sent series get different colors; the Y range is set
     * without the extra label argument the single-line graphs take.
     */
    private void initBytesGraph() {
        if (mActivity != null) {
            bytesGraph = new CustomLineGraphView(mActivity);
            bytesGraph.setReceivedLineColor(mActivity.getResources().getColor(
                    R.color.Blue_line_graph));
            bytesGraph.setSentLineColor(mActivity.getResources().getColor(
                    R.color.Magenta_line_graph));
            bytesGraph.showLegends(false);
            bytesGraph.showLabels(true);
            bytesGraph.panEnabled(false);
            bytesGraph.setYaxisMinMax(0.0, 100.0);
            bytesGraph.setInscroll(false);
            bytesGraph.setClickEnabled(true);
            bytesGraph.setlabelsColor(Color.WHITE,
                    Color.WHITE);
            bytesGraph.setMarginColor(Color.parseColor("#424242"));
            bytesGraph.setFontSize(10.0F, 20.0F, 0.0F);
            bytesGraph.setAxisColor(Color.GRAY);
            bytesGraph.setLabelsCount(10, 10);
            bytesGraph.setShowGrids(false);
            bytesGraph.init();
        }
    }

    /**
     * Same setup as the bytes graph, applied to the packets graph.
     */
    private void initPacketsGraph() {
        if (mActivity != null) {
            packetsGraph = new CustomLineGraphView(mActivity);
            packetsGraph.setReceivedLineColor(mActivity.getResources()
                    .getColor(R.color.Blue_line_graph));
            packetsGraph.setSentLineColor(mActivity.getResources().getColor(
                    R.color.Magenta_line_graph));
            packetsGraph.showLegends(false);
            packetsGraph.showLabels(true);
            packetsGraph.panEnabled(false);
            packetsGraph.setYaxisMinMax(0.0, 100.0);
            packetsGraph.setInscroll(false);
            packetsGraph.setClickEnabled(true);
            packetsGraph.setlabelsColor(Color.WHITE,
                    Color.WHITE);
            packetsGraph.setMarginColor(Color.parseColor("#424242"));
            packetsGraph.setFontSize(10.0F, 20.0F, 0.0F);
            packetsGraph.setAxisColor(Color.GRAY);
            packetsGraph.setLabelsCount(10, 10);
            packetsGraph.setShowGrids(false);
            packetsGraph.init();
        }
    }

    /**
     * Same setup as the CPU graph, applied to the clients graph.
     */
    private void initAuthorizedGraphs() {
        if (mActivity != null) {
            authorizedGraphs = new LineGraphView(mActivity);
            authorizedGraphs.setLineColor(mActivity.getResources().getColor(
                    R.color.Magenta_line_graph));
            authorizedGraphs.showLegends(false);
            authorizedGraphs.showLabels(true);
            authorizedGraphs.panEnabled(false);
            authorizedGraphs.setInscroll(false);
            authorizedGraphs.setClickEnabled(true);
            authorizedGraphs.setlabelsColor(Color.WHITE,
                    Color.WHITE);
            authorizedGraphs.setMarginColor(Color.parseColor("#424242"));
            authorizedGraphs.setFontSize(10.0F, 20.0F, 0.0F);
            authorizedGraphs.setYaxisMinMax(0.0, 100.0, "K");
            authorizedGraphs.setAxisColor(Color.GRAY);
            authorizedGraphs.setLabelsCount(10, 10);
            authorizedGraphs.setShowGrids(false);
            authorizedGraphs.init();
        }
    }

    /**
     * Request 23 fills the sent series (series 1); any other id, which from appEventOccured can
     * only be 24, fills the received series (series 0). A null response or null point list leaves
     * the previous points in place.
     */
    private void updatePacketsDataPoints(ZDMonitorInfo monitorInfo,
            int requestID) {
        if (monitorInfo != null && monitorInfo.getDtapoints() != null) {
            if (requestID == 23) {
                packetsTxDataPoints = monitorInfo.getDtapoints();
                if (packetsGraph != null) {
                    packetsGraph.updateGraph(1,
                            this.packetsTxDataPoints, pktsMultiplier);
                }
            } else {
                packetsRxDataPoints = monitorInfo.getDtapoints();
                if (packetsGraph != null) {
                    packetsGraph.updateGraph(0,
                            this.packetsRxDataPoints, pktsMultiplier);
                }
            }
        }
    }

    /**
     * Request 25 fills the sent series (series 1); any other id, which from appEventOccured can
     * only be 26, fills the received series (series 0).
     */
    private void updateBytesDataPoints(ZDMonitorInfo monitorInfo,
            int requestID) {
        if (monitorInfo != null && monitorInfo.getDtapoints() != null) {
            // store points based on monitor type
            if (requestID == 25) {
                this.bytesTxDataPoints = monitorInfo.getDtapoints();
                if (bytesGraph != null) {
                    bytesGraph.updateGraph(1,
                            this.bytesTxDataPoints, bytesMultiplier);
                }
            } else {
                this.bytesRxDataPoints = monitorInfo.getDtapoints();
                if (bytesGraph != null) {
                    bytesGraph.updateGraph(0,
                            this.bytesRxDataPoints, bytesMultiplier);
                }
            }
        }
    }

    /**
     * requestID is not used here; the single series is replaced whenever the response carries
     * points.
     */
    private void updateAuthorizedDataPoints(ZDMonitorInfo monitorInfo,
            int requestID) {
        if (monitorInfo != null && monitorInfo.getDtapoints() != null) {
            this.autorizedDevicesDataPoints = monitorInfo.getDtapoints();
            if (authorizedGraphs != null) {
                authorizedGraphs.updateGraph(this.autorizedDevicesDataPoints,
                        authMultiplier);
            }
        }
    }

    /**
     * monitorInfo is not checked for null; appEventOccured only calls this after an instanceof
     * test, which is false for null.
     */
    private void updateCpuDataPoints(ZDMonitorInfo monitorInfo) {
        if (monitorInfo.getDtapoints() != null) {
            cpuDataPoints = monitorInfo.getDtapoints();
            if (cpuGraph != null) {
                cpuGraph.updateGraph(cpuDataPoints, cpuMultiplier);
            }
        }
    }

    /**
     * Same as the CPU update, for the memory series and multiplier.
     */
    private void updateMemoryDataPoints(ZDMonitorInfo monitorInfo) {
        if (monitorInfo.getDtapoints() != null) {
            memoryDataPoints = monitorInfo.getDtapoints();
            if (memoryGraph != null) {
                memoryGraph.updateGraph(memoryDataPoints, memMultiplier);
            }
        }
    }

    /**
     * Feeds the current CPU points to the graph on a new thread while this thread moves the chart
     * view into the page container; the points are still null if no response has arrived yet.
     */
    public void updateCpuGraph(final LineGraphView mcpuGraph,
            LinearLayout chartContainer) {
        Thread thread = new Thread() {
            public void run() {
                mcpuGraph.updateGraph(cpuDataPoints, cpuMultiplier);
            }
        };
        thread.start();
        // A view that already has a parent cannot be added to another one, so any old container is
        // emptied first; this removes all of that container's children, not only the chart.
        ViewGroup parent = (ViewGroup) mcpuGraph.getChartView().getParent();
        if (parent != null) {
            parent.removeAllViews();
        }
        chartContainer.addView(mcpuGraph.getChartView());
    }

    /**
     * Same as updateCpuGraph, using the memory points and multiplier.
     */
    public void updateMemoryGraph(final LineGraphView mMemoryGraph,
            LinearLayout chartContainer) {
        Thread thread = new Thread() {
            public void run() {
                mMemoryGraph.updateGraph(memoryDataPoints, memMultiplier);
            }
        };
        thread.start();
        ViewGroup parent = (ViewGroup) mMemoryGraph.getChartView().getParent();
        if (parent != null) {
            parent.removeAllViews();
        }
        chartContainer.addView(mMemoryGraph.getChartView());
    }

    /**
     * Pushes both packet series, sent then received, on a background thread, then attaches the
     * chart as in updateCpuGraph.
     */
    public void updatePacketsGraph(final CustomLineGraphView mPacketsGraph,
            LinearLayout chartContainer) {

        Thread thread = new Thread() {
            public void run() {
                mPacketsGraph.updateGraph(1,
                        packetsTxDataPoints, pktsMultiplier);
                mPacketsGraph.updateGraph(0,
                        packetsRxDataPoints, pktsMultiplier);

            }
        };
        thread.start();
        ViewGroup parent = (ViewGroup) mPacketsGraph.getChartView().getParent();
        if (parent != null) {
            parent.removeAllViews();
        }
        chartContainer.addView(mPacketsGraph.getChartView());
    }

    /**
     * Same as updatePacketsGraph, using the byte series and the bytes multiplier.
     */
    public void updateBytesGraph(final CustomLineGraphView mBytesGraph,
            LinearLayout chartContainer) {

        Thread thread = new Thread() {
            public void run() {
                mBytesGraph.updateGraph(1,
                        bytesTxDataPoints, bytesMultiplier);
                mBytesGraph.updateGraph(0,
                        bytesRxDataPoints, bytesMultiplier);
            }
        };
        thread.start();
        ViewGroup parent = (ViewGroup) mBytesGraph.getChartView().getParent();
        if (parent != null) {
            parent.removeAllViews();
        }
        chartContainer.addView(mBytesGraph.getChartView());
    }

    /**
     * Same as updateCpuGraph, using the authorized-devices points and multiplier.
     */
    public void updateAuthorizedDevicesGraph(
            final LineGraphView mAuthorizedDevicesGraph, LinearLayout chartContainer) {
        Thread thread = new Thread() {

            public void run() {
                mAuthorizedDevicesGraph.updateGraph(
                        autorizedDevicesDataPoints, authMultiplier);
            }
        };
        thread.start();
        ViewGroup parent = (ViewGroup) mAuthorizedDevicesGraph.getChartView()
                .getParent();
        if (parent != null) {
            parent.removeAllViews();
        }

        chartContainer.addView(mAuthorizedDevicesGraph.getChartView());
    }

   
    /**
     * Seven counts, one for each request loadData sends; each event removes one, and a session
     * timeout removes all that remain.
     */
    private CountDownLatch mCountDownLatch = new CountDownLatch(7);
    
    /**
     * Handles every response from the requests sent in loadData: it checks for a redirect to the
     * login page, then routes monitor data by request id, and it always ends by counting the latch
     * down once.
     */
    @Override
    public void appEventOccured(AppEvent appEvent) {
        ZDAPIResponse apiResponse = appEvent.getApiResponse();
        ZDAPIRequest apiRequest = appEvent.getBaseAPIRequest();

        int requestID = apiRequest.getRequestID();

        // A null response skips the redirect check and also fails the instanceof test below, so it
        // only counts the latch down.
        if (apiResponse != null) {
            String redirectionURL = apiResponse.getRedirectionURL();
            ApplicationData appData = ApplicationData.getInstance();
            // The getIsLogout test lets only the first timed-out response trigger a logout; later
            // ones fall through to normal handling.
            if (!appData.getIsLogout() && (null != redirectionURL)
                    && redirectionURL.contains("/admin/login.jsp")) {
                appData.setIsLogout(true);
                mActivity.handleLogout(true, "Session Timeout");
                // Draining the latch releases the waiting thread so the progress dialog closes
                // even though other responses may never be handled; for example, a count of 5
                // takes five countDown calls.
                long mLeft = mCountDownLatch.getCount();
                while (mLeft > 0) {
                    mCountDownLatch.countDown();
                    mLeft--;
                }
                // Returning here skips the single countDown at the end, which is not needed
                // because the latch is already at zero.
                return;
            }
        }

        // Request ids map to series as 21 CPU, 22 memory, 23 packets sent, 24 packets received, 25
        // bytes sent, 26 bytes received, 27 authorized devices; any other id stores nothing.
        if (apiResponse instanceof ZDMonitorInfo) {
            ZDMonitorInfo monitorInfo = (ZDMonitorInfo) apiResponse;
            int monitorID = monitorInfo.getId();

            // Each branch records the monitor id first so the next loadData passes it back for
            // that series.
            if (requestID == 21) {
                currentCPUMonitor = monitorID;
                updateCpuDataPoints(monitorInfo);
            } else if (requestID == 22) {
                currentMemoryMonitorId = monitorID;
                updateMemoryDataPoints(monitorInfo);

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
            
        }
        // One count per event; after seven events the count is 0 and the waiting thread in
        // loadData is released.
        long mLeft = mCountDownLatch.getCount();
	    if (mLeft != 0)
	      mCountDownLatch.countDown();
    }

    /**
     * Clears and redraws one graph with its current multiplier on a new thread; kinds 0, 1 and 4
     * reset with an argument, the two-series kinds 2 and 3 without one, and a kind outside 0 to 4
     * does nothing.
     */
    private void reDrawGraph(final int graphType) {
        Thread thread = new Thread(new Runnable() {
            public void run() {
                // A graph that was never built is null and is skipped.
                if (0 == graphType) {
                    if (cpuGraph != null) {
                        cpuGraph.resetDataset(100);
                        cpuGraph.redrawGraph(cpuMultiplier);
                    }
                } else if (1 == graphType) {
                    if (memoryGraph != null) {
                        memoryGraph.resetDataset(100);
                        memoryGraph.redrawGraph(memMultiplier);
                    }
                } else if (2 == graphType) {
                    if (packetsGraph != null) {
                        packetsGraph.resetDataset();
                        packetsGraph.redrawGraph(pktsMultiplier);
                    }
                } else if (3 == graphType) {
                    if (bytesGraph != null) {
                        bytesGraph.resetDataset();
                        bytesGraph.redrawGraph(bytesMultiplier);
                    }
                } else if (4 == graphType) {
                    if (authorizedGraphs != null) {
                        authorizedGraphs.resetDataset(100);
                        authorizedGraphs.redrawGraph(authMultiplier);
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * setSampleAndInterval triggers loadData before the redraw thread starts, so fresh points can
     * arrive while or after the graph is cleared.
     */
    private void updateGraphFiveMinute(int graphType) {
        setSampleAndInterval(graphType, 60, 5, 290);
        reDrawGraph(graphType);
    }

    /**
     * Same steps as the five-minute range with the one-hour values.
     */
    private void updateGraphOneHour(int graphType) {
        setSampleAndInterval(graphType, 360, 10, 3600);
        reDrawGraph(graphType);
    }

    /**
     * Same steps as the five-minute range with the one-day values.
     */
    private void updateGraphOneDay(int graphType) {
        setSampleAndInterval(graphType, 720, 120, 86400);
        reDrawGraph(graphType);
    }

    /**
     * Stores the new range for one graph kind in the static fields, which every adapter shares,
     * and clears that kind's monitor ids back to -1 before reloading; loadData then re-requests
     * all seven series, not only the one that changed.
     */
    private void setSampleAndInterval(int graphType, int Samplesize,
            int IntervalSize, int multiplier) {

        // Kind 0 is CPU, 1 memory, 2 packets, 3 bytes and 4 clients, the same numbering
        // reDrawGraph uses.
        if (0 == graphType) {
            cpuMultiplier = multiplier;
            cpuSamplesize = Samplesize;
            cpuInterval = IntervalSize;
            currentCPUMonitor = -1;
        } else if (1 == graphType) {
            memSamplesize = Samplesize;
            memInterval = IntervalSize;
            memMultiplier = multiplier;
            currentMemoryMonitorId = -1;
        } else if (2 == graphType) {
            // Packets sent and received always move together so both lines of the graph cover the
            // same range.
            pktsTxSamplesize = Samplesize;
            pktsTxInterval = IntervalSize;
            pktsRxSamplesize = Samplesize;
            pktsRxInterval = IntervalSize;
            pktsMultiplier = multiplier;
            currentPacketReceiveId = -1;
            currentPacketSentId = -1;
        } else if (3 == graphType) {
            // Bytes sent and received move together for the same reason as the packet series.
            bytesTxSmplesize = Samplesize;
            bytesTxInterval = IntervalSize;
            bytesMultiplier = multiplier;
            byteRxSamplesize = Samplesize;
            byteRxInterval = IntervalSize;
            currentBytesReceiveId = -1;
            currentBytesSentId = -1;
        } else if (4 == graphType) {
            authSamplesize = Samplesize;
            authInterval = IntervalSize;
            authMultiplier = multiplier;
            currentAuthorizedDevicesId = -1;
        }
        // Without this reload the new sample size and interval would only apply to the next
        // loadData call from elsewhere.
        loadData();
    }

}
