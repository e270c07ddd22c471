// Stand-in for achartengine's line series renderer (org.achartengine.renderer): its settings,
// stored; the stand-in chart uses the line width besides the colour.
package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer extends SimpleSeriesRenderer {

	private float lineWidth = 1;
	private boolean fillPoints;
	private PointStyle pointStyle;
	private final List<FillOutsideLine> fillOutsideLines = new ArrayList<FillOutsideLine>();

	public float getLineWidth() {
		return lineWidth;
	}

	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
	}

	public void setFillPoints(boolean fill) {
		fillPoints = fill;
	}

	public void setPointStyle(PointStyle style) {
		pointStyle = style;
	}

	public void addFillOutsideLine(FillOutsideLine fill) {
		fillOutsideLines.add(fill);
	}

	/** A filled area beside the line (not drawn by the stand-in chart). */
	public static class FillOutsideLine {

		public enum Type {
			BOUNDS_ALL
		}

		private final Type type;
		private int color;

		public FillOutsideLine(Type type) {
			this.type = type;
		}

		public void setColor(int color) {
			this.color = color;
		}
	}
}
