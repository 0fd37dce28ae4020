package com.fm.castillo.views.photoview.photo;

import android.content.Context;
import android.util.AttributeSet;

/** The zoomable image of ShowImageActivity: the PhotoView of the photoview library (1.2.4). */
public class PhotoView extends uk.co.senab.photoview.PhotoView {

	/**
	 * All three constructors pass straight to the library class, so it can be inflated from XML or
	 * created in code.
	 */
	public PhotoView(Context context) {
		super(context);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PhotoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
