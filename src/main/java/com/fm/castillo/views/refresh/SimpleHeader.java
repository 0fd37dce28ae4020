package com.fm.castillo.views.refresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.TypedValue;

/**
 * Paints the pull-to-refresh header of a {@link ZrcListView} in the strip the list opens above
 * its rows: a circle of dots that fills as the list is pulled and spins while loading, then the
 * result text.
 */
public class SimpleHeader {

	static final int REST = 0;
	static final int PULL = 1;
	static final int LOADING = 2;
	static final int MESSAGE = 3;

	private static final int DOTS = 8;

	private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mFullHeight;
	private int mState = REST;
	private String mMessage;

	public SimpleHeader(Context context) {
		// The strip is 56dp high, which is 147 px at density 2.625.
		mFullHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56,
				context.getResources().getDisplayMetrics());
		mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
				context.getResources().getDisplayMetrics()));
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setColor(0xFF666666);
		mCirclePaint.setColor(0xFF666666);
	}

	public void setTextColor(int argb) {
		mTextPaint.setColor(argb);
	}

	public void setCircleColor(int argb) {
		mCirclePaint.setColor(argb);
	}

	/** Height of the strip while loading, also the pull that starts a refresh. */
	int getFullHeight() {
		return mFullHeight;
	}

	int getState() {
		return mState;
	}

	String getMessage() {
		return mMessage;
	}

	/** Sets the state; {@code message} is the text of the MESSAGE state. */
	void setState(int state, String message) {
		mState = state;
		mMessage = message;
	}

	/** Paints into the given strip; returns true while it spins and must be drawn again. */
	boolean draw(Canvas canvas, int left, int top, int right, int bottom) {
		int height = bottom - top;
		if (height <= 0 || mState == REST)
			return false;
		float cx = (left + right) / 2f;
		float cy = (top + bottom) / 2f;
		if (mState == MESSAGE) {
			if (mMessage != null)
				canvas.drawText(mMessage, cx, cy - (mTextPaint.ascent() + mTextPaint.descent()) / 2, mTextPaint);
			return false;
		}
		// The radius is a fifth of the strip, capped at the full height so that pulling further
		// does not grow the circle; at 56dp that is about 11dp.
		float radius = Math.min(mFullHeight, height) / 5f;
		float dot = radius / 4;
		// while pulling the dots appear one by one; while loading a bright dot runs round
		int count = DOTS;
		int head = -1;
		if (mState == PULL)
			count = Math.min(DOTS, DOTS * height / mFullHeight);
		else
			head = (int) (SystemClock.uptimeMillis() / 100 % DOTS);
		int alpha = mCirclePaint.getAlpha();
		for (int i = 0; i < count; i++) {
			// Subtracting pi/2 puts the first dot at the top. Since y grows downward, the dots go
			// clockwise.
			double a = 2 * Math.PI * i / DOTS - Math.PI / 2;
			if (head >= 0)
				mCirclePaint.setAlpha(alpha * (DOTS - (head - i + DOTS) % DOTS) / DOTS);
			canvas.drawCircle(cx + (float) (radius * Math.cos(a)), cy + (float) (radius * Math.sin(a)), dot, mCirclePaint);
		}
		// Restored so that the next frame, and the PULL dots, start from the caller's alpha.
		mCirclePaint.setAlpha(alpha);
		return mState == LOADING;
	}
}
