package com.fm.castillo.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its image enlarged to more than cover the view and slowly pans it from
 * one corner to the other and back.
 */
public class MovingImageView extends ImageView {

	/** Enlargement over the size that just covers the view. */
	private static final float ZOOM = 1.2f;
	/** Time of one pass there and back, in ms. */
	private static final long PERIOD = 20000;

	public MovingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// with MATRIX the drawable keeps its intrinsic bounds, and onDraw places it
		setScaleType(ScaleType.MATRIX);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable d = getDrawable();
		int vw = getWidth();
		int vh = getHeight();
		// With no image or no size yet, it draws as a plain ImageView and schedules no redraw.
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0 || vw == 0 || vh == 0) {
			super.onDraw(canvas);
			return;
		}
		int dw = d.getIntrinsicWidth();
		int dh = d.getIntrinsicHeight();
		// The larger ratio covers both sides. For a 1000x500 image in a 400x400 view: max(0.4,
		// 0.8) * 1.2 = 0.96, so the image is 960x480.
		float scale = Math.max((float) vw / dw, (float) vh / dh) * ZOOM;
		// t runs 0..1..0 over one period
		float t = (float) (SystemClock.uptimeMillis() % PERIOD) / (PERIOD / 2);
		if (t > 1)
			t = 2 - t;
		canvas.save();
		canvas.clipRect(0, 0, vw, vh);
		// At t = 1 the image's far corner meets the view's; with the numbers above, the shift is
		// -560 and -80.
		canvas.translate(-(dw * scale - vw) * t, -(dh * scale - vh) * t);
		canvas.scale(scale, scale);
		d.draw(canvas);
		canvas.restore();
		// About 25 frames a second, for as long as the view keeps drawing.
		postInvalidateDelayed(40);
	}
}
