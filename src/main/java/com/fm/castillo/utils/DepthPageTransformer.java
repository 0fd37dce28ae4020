package com.fm.castillo.utils;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * The depth transition: the page moving left slides as usual, the page moving right fades and
 * shrinks in place.
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {
	private static final float MIN_SCALE = 0.75f;

	@Override
	public void transformPage(View page, float position) {
		int pageWidth = page.getWidth();
		// position is the page's offset in page widths: 0 is centered, -1 is one page to the left,
		// 1 is one page to the right.
		if (position < -1) {
			// Off screen to the left.
			page.setAlpha(0);
		} else if (position <= 0) {
			// Reset, because this page may have been faded and shrunk while it was on the right.
			page.setAlpha(1);
			page.setTranslationX(0);
			page.setScaleX(1);
			page.setScaleY(1);
		} else if (position <= 1) {
			page.setAlpha(1 - position);
			// Counter the default slide so the page stays in place.
			page.setTranslationX(pageWidth * -position);
			// Scale runs from 1 at position 0 to 0.75 at position 1; at 0.5 it is 0.875.
			float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
			page.setScaleX(scale);
			page.setScaleY(scale);
		} else {
			// Off screen to the right.
			page.setAlpha(0);
		}
	}
}
