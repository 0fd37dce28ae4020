/*
 * Shows one row per Tech in the item_hisorder layout: name, rank after "No.", a money figure and
 * an order count, all read from the list at bind time.
 */
package com.fm.castillo.activity.order;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fm.castillo.R;
import com.fm.castillo.bean.Tech;
import com.fm.castillo.utils.ViewHolder;

import java.util.List;

/**
 * ClassName: OrderHistoryAdapter <br/>
 * Function: 订单历史列表适配器. <br/>
 */
public class OrderHistoryAdapter extends BaseAdapter {

	private Context context;
	private List<Tech> list;

	public OrderHistoryAdapter(Context context, List<Tech> list) {
		this.context = context;
		this.list = list;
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
		return list.size();
	};

	@Override
	public View getView(int postion, View contentView, ViewGroup parent) {

		if (contentView == null) {
			contentView = View.inflate(context, R.layout.item_hisorder, null);
		}

		TextView tv_ithistory_name = ViewHolder.get(contentView, R.id.tv_ithistory_name);
		TextView tv_ithistory_rank = ViewHolder.get(contentView, R.id.tv_ithistory_rank);
		TextView tv_ithistory_count = ViewHolder.get(contentView, R.id.tv_ithistory_count);
		TextView tv_ithistory_money = ViewHolder.get(contentView, R.id.tv_ithistory_money);

		tv_ithistory_name.setText(list.get(postion).name);
		tv_ithistory_rank.setText("No." + list.get(postion).no);
		// The parenthesised sum is evaluated before the empty-string prefix, so with numeric
		// fields 100 and 20 the row shows "120", not "10020".
		tv_ithistory_money.setText("" + (list.get(postion).revenue.basic_revenue + list.get(postion).revenue.fee));
		// The count shown is today's orders minus today's pending ones, e.g. 8 - 3 = 5.
		tv_ithistory_count.setText("" + (list.get(postion).orders.today_orders - list.get(postion).orders.today_pending));

		return contentView;
	}

	public void setData(List<Tech> list1) {
		// Replaces the list without notifying; call notifyDataSetChanged afterwards for the rows
		// to redraw.
		this.list = list1;
	}
}
