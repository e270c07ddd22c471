/*
 * Wraps an AChartEngine time chart with two series, keyed "A" (legend "In", received colour) and
 * "B" (legend "Out", sent colour), built from timed values. Callers set up the shared renderer
 * through the setters and call init to get the view. They then feed data with updateGraph, whose
 * worker thread parses pairs of epoch seconds and values into addValue and then calls redrawGraph.
 * redrawGraph, on its own thread, tops up the series renderers, slides the x range to the last
 * multiplier seconds, raises the y maximum with headroom and repaints. addValue, resetDataset and
 * the redraw body all lock this instance, so series changes and range updates don't interleave.
 */
package com.cydebex.remote.views;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.concurrent.ConcurrentHashMap;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class CustomLineGraphView {
    
    private GraphicalView mChartView;
    
    private XYMultipleSeriesRenderer mRenderer;
    
    /**
     * Maps "A" and "B" to their series. A series is created on its first value, so an entry is
     * present only once that line has data.
     */
    private ConcurrentHashMap<String, TimeSeries> mSeries;
    
    /**
     * Index 0 is the received ("In") series and index 1 the sent ("Out") series. addValue indexes
     * this with its key argument, so a key other than 0 or 1 throws
     * ArrayIndexOutOfBoundsException.
     */
    private final String[] KEY_VALUE = { "A", "B" };
    
    private double mYAxisMax = Double.MIN_VALUE;
    
    private double mYAxisMin;
    
    private XYMultipleSeriesDataset mDataset;
    
    private int mReceivedSeriesColor;
    
    private int mSentSeriesColor;
    
    /**
     * Line width, chart-value flag and chart-value text size are copied into each new
     * XYSeriesRenderer when a series is first created. They must therefore be set before that
     * series' first value to take effect on it.
     */
    private float mLineWidth;
    
    /**
     * Private and never reassigned, so scrollGraph always takes its window from series "A".
     */
    private int mItemIndex = 0;
    
    private Context mcontext;
    
    private boolean showChartValues;
    
    private float chartValuesSize;
    
    public CustomLineGraphView(Context context) {
        mcontext = context;
        mSeries = new ConcurrentHashMap<String, TimeSeries>();
        mDataset = new XYMultipleSeriesDataset();
        // The argument is the number of y scales; setlabelsColor styles scale 0.
        mRenderer = new XYMultipleSeriesRenderer(2);
    }
    
    public View init() {
        // The x axis is formatted as "HH:mm:ss". Until this runs, and after onDestory, redrawGraph
        // has no view to repaint.
        mChartView = ChartFactory.getTimeChartView(mcontext, mDataset, mRenderer, "HH:mm:ss");
        return mChartView;
    }
    
    public View getChartView() {
        return mChartView;
    }
    
    public void setReceivedLineColor(int receivedColor) {
        mReceivedSeriesColor = receivedColor;
    }
    
    public void setSentLineColor(int sentColor) {
        mSentSeriesColor = sentColor;
    }
    
    public void setShowGrids(boolean show) {
        mRenderer.setShowGrid(show);
    }
    
    public void showLegends(boolean value) {
        mRenderer.setShowLegend(value);
        mRenderer.setFitLegend(true);
    }
    
    public void panEnabled(boolean value) {
        mRenderer.setPanEnabled(value, value);
    }
    
    public void setInscroll(boolean value) {
        mRenderer.setInScroll(value);
    }
    
    public void setClickEnabled(boolean value) {
        mRenderer.setClickEnabled(value);
    }
    
    public void showLabels(boolean value) {
        mRenderer.setShowLabels(value);
    }
    
    public void setFontSize(float lineSize, float gridLabelSize, float chartValuesSize) {
        mLineWidth = lineSize;
        mRenderer.setLabelsTextSize(gridLabelSize);
        this.chartValuesSize = chartValuesSize;
    }
    
    /**
     * Applied immediately. adjustmaxValues may raise the max later but never lowers it.
     */
    public void setYaxisMinMax(double min, double max) {
        mYAxisMin = min;
        mYAxisMax = max;
        mRenderer.setYAxisMin(mYAxisMin);
        mRenderer.setYAxisMax(mYAxisMax);
    }
    
    /**
     * Sets Axis Labels Color
     * 
     * @param yLabelsColor
     * @param xLabelsColor
     */
    public void setlabelsColor(int yLabelsColor, int xLabelsColor) {
        mRenderer.setYLabelsColor(0, yLabelsColor);
        mRenderer.setXLabelsColor(xLabelsColor);
    }
    
    public void setAxisColor(int axisColor) {
        mRenderer.setAxesColor(axisColor);
    }
    
    public void showChartValues(boolean show) {
        showChartValues = show;
    }
    
    public void setYAxisTitle(String title) {
        mRenderer.setYTitle(title);
    }
    
    public void setChartTitle(String title) {
        mRenderer.setChartTitle(title);
    }
    
    public void setBackgroundColor(int value) {
        mRenderer.setApplyBackgroundColor(true);
        mRenderer.setBackgroundColor(value);
    }
    
    public void setMarginColor(int value) {
        mRenderer.setMarginsColor(value);
    }
    
    public void setIsGraphClickable(boolean value) {
        mRenderer.setClickEnabled(value);
    }
    
    public void setLabelsCount(int xlabels, int ylabels) {
        mRenderer.setXLabels(xlabels);
        mRenderer.setYLabels(ylabels);
        mRenderer.setYLabelsAlign(Paint.Align.LEFT);
    }
    
    /**
     * events is a flat list that alternates epoch-second strings and value strings. index picks
     * the series (0 "In", 1 "Out"), and multiplier is the visible window in seconds. Each call
     * parses on a new thread.
     */
    public void updateGraph(int index, List<String> events, long multiplier) {
        UpdateThread th = new UpdateThread(index, events, multiplier);
        th.start();
    }
    
    /**
     * Synchronized so the create-and-register of a new series can't race with redrawGraph or
     * resetDataset. The first value for a key builds the series, adds it to the dataset and
     * appends its renderer; later values are only appended.
     */
    public synchronized void addValue(long timeStamp, double value, int key) {
        Date d = new Date(timeStamp);
        double v = value;
        String keyValue = KEY_VALUE[key];
        if (mSeries != null) {
            TimeSeries series = mSeries.get(keyValue);
            if (series == null) {
                if (key == 0) {
                    addReceivedSeries("In", d, v, keyValue);
                } else {
                    addSentSeries("Out", d, v, keyValue);
                }
            } else {
                series.add(d, v);
            }
        }
    }
    
    private void addReceivedSeries(String key, Date d, double value, String keyValue) {
        TimeSeries series = new TimeSeries(key);
        series.add(d, value);
        mSeries.put(keyValue, series);
        mDataset.addSeries(series);
        mRenderer.addSeriesRenderer(getReceivedSeriesRenderer(mReceivedSeriesColor));
    }
    
    private void addSentSeries(String key, Date d, double value, String keyValue) {
        TimeSeries series = new TimeSeries(key);
        series.add(d, value);
        mSeries.put(keyValue, series);
        mDataset.addSeries(series);
        mRenderer.addSeriesRenderer(getSentSeriesRenderer(mSentSeriesColor));
    }
    
    /**
     * Shows the last multiplier seconds, ending at the newest x of series "A". For example, a
     * newest x of 120000 ms with multiplier 60 gives an x range of 60000 to 120000. The y max is
     * raised from the larger of the two series' overall maxima, not only the visible part, and the
     * range keeps the current y min.
     */
    private void scrollGraph(long multiplier) {
        String key = KEY_VALUE[mItemIndex];
        if (mSeries.get(key) != null) {
            double xMax = mSeries.get(key).getMaxX();
            double xMin = xMax - (1000 * multiplier);
            double inMaxY = mSeries.get(key).getMaxY();
            double highestY = 0;
            String outKey = KEY_VALUE[1];
            if (outKey != null) {
                if (mSeries.get(outKey) != null) {
                    highestY = mSeries.get(outKey).getMaxY();
                }
            }
            
            if (inMaxY > highestY) {
                adjustmaxValues(inMaxY);
            } else {
                adjustmaxValues(highestY);
            }
            mRenderer.setRange(new double[] { xMin, xMax, mYAxisMin, mYAxisMax });
            mRenderer.setYAxisMax(mYAxisMax);
        }
    }
    
    private XYSeriesRenderer getReceivedSeriesRenderer(int color) {
        XYSeriesRenderer renderer = new XYSeriesRenderer();
        renderer.setColor(color);
        renderer.setFillPoints(true);
        renderer.setLineWidth(mLineWidth);
        renderer.setPointStyle(PointStyle.CIRCLE);
        renderer.setDisplayChartValues(showChartValues);
        renderer.setChartValuesTextSize(chartValuesSize);
        return renderer;
    }
    
    private XYSeriesRenderer getSentSeriesRenderer(int color) {
        XYSeriesRenderer renderer = new XYSeriesRenderer();
        renderer.setColor(color);
        renderer.setFillPoints(true);
        renderer.setLineWidth(mLineWidth);
        renderer.setPointStyle(PointStyle.CIRCLE);
        renderer.setDisplayChartValues(showChartValues);
        renderer.setChartValuesTextSize(chartValuesSize);
        return renderer;
    }
    
    public void onDestory() {
        if (mChartView != null) {
            mChartView = null;
        }
    }
    
    /**
     * Runs on a fresh thread while holding this instance's lock. With no renderers it adds one of
     * each colour. With exactly one, it compares that renderer's colour with the received colour
     * and adds the other kind. It then rescrolls and repaints.
     */
    public void redrawGraph(final long multiplier) {
        Thread th = new Thread() {
            
            @Override
            public void run() {
                synchronized (CustomLineGraphView.this) {
                if (mRenderer != null) {
                    SimpleSeriesRenderer[] rendrer = mRenderer.getSeriesRenderers();
                    if (rendrer != null) {
                        if (rendrer.length == 1) {
                            XYSeriesRenderer xYSeriesRenderer = (XYSeriesRenderer) mRenderer
                                    .getSeriesRendererAt(0);
                            if (xYSeriesRenderer.getColor() == mReceivedSeriesColor) {
                                mRenderer.addSeriesRenderer(getSentSeriesRenderer(mSentSeriesColor));
                            } else {
                                mRenderer.addSeriesRenderer(getReceivedSeriesRenderer(mReceivedSeriesColor));
                            }
                        } else if (rendrer.length == 0) {
                            mRenderer.addSeriesRenderer(getSentSeriesRenderer(mSentSeriesColor));
                            mRenderer.addSeriesRenderer(getReceivedSeriesRenderer(mReceivedSeriesColor));
                        }
                    }
                }
                scrollGraph(multiplier);
                // Copied to a local so that an onDestory clearing the field between the null check
                // and the repaint can't cause a NullPointerException.
                GraphicalView chartView = mChartView;
                if (chartView != null) {
                    chartView.repaint();
                }
                }
            }
        };
        th.start();
    }
    
    /**
     * Raises the y max to 125% of maxValue when maxValue reaches or passes the current max. With a
     * max of 100, a value of 100 gives 125, while 90 changes nothing.
     */
    private void adjustmaxValues(double maxValue) {
        if (mYAxisMax <= maxValue) {
            mYAxisMax = (maxValue * 1.25);
            mRenderer.setYAxisMax(mYAxisMax);
        }
    }
    
    /**
     * Parses one updateGraph batch off the caller's thread, feeds it through addValue for series
     * mIndex, then requests a redraw.
     */
    public class UpdateThread extends Thread {
        
        int mIndex;
        
        List<String> dataPointsSeries = null;
        
        HashMap<String, String> xyPlots;
        
        long multiplier;
        
        public UpdateThread(int index, List<String> events, long multiplier) {
            dataPointsSeries = events;
            xyPlots = new HashMap<String, String>();
            this.multiplier = multiplier;
            mIndex = index;
        }
        
        public void run() {
            // Reads entries two at a time, so an odd-length list throws IndexOutOfBoundsException
            // on the last key. Keys go into a HashMap, so a repeated timestamp keeps its last
            // value and iteration is not in time order.
            if (dataPointsSeries != null) {
                for (int i = 0; i < dataPointsSeries.size(); i += 2) {
                    String key = dataPointsSeries.get(i);
                    String value = dataPointsSeries.get(i + 1);
                    xyPlots.put(key, value);
                }
                long xMillis = 0;
                Iterator<Map.Entry<String, String>> mIterator = xyPlots.entrySet()
                        .iterator();
                while (mIterator.hasNext()) {
                    Map.Entry<String, String> pairs = mIterator
                            .next();
                    // Seconds to milliseconds: "75" becomes 75000. Non-numeric text throws
                    // NumberFormatException and ends the thread.
                    xMillis = Long.parseLong(pairs.getKey()) * 1000;
                    double yValue = Double.parseDouble(pairs.getValue());
                    addValue(xMillis, yValue, mIndex);
                    // Each entry is removed after it is plotted, which leaves xyPlots empty by the
                    // end.
                    mIterator.remove();
                }
                // xMillis stays 0 for an empty batch, so no redraw starts. A batch whose last
                // iterated timestamp is 0 also skips it.
                if(xMillis != 0)
                {
                    redrawGraph(multiplier);
                }
            }
        }
    }
    
    /**
     * Sets the Y max back to 100 and drops all series and their renderers. mYAxisMin is left
     * unchanged.
     */
    public synchronized void resetDataset() {
        mYAxisMax = 100;
        mRenderer.setYAxisMax(mYAxisMax);
        if (mSeries != null) {
            mSeries.clear();
        }
        if (mDataset != null)
            mDataset.clear();
        // With renderers gone as well, the next values recreate each series with a renderer built
        // from the current colours and sizes.
        mRenderer.removeAllRenderers();
    }
    
    /**
     * Works like the y step in scrollGraph, but each series counts only its maximum within the
     * last multiplier seconds before its own newest x, so older peaks are ignored.
     */
    private void arrangeY(long multiplier) {
        double maxYForOut = 0;
        TimeSeries seriesA = mSeries.get(KEY_VALUE[0]);
        double maxYForIn = getSeriesMaxY(seriesA, multiplier);
        TimeSeries sereiesB = mSeries.get(KEY_VALUE[1]);
        maxYForOut = getSeriesMaxY(sereiesB, multiplier);
        if (maxYForIn > maxYForOut) {
            adjustmaxValues(maxYForIn);
        } else {
            adjustmaxValues(maxYForOut);
        }
    }
    
    /**
     * Returns 0 when the series is null or has no points in the window; otherwise it returns the
     * real maximum, even if negative. The false argument to getRange asks for no neighbouring
     * points outside the range. Entries are sorted by y ascending and the last is taken: values 3,
     * 9, 5 sort to 3, 5, 9, giving 9.
     */
    private double getSeriesMaxY(TimeSeries series, long multiplier) {
        double maxValue = 0;
        if (series != null) {
            double xMax = series.getMaxX();
            double xMin = xMax - (1000 * multiplier);
            SortedMap<Double, Double> dataMap = series.getRange(xMin, xMax, false);
            Collections.synchronizedMap(dataMap);
            List<Map.Entry<Double, Double>> dataList = new LinkedList<Map.Entry<Double, Double>>(
                    dataMap.entrySet());
            Collections.sort(dataList, new Comparator<Map.Entry<Double, Double>>() {
                public int compare(Map.Entry<Double, Double> firstEntry,
                                   Map.Entry<Double, Double> secondEntry) {
                    // ascending order, so the largest value ends up last
                    return firstEntry.getValue().compareTo(secondEntry.getValue());
                }
            });
            
            int len = dataList.size();
            
            if (len > 0) {
                maxValue = dataList.get(len - 1).getValue();
            }
        }
        return maxValue;
    }
}
