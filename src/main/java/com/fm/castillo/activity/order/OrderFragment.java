/*
 * Builds the order tab's home screen, with today's order count, pending count and revenue in a
 * list header above a list of technicians. After the activity is created it sets the title, whose
 * right-hand action opens the revenue history, then binds views and calls getOrder. getOrder shows
 * a loading dialog and requests the order summary for today's date. The techIncom handler closes
 * the dialog, fills the header, refills the technician list and writes the technicians to shared
 * preferences through saveTech. Taps on the header areas open ShowOrderActivity with a type and a
 * today flag.
 */
package com.fm.castillo.activity.order;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fm.castillo.BaseFragment;
import com.fm.castillo.R;
import com.fm.castillo.bean.Data;
import com.fm.castillo.bean.Tech;
import com.fm.castillo.bean.TechInBean;
import com.fm.castillo.constants.Urls;
import com.fm.castillo.db.SharePutils;
import com.fm.castillo.dialog.SpotsDialog;
import com.fm.castillo.http.AsyncHttp;
import com.fm.castillo.http.ErrorUtils;
import com.fm.castillo.utils.MathUtils;
import com.fm.castillo.utils.StringUtils;
import com.fm.castillo.views.ListViewForScrollView;
import com.fm.castillo.views.MyScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 订单
 */
@SuppressLint("HandlerLeak")
public class OrderFragment extends BaseFragment implements View.OnClickListener {

	private RelativeLayout rl_orderhead_day;
	private RelativeLayout rl_orderhead_none;
	private TextView order_head_count;
	private TextView order_head_money;
	private TextView tv_frorder_more;
	private View ll_frorder_head;
	private View ll_frorder_foot;
	// 预约营收
	private TextView tv_frorder_turnover;
	/**
	 * Sized to fit inside the outer MyScrollView, so the scroll view rather than the list does the
	 * scrolling.
	 */
	private ListViewForScrollView lv_frorder_list;
	private OrderAdapter adapter;

	private SharePutils sp;
	SpotsDialog dialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fr_order, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initTitle("订单", R.drawable.time, listener, 0, null);
		initView();
		getOrder();
	}

	private void initView() {
		sp = SharePutils.getInstance();
		MyScrollView sl_frorder_view = (MyScrollView) getView().findViewById(
				R.id.sl_frorder_view);

		// 关闭滚动越界效果
		sl_frorder_view.setOverScrollMode(View.OVER_SCROLL_NEVER);
		tv_frorder_turnover = (TextView) getView().findViewById(
				R.id.tv_frorder_turnover);
		tv_frorder_more = (TextView) getView().findViewById(R.id.order_head_more);

		// 初始化Listview
		lv_frorder_list = (ListViewForScrollView) getView().findViewById(
				R.id.lv_frorder_list);
		ll_frorder_foot = getView().findViewById(R.id.ll_nodata_foot);
		// list is a field set at construction, so it already exists here although it is declared
		// further down; the handler fills this same instance in place.
		adapter = new OrderAdapter(getActivity(), list);
		lv_frorder_list.setOverScrollMode(View.OVER_SCROLL_NEVER);
		initList();
	}

	private void initList() {
		ll_frorder_head = LayoutInflater.from(getActivity()).inflate(
				R.layout.order_list_head, null, false);
		initHead();
		lv_frorder_list.setDivider(null);
		// The header is added before setAdapter, since older ListView versions reject headers
		// added after an adapter is set.
		lv_frorder_list.addHeaderView(ll_frorder_head);
		tv_frorder_more.setOnClickListener(this);
		lv_frorder_list.setAdapter(adapter);
	}

	private void initHead() {
		order_head_count = (TextView) ll_frorder_head
				.findViewById(R.id.order_head_count);
		order_head_money = (TextView) ll_frorder_head
				.findViewById(R.id.order_head_money);
		rl_orderhead_day = (RelativeLayout) ll_frorder_head
				.findViewById(R.id.rl_orderhead_day);
		rl_orderhead_none = (RelativeLayout) ll_frorder_head
				.findViewById(R.id.rl_orderhead_none);

		tv_frorder_more.setOnClickListener(this);
		rl_orderhead_day.setOnClickListener(this);
		rl_orderhead_none.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.order_head_more:
			// The "more" link opens all orders without the today filter; the two header areas open
			// type 0 and type 1 for today only.
			gotoOtherActivity(0, false);
			break;
		case R.id.rl_orderhead_day:
			gotoOtherActivity(0, true);
			break;
		case R.id.rl_orderhead_none:
			gotoOtherActivity(1, true);
			break;
		}
	}

	/**
	 * ShowOrderActivity receives the choice through the "type" int and "isToday" boolean extras.
	 */
	private void gotoOtherActivity(int type, boolean isToday) {
		Intent intent = new Intent(getActivity(), ShowOrderActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("isToday", isToday);
		startActivity(intent);
	}

	// 历史营收订单
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(),
					OrderHistoryActivity.class);
			startActivity(intent);
		}
	};

	/**
	 * Shared by the adapter and the handler; it is cleared and refilled but never reassigned, so
	 * the adapter keeps seeing it.
	 */
	private List<Tech> list = new ArrayList<Tech>();

	private void getOrder() {
		// The dialog is created once and reused on later loads.
		if (dialog == null) {
			dialog = new SpotsDialog(getActivity(), "正在加载");
		}
		dialog.show();
		HashMap<String, String> map = new HashMap<String, String>();
		HashMap<String, String> head = new HashMap<String, String>();
		// Start and end are the same date string, so the summary covers a single day, today.
		map.put("start", StringUtils.getStringDate());
		map.put("end", StringUtils.getStringDate());
		AsyncHttp.asynHttpGet(getActivity(), map, head,
				Urls.ORDER,
				TechInBean.class, techIncom);
	}

	// 技师总收入
	Handler techIncom = new Handler() {
		// The dialog is dismissed first, so it also closes when the response is null or an error.
		@Override
		public void handleMessage(Message msg) {
			dialog.mydismiss();
			TechInBean baseData = (TechInBean) msg.getData().getSerializable(
					"baseData");
			if (baseData != null) {
				if (baseData.code == 0) {
					if (baseData.data != null) {
						Data data = baseData.data;
						order_head_count.setText(data.orders.today_orders + "");
						order_head_money
								.setText(data.orders.today_pending + "");
						// Revenue is basic revenue plus fee, passed through MathUtils.getDouble
						// before display.
						tv_frorder_turnover.setText(MathUtils
								.getDouble(data.today_revenue.basic_revenue
										+ data.today_revenue.fee)
								+ "");
						// A new view of this fragment loads again: the rows replace the earlier ones.
						list.clear();
						// A null techs field leaves the list empty after the clear, so the no-data
						// footer is shown.
						if (data.techs != null) {
							list.addAll(data.techs);
						}
					}
				} else {
					ErrorUtils.showError(getActivity(), baseData.code);
				}
			}
			// 判断是否显示无数据提示
			if (list.size() > 0) {
				ll_frorder_foot.setVisibility(View.GONE);
				// The stored technician set follows whatever this list holds after each response;
				// an error response leaves the previous rows, and those are saved again.
				saveTech(list);
			} else {
				ll_frorder_foot.setVisibility(View.VISIBLE);
				saveTech(null);
			}
			// The redraw runs on every response, so a cleared list also empties the view.
			adapter.notifyDataSetChanged();
		}
	};

	// 保存技师信息
	private void saveTech(List<Tech> list) {
		// Each technician becomes one "id:name" string, for example id 7 and name "A" give "7:A".
		// Null entries are skipped, and identical pairs collapse into one entry because this is a
		// set.
		Set<String> set = new HashSet<String>();
		if (list != null) {
			for (Tech tech : list) {
				if (tech != null) {
					set.add(tech.id + ":" + tech.name);
				}
			}
			sp.saveSet("allTech", set);
		} else {
			// An empty list clears the stored value by saving null under "allTech" rather than an
			// empty set.
			sp.saveSet("allTech", null);
		}
	}

}
