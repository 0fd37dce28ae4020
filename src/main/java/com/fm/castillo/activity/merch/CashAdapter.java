/*
 * List adapter for withdrawal records: each item_income row shows a Cash entry's amount and its
 * time_added passed through StringUtils.getday.
 */
package com.fm.castillo.activity.merch;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fm.castillo.R;
import com.fm.castillo.bean.Cash;
import com.fm.castillo.utils.StringUtils;
import com.fm.castillo.utils.ViewHolder;

import java.util.List;

public class CashAdapter  extends BaseAdapter {
	private List<Cash> list;
	private Context mContext;

	public CashAdapter(Context mContext, List<Cash> list) {
		this.mContext = mContext;
		this.list = list;
	}
	/**
	 * Only swaps the list reference; the caller must call notifyDataSetChanged afterwards, as
	 * DetailFragment does.
	 */
	public void setList(List<Cash> list) {
		this.list = list;
	}
	@Override
	public int getCount() {
		return list.size();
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
	public View getView(int postion, View contentView, ViewGroup parent) {
		// Reuses the recycled row when the list supplies one and inflates item_income only when it
		// is null.
		contentView = contentView == null ? View.inflate(mContext,
				R.layout.item_income, null) : contentView;
				TextView tv_amount = ViewHolder.get(contentView, R.id.tv_itincome_amount);
				TextView tv_time = ViewHolder.get(contentView, R.id.tv_itincome_time);
				// Appending "" turns the numeric amount into text for setText.
				tv_amount.setText(list.get(postion).amount + "");
				tv_time.setText(StringUtils.getday(list.get(postion).time_added));

		return contentView;
		
	}
}
