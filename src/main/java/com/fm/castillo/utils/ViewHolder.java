package com.fm.castillo.utils;

import android.util.SparseArray;
import android.view.View;

import com.fm.castillo.R;

/**
 * Finds a row's child views and caches them on the row. The cache sits under a keyed tag, so
 * adapters stay free to put their own values in the plain tag, even of the row itself.
 */
public class ViewHolder {
	// Any app id works as a tag key; no code uses item_list_tv as one.
	private static final int KEY = R.id.item_list_tv;

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View view, int id) {
		SparseArray<View> holder = (SparseArray<View>) view.getTag(KEY);
		if (holder == null) {
			holder = new SparseArray<View>();
			view.setTag(KEY, holder);
		}
		View child = holder.get(id);
		// A child that is not found is stored as null and looked up again next time, since
		// SparseArray.get returns null for both cases.
		if (child == null) {
			child = view.findViewById(id);
			holder.put(id, child);
		}
		// Unchecked: if T does not match the view's class, the cast fails at the caller's
		// assignment with a ClassCastException.
		return (T) child;
	}
}
