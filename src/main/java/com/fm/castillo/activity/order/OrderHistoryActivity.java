/*
 * Shows revenue history for a date range the user picks. Start and end dates are chosen through a
 * shared date dialog and written into two header text views. The search action checks that both
 * are filled, reveals the summary area and requests the order summary for that range. The getOrder
 * handler writes total revenue and completed orders into the header and hands the returned
 * technicians to the adapter. The date controls live in the list header, so they scroll with the
 * rows.
 */
package com.fm.castillo.activity.order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fm.castillo.BaseActivity;
import com.fm.castillo.CastilloApplication;
import com.fm.castillo.R;
import com.fm.castillo.bean.Tech;
import com.fm.castillo.bean.TechInBean;
import com.fm.castillo.constants.Urls;
import com.fm.castillo.http.AsyncHttp;
import com.fm.castillo.http.ErrorUtils;
import com.fm.castillo.utils.DialogUtils;
import com.fm.castillo.views.refresh.SimpleFooter;
import com.fm.castillo.views.refresh.SimpleHeader;
import com.fm.castillo.views.refresh.ZrcListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("HandlerLeak")
public class OrderHistoryActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView tv_hishead_start;
	private TextView tv_hishead_end;
	private TextView tv_hishead_search;
	private LinearLayout ll_hishead_body;
	private TextView tv_history;
	private TextView tv_over_order;

	private ZrcListView zv_orderhistory_list;
	private OrderHistoryAdapter adapter;
	private List<Tech> list = new ArrayList<Tech>();
	/**
	 * Kept so the toasts and the response handler can use the activity as their context.
	 */
	private Context context;

	private View vw_history_head;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CastilloApplication.getInstance().addActivity(this);
		setContentView(R.layout.ac_orderhistory);
		initView();
	}

	private void initView() {
		context = this;
		initTitle1(true, "历史营收", null, null);
		zv_orderhistory_list = (ZrcListView) findViewById(R.id.zv_orderhistory_list);
		initZrList();
	}

	private void initZrList() {
		// The header is inflated and its views bound before the list is set up, and it is added
		// before setAdapter.
		vw_history_head = LayoutInflater.from(this).inflate(
				R.layout.history_head, null);
		initHead();

		SimpleHeader header = new SimpleHeader(this);
		header.setTextColor(getResources().getColor(R.color.hui_color));
		header.setCircleColor(getResources().getColor(R.color.hui_color));
		zv_orderhistory_list.setHeadable(header);
		zv_orderhistory_list.setHeaderDividersEnabled(false);

		SimpleFooter footer = new SimpleFooter(this);
		footer.setCircleColor(getResources().getColor(R.color.hui_color));
		zv_orderhistory_list.setFootable(footer);

		zv_orderhistory_list.setDivider(null);
		zv_orderhistory_list.setItemAnimForTopIn(R.anim.topitem_in);
		zv_orderhistory_list.setItemAnimForBottomIn(R.anim.bottomitem_in);
		zv_orderhistory_list.addHeaderView(vw_history_head);
		adapter = new OrderHistoryAdapter(this, list);
		zv_orderhistory_list.setAdapter(adapter);
		// Starts the list's refresh animation once on opening; the data request itself only comes
		// from the search action.
		zv_orderhistory_list.refresh();
	}

	private void initHead() {
		ll_hishead_body = (LinearLayout) vw_history_head
				.findViewById(R.id.ll_hishead_body);
		tv_hishead_start = (TextView) vw_history_head
				.findViewById(R.id.tv_hishead_start);
		tv_hishead_end = (TextView) vw_history_head
				.findViewById(R.id.tv_hishead_end);
		tv_hishead_search = (TextView) vw_history_head
				.findViewById(R.id.tv_hishead_search);
		tv_history = (TextView) vw_history_head.findViewById(R.id.tv_history);
		tv_over_order = (TextView) vw_history_head.findViewById(R.id.tv_over_order);

		tv_hishead_start.setOnClickListener(this);
		tv_hishead_end.setOnClickListener(this);
		tv_hishead_search.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_hishead_search:
			getHistory();
			break;
		case R.id.tv_hishead_start:
			getTime(tv_hishead_start, false, null);
			break;
		case R.id.tv_hishead_end: //获取结束时间同时传递开始时间
			getTime(tv_hishead_end, true, tv_hishead_start.getText().toString()); 
			break;
		}
	}

	/**
	 * The start field is checked first, so with both empty only the start-time prompt appears; no
	 * request is sent until both are filled.
	 */
	private void getHistory() {
		if(TextUtils.isEmpty(tv_hishead_start.getText().toString())){
			Toast.makeText(context, "请输入开始时间", Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(tv_hishead_end.getText().toString())){
			Toast.makeText(context, "请输入结束时间", Toast.LENGTH_SHORT).show();
		}else{
			// The summary area becomes visible as soon as a request goes out, before any response
			// arrives.
			ll_hishead_body.setVisibility(View.VISIBLE);
			HashMap<String, String> map = new HashMap<String, String>();
			HashMap<String, String> head = new HashMap<String, String>();
			map.put("start", tv_hishead_start.getText().toString());
			map.put("end", tv_hishead_end.getText().toString());
			// Uses the same endpoint and response type as the order home screen, but with the
			// chosen dates instead of today's.
			AsyncHttp.asynHttpGet(this, map, head,
					Urls.ORDER,
					TechInBean.class, getOrder);
		}
	}

	Handler getOrder = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			TechInBean baseData = (TechInBean) msg.getData().getSerializable(
					"baseData");
			if (baseData != null) {
				if (baseData.code == 0) {
					if (baseData.data != null) {
						// Total revenue is fee plus basic revenue, so a fee of 20 and basic
						// revenue of 100 give 120.
						tv_history.setText((baseData.data.today_revenue.fee+baseData.data.today_revenue.basic_revenue)+"");
						// Completed orders are all orders minus pending ones: 10 orders with 3
						// pending show 7.
						tv_over_order.setText((baseData.data.orders.today_orders-baseData.data.orders.today_pending)+"");
						if (baseData.data.techs != null) {
							// The field is replaced by the response list and passed to the adapter
							// through setData; a null techs list keeps the previous rows.
							list = baseData.data.techs;
							adapter.setData(list);
						}
					}
				} else {
					ErrorUtils.showError(context, baseData.code);
				}
				// The redraw happens only when a response object arrived, whether it succeeded or
				// not.
				adapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * Opens the shared date dialog. isend and strDate tell it whether this is the end picker and
	 * which start was chosen. Its confirm button copies the dialog's current date into the given
	 * view and closes the dialog.
	 */
	private void getTime(final TextView time, boolean isend, String strDate) {
		final DialogUtils dialog = DialogUtils.getInstance();
		dialog.dateDialog(this, true, isend,strDate);
		dialog.setOnDateClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				time.setText(dialog.getCurrDate());
				dialog.dismiss();
			}
		});
	}

}
