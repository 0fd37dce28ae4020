package com.fm.castillo.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/** The RecyclerView of the horizontal thumbnail strips. */
public class MyRecyclerView extends RecyclerView {

	public MyRecyclerView(Context context, AttributeSet attrs) {
		// Only the XML constructor; it adds no behavior of its own to RecyclerView.
		super(context, attrs);
	}
}
