/*
 * Shows one tab of orders in a pull-to-refresh list, filtered by an order state picked from the
 * page index given at creation. When the hosting activity is created, the views are bound and the
 * list header and footer are set up. A single GET request is then sent with the state and the
 * start and end times read from shared preferences. The response arrives in the getOrder handler,
 * which swaps the order list into the adapter and shows or hides the no-data footer. Pull-down and
 * pull-up gestures only redraw the current rows after a two-second delay; they send no new
 * request.
 */
package com.fm.castillo.activity.order;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fm.castillo.BaseFragment;
import com.fm.castillo.R;
import com.fm.castillo.bean.Order;
import com.fm.castillo.bean.OrderBean;
import com.fm.castillo.constants.Urls;
import com.fm.castillo.db.SharePutils;
import com.fm.castillo.http.AsyncHttp;
import com.fm.castillo.http.ErrorUtils;
import com.fm.castillo.views.refresh.SimpleFooter;
import com.fm.castillo.views.refresh.SimpleHeader;
import com.fm.castillo.views.refresh.ZrcListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("HandlerLeak")
public class OrderChildFragment extends BaseFragment {

	private ZrcListView zv_frorderchild_list;
	private OrderListAdapter adapter;
	private List<Order> list = new ArrayList<Order>();
	/**
	 * Indexed by page: page 0 sends a null state, page 1 sends "0" and page 4 sends "-2". A page
	 * outside 0 to 4 would throw in getData.
	 */
	private String[] states = { null, "0", "1", "2", "-2" };
	/**
	 * Holds the tab index from the "num" argument, not a paging cursor; onCreate sets it before
	 * getData reads it.
	 */
	private int page = 0;
	View ll_frorder_foot;
	SharePutils sp;

	// Fragment的显示
	static OrderChildFragment newInstance(int page) {
		// Stores the tab index under "num", which onCreate reads back into page.
		OrderChildFragment f = new OrderChildFragment();
		Bundle args = new Bundle();
		args.putInt("num", page);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments the fragment falls back to index 1, which selects state "0".
		page = getArguments() != null ? getArguments().getInt("num") : 1;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fr_orderchild, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views must be bound before getData, because the response handler writes to the list and
		// the footer view.
		initView();
		getData();
	}

	private void initView() {
		sp = SharePutils.getInstance();
		zv_frorderchild_list = (ZrcListView) getView().findViewById(
				R.id.zv_frorderchild_list);
		ll_frorder_foot = getView().findViewById(R.id.ll_nodata_foot);
		// The adapter starts with the empty field list; the handler later passes it the list
		// received from the server.
		adapter = new OrderListAdapter(getActivity(), list);
		initZrList();
	}

	private void initZrList() {
		SimpleHeader header = new SimpleHeader(getActivity());
		header.setTextColor(0xFF0066AA);
		header.setCircleColor(0xFF33BBEE);
		zv_frorderchild_list.setHeadable(header);

		SimpleFooter footer = new SimpleFooter(getActivity());
		footer.setCircleColor(0xFF33BBEE);
		zv_frorderchild_list.setFootable(footer);

		zv_frorderchild_list.setDivider(null);
		zv_frorderchild_list.setItemAnimForTopIn(R.anim.topitem_in);
		zv_frorderchild_list.setItemAnimForBottomIn(R.anim.bottomitem_in);

		zv_frorderchild_list
				.setOnRefreshStartListener(new ZrcListView.OnStartListener() { // 下拉刷新
					@Override
					public void onStart() {
						refresh();
					}
				});
		zv_frorderchild_list.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() { // 上拉加载
					@Override
					public void onStart() {
						loadMore();
					}
				});
		zv_frorderchild_list.setAdapter(adapter);
	}

	// 刷新数据
	Handler handler = new Handler();

	/**
	 * Posts to handler, so after 2000 ms on the main thread the rows are redrawn and the header
	 * reports success; the data itself is unchanged.
	 */
	private void refresh() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				adapter.notifyDataSetChanged();
				zv_frorderchild_list.setRefreshSuccess("加载成功");
			}
		}, 2000);
	}

	private void loadMore() { // 上拉刷新
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				adapter.notifyDataSetChanged();
				zv_frorderchild_list.stopLoadMore();
			}
		}, 2000);
	}

	private void getData() {
		HashMap<String, String> map = new HashMap<String, String>();
		HashMap<String, String> head = new HashMap<String, String>();
		// Builds the query from states[page] and the stored "startTime" and "endTime" values,
		// which must have been saved to preferences beforehand.
		map.put("state", states[page]);
		map.put("start", sp.getInfo("startTime"));
		map.put("end", sp.getInfo("endTime"));
		Log.e("参数传递", "state=" + states[page] + ";start="
				+ sp.getInfo("startTime") + ";end=" + sp.getInfo("endTime"));
		AsyncHttp.asynHttpGet(getActivity(), map, head,
				Urls.ARRANGE,
				OrderBean.class, getOrder);
	}

	Handler getOrder = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			OrderBean baseData = (OrderBean) msg.getData().getSerializable(
					"baseData");
			if (baseData != null) {
				if (baseData.code == 0) {
					if (baseData.data != null) {
						// Replaces the field with the server's list rather than copying into it,
						// so the adapter has to be given the new list through initList.
						list = baseData.data;
						adapter.initList(list);
						adapter.notifyDataSetChanged();
						// Runs the list's refresh animation after the new rows are in place.
						zv_frorderchild_list.refresh();
					}
				} else {
					ErrorUtils.showError(getActivity(), baseData.code);
				}
			}
			// 判断是否显示无数据提示
			if (list.size() > 0) {
				// This check also runs when the response is missing or failed, and then uses
				// whatever list was held before.
				ll_frorder_foot.setVisibility(View.GONE);
			} else {
				ll_frorder_foot.setVisibility(View.VISIBLE);
			}
		}
	};

}
