/*
 * Fills each order row of the fr_order_list layout with the order's time, technician, service name
 * and icon, member name, total in 元 and a state label, and opens OrderDetailsActivity for the
 * tapped order. The list is held by reference, and initList swaps it without refreshing, so
 * notifyDataSetChanged must follow. Rows are recycled, so every bind rewrites each field,
 * including the state text and the click target.
 */
package com.fm.castillo.activity.order;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fm.castillo.CastilloApplication;
import com.fm.castillo.R;
import com.fm.castillo.bean.Order;
import com.fm.castillo.utils.ImageUtils;
import com.fm.castillo.utils.StringUtils;
import com.fm.castillo.utils.ViewHolder;

import java.util.List;

/**
 * ClassName: OrderListAdapter <br/>
 * Function: 订单页订单列表适配器. <br/>
 */
public class OrderListAdapter extends BaseAdapter {

	private Context mContext;
	private List<Order> list;

	public static String start = "";

	public OrderListAdapter(Context mContext, List<Order> list) {
		this.mContext = mContext;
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

	public void initList(List<Order> ordersList) {
		// Swaps the backing list; getCount and the click handler both read this field, so both see
		// the new list once the view is refreshed.
		this.list = ordersList;
	}

	@Override
	public View getView(int postion, View contentView, ViewGroup parent) {

		if (null == contentView) {
			contentView = View.inflate(mContext, R.layout.fr_order_list, null);
		}

		LinearLayout ll_orderlist = ViewHolder.get(contentView, R.id.ll_orderlist);
		TextView tv_orderlist_time = ViewHolder.get(contentView, R.id.tv_orderlist_time);
		TextView tv_orderlist_name = ViewHolder.get(contentView, R.id.tv_orderlist_name);
		ImageView iv_orderlist_head = ViewHolder.get(contentView, R.id.iv_orderlist_head);
		TextView tv_xiangmu = ViewHolder.get(contentView, R.id.tv_xiangmu);
		TextView tv_names = ViewHolder.get(contentView, R.id.tv_names);
		TextView tv_money = ViewHolder.get(contentView, R.id.tv_money);
		TextView tv_state = ViewHolder.get(contentView, R.id.tv_state);

		tv_orderlist_time.setText(StringUtils.getNewTime(list.get(postion).time_added));
		tv_orderlist_name.setText(list.get(postion).tech.name);
		tv_xiangmu.setText(list.get(postion).service.name);
		tv_names.setText(list.get(postion).member_name);
		tv_money.setText(list.get(postion).total + "元");

		String url = StringUtils.getImageUrl(list.get(postion).service.icon);
		// The icon URL is built from the service icon through StringUtils and loaded
		// asynchronously by the application-wide image loader into the recycled ImageView.
		CastilloApplication.getInstance().mImageLoader.displayImage(url, iv_orderlist_head, ImageUtils.getDelOptions());

		// States other than -2, 0, 1 and 2 show no state text, so a recycled row does not keep the
		// previous order's.
		switch (list.get(postion).state) {
		case -2:
			tv_state.setText("已取消");
			break;

		case 0:
			tv_state.setText("待付款");
			break;

		case 1:
			tv_state.setText("待评价");
			break;

		case 2:
			tv_state.setText("已完成");
			break;
		default:
			tv_state.setText("");
			break;
		}

		// The row stores its current position as a tag, rewritten on every bind, so the listener
		// looks up the order the row shows now rather than one from an earlier bind.
		ll_orderlist.setTag(postion);
		ll_orderlist.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int p = (Integer) v.getTag();
				Intent intent = new Intent(mContext, OrderDetailsActivity.class);
				// The whole Order object travels as an extra, read from the list at click time.
				intent.putExtra("order", list.get(p));
				mContext.startActivity(intent);
			}
		});
		return contentView;
	}
}
