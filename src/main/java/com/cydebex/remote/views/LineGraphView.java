/*
 * Builds and feeds an AChartEngine time chart that scrolls to show the most recent values. Setters
 * configure the shared multi-series renderer, and init creates the chart view that later repaints
 * use. updateGraph starts a thread that, while holding this object's lock, turns alternating
 * x-second/y strings into time-series points. All of those points go into a single series under
 * the one label, created with its renderer on first use. redrawGraph then moves the visible window
 * to end at the newest point, raises the Y maximum if needed and repaints. resetDataset clears the
 * series under the same lock.
 */
package com.cydebex.remote.views;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class LineGraphView {
	private int mBelowLineColor;
	private double mYAxisMin;
	/**
	 * The only label, so mItemIndex must stay 0 and all values share one series.
	 */
	private final String[] KEY_VALUE = { "A" };
	private int mXYSeriesColor;
	private ConcurrentHashMap<String, TimeSeries> mSeries;
	private XYMultipleSeriesDataset mDataset;
	private GraphicalView mChartView;
	private XYMultipleSeriesRenderer mRenderer;
	/**
	 * Double.MIN_VALUE is the smallest positive double, so until it is set, any larger series
	 * maximum raises it.
	 */
	private double mYAxisMax = Double.MIN_VALUE;
	private Context mcontext;
	private float mLineWidth;
	private boolean showChartValues;
	private float chartValuesSize;
	private int mItemIndex = 0;

	public LineGraphView(Context mContext) {
		mcontext = mContext;
		mSeries = new ConcurrentHashMap<String, TimeSeries>();
		mDataset = new XYMultipleSeriesDataset();
		mRenderer = new XYMultipleSeriesRenderer();
	}

	public View init() {
		mChartView = ChartFactory.getTimeChartView(mcontext, mDataset,
				mRenderer, "HH:mm:ss");
		return mChartView;
	}

	public View getChartView() {
		return mChartView;
	}

	public void setLineColor(int color) {
		this.mXYSeriesColor = color;

	}

	// Graph shows grids if value=true
	public void setShowGrids(boolean value) {
		mRenderer.setShowGrid(value);
	}

	// graph displays legends if value=true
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

	public void setClickEnabled(boolean enabled) {
		mRenderer.setClickEnabled(enabled);
	}

	public void showLabels(boolean value) {
		mRenderer.setShowLabels(value);
	}

	public void setBelowLineColor(int color) {
		mBelowLineColor = color;
	}

	public void setFontSize(float lineWidth, float labelTextSize,
			float chartValuesSize) {
		mLineWidth = lineWidth;
		mRenderer.setLabelsTextSize(labelTextSize);
		this.chartValuesSize = chartValuesSize;
	}

	public void setYaxisMinMax(double min, double max, String valueType) {
		mYAxisMin = min;
		// Only the stored field gets the extra 10; scrollGraph later passes it to setRange, so
		// after the first redraw the visible top becomes max + 10.
		mYAxisMax = max + 10;
		mRenderer.setYAxisMin(min);
		mRenderer.setYAxisMax(max);
	}

	public void setlabelsColor(int xaxisTextColor, int axisLabelColor) {
		mRenderer.setYLabelsColor(0, xaxisTextColor);
		mRenderer.setXLabelsColor(axisLabelColor);
	}

	public void setAxisColor(int mAxisColor) {
		mRenderer.setAxesColor(mAxisColor);
	}

	public void showChartValues(boolean flag) {
		showChartValues = flag;
	}

	public void setYAxisTitle(String title) {
		mRenderer.setYTitle(title);
		mRenderer.setScale(1f);
	}

	public void setChartTitle(String mTitle) {
		mRenderer.setChartTitle(mTitle);
	}

	public void setBackgroundColor(int bkColor) {
		mRenderer.setApplyBackgroundColor(true);
		mRenderer.setBackgroundColor(bkColor);
	}

	public void setMarginColor(int mMarginColor) {
		mRenderer.setMarginsColor(mMarginColor);

	}

	public void setBottomMargin(int bottomMargin) {
	}

	public void setIsGraphClickable(boolean isClickable) {

		mRenderer.setClickEnabled(isClickable);

	}

	public void setLabelsCount(int xLabels, int yLabels) {
		mRenderer.setXLabels(xLabels);
		mRenderer.setYLabels(yLabels);
		mRenderer.setYLabelsAlign(Paint.Align.LEFT);
	}

	/**
	 * Fetches the X and Y axis plot values from the given data on a
	 * background thread, adds them to the series and redraws the graph.
	 * 
	 * @param dataPointsSeries
	 *            alternating X (seconds) and Y plot values
	 * @param multiplier
	 *            visible time range in seconds
	 */
	public void updateGraph(List<String> dataPointsSeries, long multiplier) {
		new UpdateThread(dataPointsSeries, multiplier).start();
	}

	/**
	 * Used to add a single value to the Time Series
	 * 
	 * @param time
	 *            X axis value
	 * @param value
	 *            Y axis value
	 */
	public void addSingleValue(long time, double value) {
		Date now = new Date(time);
		String mLabel = KEY_VALUE[mItemIndex];
		if (mSeries != null) {
			TimeSeries tSeries = mSeries.get(mLabel);
			if (tSeries == null) { // series for mLabel not found; create
				// Creating the series also adds its renderer, keeping series and renderers paired
				// after a reset.
				addSingleSeries("", now, value, mLabel);
			} else { // mLabel already exists as a Series; add value
				mSeries.get(mLabel).add(now, value);
			}
		}
	}

	private void addSingleSeries(String xVal, Date now, double yVal,
			String mLabel) {

		TimeSeries series = new TimeSeries(xVal);
		series.add(now, yVal);
		mSeries.put(mLabel, series);
		mDataset.addSeries(series);
		mRenderer.addSeriesRenderer(getSeriesRenderer(mXYSeriesColor));
	}

	/**
	 * Moves the visible X range to end at the latest value. This also
	 * raises the Y-axis maximum if the series exceeds it.
	 * 
	 * @param multiplier
	 *            visible time range in seconds
	 */
	private void scrollGraph(long multiplier) {
		String mLabel = KEY_VALUE[mItemIndex];
		if (mSeries.get(mLabel) != null) {
			double xvalue = mSeries.get(mLabel).getMaxX();
			// X values are milliseconds: with the newest at 120000 and multiplier 60, the window
			// runs from 60000 to 120000.
			double startValue = xvalue - 1000 * multiplier;
			double maxY = mSeries.get(mLabel).getMaxY();
			adjustmaxValues(maxY);
			mRenderer.setRange(new double[] { startValue, xvalue, mYAxisMin,
					mYAxisMax });
		}
	}

	private XYSeriesRenderer getSeriesRenderer(int color) {

		XYSeriesRenderer renderer = new XYSeriesRenderer();
		renderer.setColor(color);
		renderer.setFillPoints(true);
		renderer.setLineWidth(mLineWidth);
		renderer.setDisplayChartValues(showChartValues);
		renderer.setChartValuesTextSize(chartValuesSize);
		// Fills between the line and the chart bounds in mBelowLineColor, read when the renderer
		// is built, so set the colour before data arrives.
		XYSeriesRenderer.FillOutsideLine fillOutLineBelow = new XYSeriesRenderer.FillOutsideLine(
				XYSeriesRenderer.FillOutsideLine.Type.BOUNDS_ALL);
		fillOutLineBelow.setColor(mBelowLineColor);
		renderer.addFillOutsideLine(fillOutLineBelow);
		return renderer;
	}

	public void onDestory() {
		if (mChartView != null) {
			// With the view dropped, redrawGraph still updates the range but skips the repaint.
			mChartView = null;
		}

	}

	public synchronized void redrawGraph(long multiplier) {
		if (mRenderer != null) {
			SimpleSeriesRenderer[] rendrer = mRenderer.getSeriesRenderers();
			// After resetDataset removes all renderers, a redraw with no new series would have
			// none, so one is added back.
			if (rendrer != null && rendrer.length == 0) {
				mRenderer.addSeriesRenderer(getSeriesRenderer(mXYSeriesColor));
			}
		}
		scrollGraph(multiplier);
		// Read once into a local so the null check and the repaint use the same reference.
		GraphicalView chartView = mChartView;
		if (chartView != null) {
			chartView.repaint();
		}
	}

	public void resetDataset(int mGraphMax) {
		// Shares the lock with UpdateThread so a reset cannot interleave with points being added.
		synchronized (this) {
		mYAxisMax = mGraphMax + 10;
		mRenderer.setYAxisMax(mYAxisMax);
		if (mSeries != null) {
			mSeries.clear();
		}
		if (mDataset != null) {
			mDataset.clear();
		}
		mRenderer.removeAllRenderers();
		}
	}

	private void adjustmaxValues(double value) {
		// Only raises the maximum, never lowers it: with a max of 110 and a series peak of 130, it
		// becomes 140.
		if (mYAxisMax < value) {
			mYAxisMax = value + 10;
			mRenderer.setYAxisMax(mYAxisMax);
		}
	}

	public class UpdateThread extends Thread {
		List<String> dataPointsSeries;
		HashMap<String, String> xyPlots;
		long multiplier;

		public UpdateThread(List<String> dataPointsSeries, long multiplier) {
			this.dataPointsSeries = dataPointsSeries;
			xyPlots = new HashMap<String, String>();
			this.multiplier = multiplier;
		}

		@Override
		public void run() {
			// Holds this object's lock for the whole batch, so overlapping updateGraph calls add
			// their batches one at a time.
			synchronized (LineGraphView.this) {
			if (dataPointsSeries != null) {
				// Expects an even count; an odd list throws on get(index + 1) and this batch adds
				// no points.
				for (int index = 0; index < dataPointsSeries.size(); index += 2) {
					String x = dataPointsSeries.get(index);
					String y = dataPointsSeries.get(index + 1);
					// Keyed by the x string, so a repeated x keeps only its last y, and HashMap
					// gives no order for adding the points.
					xyPlots.put(x, y);
				}
				long xValue = 0;
				Iterator<Map.Entry<String, String>> mIterator = xyPlots
						.entrySet().iterator();
				while (mIterator.hasNext()) {
					@SuppressWarnings("rawtypes")
					Map.Entry pair = (Map.Entry) mIterator.next();

					// Converts seconds to milliseconds for Date; a non-numeric string throws and
					// ends the thread without a redraw.
					xValue = Long.parseLong((String) pair.getKey()) * 1000;
					double singleSeriesYVal = Double.parseDouble((String) pair
							.getValue());
					addSingleValue(xValue, singleSeriesYVal);
					mIterator.remove();
				}
				// Redraws only if at least one point was added; an x of 0 is treated the same as
				// no points.
				if (xValue != 0) {
					redrawGraph(multiplier);
				}

			}
			}
		}
	}

	

}
