package com.fm.castillo.views.refresh;

import android.content.Context;

/**
 * Paints the load-more footer of a {@link ZrcListView}: the header's spinning circle, in the
 * strip the list opens at its bottom while more rows load (only the REST and LOADING states).
 */
public class SimpleFooter extends SimpleHeader {

	/**
	 * It paints and sizes exactly as the header; only the strip it is given differs.
	 */
	public SimpleFooter(Context context) {
		super(context);
	}
}
