package com.fm.castillo.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Countdown on the "send code" text: while it runs the text shows the seconds left and cannot be
 * tapped again; at the end the label and the tap come back.
 */
public class TimeCount extends CountDownTimer {
	private long millisInFuture;
	private TextView tv;
	private CharSequence label;

	public TimeCount(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		// Kept so that initSend can show the full count before the first tick arrives.
		this.millisInFuture = millisInFuture;
	}

	/** Binds the view to count on; call before start(). */
	public void initSend(TextView tv) {
		this.tv = tv;
		// The text from before the countdown is put back in onFinish.
		label = tv.getText();
		tv.setClickable(false);
		tv.setEnabled(false);
		showSeconds(millisInFuture);
	}

	@Override
	public void onTick(long millisUntilFinished) {
		showSeconds(millisUntilFinished);
	}

	@Override
	public void onFinish() {
		tv.setText(label);
		tv.setEnabled(true);
		tv.setClickable(true);
	}

	// Rounded up, so the first tick at 59999 ms still reads 60.
	private void showSeconds(long millis) {
		// For example, 1000 ms shows 1秒, 1001 ms shows 2秒, and 0 ms shows 0秒.
		tv.setText((millis + 999) / 1000 + "秒");
	}
}
