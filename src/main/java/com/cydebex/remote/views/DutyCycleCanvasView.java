/*
 * Draws a duty-cycle chart on a SpectrumBaseView surface: a dark background, a y grid labelled 100
 * down to 0 in steps of 20, one vertical line per channel with a band-specific numeric label, and
 * a green polyline through the latest points. updateGraphData stores the points and grid size,
 * then notifies the inherited spectrumThread's monitor. Both grid methods draw nothing until
 * updateGraphData has set a nonzero width and height. Point coordinates are drawn as given,
 * without scaling to the grid.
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

/**
 * This class is used to draw Listens we viewed on screen. Setting the data to
 * canvas and String are drawing according to set data.
 * 
 * 
 */

public class DutyCycleCanvasView extends SpectrumBaseView {
    
    /**
     * paint is shared and restyled on each pass: the grid methods make it a grey stroke, then
     * drawing switches it to green for the data lines. textPaint holds the label style.
     */
    private Paint paint,textPaint;
    
    private List<String> dutyCycleDataPoints;
    
    /**
     * Hold the end of the previous segment across loop iterations within one drawing pass.
     */
    private float prevX = 0, prevY = 0;
    
    /**
     * xStartPoint is the left inset that leaves room for the y labels; the constructor converts it
     * once. height and width are the grid size set by updateGraphData.
     */
    private float height = 0, width = 0, xStartPoint = 22;
    
    private Context context;
    
    /**
     * Constructor
     * 
     * @param mcontext
     *            Activity Context
     * @param mRadioId
     *            Radio Band
     * @param spectrumCallback
     *            Spectrum Intereface
     */
    public DutyCycleCanvasView(Context mcontext, String mRadioId, SpectrumCallback spectrumCallback) {
        super( mcontext );
        context = mcontext;
        // Converted once here; all later code uses the converted value.
        xStartPoint = Utils.getDimensionInPX( (int) xStartPoint, context );
        // Places the surface above its window so the chart isn't hidden behind it.
        setZOrderOnTop( true );
        paint = new Paint(Paint.ANTI_ALIAS_FLAG
                | Paint.LINEAR_TEXT_FLAG);
        if (paint != null) {
            paint.setColor( Color.BLUE );
            paint.setAntiAlias( true );
        }
        textPaint = new Paint();
        if( textPaint != null ){
        	textPaint.setColor( Color.parseColor( "#C0C0C0" ) );
        	int xAxisLableSize = Utils.getDimensionInPX( 9,context );
        	textPaint.setTextSize( xAxisLableSize );
        }
        // band is inherited. Values "0" to "3" select the channel count and label sequence.
        band = mRadioId;
    }
    
    /**
     * Draw DutyCycle on Canvas
     * 
     * @param canvas
     *            Canvas object.
     */
    @Override
    public void drawing( Canvas canvas ) {
        if (canvas != null) {
            // Fills the whole view, not just the grid, before drawing the grid and data, which
            // covers the previous frame.
            Rect bounds = new Rect( 0, 0, getWidth(), getHeight() );
            Paint paint = new Paint();
            paint.setColor( Color.parseColor( "#424242" ) );
            paint.setStyle( Paint.Style.FILL );
            canvas.drawRect( bounds, paint );
            drawYaxisGridLines( canvas );
            drawXaxisGridLines( canvas );
            if (dutyCycleDataPoints != null && this.paint != null) {
                this.paint.setAntiAlias( true );
                this.paint.setColor( Color.GREEN );
                // Points come as x,y string pairs. At i == 0 the previous point is set to the
                // first point, so the first segment has zero length and later ones join
                // consecutive points. For example, (0,10), (5,20), (9,15) draw (0,10)-(0,10),
                // (0,10)-(5,20) and (5,20)-(9,15). A pair that fails to parse, or a missing y in
                // an odd-length list, becomes (0,0).
                for (int i = 0; i < dutyCycleDataPoints.size(); i = i + 2) {
                    if (i == 0) {
                        try {
                            prevX = Float.parseFloat( dutyCycleDataPoints.get( i ) );
                            prevY = Float.parseFloat( dutyCycleDataPoints.get( i + 1 ) );
                        } catch (Exception e) {
                            prevX = 0;
                            prevY = 0;
                        }
                    }
                    Point point = new Point();
                    if (point != null) {
                        point.startX = prevX;
                        point.startY = prevY;
                        try {
                            point.endX = Float.parseFloat( dutyCycleDataPoints.get( i ) );
                            point.endY = Float.parseFloat( dutyCycleDataPoints.get( i + 1 ) );
                        } catch (Exception e) {
                            point.endX = 0;
                            point.endY = 0;
                        }
                        prevX = point.endX;
                        prevY = point.endY;
                        canvas.drawLine( point.startX, point.startY, point.endX,
                                point.endY, this.paint );
                    }
                }
            }
        }
    }
    
    /**
     * This method will draw Y axis values
     * 
     * @param canvas
     *            canvas
     */
    @Override
    public void drawYaxisGridLines( Canvas canvas ) {
        
        if (canvas != null && width != 0 && height != 0) {
            float stepSize;
            // Five bands give six lines, labelled 100, 80, 60, 40, 20 and 0 from top to bottom.
            // Labels are drawn at x 0 and lowered by 7 converted units below their line.
            stepSize = height / 5;
            if (paint != null && canvas != null) {
                paint.setStyle( Paint.Style.STROKE );
                paint.setColor( Color.parseColor( "#C0C0C0" ) );
                int xAxisLableSize = Utils.getDimensionInPX( 9,context );
                paint.setTextSize( xAxisLableSize );
                for (int i = 0; i < 6; i++) {
                    canvas.drawText(
                            i == 5 ? "" + 0 : "" + (100 - (i * 20)),
                            (float) (0),
                            stepSize * i
                                    + Utils.getDimensionInPX( 7,context ),
                            textPaint);
                    float xStartPoint = this.xStartPoint;
                    canvas.drawLine( xStartPoint, stepSize * i, xStartPoint
                            + width, stepSize * i, paint );
                }
            }
        }
    }
    
    /**
     * Draw X axis grid lines
     * 
     * @param canvas
     *            Canvas object
     */
    @Override
    public void drawXaxisGridLines( Canvas canvas ) {
        if (canvas != null && width != 0 && height != 0) {
            float stepSize;
            int totalChannels = 0;
            // Band "0" has 8 channels, "1" has 9, and "2" and "3" have 11 each. Any other band
            // leaves 0, and the loop draws nothing.
            if (band != null && band.equals( "0" )) {
                totalChannels = 8;
            } else if (band != null && band.equals( "1" )) {
                totalChannels = 9;
            } else if (band != null && band.equals( "2" )) {
                totalChannels = 11;
            } else if (band != null && band.equals( "3" )) {
                totalChannels = 11;
            }
            
            // Puts the first and last lines at the grid edges; a width of 700 with 8 channels
            // gives a step of 100.
            stepSize = totalChannels == 1 ? 0 : width / (totalChannels - 1);
            if (paint != null && canvas != null) {
                paint.setStyle( Paint.Style.STROKE );
                paint.setColor( Color.parseColor( "#C0C0C0" ) );
                int xAxisLableSize = Utils.getDimensionInPX( 9,context );
                paint.setTextSize( xAxisLableSize );
                int yAxisMarginTop = Utils.getDimensionInPX( 10,context );
                for (int i = 0; i < totalChannels; i++) {
                    int textOffset;
                    // Labels are shifted left by 10 converted units, except the first (0) and the
                    // last (20), so the end labels stay inside the grid edges.
                    if (i == 0) {
                        textOffset = 0;
                    } else if (i == totalChannels - 1) {
                        textOffset = Utils.getDimensionInPX( 20,context );
                    } else {
                        textOffset = Utils.getDimensionInPX( 10,context );
                    }
                    if (band != null) {
                        if (band.equals( "0" )) {
                            // Each band's labels step linearly with the index; band "0" gives
                            // 2412, 2422, up to 2482.
                            canvas.drawText( "" + (2412 + (10 * i)), xStartPoint
                                    - textOffset + i * stepSize, height
                                    + yAxisMarginTop, textPaint );
                        } else if (band.equals( "1" )) {
                            canvas.drawText( ""
                                    + (5170 + (20 * i)), xStartPoint - textOffset
                                    + i * stepSize, height + yAxisMarginTop,
                                    textPaint );
                        } else if (band.equals( "2" )) {
                            canvas.drawText( ""
                                    + (5500 + (25 * i)), xStartPoint - textOffset
                                    + i * stepSize, height + yAxisMarginTop,
                                    textPaint );
                        } else if (band.equals( "3" )) {
                            
                            canvas.drawText( ""
                                    + (5735 + (15 * i)), xStartPoint - textOffset
                                    + i * stepSize, height + yAxisMarginTop,
                                    textPaint );
                        }
                    }
                    canvas.drawLine( xStartPoint + (i * stepSize), 0, xStartPoint
                            + (i * stepSize), height, paint );
                }
            }
        }
    }
    
    /**
     * Update data into Canvas for redrawing
     * 
     * @param datapoints
     *            Data points
     * @param dutyCycleViewHeight
     *            Canvas height
     * @param dutyCycleViewWidth
     *            Canvas width
     */
    public void updateGraphData( List<String> datapoints, float dutyCycleViewHeight, float dutyCycleViewWidth ) {
        // The caller's list is kept by reference, so later changes to it appear on the next draw.
        this.dutyCycleDataPoints = datapoints;
        if (dutyCycleDataPoints != null) {
            // Height gets 12 added. Width is reduced by 20 for bands other than "0", and by 70 for
            // band "0" or a null band; a width of 400 becomes 380 or 330.
            this.height = dutyCycleViewHeight + 12;
            if (band != null && !band.equals( "0" )) {
                this.width = dutyCycleViewWidth - 20;
            } else {
                this.width = dutyCycleViewWidth - 70;
            }
            // Notifies any thread waiting on spectrumThread's monitor. A null list clears the
            // plotted points but leaves the size unchanged and wakes nothing.
            if (spectrumThread != null) {
                synchronized (spectrumThread) {
                    spectrumThread.notify();
                }
            }
        }
    }
    
}
