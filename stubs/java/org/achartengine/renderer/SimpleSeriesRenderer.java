// Stand-in for achartengine's series renderer (org.achartengine.renderer): the settings of one
// series, stored; the stand-in chart uses only the colour.
package org.achartengine.renderer;

import android.graphics.Color;

public class SimpleSeriesRenderer {

	private int color = Color.BLUE;
	private boolean displayChartValues;
	private float chartValuesTextSize = 10;

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setDisplayChartValues(boolean display) {
		displayChartValues = display;
	}

	public void setChartValuesTextSize(float textSize) {
		chartValuesTextSize = textSize;
	}
}
