/*
 * Supplies the five pages of a FancyCoverFlow carousel: bytes, packets and client line graphs plus
 * CPU and memory gauges. The constructor takes the shared CarouselView and the three graph views
 * from the caller's map and builds one wrapper per position up front. getView hands out that
 * cached wrapper, or the recycled view it is given, finds the header, container or gauge children
 * in it, and asks CarouselView to fill them. Position, view type and array index are the same
 * number, 0 to 4.
 */
package com.cydebex.remote.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.technikum.mti.fancycoverflow.FancyCoverFlow;
import at.technikum.mti.fancycoverflow.FancyCoverFlowAdapter;
import at.technikum.mti.fancycoverflow.FancyCoverFlowItemWrapper;

import com.cydebex.remote.R;
import com.cydebex.remote.views.CarouselView;
import com.cydebex.remote.views.CustomLineGraphView;
import com.cydebex.remote.views.LineGraphView;

import java.util.HashMap;

public class CarouselAdapter extends FancyCoverFlowAdapter {

	private static final int TYPE_BYTES_IN_OUT_VIEW = 0;
	private static final int TYPE_PACKETS_IN_OUT_VIEW = 1;
	private static final int TYPE_CPU_GAUGE_METER_VIEW = 2;
	private static final int TYPE_MEMORY_GAUGE_METER_VIEW = 3;
	private static final int TYPE_AUTHORIZED_DEVICES_VIEW = 4;

	private static final int MAX_CAROUSEL_VIEW_TYPES = 5;

	/**
	 * Static and not final, so every instance shares it; it sizes viewArray and is the count
	 * reported to the list, which keeps getView's viewArray[position] lookup within bounds.
	 */
	private static int CAROUSEL_SIZE = 5;

	private LayoutInflater inflator;

	private CarouselView mCarouselView;
	private CustomLineGraphView mPacketsGraph;
	private CustomLineGraphView mBytesGraph;
	private LineGraphView mAuthorizedGraph;

	/**
	 * One prebuilt wrapper per position, created in the constructor; getView returns the same
	 * wrapper object and rebinds it each time that position is drawn without a recycled view.
	 */
	private FancyCoverFlowItemWrapper[] viewArray;
	/**
	 * Item size in pixels, read once from dimension resources and truncated to int; getView
	 * applies it to every item it returns.
	 */
	private int mCarouselHeight;
	private int mCarouselWidth;

	/**
	 * viewMap must hold a CarouselView under "CAROUSEL_VIEW", CustomLineGraphViews under
	 * "PACKETS_VIEW" and "BYTES_VIEW", and a LineGraphView under "AUTHORIZED_DEVICES"; a missing
	 * key leaves that field null, and a value of another type throws ClassCastException here.
	 */
	public CarouselAdapter(Context mContext, HashMap<String, Object> viewMap) {
		inflator = LayoutInflater.from(mContext);
		mCarouselHeight = (int) (mContext.getResources()
				.getDimension(R.dimen.carousel_view_height));
		mCarouselWidth = (int) (mContext.getResources()
				.getDimension(R.dimen.carousel_view_width));

		mCarouselView = (CarouselView) viewMap.get("CAROUSEL_VIEW");
		mPacketsGraph = (CustomLineGraphView) viewMap
				.get("PACKETS_VIEW");
		mBytesGraph = (CustomLineGraphView) viewMap.get("BYTES_VIEW");
		mAuthorizedGraph = (LineGraphView) viewMap
				.get("AUTHORIZED_DEVICES");

		// Slots are filled out of order below, but each index gets the layout its view type
		// expects: cpu at 2, memory at 3, and the shared line-graph layout at 0, 1 and 4.
		viewArray = new FancyCoverFlowItemWrapper[CAROUSEL_SIZE];

		// Index 2
		View v1 = inflator.inflate(R.layout.cpu, null);

		viewArray[2] = new FancyCoverFlowItemWrapper(mContext);
		viewArray[2].addView(v1);
		viewArray[2].setLayoutParams(v1.getLayoutParams());

		// Index 3
		View v2 = inflator.inflate(R.layout.memory, null);
		viewArray[3] = new FancyCoverFlowItemWrapper(mContext);
		viewArray[3].addView(v2);
		viewArray[3].setLayoutParams(v2.getLayoutParams());

		// Index 1
		View v3 = inflator.inflate(R.layout.crousal_line_graph_view, null);
		viewArray[1] = new FancyCoverFlowItemWrapper(mContext);
		viewArray[1].addView(v3);
		viewArray[1].setLayoutParams(v3.getLayoutParams());

		// Index 0
		View v4 = inflator.inflate(R.layout.crousal_line_graph_view, null);
		viewArray[0] = new FancyCoverFlowItemWrapper(mContext);
		viewArray[0].addView(v4);
		viewArray[0].setLayoutParams(v4.getLayoutParams());

		// Index 4
		View v5 = inflator.inflate(R.layout.crousal_line_graph_view, null);
		viewArray[4] = new FancyCoverFlowItemWrapper(mContext);
		viewArray[4].addView(v5);
		viewArray[4].setLayoutParams(v5.getLayoutParams());
	}

	@Override
	public int getCount() {
		return CAROUSEL_SIZE;
	}

	/**
	 * No data object backs a position; getView draws each page through CarouselView instead.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return MAX_CAROUSEL_VIEW_TYPES;
	}

	@Override
	public int getItemViewType(int position) {
		int type = TYPE_BYTES_IN_OUT_VIEW;

		// Maps position to type one-for-one, so position 3 gives TYPE_MEMORY_GAUGE_METER_VIEW; any
		// position outside 0–4 falls back to the bytes graph type.
		switch (position) {
		case 0:
			break;

		case 1:
			type = TYPE_PACKETS_IN_OUT_VIEW;
			break;

		case 2:
			type = TYPE_CPU_GAUGE_METER_VIEW;
			break;

		case 3:
			type = TYPE_MEMORY_GAUGE_METER_VIEW;
			break;

		case 4:
			type = TYPE_AUTHORIZED_DEVICES_VIEW;
			break;

		default:
			break;
		}

		return type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		int type = getItemViewType(position);

		View carouselView = convertView;

		// A recycled view is rebound as it is; otherwise the prebuilt wrapper for this position is
		// used.
		if (carouselView == null) {
			carouselView = viewArray[position];
		}

		switch (type) {
		case TYPE_BYTES_IN_OUT_VIEW: {
			LinearLayout chartContainer = (LinearLayout) carouselView
					.findViewById(R.id.chart_container);
			TextView graphHeader = (TextView) carouselView
					.findViewById(R.id.graph_header);

			// Rebinding is skipped if the layout lacks either child or no CarouselView was
			// supplied, leaving the page as it was.
			if (chartContainer != null && graphHeader != null
					&& mCarouselView != null) {
				graphHeader.setText("Bytes");
				// Clears what an earlier bind of this same wrapper put in the container before
				// CarouselView fills it again.
				chartContainer.removeAllViews();
				mCarouselView.updateBytesGraph(mBytesGraph, chartContainer);

			}
		}

			break;

		case TYPE_PACKETS_IN_OUT_VIEW: {
			LinearLayout chartContainer = (LinearLayout) carouselView
					.findViewById(R.id.chart_container);
			TextView graphHeader = (TextView) carouselView
					.findViewById(R.id.graph_header);

			if (chartContainer != null && graphHeader != null
					&& mCarouselView != null) {
				graphHeader.setText("Packets");
				chartContainer.removeAllViews();
				mCarouselView.updatePacketsGraph(mPacketsGraph, chartContainer);
			}
		}
			break;

		case TYPE_CPU_GAUGE_METER_VIEW: {
			ImageView cpuMeterNeedle = (ImageView) carouselView
					.findViewById(R.id.cpu_meter_needle);
			TextView cpuPercentage = (TextView) carouselView
					.findViewById(R.id.cpu_percent);

			if (mCarouselView != null) {
				mCarouselView.updateCpuMeter(cpuPercentage, cpuMeterNeedle);
			}
		}
			break;

		case TYPE_MEMORY_GAUGE_METER_VIEW: {
			ImageView MemorycpuMeterNeedle = (ImageView) carouselView
					.findViewById(R.id.memory_meter_needle);
			TextView MemorycpuPercentage = (TextView) carouselView
					.findViewById(R.id.memory_percent);

			if (mCarouselView != null) {
				mCarouselView.updateMemoryMeter(MemorycpuPercentage,
						MemorycpuMeterNeedle);
			}
		}
			break;

		case TYPE_AUTHORIZED_DEVICES_VIEW: {
			LinearLayout chartContainer = (LinearLayout) carouselView
					.findViewById(R.id.chart_container);
			TextView graphHeader = (TextView) carouselView
					.findViewById(R.id.graph_header);

			if (chartContainer != null && graphHeader != null
					&& mCarouselView != null) {
				graphHeader.setText("Clients");
				chartContainer.removeAllViews();
				mCarouselView.updateAuthorizedDevicesGraph(mAuthorizedGraph,
						chartContainer);
			}
		}
			break;

		default:
			break;
		}

		// Replaces whatever params the wrapper got in the constructor with FancyCoverFlow params
		// of the fixed carousel size, on every call.
		if(carouselView != null)
			carouselView.setLayoutParams(new FancyCoverFlow.LayoutParams(mCarouselWidth,
				mCarouselHeight));

		return carouselView;
	}

	@Override
	public View getCoverFlowItem(int i, View reuseableView, ViewGroup viewGroup) {
		return null;
	}

}
