/*
 * Draws an FFT spectrum onto a canvas: a grey background, a labelled grid, then two polylines
 * (max-hold first, then the current trace) in one colour. updateDataList supplies both lists of
 * alternating x,y pixel strings, sets the plot size and wakes any thread waiting on
 * spectrumThread. drawing then paints the background, the Y grid and the X grid before the traces.
 * The X grid pass sets xEndPoint, which clips the traces drawn after it in the same pass. Once
 * both lists have produced a point, the progress callback is dismissed a single time until
 * resetIsDismissed re-arms it.
 */
package com.cydebex.remote.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.cydebex.remote.notification.SpectrumCallback;
import com.cydebex.remote.utils.Utils;

import java.util.List;

public class FftCanvasView extends SpectrumBaseView {

	/**
	 * Shared by the grid lines and both traces, so each drawing step sets its own style and colour
	 * before use.
	 */
	private Paint paint;
	/**
	 * Previous point carried from one loop iteration to the next, so each point becomes the end of
	 * a segment that starts at the one before it.
	 */
	private float prevX = 0, prevY = 0;
	/**
	 * Plot size in pixels, set only by updateDataList; while either is zero, the X grid is skipped
	 * and xEndPoint is left unchanged.
	 */
	private float height = 0, width = 0;
	private List<String> currentFftDatapoints;
	private List<String> maxHoldFftDatapoints;
	/**
	 * xStartPoint begins as 22 dp and is converted to pixels in the constructor; xEndPoint is the
	 * rightmost grid line, recomputed on each X grid pass.
	 */
	private float xEndPoint = 0, xStartPoint = 22;
	private boolean isMaxHoldDataReceived;
	private boolean isCurrentFFTDataReceived;
	/**
	 * Keeps dismissProgress to one call per arming.
	 */
	private boolean isDismissed;
	private SpectrumCallback spectrumCallback;
	private Paint textPaint;
	private Context context;

	public FftCanvasView(Context context, String band,
			SpectrumCallback spectrumCallback) {
		super(context);
		this.spectrumCallback = spectrumCallback;
		this.context = context;
		this.band = band;
		// Converts the 22 dp left margin to pixels once; the result is later used as a float pixel
		// offset.
		xStartPoint = Utils.getDimensionInPX((int) xStartPoint, context);
		setZOrderOnTop(true);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
		if (paint != null) {
			paint.setColor(Color.BLUE);
			paint.setAntiAlias(true);
		}
		textPaint = new Paint();
		if (textPaint != null) {
			textPaint.setColor(Color.parseColor("#C0C0C0"));
			int xAxisLableSize = Utils.getDimensionInPX(9, context);
			textPaint.setTextSize(xAxisLableSize);
		}
	}

	@Override
	public void drawing(Canvas canvas) {
		if(canvas!=null){
		Rect r = new Rect(0, 0, getWidth(), getHeight());
		Paint bPaint = new Paint();
		bPaint.setColor(Color.parseColor("#424242"));
		bPaint.setStyle(Paint.Style.FILL);
		if(canvas!=null){
		canvas.drawRect(r, bPaint);
		}
		// The grid is drawn before the traces so the traces sit on top, and the X grid must run
		// first to set xEndPoint for clipping.
		drawYaxisGridLines(canvas);
		drawXaxisGridLines(canvas);
		// drawXaxisGridLines calls paint.reset(), which clears anti-aliasing, so it is turned back
		// on here along with the trace colour.
		if (paint != null) {
			paint.setAntiAlias(true);
			paint.setColor(Color.parseColor("#CC9752"));
		}
		// Nothing is plotted until both lists are set; a null list skips both traces and the
		// dismiss check.
		if (currentFftDatapoints != null && maxHoldFftDatapoints != null) {	
			for (int i = 0; i < maxHoldFftDatapoints.size(); i += 2) {
				isMaxHoldDataReceived = true;
				// The first pair seeds the previous point, so the first segment has zero length
				// and drawing starts at the first real point.
				if (i == 0) {
					try {
						prevX = Float.parseFloat(maxHoldFftDatapoints.get(i));
						prevY = Float.parseFloat(maxHoldFftDatapoints
								.get(i + 1));
					} catch (NumberFormatException e) {
						prevX = 0;
						prevY = 0;
					}
				}
				Point p = new Point();
				p.startX = prevX;
				p.startY = prevY;
				try {
					p.endX = Float.parseFloat(maxHoldFftDatapoints.get(i));
					p.endY = Float.parseFloat(maxHoldFftDatapoints.get(i + 1));
				} catch (Exception e) {
					p.endX = 0;
					p.endY = 0;
				}
				prevX = p.endX;
				prevY = p.endY;
				// A jump of more than 40 px in x is treated as a gap and not joined; the point
				// still becomes the start of the next segment.
				if (p.endX - p.startX > 40) {
					continue;
				}
				// Clamps segments to the grid: start 10 px with xStartPoint 30 becomes 30; an end
				// beyond xEndPoint is pulled back, and a segment starting past it is dropped.
				if (p.startX < xStartPoint) {
					p.startX = xStartPoint;
				}
				if (p.endX > xEndPoint) {
					p.endX = xEndPoint;
				}
				if (p.startX > xEndPoint) {
					continue;
				}
				if(canvas!=null){
				canvas.drawLine(p.startX, p.startY, p.endX, p.endY, paint);
				}
			}
			for (int i = 0; i < currentFftDatapoints.size(); i += 2) {
				isCurrentFFTDataReceived = true;
				if (i == 0) {
					try {
						prevX = Float.parseFloat(currentFftDatapoints.get(i));
						prevY = Float.parseFloat(currentFftDatapoints
								.get(i + 1));
					} catch (Exception e) {
						prevX = 0;
						prevY = 0;
					}
				}
				Point p = new Point();
				p.startX = prevX;
				p.startY = prevY;
				try {
					// Empty or null strings, or a missing y, leave that coordinate at the Point
					// default of 0.
					if (currentFftDatapoints.get(i) != null
							&& currentFftDatapoints.get(i).length() > 0)
						p.endX = Float.parseFloat(currentFftDatapoints.get(i));
					if (currentFftDatapoints.size() > i + 1 &&currentFftDatapoints
							.get(i + 1) != null
							&& currentFftDatapoints.get(i + 1).length() > 0)
						p.endY = Float.parseFloat(currentFftDatapoints
								.get(i + 1));
				} catch (Exception e) {
					e.printStackTrace();
					p.endX = 0;
					p.endY = 0;
				}
				prevX = p.endX;
				prevY = p.endY;
				if (p.endX - p.startX > 40) {
					continue;
				}
				if (p.startX < xStartPoint) {
					p.startX = xStartPoint;
				}
				if (p.endX > xEndPoint) {
					p.endX = xEndPoint;
				}
				if (p.startX > xEndPoint) {
					continue;
				}
				if(canvas!=null){
				canvas.drawLine(p.startX, p.startY, p.endX, p.endY, paint);
				}
			}
			// Both flags are set only when a loop body runs, so an empty list keeps the progress
			// shown.
			if (isMaxHoldDataReceived && isCurrentFFTDataReceived
					&& !isDismissed) {
				isDismissed = true;
				spectrumCallback.dismissProgress();
			}
		}
	}
	}

	@Override
	public void drawYaxisGridLines(Canvas canvas) {
		if (canvas!=null && width == 0 || height == 0) {
			return;
		}
		float y1 = 0;
		// Five equal bands give six lines from 0 to height, labelled -20, -40 ... -120.
		y1 = height / 5;
		if (paint != null && canvas != null) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.parseColor("#C0C0C0"));
			int xAxisLableSize = Utils.getDimensionInPX(9, context);
			paint.setTextSize(xAxisLableSize);
			int yAxisMargin = Utils.getDimensionInPX(7, context);
			for (int i = 0; i < 6; i++) {
				if (canvas != null) {
					canvas.drawText("-" + (20 + (i * 20)), 0, (i * y1)
							+ yAxisMargin, textPaint);
					canvas.drawLine(xStartPoint, (i * y1), xStartPoint + width,
							(i * y1), paint);
				}
			}
		}
	}

	@Override
	public void drawXaxisGridLines(Canvas canvas) {
		if (canvas==null || width == 0 || height == 0) {
			return;
		}
		int numbOfCols = 0;
		// Band "0" gives 8 columns, "1" gives 9, "2" and "3" give 11; any other band leaves 0.
		if (band != null && band.equals("0")) {
			numbOfCols = 8;
		} else if (band != null && band.equals("1")) {
			numbOfCols = 9;
		} else if (band != null && band.equals("2")) {
			numbOfCols = 11;
		}else if (band != null && band.equals("3")) {
			numbOfCols = 11;
		}
		float x = 0.0f;
		if (numbOfCols != 1) {
			// With band "0" and width 700, x = 100 and xEndPoint = 700 + xStartPoint.
			x = width / (numbOfCols - 1);
		}
		xEndPoint = ((numbOfCols - 1) * x) + xStartPoint;
		if (paint != null && canvas != null) {
			int xAxisMargin = 0;
			for (int i = 0; i < numbOfCols; i++) {
				if (i == 0) {
					xAxisMargin = 0;
				} else if (i == numbOfCols - 1) {
					xAxisMargin = Utils.getDimensionInPX(20, context);
				} else {
					xAxisMargin = Utils.getDimensionInPX(10, context);
				}
				if (band != null) {
					paint.reset();
					paint.setStyle(Paint.Style.STROKE);
					paint.setColor(Color.parseColor("#C0C0C0"));
					int xAxisLableSize = Utils.getDimensionInPX(9, context);
					paint.setTextSize(xAxisLableSize);
					int yAxisMarginTop = Utils.getDimensionInPX(10,context);
					if (band.equals("0")) {
						// Labels step from a fixed start per band, e.g. band "0" gives 2412, 2422
						// ... 2482 across 8 columns.
						canvas.drawText("" + (2412 + (i * 10)), xStartPoint
								- xAxisMargin + (i * x), height + yAxisMarginTop,
								textPaint);
					} else if (band.equals("1")) {
						canvas.drawText("" + (5170 + (i * 20)), xStartPoint
								- xAxisMargin + (i * x), height + yAxisMarginTop,
								textPaint);
					} else if (band.equals("2")) {
						canvas.drawText("" + (5500 + (i * 25)), xStartPoint
								- xAxisMargin + (i * x), height + yAxisMarginTop,
								textPaint);
					} else if (band.equals("3")) {
						canvas.drawText("" + (5735 + (i * 15)), xStartPoint
								- xAxisMargin + (i * x), height + yAxisMarginTop,
								textPaint);
					}
				}
				canvas.drawLine(xStartPoint + (i * x), 0, xStartPoint
						+ (i * x), height, paint);
			}
		}

	}

	public void updateDataList(List<String> currentFftDatapoints,
			List<String> maxHoldFftDatapoints, float yAxisLengthPixels,
			float xAxisLengthPixels) {
		this.currentFftDatapoints = currentFftDatapoints;
		this.maxHoldFftDatapoints = maxHoldFftDatapoints;
		if (this.currentFftDatapoints != null
				&& this.maxHoldFftDatapoints != null) {
			// height adds 12 px to the given y length; width subtracts 70 px for band "0" or a
			// null band, and 20 px otherwise.
			this.height = yAxisLengthPixels + 12;
			if (band != null && !band.equals("0")) {				
				this.width = xAxisLengthPixels -20;
			} else {
				this.width = xAxisLengthPixels - 70;
			}
			// Wakes any thread waiting on spectrumThread's monitor; notify requires holding that
			// monitor.
			if (spectrumThread != null) {
				synchronized (spectrumThread) {
					spectrumThread.notify();
				}
			}
		}
	}

	/**
	 * Lets the next pass that draws both traces call dismissProgress again.
	 */
	public void resetIsDismissed() {
		isDismissed = false;
	}

}
