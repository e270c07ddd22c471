// Stand-in for FancyCoverFlow (at.technikum.mti.fancycoverflow), the dashboard's carousel:
// a small Gallery of our own whose children turn, shrink and fade with their distance from its centre.
package at.technikum.mti.fancycoverflow;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

public class FancyCoverFlow extends Gallery {

	private float unselectedAlpha = 0.3f;
	private float unselectedScale = 0.75f;
	private float scaleDownGravity = 0.5f;
	private int maxRotation = 60;
	private final Camera camera = new Camera();

	public FancyCoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		setStaticTransformationsEnabled(true);
	}

	/** Alpha of a child one item or more away from the centre; the centred child is opaque. */
	@Override
	public void setUnselectedAlpha(float unselectedAlpha) {
		super.setUnselectedAlpha(unselectedAlpha);
		this.unselectedAlpha = unselectedAlpha;
		invalidate();
	}

	/** Scale of a child one item or more away from the centre. */
	public void setUnselectedScale(float unselectedScale) {
		this.unselectedScale = unselectedScale;
		invalidate();
	}

	/** Where a child shrinks towards: 0 its top edge, 0.5 its middle, 1 its bottom edge. */
	public void setScaleDownGravity(float scaleDownGravity) {
		this.scaleDownGravity = scaleDownGravity;
		invalidate();
	}

	/** Degrees a child one item or more away from the centre turns about its vertical axis. */
	public void setMaxRotation(int maxRotation) {
		this.maxRotation = maxRotation;
		invalidate();
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		int width = child.getWidth();
		int height = child.getHeight();
		float centre = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		// distance from the centre in child widths, -1 (left) to 1 (right)
		float offset = width == 0 ? 0f : (child.getLeft() + width / 2f - centre) / width;
		offset = Math.max(-1f, Math.min(1f, offset));
		float distance = Math.abs(offset);

		t.clear();
		t.setTransformationType(Transformation.TYPE_BOTH);
		t.setAlpha(1f - distance * (1f - unselectedAlpha));

		Matrix matrix = t.getMatrix();
		if (maxRotation != 0 && offset != 0f) {
			camera.save();
			camera.rotateY(-offset * maxRotation);
			camera.getMatrix(matrix);
			camera.restore();
			matrix.preTranslate(-width / 2f, -height / 2f);
			matrix.postTranslate(width / 2f, height / 2f);
		}
		float scale = 1f - distance * (1f - unselectedScale);
		matrix.postScale(scale, scale, width / 2f, height * scaleDownGravity);
		return true;
	}

	public static class LayoutParams extends Gallery.LayoutParams {
		public LayoutParams(int width, int height) {
			super(width, height);
		}
	}
}
