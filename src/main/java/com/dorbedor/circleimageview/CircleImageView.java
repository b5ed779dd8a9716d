/*
 * Draws the image through a circular clip centred in the padded content box, with a radius of half
 * the shorter content side; when padding leaves no positive room it draws the image unclipped.
 */
package com.dorbedor.circleimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView drawn clipped to the largest circle that fits inside its padding.
 */
public class CircleImageView extends ImageView {

	/**
	 * Reset and reused on every draw, so onDraw allocates no new Path.
	 */
	private final Path mClipPath = new Path();

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int left = getPaddingLeft();
		int top = getPaddingTop();
		int width = getWidth() - left - getPaddingRight();
		int height = getHeight() - top - getPaddingBottom();
		// Example: a 100x60 content box gives radius 30, centred at (left + 50, top + 30).
		float radius = Math.min(width, height) / 2f;
		if (radius <= 0) {
			super.onDraw(canvas);
			return;
		}
		mClipPath.reset();
		mClipPath.addCircle(left + width / 2f, top + height / 2f, radius, Path.Direction.CW);
		int saved = canvas.save();
		canvas.clipPath(mClipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(saved);
	}
}
