package com.fm.castillo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * An adapter with no rows: ShopFragment's list shows only its header and is there for
 * pull-to-refresh.
 */
public class MyAdapter extends BaseAdapter {

	/**
	 * Nothing is kept from the context; the adapter holds no state.
	 */
	public MyAdapter(Context context) {
	}

	@Override
	public int getCount() {
		// Zero rows, so the list never asks for a row view.
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Never asked for: there are no rows.
		return convertView;
	}
}
