/*
 * A multi-select list over a fixed array of date strings, where tapping a row flips its flag in
 * ischoice and redraws. While binding each row, getView also records its state in the public maps.
 * A chosen row stores its date text in choices and its index as text in idchoices, and an unchosen
 * row stores an empty string in both.
 */
package com.fm.castillo.activity.merch;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fm.castillo.R;
import com.fm.castillo.utils.ViewHolder;

import java.util.HashMap;

public class RestAdapter extends BaseAdapter {

	private Context context;
	private String[] dates;
	/**
	 * Keys are row positions. Entries exist only for rows that have been bound at least once, and
	 * unchosen rows map to "", so readers must skip empty values.
	 */
	public HashMap<Integer, String> choices = new HashMap<Integer, String>();
	public HashMap<Integer, String> idchoices = new HashMap<Integer, String>();
	private boolean[] ischoice;

	public RestAdapter(Context context, String[] dates) {
		super();
		this.context = context;
		this.dates = dates;
		// One flag per date, all false at start.
		ischoice = new boolean[dates.length];
	}

	@Override
	public int getCount() {
		return dates.length;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int postion, View contentView, ViewGroup arg2) {
		if (contentView == null) {
			contentView = View.inflate(context, R.layout.item_rest, null);
		}

		RelativeLayout rl_rest = ViewHolder.get(contentView,
				R.id.rl_itrest);
		TextView tv_name = ViewHolder.get(contentView,
				R.id.tv_itrest_name);
		ImageView iv_choice = ViewHolder.get(contentView,
				R.id.iv_itrest_choice);

		tv_name.setText(dates[postion]);
		if (ischoice[postion]) {
			iv_choice.setImageResource(R.drawable.choiceon);
			// For example, after tapping row 2 of seven dates, the redraw stores 2 → dates[2] in
			// choices and 2 → "2" in idchoices.
			choices.put(postion, dates[postion]);
			idchoices.put(postion, postion+"");
		} else {
			iv_choice.setImageResource(R.drawable.choiceoff);
			choices.put(postion, "");
			idchoices.put(postion, "");
		}

		rl_rest.setTag(postion);
		rl_rest.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				int p = (Integer) arg0.getTag();
				// Tapping twice deselects the row, and the maps catch up only when
				// notifyDataSetChanged rebinds it.
				ischoice[p] = !ischoice[p];
				notifyDataSetChanged();
			}
		});

		return contentView;
	}
}
