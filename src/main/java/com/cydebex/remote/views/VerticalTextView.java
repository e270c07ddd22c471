/*
 * Measures the text as if the view were turned on its side, with the specs swapped on the way in
 * and the sizes swapped on the way out, then draws the ordinary text layout onto a canvas rotated
 * to match.
 */
package com.cydebex.remote.views;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that draws its text turned a quarter turn, reading from bottom to top.
 */
public class VerticalTextView extends TextView {

	public VerticalTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		TextPaint paint = getPaint();
		paint.setColor(getCurrentTextColor());
		paint.drawableState = getDrawableState();
		canvas.save();
		canvas.translate(0, getHeight());
		// Moving the origin to the bottom edge before rotating by -90 degrees makes the text run
		// upward from the bottom-left corner.
		canvas.rotate(-90);
		canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
		getLayout().draw(canvas);
		canvas.restore();
	}
}
