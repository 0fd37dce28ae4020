/*
 * Lists technicians for the order screen: a praise percentage and a band icon computed from the
 * three-count apprise array, then star rating, rank, basic revenue, and today's pending and total
 * order counts. Praise, icon and colour are set on every bind, in both branches, so recycled rows
 * never keep another technician's values.
 */
package com.fm.castillo.activity.order;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fm.castillo.R;
import com.fm.castillo.bean.Tech;
import com.fm.castillo.utils.ViewHolder;

import java.util.List;

public class OrderAdapter extends BaseAdapter {
	private Context mContext;
	private List<Tech> list;

	/**
	 * The list is kept by reference and each position indexes it directly.
	 */
	public OrderAdapter(Context context, List<Tech> list) {
		mContext = context;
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
	public View getView(int posion, View contentView, ViewGroup parent) {
		if (contentView == null) {
			contentView = View.inflate(mContext, R.layout.item_order, null);
		}
		ImageView item_order_piv = ViewHolder.get(contentView,
				R.id.item_order_piv);
		TextView item_order_praise = ViewHolder.get(contentView,
				R.id.item_order_praise);
		TextView item_order_name = ViewHolder.get(contentView,
				R.id.item_order_name);
		RatingBar item_order_star = ViewHolder.get(contentView,
				R.id.item_order_star);
		TextView item_order_rank = ViewHolder.get(contentView,
				R.id.item_order_rank);
		TextView item_order_non = ViewHolder.get(contentView,
				R.id.item_order_non);
		TextView item_order_complete = ViewHolder.get(contentView,
				R.id.item_order_complete);
		TextView item_order_money = ViewHolder.get(contentView,
				R.id.item_order_money);
		
//		 "apprise":[0,1,0]一开始是一个数组拿3个数除一下不就知道百分比
		if (list.get(posion).apprise != null && list.get(posion).apprise.size()==3) {
			// E.g. [8,1,1] gives 8/10*100 = 80, shown as "80%" with the excellent icon; [0,0,0]
			// gives NaN, shown as "0%", which falls to the poor band below.
			double percent = 1.0*(list.get(posion).apprise.get(0).doubleValue()
					/ ((list.get(posion).apprise.get(0).doubleValue()
							+list.get(posion).apprise.get(1).doubleValue()
							+list.get(posion).apprise.get(2).doubleValue()))*100.0);
			Log.e("百分比======","百分比======"+(int)percent);
			// Math.round rounds to the nearest whole number; for example, [2,1,0] gives 66.67 and
			// shows "67%".
			item_order_praise.setText(Math.round(percent) + "%");
			// Bands: 80 and above is excellent, above 40 is good, the rest is poor.
			if (percent >= 80) {
				item_order_piv.setImageResource(R.drawable.excellent);
				item_order_praise.setTextColor(mContext.getResources().getColor(R.color.violet));
			} else if (percent < 80 && percent > 40) {
				item_order_piv.setImageResource(R.drawable.good);
				item_order_praise.setTextColor(mContext.getResources().getColor(R.color.orangce));
			} else {
				// Exactly 40 also lands here, because the good band needs a value strictly above
				// 40.
				item_order_piv.setImageResource(R.drawable.poor);
				item_order_praise.setTextColor(mContext.getResources().getColor(R.color.orangce_r));
			}
		}else{
			// A null apprise, or one that does not hold exactly three counts, is shown the same
			// way as the poor band at 0%.
			item_order_praise.setText("0%");
			item_order_piv.setImageResource(R.drawable.poor);
			item_order_praise.setTextColor(mContext.getResources().getColor(R.color.orangce_r));
		}
		
		// revenue and orders are read without null checks, so every Tech in the list needs both
		// set.
		if(list.get(posion).revenue.basic_revenue==0.0){
			item_order_money.setText("0.0");
		}else{
			item_order_money.setText(list.get(posion).revenue.basic_revenue+"");
		}
		
		item_order_name.setText(list.get(posion).name);
		// star is passed straight to setRating, so the RatingBar's own step and maximum limit how
		// it is drawn.
		item_order_star.setRating(list.get(posion).star);
		item_order_rank.setText("NO." + list.get(posion).no);
		// The pending and total counts are today's figures, taken from the technician's orders
		// object.
		item_order_non.setText("未消费(" + list.get(posion).orders.today_pending
				+ ")");
		item_order_complete.setText("今日订单("
				+ list.get(posion).orders.today_orders + ")");
		return contentView;
	}

}
