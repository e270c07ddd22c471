/*
 * Callbacks a spectrum screen implements so other code can push plotting data, reset or toggle
 * graphs and band levels, show errors and dismiss progress.
 */
package com.cydebex.remote.notification;

import android.view.View;

import com.cydebex.remote.model.RectPoints;

import java.util.List;

public interface SpectrumCallback {
	/**
	 * Receives BSSIDs together with a band and a start and end frequency for the plot.
	 */
	public void updateFFT_DutyCycle_Canvas(List<String> bssids, int band, float startfreq, float endfreq);
	public void updateRectPlottingValues(List<RectPoints> apList, int band, float startfreq, float endfreq);
	public void updateGraphVisibility();
	public void resetGraphs();
	public void resetFrequencyBands();
	public void displayErrorDialog(int step);
	public View getGraphView();
	public void disableBandLevels();
	public void enableBandLevels();
	public void dismissProgress();
	
}
