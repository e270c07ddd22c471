/*
 * Builds a LinearLayout that, when constructed, inflates the cpu layout without a parent and adds
 * it as a child.
 */
package com.cydebex.remote.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.cydebex.remote.R;

public class CpuUtilizationView extends LinearLayout {

	LayoutInflater inflator;

	public CpuUtilizationView(Context context) {
		super(context);
		inflator = LayoutInflater.from(context);
		View cpuView = inflator.inflate(R.layout.cpu, null);
		this.addView(cpuView);
	}
}
