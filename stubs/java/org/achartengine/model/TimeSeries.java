// Stand-in for achartengine's time series (org.achartengine.model): holds its points for real,
// x in milliseconds since the epoch, one y per x (adding at an x already held replaces its y).
package org.achartengine.model;

import java.util.Date;
import java.util.SortedMap;
import java.util.TreeMap;

public class TimeSeries {

	private final String title;
	private final TreeMap<Double, Double> points = new TreeMap<Double, Double>();

	public TimeSeries(String title) {
		this.title = title;
	}

	public synchronized void add(Date x, double y) {
		points.put((double) x.getTime(), y);
	}

	/** The largest x, or -Double.MAX_VALUE when empty. */
	public synchronized double getMaxX() {
		return points.isEmpty() ? -Double.MAX_VALUE : points.lastKey();
	}

	/** The largest y, or -Double.MAX_VALUE when empty. */
	public synchronized double getMaxY() {
		double max = -Double.MAX_VALUE;
		for (double y : points.values()) {
			max = Math.max(max, y);
		}
		return max;
	}

	/**
	 * A copy of the points with start <= x <= stop; with beforeAfterPoints, also the nearest point
	 * before start and the nearest after stop.
	 */
	public synchronized SortedMap<Double, Double> getRange(double start, double stop,
			boolean beforeAfterPoints) {
		Double from = beforeAfterPoints ? points.lowerKey(start) : null;
		Double to = beforeAfterPoints ? points.higherKey(stop) : null;
		double low = from != null ? from : start;
		double high = to != null ? to : stop;
		if (low > high) {
			return new TreeMap<Double, Double>();
		}
		return new TreeMap<Double, Double>(points.subMap(low, true, high, true));
	}
}
