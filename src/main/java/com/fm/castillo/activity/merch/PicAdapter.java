package com.fm.castillo.activity.merch;

import java.util.List;

import android.content.Context;

import com.fm.castillo.activity.evaluation.PicGridViewAdapter;

/**
 * The picture grid of one work in a technician's album. It is the evaluation picture grid: a
 * thumbnail per key, and a tap opens the pictures full screen.
 */
public class PicAdapter extends PicGridViewAdapter {

	public PicAdapter(Context context, List<String> pics) {
		// pics goes straight to PicGridViewAdapter, which holds the list and does all the work.
		super(context, pics);
	}
}
