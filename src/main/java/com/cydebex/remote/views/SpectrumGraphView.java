/*
 * Turns SpectrumEngine data into screen coordinates and passes them to a SpectrumCallback. Line
 * charts (current FFT, max hold FFT and duty cycle) go out as flat lists of "x,y" string tokens.
 * CDF and spectrogram charts go out as lists of coloured RectPoints. drawFFTChart,
 * drawDutyCycleChart and drawCDFChart first call onInit with the callback's graph view to
 * recompute size, offsets and pixels per bin; drawSpectrogram does not, so it reuses whatever the
 * last of those calls set. Each series carries an id: 1 current FFT, 2 max hold, 3 CDF, 4 and 5
 * spectrogram, 6 duty cycle.
 */
package com.cydebex.remote.views;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.cydebex.remote.model.RectPoints;
import com.cydebex.remote.notification.SpectrumCallback;
import com.cydebex.remote.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This class contains methods to draw FFT graph, Duty cycle graph, Spectrogram and
 * CDF views
 * 
 */
public class SpectrumGraphView {

	private Context context;
	private SpectrumEngine spectrumEngine;
	/**
	 * Set by onInit to -20 and -120; drawDutyCycleChart overwrites minDbm with 0 until the next
	 * onInit.
	 */
	private int maxDbm;
	private int minDbm;
	private float width;
	private float height;
	private float yOffset;
	private float xOffset;
	/**
	 * maxDbm - minDbm, so 100 after onInit; used as the CDF row count and added to spectrogram
	 * values.
	 */
	private int range = 0;
	/**
	 * Plot width divided by bin count; keeps its previous value (0 at start) when the engine
	 * reports no bins.
	 */
	private double horizontalPixelsPerBin;
	/**
	 * Flat "x,y,x,y" strings built by drawFFTChart and later split into the lists below.
	 */
	private String currentFftData;
	private String maxHoldFftData;
	private List<String> currentFftDatapoints;
	private List<String> maxHoldFftDatapoints;
	private String dutyCycleData;
	private List<String> dutyCycleDatapoints;
	private Handler graphHandler = new Handler();
	private SpectrumCallback spectrumCallback;
	/**
	 * Radio id; "0" makes onInit produce a plot 60 pixels wider than any other value.
	 */
	private String band = null;
	private List<RectPoints> cdfPoints;
	private List<RectPoints> spectrogramInnerRectPoints;
	private List<RectPoints> spectrogramOuterRectPoints;

	public SpectrumGraphView(Context context, SpectrumEngine spectrumEngine,
			SpectrumCallback spectrumCallback, String mRadioId) {
		this.band = mRadioId;
		this.spectrumEngine = spectrumEngine;
		this.context = context;
		this.spectrumCallback = spectrumCallback;
	}

	/**
	 * This method change the offsets for the graphs e.g. FFT, DutyCycle..etc.
	 * dynamically after  changing the frequency band
	 * 
	 */
	public void onInit(View view) {
		// A null view leaves every size field unchanged, so drawing reuses the previous layout.
		if (view != null) {
			this.height = view.getHeight();
			this.width = view.getWidth();

			this.height = this.height
					- Utils.getDimensionInPX(50, this.context);
			this.width = this.width
					- Utils.getDimensionInPX(22, this.context);

			this.maxDbm = -20;
			this.minDbm = -120;

			if (band != null && band.equals("0")) {
				this.xOffset = Utils.getDimensionInPX(20, this.context);
				this.width = this.width + 40;
			} else {

				this.xOffset = Utils.getDimensionInPX(20, this.context);
				this.width = this.width - 20;
			}
			this.yOffset = Utils.getDimensionInPX(5, this.context);

			// Because both limits are set just above, range is always 100 here, matching the /100
			// scaling in the draw methods.
			this.range = this.maxDbm - this.minDbm;
			if (this.spectrumEngine != null
					&& this.spectrumEngine.mNumberOfBins != 0)
				this.horizontalPixelsPerBin = this.width
						/ this.spectrumEngine.mNumberOfBins;
		}
	}

	public void changeBand(String band) {
		this.band = band;
	}

	/**
	 * This method draws FFT graphs.
	 * 
	 */
	public void drawFFTChart() {

		if (this.spectrumEngine != null) {
			float x, y;
			float prevX = 0, prevY = 0;
			// Recomputes layout before each draw, which also restores minDbm to -120 after a duty
			// cycle draw.
			onInit(spectrumCallback.getGraphView());
			// draw max hold graph

			maxHoldFftData = "";

			// this loop get maxholdvalues from spectrumEngine and add it to
			// String comma seperated.
			// so we get all x,y values in form of "x1,y1,x2,y2,.."
			for (int i = 0; i < this.spectrumEngine.mNumberOfBins; i++) {
				int maxHoldBin = spectrumEngine.getMaxHoldFftBin(i);
				// A zero bin counts as no data: it adds no point and leaves prevX/prevY unchanged.
				if (maxHoldBin != 0) {

					// Maps dBm to height from the bottom: -20 gives height, so y becomes yOffset
					// (top); -70 gives height/2; -120 gives 0, so y becomes height + yOffset.
					y = ((maxHoldBin + (-1 * minDbm)) / 100.0F)
							* height;
					y = height - y + yOffset;
					x = ((float) (horizontalPixelsPerBin) * i) + xOffset;
					// The first kept bin only seeds prevX/prevY and is not written; a point more
					// than 40 pixels right of the previous one is also not written but becomes the
					// new start, breaking the line there.
					if (prevX != 0 && prevY != 0) {
						if ((x - prevX) > 40) {
							prevX = x;
							prevY = y;
							continue;
						}
						maxHoldFftData = maxHoldFftData + x + "," + y + ",";
					}
					prevX = x;
					prevY = y;

				}

			}

			// Same mapping and gap rule as the max hold pass, with fresh prevX/prevY.
			currentFftData = "";
			prevX = 0;
			prevY = 0;

			// this loop get currentfft values from spectrumEngine and add it to
			// String comma seperated.
			// so we get all x,y values in form of "x1,y1,x2,y2,.."

			for (int i = 0; i < this.spectrumEngine.mNumberOfBins; i++) {
				int currentFFTBin = spectrumEngine.getCurrentFftBin(i);
				if (currentFFTBin != 0) {

					y = ((currentFFTBin + (-1 * minDbm)) / 100.0F) * height;
					y = height - y + yOffset;
					x = ((float) (horizontalPixelsPerBin) * i) + xOffset;

					if (prevX != 0 && prevY != 0) {
						if ((x - prevX) > 40) {
							prevX = x;
							prevY = y;
							continue;
						}
						currentFftData = currentFftData + x + "," + y + ",";
					}
					prevX = x;
					prevY = y;
				}

			}

			if (maxHoldFftData != null && currentFftData != null
					&& this.spectrumEngine.mNumberOfBins > 0) {
				// Trailing commas are stripped so split yields only coordinate tokens.
				if (maxHoldFftData.length() > 0
						&& maxHoldFftData.charAt(maxHoldFftData.length() - 1) == ',') {
					maxHoldFftData = maxHoldFftData.substring(0,
							maxHoldFftData.length() - 1);
				}
				if (currentFftData.length() > 0
						&& currentFftData.charAt(currentFftData.length() - 1) == ',') {
					currentFftData = currentFftData.substring(0,
							currentFftData.length() - 1);
				}
				displayfftData();
			}
		}
	}

	/**
	 * This method call notification callback with parameters to draw fft
	 * graphs.
	 * 
	 */
	public void displayfftData() {
		if (maxHoldFftData != null && currentFftData != null) {
			// An empty string splits into one empty token, so the callback can receive a
			// one-element list.
			maxHoldFftDatapoints = Arrays.asList(maxHoldFftData.split(","));
			currentFftDatapoints = Arrays.asList(currentFftData.split(","));
		}
		this.spectrumCallback.updateFFT_DutyCycle_Canvas(currentFftDatapoints,
				1, this.height, this.width);
		this.spectrumCallback.updateFFT_DutyCycle_Canvas(maxHoldFftDatapoints,
				2, this.height, this.width);

	}

	/**
	 * This method draws dutyCycle graph.
	 * 
	 */
	public void drawDutyCycleChart() {
		if (this.spectrumEngine != null) {
			float x, y;
			float prevX = 0, prevY = 0;
			onInit(spectrumCallback.getGraphView());
			// Zero offset so percentages 0..100 map straight onto the height.
			minDbm = 0;
			dutyCycleData = "";

			// this loop get currentDutyCycle values from spectrumEngine and add
			// it to
			// String comma seperated.
			// so we get all x,y values in form of "x1,y1,x2,y2,.."

			for (int i = 0; i < this.spectrumEngine.mNumberOfBins; i++) {
				// Bin 0 is never plotted in this chart.
				if (i != 0) {
					float dutyCycle = spectrumEngine.getCurrentDutyCycleBin(i);
					if (dutyCycle != 0) {
						// Turns the bin value into a percentage of sweeps, e.g. 25 with 50 sweeps
						// gives 50, which then maps to y = height/2 + yOffset.
						dutyCycle = (dutyCycle / this.spectrumEngine
								.getTotalNumSweeps()) * 100;
						if (dutyCycle != 0) {

							y = ((dutyCycle + (-1 * minDbm)) / 100) * height;
							y = height - y + yOffset;
							// No point goes above y = 10, so values near the top are flattened
							// onto that line.
							if (y < 10) {
								y = 10;
							}

							x = ((float) (horizontalPixelsPerBin) * i)
									+ xOffset;

							// Same first-point and 40 pixel gap rule as the FFT lines.
							if (prevX != 0 && prevY != 0) {
								if ((x - prevX) > 40) {
									prevX = x;
									prevY = y;
									continue;
								}
								dutyCycleData = dutyCycleData + x + "," + y
										+ ",";
							}
							prevX = x;
							prevY = y;

						}

					}
				}

			}

			if (dutyCycleData != null && this.spectrumEngine.mNumberOfBins > 0) {
				if (dutyCycleData.length() > 0
						&& dutyCycleData.charAt(dutyCycleData.length() - 1) == ',') {
					dutyCycleData = dutyCycleData.substring(0,
							dutyCycleData.length() - 1);
				}
				displayDutyCycleData();
			}
		}

	}

	/**
	 * This method call notification callback with parameters to draw Dutycycle
	 * graph.
	 * 
	 */
	public void displayDutyCycleData() {
		if (dutyCycleData != null) {
			dutyCycleDatapoints = Arrays.asList(dutyCycleData.split(","));
		}
		if (dutyCycleDatapoints != null) {
			this.spectrumCallback.updateFFT_DutyCycle_Canvas(
					dutyCycleDatapoints, 6, this.height,
					this.width);
		}

	}

	/**
	 * This method call notification callback with parameters to draw CDF graph.
	 * 
	 * @throws IndexOutOfBoundsException
	 * 
	 */
	public void drawCDFChart() throws IndexOutOfBoundsException {
		if (this.spectrumEngine != null) {

			float cellHorizontalSize;
			float cellVerticalSize;

			onInit(spectrumCallback.getGraphView());

			// With range 100 each cell is one bin wide and height/100 tall.
			cellHorizontalSize = (float) this.horizontalPixelsPerBin;
			cellVerticalSize = 0;

			if (this.range != 0) {
				cellVerticalSize = this.height / this.range;
			}

			int cdfBuffer[][] = spectrumEngine.getCdfBuffer();

			float numSweeps = spectrumEngine.getTotalNumSweeps();
			int maxVal = spectrumEngine.getMaxCdfVal();
			cdfPoints = new ArrayList<RectPoints>();
			for (int freq = 0; freq < this.spectrumEngine.mNumberOfBins; freq++) {
				for (int power = 0; power < this.range; power++) {
					float val = 0;
					// The buffer is indexed [power][freq]; an index outside it leaves val at 0.
					try {
						val = cdfBuffer[power][freq];

					} catch (IndexOutOfBoundsException e2) {

					}
					float cdfVal = 0;
					if (numSweeps != 0) {
						cdfVal = val / numSweeps;
					}

					// Cells reached in under 2.5 percent of sweeps are skipped; with zero sweeps
					// cdfVal stays 0, so nothing is drawn.
					if (cdfVal < 0.025)
						continue;
					// Scales against the largest count, e.g. 30 with maxVal 60 gives 31.5,
					// truncated to colour index 31; val equal to maxVal gives 63.
					val = (val / maxVal) * 63.0F;

					RectPoints rectPointSet = new RectPoints();
					rectPointSet.colourIndex = (int) val;
					rectPointSet.left = freq * cellHorizontalSize
							+ this.xOffset;
					// Power row 0 sits at the top, each later row one cell lower.
					rectPointSet.top = power * cellVerticalSize + this.yOffset;
					rectPointSet.right = rectPointSet.left + cellHorizontalSize;
					rectPointSet.bottom = rectPointSet.top + cellVerticalSize;
					if (rectPointSet != null)
						cdfPoints.add(rectPointSet);
				}

			}
			if (cdfPoints != null) {
				spectrumCallback.updateRectPlottingValues(cdfPoints,
						3, this.height, this.width);
			}

		}
	}

	/**
	 * This method call notification callback with parameters to draw
	 * spectrogram.
	 * 
	 */
	public void drawSpectrogram() {
		// No onInit here: sizes, offsets and range come from the last draw that ran it.
		if (this.spectrumEngine != null) {

			float colWidth = (float) this.horizontalPixelsPerBin;
			// Row height assumes 100 history rows, matching the second loop starting at row 99.
			float rowHeight = this.height / 100.0F;

			// counts drawn rows, each one placed above the previous one
			int rowFromBottom = 0;
			int specgramData[][] = this.spectrumEngine.getHistoryBuffer();
			int row = 0;
			spectrogramInnerRectPoints = new ArrayList<RectPoints>();

			// Walks the history ring buffer from the newest row at getHistoryBufferIndex down to
			// row 0, placing each older row one step higher.
			for (row = this.spectrumEngine.getHistoryBufferIndex(); row >= 0; row--) {
				for (int col = 0; col < this.spectrumEngine.mNumberOfBins; col++) {

					float val = 0;
					try {
						val = specgramData[row][col];

					} catch (IndexOutOfBoundsException e1) {

					}
					// Zero means no sample, so the cell stays unpainted.
					if (val == 0)
						continue;
					// Shifts by range, then scales toward 0..63: -70 becomes 30, then 18.9, colour
					// index 18.
					val += this.range;

					val = (val / 100.0F) * 63.0F;

					RectPoints rectPointSet = new RectPoints();
					rectPointSet.colourIndex = (int) val;
					rectPointSet.left = col * colWidth + this.xOffset;
					// rowFromBottom 0 puts the newest row's top at height + yOffset; each older
					// row moves up one rowHeight.
					rectPointSet.top = (100 - rowFromBottom)
							* rowHeight + this.yOffset;
					rectPointSet.right = rectPointSet.left + colWidth;
					rectPointSet.bottom = rectPointSet.top + rowHeight;
					if (rectPointSet != null)
						spectrogramInnerRectPoints.add(rectPointSet);

			
				}
				// Advances for every row visited, even one with no nonzero cells, so row spacing
				// stays even.
				rowFromBottom++;

			}

			row = 0;
			spectrogramOuterRectPoints = new ArrayList<RectPoints>();
			// Continues with the rows above the index, from 99 down, without resetting
			// rowFromBottom, so after the ring wraps the oldest rows end up highest.
			for (row = 99; row > this.spectrumEngine
					.getHistoryBufferIndex(); row--) {
				for (int col = 0; col < this.spectrumEngine.mNumberOfBins; col++) {

					float val = 0;
					try {
						val = specgramData[row][col];

					} catch (IndexOutOfBoundsException e2) {

					}
					if (val == 0)
						continue;
					val += this.range;

					val = (val / 100.0F) * 63.0F;

					RectPoints rectPointSet = new RectPoints();
					rectPointSet.colourIndex = (int) val;
					rectPointSet.left = col * colWidth + this.xOffset;
					rectPointSet.top = (100 - rowFromBottom)
							* rowHeight + this.yOffset;
					rectPointSet.right = rectPointSet.left + colWidth;
					rectPointSet.bottom = rectPointSet.top + rowHeight;
					if (rectPointSet != null)
						spectrogramOuterRectPoints.add(rectPointSet);

				}
				rowFromBottom++;

			}

			if (graphHandler != null && spectrogramOuterRectPoints != null
					&& spectrogramInnerRectPoints != null) {
				// Rows from the index down to 0 go as series 4, the wrapped rows as series 5.
				spectrumCallback.updateRectPlottingValues(
						spectrogramInnerRectPoints, 4,
						this.height, this.width);
				spectrumCallback.updateRectPlottingValues(
						spectrogramOuterRectPoints, 5,
						this.height, this.width);
			}

		}
	}

}
