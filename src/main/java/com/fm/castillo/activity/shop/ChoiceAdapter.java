/*
 * Lists each string of an array as one text row in the item_text layout, reusing recycled rows and
 * rewriting their text on each bind.
 */
package com.fm.castillo.activity.shop;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fm.castillo.R;
import com.fm.castillo.utils.ViewHolder;

/**
 * ClassName: ChoiceAdapter <br/>
 * Function: 选择区域适配器. <br/>
 */
public class ChoiceAdapter extends BaseAdapter {

	private Context context;
	private String[] address;

	public ChoiceAdapter(Context context, String[] address) {
		this.context = context;
		this.address = address;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getCount() {
		// The row count equals the array length, one row per entry, so an empty array shows no
		// rows.
		return address.length;
	};

	@Override
	public View getView(int postion, View contentView, ViewGroup parent) {

		if (contentView == null) {
			contentView = View.inflate(context, R.layout.item_text, null);

		}

		TextView tv_text = ViewHolder.get(contentView,R.id.tv_ittext);

		tv_text.setText(address[postion]);
		// The position is also stored as the text view's tag, overwritten on every bind.
		tv_text.setTag(postion);
		return contentView;
	}

}
