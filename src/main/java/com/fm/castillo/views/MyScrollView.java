package com.fm.castillo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** The ScrollView of the form screens and the order page. */
public class MyScrollView extends ScrollView {

	public MyScrollView(Context context, AttributeSet attrs) {
		// Only the XML constructor; it adds no behavior of its own to ScrollView.
		super(context, attrs);
	}
}
