package com.fm.castillo.views;

import android.content.Context;
import android.util.AttributeSet;

/** Same role as ListViewForScrollView (a full-height ListView), under the name other layouts use. */
public class MyListView extends ListViewForScrollView {

	public MyListView(Context context, AttributeSet attrs) {
		// Only the XML constructor, so it can be inflated but not created in code.
		super(context, attrs);
	}
}
