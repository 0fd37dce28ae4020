package com.fm.castillo.dialog;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fm.castillo.R;

/**
 * A modal "loading" dialog: the message over a row of spots that run across with a hesitating
 * ease, after dmax's spots-dialog. Touching outside does not close it.
 */
public class SpotsDialog extends AlertDialog {
	private static final int SPOT_COUNT = 5;
	private static final int DURATION = 1500;
	// Start delay between one spot and the next.
	private static final int DELAY = 150;

	private CharSequence message;
	private ObjectAnimator[] animators;

	public SpotsDialog(Context context, CharSequence message) {
		this(context, message, R.style.SpotsDialogDefault);
	}

	public SpotsDialog(Context context, CharSequence message, int theme) {
		super(context, theme);
		this.message = message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dmax_spots_dialog);
		setCanceledOnTouchOutside(false);
		((TextView) findViewById(R.id.dmax_spots_title)).setText(message);
		initProgress();
	}

	// Every spot starts left of the frame (which clips it) and runs to its right edge.
	private void initProgress() {
		FrameLayout progress = (FrameLayout) findViewById(R.id.dmax_spots_progress);
		// The layout must give the frame a fixed width: the match_parent and wrap_content
		// constants are negative and would send the spots nowhere.
		int width = progress.getLayoutParams().width;
		animators = new ObjectAnimator[SPOT_COUNT];
		for (int i = 0; i < SPOT_COUNT; i++) {
			ImageView spot = new ImageView(getContext());
			spot.setImageResource(R.drawable.dmax_spots_spot);
			progress.addView(spot, new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT,
					Gravity.CENTER_VERTICAL));
			// Each spot starts one full spot width left of the frame, fully clipped.
			int size = spot.getDrawable().getIntrinsicWidth();
			spot.setTranslationX(-size);
			ObjectAnimator a = ObjectAnimator.ofFloat(spot, View.TRANSLATION_X, -size, width);
			a.setDuration(DURATION);
			// Delays of 0, 150, 300, 450 and 600 ms. The start delay applies only to the first
			// run, and repeats follow at once, so the offsets stay the same.
			a.setStartDelay(i * DELAY);
			a.setRepeatCount(ValueAnimator.INFINITE);
			a.setInterpolator(new HesitateInterpolator());
			animators[i] = a;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The animators are made in onCreate, which runs before the first onStart, so the array is
		// set here.
		for (ObjectAnimator a : animators) {
			a.start();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stopped while hidden; the next show starts every spot again from the left.
		for (ObjectAnimator a : animators) {
			a.cancel();
		}
	}

	/**
	 * Dismisses after the current main-thread message, so a dismiss listener set right after this
	 * call still runs. Harmless when not showing, when called twice, or when the activity has
	 * already gone.
	 */
	public void mydismiss() {
		// Posting to the main looper also lets this be called from any thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					if (isShowing()) {
						dismiss();
					}
				} catch (Exception e) {
					// The activity's window is already gone.
				}
			}
		});
	}
}
