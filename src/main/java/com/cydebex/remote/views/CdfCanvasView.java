/*
 * Draws a spectrum chart on a canvas: a dark background, a labelled grid for the radio band given
 * as mRadioId, and coloured rectangles from the last list passed to plotValues. plotValues records
 * the plot size and data, then notifies spectrumThread so a thread waiting on it can run. drawing
 * paints the grid before the rectangles because drawXaxisGridLines computes xEndPoint, which the
 * rectangle clamping then uses. The band and spectrumThread fields come from SpectrumBaseView.
 */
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

public class CdfCanvasView extends SpectrumBaseView {

	private Paint paint = null;
	private Paint textPaint = null;
	private Context context;
	private float height = 0;
	private float width = 0;
	/**
	 * xStartPoint is the left edge of the grid, leaving room for the y-axis labels; xEndPoint
	 * stays 0 until drawXaxisGridLines first runs with a non-zero size.
	 */
	private float xStartPoint = 22, xEndPoint = 0;
	private List<RectPoints> cdfDatapoints;
	/**
	 * Only the length of this array is used: six levels give five equal bands.
	 */
	private float heights[]= {0, 20 ,40 ,60 ,80, 100};

	public CdfCanvasView(Context context, String mRadioId, SpectrumCallback spectrumCallback) {
		super(context);
		this.context = context;

		// The 22 offset is converted by Utils.getDimensionInPX before any drawing uses it.
		xStartPoint = Utils.getDimensionInPX((int)xStartPoint, context);

		setZOrderOnTop(true);
		paint = new Paint();
		if (paint != null){
			paint.setColor(Color.BLUE);
			paint.setAntiAlias(true);
		}

		textPaint = new Paint();
		if (textPaint != null){
			textPaint.setColor(Color.parseColor("#C0C0C0"));
			int xAxisLableSize = Utils.getDimensionInPX(9, context);
			textPaint.setTextSize(xAxisLableSize);
		}
		band = mRadioId;
	}

	@Override
	public void drawing(Canvas c) {
		if (c == null) {
			return;
		}

		// Repainting the whole view clears the previous frame before the grid and rectangles are
		// drawn.
		Rect rect = new Rect(0, 0, getWidth(), getHeight());
		Paint backgroundPaint = new Paint();
		backgroundPaint.setColor(Color.parseColor("#424242"));
		backgroundPaint.setStyle(Paint.Style.FILL);
		c.drawRect(rect, backgroundPaint);

		drawYaxisGridLines(c);

		drawXaxisGridLines(c);

		// With no data yet, only the background and grid are shown.
		if ((cdfDatapoints == null) || (paint == null)) {
			return;
		}

		paint.setAntiAlias(true);
		// drawXaxisGridLines leaves this paint in STROKE style, so FILL is set here for the
		// rectangles below.
		paint.setStyle(Paint.Style.FILL);

		for (RectPoints rectPoint : cdfDatapoints) {
			if (rectPoint != null) {

				// Clamping writes back into the RectPoints objects, so the caller's list is
				// changed; a rectangle wider than the grid is cut to the range xStartPoint to
				// xEndPoint, and one starting past the right edge collapses to zero width.
				if (rectPoint.colourIndex < 0) {
					rectPoint.colourIndex = 0;
				}
				if (rectPoint.left < xStartPoint) {
					rectPoint.left = xStartPoint;
				}
				if (rectPoint.right > xEndPoint) {
					rectPoint.right = xEndPoint;
				}

				if (rectPoint.left > xEndPoint) {
					rectPoint.left = xEndPoint;
				}

				try {
					// Each channel value from Constants.R, G and B is multiplied by 255 and
					// truncated to an int.
					paint.setARGB(255, (int) (255.0d * Constants.R[rectPoint.colourIndex]), (int) (255.0d * Constants.G[rectPoint.colourIndex]), (int) (255.0d * Constants.B[rectPoint.colourIndex]));
				} catch (IndexOutOfBoundsException e) {
					// colour index beyond the colour tables: the rectangle keeps the previous colour
				}

				if (c != null) {
					c.drawRect(rectPoint.left, rectPoint.top, rectPoint.right, rectPoint.bottom, paint);
				}
			}
		}
	}

	@Override
	public void drawYaxisGridLines(Canvas c) {
		if ((c == null) || (this.width == 0) || (this.height == 0)) {
			return;
		}

		// With six levels the height is split into five gaps; for example a plot height of 212
		// puts lines every 42.4 units.
		float spacing = this.height / (heights.length - 1);

		if (paint != null && c != null) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.parseColor("#C0C0C0"));

			int xAxisLableSize = Utils.getDimensionInPX(9, context);
			paint.setTextSize(xAxisLableSize);

			for (int colCounter = 0; colCounter < heights.length; colCounter++){
				if (c != null){
					// Labels run from -20 at the top line to -120 at the bottom, each placed 7
					// units (through getDimensionInPX) below its line.
					c.drawText("-"+(20+colCounter*20), (0), spacing*colCounter+Utils.getDimensionInPX(7, context), textPaint);
				}

				if (c != null){
					c.drawLine(this.xStartPoint, (colCounter*spacing), this.xStartPoint+this.width, (colCounter*spacing), paint);
				}
			}
		}
	}

	@Override
	public void drawXaxisGridLines(Canvas c) {
		if ((c == null) || (width == 0) || (height == 0)) {
			return;
		}

		int numberOfGridLinesOnXaxis = 0;
		// Band IDs "0" to "3" choose 8, 9, 11 and 11 vertical lines; any other or null band leaves
		// 0, so no x lines or labels are drawn.
		if ((band != null) && (band.equals("0"))) {
			numberOfGridLinesOnXaxis = 8;
		} else if ((band != null) && (band.equals("1"))) {
			numberOfGridLinesOnXaxis = 9;
		} else if ((band != null) && (band.equals("2"))) {
			numberOfGridLinesOnXaxis = 11;
		} else if ((band != null) && (band.equals("3"))) {
			numberOfGridLinesOnXaxis = 11;
		}

		float xInterval = 0;
		if (numberOfGridLinesOnXaxis == 1) {
			xInterval = 0;
		} else {
			// For n lines the width is split into n-1 gaps, so xEndPoint lands at xStartPoint +
			// width; with 0 lines the interval is -width and the product still gives xStartPoint +
			// width.
			xInterval = width / (numberOfGridLinesOnXaxis - 1);
		}

		xEndPoint = xStartPoint + (xInterval * (numberOfGridLinesOnXaxis-1));

		if (paint != null && c != null){

			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.parseColor("#C0C0C0"));
			int xAxisLableSize = Utils.getDimensionInPX(9, context);
			paint.setTextSize(xAxisLableSize);
			int textSize = Utils.getDimensionInPX(10, context);
			for (int colCounter = 0; colCounter < numberOfGridLinesOnXaxis; colCounter++){

				// The first label starts at its line, the last is shifted left by 20 and the rest
				// by 10, both through getDimensionInPX.
				int yAxisMarginLeft=0;
				if (colCounter == 0) {
					yAxisMarginLeft = 0;
				} else if (colCounter == numberOfGridLinesOnXaxis-1){
					yAxisMarginLeft = Utils.getDimensionInPX(20, context);
				} else {
					yAxisMarginLeft = Utils.getDimensionInPX(10, context);
				}

				if (band != null) {
					if ((band.equals("0")) && (c != null)) {
						// Labels step up from a band-specific start; for band "0" the fourth line
						// (colCounter 3) reads 2442. All labels sit textSize below the bottom of
						// the grid.
						c.drawText("" + ((colCounter * 10) + 2412), (xStartPoint - yAxisMarginLeft + (xInterval * colCounter)), (height + textSize), textPaint);
					} else if ((band.equals("1")) && (c != null)) {
						c.drawText("" + ((colCounter * 20) + 5170), (xStartPoint - yAxisMarginLeft + (xInterval * colCounter)), (height + textSize), textPaint);
					} else if ((band.equals("2")) && (c != null)) {
						c.drawText("" + ((colCounter * 25) + 5500), (xStartPoint - yAxisMarginLeft +  (xInterval * colCounter)), (height + textSize), textPaint);
					} else if ((band.equals("3")) && (c != null)) {
						c.drawText("" + ((colCounter * 15) + 5735), (xStartPoint - yAxisMarginLeft +  (xInterval * colCounter)), (height + textSize), textPaint);
					}
				}

				if (c != null) {
					c.drawLine(xStartPoint + (colCounter * xInterval), (0), (xStartPoint + (colCounter * xInterval)), (height), paint);
				}
			}
		}
	}

	public void plotValues(List<RectPoints> cdfData, float height, float width) {
		// The 12 added to the height and the 70 or 20 taken from the width size the grid inside
		// the view; band "0" and a null band get the 70 margin.
		this.height = height + 12;

		if ((band == null) || (band.equals("0"))) {
			this.width = width - 70;
		} else {
			this.width = width - 20;
		}

		cdfDatapoints = cdfData;

		// Wakes any thread waiting on spectrumThread; notify needs that monitor held, hence the
		// synchronized block.
		if (spectrumThread != null) {
			synchronized (spectrumThread) {
				spectrumThread.notify();
			}
		}
	}
}
