// Stand-in for achartengine's chart view (org.achartengine): draws each series of its dataset as a
// plain polyline in its renderer's colour, scaled to the data (or to the renderer's Y range when set).
// No axes, labels, grid, legend, fill or points.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class GraphicalView extends View {

	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(context);
		this.dataset = dataset;
		this.renderer = renderer;
		paint.setStyle(Paint.Style.STROKE);
	}

	/** Asks for a redraw; callable from any thread. */
	public void repaint() {
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		TimeSeries[] series = dataset.getSeries();
		SimpleSeriesRenderer[] renderers = renderer.getSeriesRenderers();
		List<SortedMap<Double, Double>> points = new ArrayList<SortedMap<Double, Double>>();
		double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE;
		double minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
		for (TimeSeries s : series) {
			SortedMap<Double, Double> p = s.getRange(-Double.MAX_VALUE, Double.MAX_VALUE, false);
			points.add(p);
			if (p.isEmpty()) {
				continue;
			}
			minX = Math.min(minX, p.firstKey());
			maxX = Math.max(maxX, p.lastKey());
			for (double y : p.values()) {
				minY = Math.min(minY, y);
				maxY = Math.max(maxY, y);
			}
		}
		if (minX > maxX) {
			return; // no points
		}
		if (!Double.isNaN(renderer.getYAxisMin())) {
			minY = renderer.getYAxisMin();
		}
		if (!Double.isNaN(renderer.getYAxisMax())) {
			maxY = renderer.getYAxisMax();
		}
		double spanX = maxX > minX ? maxX - minX : 1;
		double spanY = maxY > minY ? maxY - minY : 1;
		float width = getWidth();
		float height = getHeight();

		// a series without a renderer is not drawn
		for (int i = 0; i < series.length && i < renderers.length; i++) {
			Path path = new Path();
			boolean first = true;
			for (Map.Entry<Double, Double> e : points.get(i).entrySet()) {
				float x = (float) ((e.getKey() - minX) / spanX * width);
				float y = (float) (height - (e.getValue() - minY) / spanY * height);
				if (first) {
					path.moveTo(x, y);
					first = false;
				} else {
					path.lineTo(x, y);
				}
			}
			paint.setColor(renderers[i].getColor());
			paint.setStrokeWidth(renderers[i] instanceof XYSeriesRenderer
					? ((XYSeriesRenderer) renderers[i]).getLineWidth() : 1f);
			canvas.drawPath(path, paint);
		}
	}
}
