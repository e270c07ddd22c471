package com.cydebex.remote.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.cydebex.remote.model.RectPoints;
import com.cydebex.remote.notification.SpectrumCallback;
import com.cydebex.remote.utils.Constants;
import com.cydebex.remote.utils.Utils;

import java.util.List;

/**
 * The Class SpectrogramCanvasView is responsible for drawing spectrogram.
 */
public class SpectrogramCanvasView extends SpectrumBaseView {

	/** The height. */
	private float height = 0; // height of the drawing area

	/** The width. */
	private float width = 0; // width of the drawing area

	/** The x start point. */
	private float xStartPoint = 22; // start point in Xaxis (for drawing)

	/** The x end point. */
	private float xEndPoint = 0; // end point in Xaxis (for drawing)

	/** The paint. */
	private Paint paint; // paint variable for colour to use on drawing

	/** The spectrogram inner datapoints. */
	private List<RectPoints> spectrogramInnerDatapoints; // holds the datapoints
														 // for one horizontal
														 // line on spectrogram
														 // graph

	/** The spectrogram outer datapoints. */
	private List<RectPoints> spectrogramOuterDatapoints; // holds the datapoints
														 // for one horizontal
														 // line on spectrogram
														 // graph

	/** The paint variable for writing the x axis labels. */
	private Paint textPaint;

	/** The context. */
	private Context context;

	/**
	 * Instantiates a new spectrogram canvas view.
	 * 
	 * @param context
	 *            the context
	 * @param mRadioId
	 *            the m radio id
	 * @param spectrumCallback
	 *            the spectrum callback
	 */
	public SpectrogramCanvasView(Context context, String mRadioId, SpectrumCallback spectrumCallback) {
		super(context);
		this.context = context;
		// Converted to pixels once here; the clamping in drawing() and the label positions all use
		// this converted value.
		xStartPoint = Utils.getDimensionInPX((int) xStartPoint, context);
		// setting the view to top
		this.setZOrderOnTop(true);
		paint = new Paint();
		// Both Paints are created unconditionally, so these null checks always pass.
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

		this.band = mRadioId;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.cydebex.remote.views.SpectrumBaseView#drawing(android.graphics
	 * . Canvas)
	 */
	public void drawing(Canvas canvas) {

		// erasing the existing buffer
		if (canvas != null) {
			// The whole view is filled grey on every frame, because the surface may still hold the
			// previous frame's content.
			final Rect bckgr = new Rect(0, 0, this.getWidth(), this.getHeight());
			Paint backgroundPaint = new Paint();
			backgroundPaint.setColor(Color.parseColor("#424242"));
			backgroundPaint.setStyle(Paint.Style.FILL);
			canvas.drawRect(bckgr, backgroundPaint);

			// draw the x axis labels
			drawXaxisGridLines(canvas);

			if (spectrogramInnerDatapoints != null && spectrogramOuterDatapoints != null && paint != null) {
				// drawXaxisGridLines leaves this paint in STROKE style, so FILL is set here for the
				// rectangles below.
				paint.setStyle(Paint.Style.FILL);
				paint.setAntiAlias(true);
				paint.setColor(Color.parseColor("#CC9752"));
				for (RectPoints point : spectrogramInnerDatapoints) {
					if (point != null) {
						// The clamps below change the caller's RectPoints objects in place. A
						// negative colour index becomes 0. Left is raised to xStartPoint, right is
						// capped at xEndPoint, and then left is capped as well, so left never
						// passes xEndPoint.
						if (point.colourIndex < 0) {
							point.colourIndex = 0;
						}

						if (point.left < xStartPoint) {
							point.left = xStartPoint;
						}

						if (point.right > xEndPoint) {
							point.right = xEndPoint;
						}

						if (point.left > xEndPoint) {
							point.left = xEndPoint;
						}

						// Table entries are multiplied by 255 and truncated, so 0.5 gives 127. An
						// index past a table's end leaves the paint at the previous colour.
						try {
							paint.setARGB(255, (int) (Constants.R[point.colourIndex] * 255), (int) (Constants.G[point.colourIndex] * 255),
									(int) (Constants.B[point.colourIndex] * 255));
						} catch (IndexOutOfBoundsException i) {
						}

						if (canvas != null) {
							canvas.drawRect(point.left, point.top, point.right, point.bottom, paint);
						}
					}
				}

				for (RectPoints point : spectrogramOuterDatapoints) {
					if (point != null) {
						if (point.colourIndex < 0) {
							point.colourIndex = 0;
						}

						if (point.left < xStartPoint) {
							point.left = xStartPoint;
						}

						if (point.right > xEndPoint) {
							point.right = xEndPoint;
						}

						if (point.left > xEndPoint) {
							point.left = xEndPoint;
						}
						
						paint.setARGB(255, (int) (Constants.R[point.colourIndex] * 255), (int) (Constants.G[point.colourIndex] * 255),
								(int) (Constants.B[point.colourIndex] * 255));
						
						canvas.drawRect(point.left, point.top, point.right, point.bottom, paint);
					}
				}
			}
		}
	}

	/*
	 * 
	 * (non-Javadoc)
	 * 
	 * @see com.cydebex.remote.views.SpectrumBaseView#drawXaxisGridLines
	 * (android.graphics.Canvas)
	 */
	@Override
	public void drawXaxisGridLines(Canvas canvas) {
		if (canvas != null) {

			// Sizes are zero until plotValues runs, so nothing is drawn and xEndPoint keeps its
			// old value.
			if (this.width == 0 || this.height == 0) {
				return;
			}

			int numberOfGridLinesOnXaxis = 0;
			// The band id selects the label count: "0" gives 8, "1" gives 9, and "2" or "3" give
			// 11. Any other value gives 0, and no labels are drawn.
			if (band != null && band.equals("0")) {
				numberOfGridLinesOnXaxis = 8;
			} else if (band != null && band.equals("1")) {
				numberOfGridLinesOnXaxis = 9;
			} else if (band != null && band.equals("2")) {
				numberOfGridLinesOnXaxis = 11;
			} else if (band != null && band.equals("3")) {
				numberOfGridLinesOnXaxis = 11;
			}

			float stepSize = 0;
			if (numberOfGridLinesOnXaxis != 1) {
				stepSize = this.width / ((float) numberOfGridLinesOnXaxis - 1);
			}

			// For any count other than 1 this equals xStartPoint + width. For example, 8 lines
			// over width 700 give step 100 and an end of xStartPoint + 700.
			this.xEndPoint = ((numberOfGridLinesOnXaxis - 1) * stepSize) + xStartPoint;

			if (paint != null && canvas != null) {
				// struts for x axis
				paint.setStyle(Paint.Style.STROKE);
				paint.setColor(Color.parseColor("#C0C0C0"));
				int xAxisLableSize = Utils.getDimensionInPX(9, context);
				paint.setTextSize(xAxisLableSize);

				int yAxisMarginTop = Utils.getDimensionInPX(10, context);
				for (int i = 0; i < numberOfGridLinesOnXaxis; i++) {

					// The first label starts at its grid position. Middle labels shift left by 10
					// and the last by 20, keeping the final label further inside the right edge.
					int textOffset = 0;
					if (i == 0) {
						textOffset = 0;
					} else if (i == (numberOfGridLinesOnXaxis - 1)) {
						textOffset = Utils.getDimensionInPX(20, context);
					} else {
						textOffset = Utils.getDimensionInPX(10, context);
					}

					if (band != null) {
						if (band.equals("0") && canvas != null) {
							// Labels sit below the plot area, at height + yAxisMarginTop. Band "0"
							// runs 2412 to 2482 in steps of 10, "1" runs 5170 to 5330 by 20, "2"
							// runs 5500 to 5750 by 25, and "3" runs 5735 to 5885 by 15.
							canvas.drawText("" + (2412 + (i * 10)), xStartPoint - textOffset + (i * stepSize), this.height + yAxisMarginTop, textPaint);
						} else if (band.equals("1") && canvas != null) {
							canvas.drawText("" + (5170 + (i * 20)), xStartPoint - textOffset + (i * stepSize), this.height + yAxisMarginTop, textPaint);
						} else if (band.equals("2") && canvas != null) {
							canvas.drawText("" + (5500 + (i * 25)), xStartPoint - textOffset + (i * stepSize), this.height + yAxisMarginTop, textPaint);
						} else if (band.equals("3") && canvas != null) {
							canvas.drawText("" + (5735 + (i * 15)), xStartPoint - textOffset + (i * stepSize), this.height + yAxisMarginTop, textPaint);
						}
					}
				}
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.cydebex.remote.views.SpectrumBaseView#drawYaxisGridLines(android
	 * .graphics.Canvas)
	 */
	@Override
	public void drawYaxisGridLines(Canvas canvas) {

	}

	/**
	 * Plot values.
	 * 
	 * @param spectrogramInnerDatapoints
	 *            the spectrogram inner datapoints
	 * @param spectrogramOuterDatapoints
	 *            the spectrogram outer datapoints
	 * @param height
	 *            the height
	 * @param width
	 *            the width
	 */
	public void plotValues(List<RectPoints> spectrogramInnerDatapoints, List<RectPoints> spectrogramOuterDatapoints, float height, float width) {
		// Band "0", or a null band, reserves 70 on the right for the plot area; other bands
		// reserve 20.
		this.height = height + 12;
		if (band != null && !band.equals("0")) {
			this.width = width - 20;
		} else {
			this.width = width - 70;
		}

		// Only the list references are kept, and drawing() modifies these same RectPoints objects.
		this.spectrogramInnerDatapoints = spectrogramInnerDatapoints;
		this.spectrogramOuterDatapoints = spectrogramOuterDatapoints;

		if (spectrumThread != null) {
			// The drawing thread waits on its own monitor after every posted frame. notify() must
			// hold that same lock, otherwise it throws IllegalMonitorStateException.
			synchronized (spectrumThread) {
				spectrumThread.notify();
			}
		}
	}
}
