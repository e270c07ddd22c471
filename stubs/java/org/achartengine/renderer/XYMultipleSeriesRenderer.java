// Stand-in for achartengine's chart renderer (org.achartengine.renderer): the chart's settings and
// its series renderers, stored; the stand-in chart uses only the series renderers and the Y range.
package org.achartengine.renderer;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesRenderer {

	private final List<SimpleSeriesRenderer> renderers = new ArrayList<SimpleSeriesRenderer>();
	private double xMin = Double.NaN;
	private double xMax = Double.NaN;
	private double yMin = Double.NaN;
	private double yMax = Double.NaN;
	private final int[] yLabelsColor;
	private int xLabelsColor;
	private int axesColor;
	private int backgroundColor;
	private int marginsColor;
	private boolean applyBackgroundColor;
	private boolean showGrid;
	private boolean showLegend;
	private boolean fitLegend;
	private boolean showLabels = true;
	private boolean panXEnabled = true;
	private boolean panYEnabled = true;
	private boolean inScroll;
	private boolean clickEnabled;
	private float labelsTextSize = 10;
	private float scale = 1;
	private int xLabels = 5;
	private int yLabels = 5;
	private Paint.Align yLabelsAlign = Paint.Align.CENTER;
	private String chartTitle = "";
	private String yTitle = "";

	public XYMultipleSeriesRenderer() {
		this(1);
	}

	/** scaleNumber: how many Y scales (each with its own label colour). */
	public XYMultipleSeriesRenderer(int scaleNumber) {
		yLabelsColor = new int[scaleNumber];
	}

	public synchronized void addSeriesRenderer(SimpleSeriesRenderer renderer) {
		renderers.add(renderer);
	}

	public synchronized void removeAllRenderers() {
		renderers.clear();
	}

	public synchronized SimpleSeriesRenderer[] getSeriesRenderers() {
		return renderers.toArray(new SimpleSeriesRenderer[0]);
	}

	public synchronized SimpleSeriesRenderer getSeriesRendererAt(int index) {
		return renderers.get(index);
	}

	/** range: x min, x max, y min, y max. */
	public void setRange(double[] range) {
		xMin = range[0];
		xMax = range[1];
		yMin = range[2];
		yMax = range[3];
	}

	/** NaN when not set. */
	public double getYAxisMin() {
		return yMin;
	}

	public void setYAxisMin(double min) {
		yMin = min;
	}

	/** NaN when not set. */
	public double getYAxisMax() {
		return yMax;
	}

	public void setYAxisMax(double max) {
		yMax = max;
	}

	public void setYLabelsColor(int scale, int color) {
		yLabelsColor[scale] = color;
	}

	public void setXLabelsColor(int color) {
		xLabelsColor = color;
	}

	public void setAxesColor(int color) {
		axesColor = color;
	}

	public void setApplyBackgroundColor(boolean apply) {
		applyBackgroundColor = apply;
	}

	public void setBackgroundColor(int color) {
		backgroundColor = color;
	}

	public void setMarginsColor(int color) {
		marginsColor = color;
	}

	public void setShowGrid(boolean show) {
		showGrid = show;
	}

	public void setShowLegend(boolean show) {
		showLegend = show;
	}

	public void setFitLegend(boolean fit) {
		fitLegend = fit;
	}

	public void setShowLabels(boolean show) {
		showLabels = show;
	}

	public void setPanEnabled(boolean enabledX, boolean enabledY) {
		panXEnabled = enabledX;
		panYEnabled = enabledY;
	}

	public void setInScroll(boolean inScroll) {
		this.inScroll = inScroll;
	}

	public void setClickEnabled(boolean enabled) {
		clickEnabled = enabled;
	}

	public void setLabelsTextSize(float textSize) {
		labelsTextSize = textSize;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public void setXLabels(int count) {
		xLabels = count;
	}

	public void setYLabels(int count) {
		yLabels = count;
	}

	public void setYLabelsAlign(Paint.Align align) {
		yLabelsAlign = align;
	}

	public void setChartTitle(String title) {
		chartTitle = title;
	}

	public void setYTitle(String title) {
		yTitle = title;
	}
}
