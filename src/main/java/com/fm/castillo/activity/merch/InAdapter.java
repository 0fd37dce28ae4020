/*
 * List adapter for income records: each item_detail row shows an InCome entry's basic_revenue, fee
 * and time_added, the last passed through StringUtils.getday.
 */
package com.fm.castillo.activity.merch;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fm.castillo.R;
import com.fm.castillo.bean.InCome;
import com.fm.castillo.utils.StringUtils;
import com.fm.castillo.utils.ViewHolder;

import java.util.List;

public class InAdapter extends BaseAdapter {
	private Context context;
	private List<InCome> list;

	public InAdapter(Context context, List<InCome> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Only replaces the reference; DetailFragment calls notifyDataSetChanged right after.
	 */
	public void setList(List<InCome> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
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
	public View getView(int postion, View contentView, ViewGroup parent) {
		// Inflates item_detail only when no recycled row is given.
		contentView = contentView == null ? View.inflate(context,
				R.layout.item_detail, null) : contentView;
		TextView tv_base = ViewHolder.get(contentView, R.id.tv_itdetail_name);
		TextView tv_tip = ViewHolder.get(contentView, R.id.tv_itdetail_tip);
		TextView tv_time = ViewHolder.get(contentView, R.id.tv_itdetail_time);
		// Appending "" turns the numeric fields into text for setText.
		tv_base.setText(list.get(postion).basic_revenue + "");
		tv_tip.setText(list.get(postion).fee + "");
		tv_time.setText(StringUtils.getday(list.get(postion).time_added));
		return contentView;
	}

}
