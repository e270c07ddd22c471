// Stand-in for achartengine's dataset (org.achartengine.model): the series of one chart.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesDataset {

	private final List<TimeSeries> series = new ArrayList<TimeSeries>();

	public synchronized void addSeries(TimeSeries s) {
		series.add(s);
	}

	public synchronized void clear() {
		series.clear();
	}

	/** A copy of the series, in the order they were added. */
	public synchronized TimeSeries[] getSeries() {
		return series.toArray(new TimeSeries[0]);
	}
}
