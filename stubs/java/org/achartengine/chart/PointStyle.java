// Stand-in for achartengine's point styles (org.achartengine.chart); the stand-in chart draws no points.
package org.achartengine.chart;

public enum PointStyle {
	CIRCLE
}
