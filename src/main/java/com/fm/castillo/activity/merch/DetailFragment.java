/*
 * One page of the account-detail pager, showing either income (num 0) or withdrawal (num 1)
 * records for a chosen date range. The header view holds start and end date pickers, a search
 * button and a total. A search checks both dates, converts them with StringUtils.getDate and sends
 * a GET for the saved store. The matching Handler sums the returned amounts into the total, hands
 * the list to the adapter and shows the no-data footer when the list is empty. Views are built in
 * onActivityCreated, and the header's views must be looked up before initAdapter changes its
 * labels.
 */
package com.fm.castillo.activity.merch;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.fm.castillo.R;
import com.fm.castillo.bean.Cash;
import com.fm.castillo.bean.CashBean;
import com.fm.castillo.bean.InCome;
import com.fm.castillo.bean.InComeBean;
import com.fm.castillo.constants.Urls;
import com.fm.castillo.db.SharePutils;
import com.fm.castillo.http.AsyncHttp;
import com.fm.castillo.utils.DialogUtils;
import com.fm.castillo.utils.StringUtils;
import com.fm.castillo.views.refresh.SimpleFooter;
import com.fm.castillo.views.refresh.SimpleHeader;
import com.fm.castillo.views.refresh.ZrcListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 账务明细
 * 
 */
@SuppressLint("HandlerLeak")
public class DetailFragment extends Fragment implements View.OnClickListener {

	/**
	 * Tab index from the "num" argument, or 1 (withdrawals) when no arguments are set; it picks
	 * the adapter, the header labels and which request a search sends.
	 */
	private int mNum;
	private ZrcListView zv_frdetail_list;
	private View ll_frdetail_head, ll_nodata_foot;
	private SharePutils sp;
	private TextView tv_dhead_start, tv_dhead_end, tv_dhead_search,
			tv_dhead_money, tv_dhead_base, tv_dhead_amount;
	private List<Cash> cList = new ArrayList<Cash>();
	private List<InCome> iList = new ArrayList<InCome>();
	private CashAdapter cAdapter;
	private InAdapter iAdapter;
	/**
	 * Total of the last loaded list, shown in tv_dhead_money.
	 */
	private float allMoney = 0;

	/**
	 * Passes the page index in an argument Bundle, which onCreate reads back.
	 */
	static DetailFragment newInstance(int num) { // 创建该fragment的新实例
		DetailFragment fragment = new DetailFragment();
		Bundle args = new Bundle();
		args.putInt("num", num);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 得到我们的参数
		mNum = getArguments() != null ? getArguments().getInt("num") : 1;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fr_detail, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so getView() in initView returns the inflated layout.
		initView();
	}

	private void initView() {
		sp = SharePutils.getInstance();
		zv_frdetail_list = (ZrcListView) getView().findViewById(R.id.zv_frdetail_list);
		// Footer shown only when a search leaves the list empty.
		ll_nodata_foot = getView().findViewById(R.id.tv_frdetail_foot);
		initZrList();
		initAdapter();
	}

	/** 設置下拉刷新 */
	private void initZrList() {
		ll_frdetail_head = LayoutInflater.from(getActivity()).inflate(R.layout.detail_head, null, false);
		// Fills the header's TextView fields; initAdapter uses them, so this has to run before it.
		initHead();
		// 設置下拉刷新的樣式（可選，但如果没有 Header 則無法下拉刷新）
		SimpleHeader header = new SimpleHeader(getActivity());
		header.setTextColor(getResources().getColor(R.color.hui_color));
		header.setCircleColor(getResources().getColor(R.color.hui_color));
		zv_frdetail_list.setHeadable(header);
		// 去掉分割线
		zv_frdetail_list.setDivider(null);
		// 設置加載更多的樣式
		SimpleFooter footer = new SimpleFooter(getActivity());
		footer.setCircleColor(getResources().getColor(R.color.hui_color));
		zv_frdetail_list.setFootable(footer);
		// 設置列表項出現動畫
		zv_frdetail_list.setHeaderDividersEnabled(false);
		zv_frdetail_list.setItemAnimForTopIn(R.anim.topitem_in);
		zv_frdetail_list.setItemAnimForBottomIn(R.anim.bottomitem_in);
		// 添加头部
		zv_frdetail_list.addHeaderView(ll_frdetail_head);
	}

	private void initHead() {
		tv_dhead_start = (TextView) ll_frdetail_head
				.findViewById(R.id.tv_dhead_start);
		tv_dhead_end = (TextView) ll_frdetail_head
				.findViewById(R.id.tv_dhead_end);
		tv_dhead_search = (TextView) ll_frdetail_head
				.findViewById(R.id.tv_dhead_search);
		tv_dhead_money = (TextView) ll_frdetail_head
				.findViewById(R.id.tv_dhead_money);
		tv_dhead_base = (TextView) ll_frdetail_head
				.findViewById(R.id.tv_dhead_base);
		tv_dhead_amount = (TextView) ll_frdetail_head
				.findViewById(R.id.tv_dhead_amount);

		tv_dhead_start.setOnClickListener(this);
		tv_dhead_end.setOnClickListener(this);
		tv_dhead_search.setOnClickListener(this);
	}

	/**
	 * Income shows the extra amount column and labels the base column "基础服务"; withdrawals hide
	 * that column and use "金额". Each adapter starts on the fragment's empty list, which the
	 * handlers later replace.
	 */
	private void initAdapter() {
		switch (mNum) {
		case 0:// 收入
			tv_dhead_amount.setVisibility(View.VISIBLE);
			tv_dhead_base.setText("基础服务");
			iAdapter = new InAdapter(getActivity(), iList);
			zv_frdetail_list.setAdapter(iAdapter);
			break;
		case 1:// 提现
			tv_dhead_amount.setVisibility(View.GONE);
			tv_dhead_base.setText("金额");
			cAdapter = new CashAdapter(getActivity(), cList);
			zv_frdetail_list.setAdapter(cAdapter);
			break;
		}
		zv_frdetail_list.refresh();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_dhead_search:// 查询
			getData();
			break;
		case R.id.tv_dhead_start:
			getTime(tv_dhead_start, false, null);
			break;
		case R.id.tv_dhead_end:
			// Only the end-date picker gets isend true, with the current start-date text as
			// strDate.
			getTime(tv_dhead_end, true, tv_dhead_start.getText().toString());
			break;
		}
	}

	/**
	 * 获取日期
	 * 
	 * @param isend
	 *            是否能点结束日期
	 * @param strDate
	 *            起始日期
	 */
	private void getTime(final TextView time, boolean isend, String strDate) {
		final DialogUtils dialog = DialogUtils.getInstance();
		dialog.dateDialog(getActivity(), true, isend, strDate);
		// On confirm, the dialog's current date is written into whichever TextView was tapped, and
		// the dialog is dismissed.
		dialog.setOnDateClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				time.setText(dialog.getCurrDate());
				dialog.dismiss();
			}
		});
	}

	private void getData() {
		// Only tabs 0 and 1 send a request; any other mNum makes search do nothing.
		switch (mNum) {
		case 0:
			getInCome();
			break;
		case 1:
			getCash();
			break;
		}
	}

	private void showToast(String mess) {
		Toast.makeText(getActivity(), mess, Toast.LENGTH_SHORT).show();
	}

	// 获取收入
	private void getInCome() {
		// Start is checked before end, so with both empty only the start-date toast appears.
		if (TextUtils.isEmpty(tv_dhead_start.getText().toString())) {
			showToast("请输入起始时间");
			return;
		}
		if (TextUtils.isEmpty(tv_dhead_end.getText().toString())) {
			showToast("请输入结束时间");
			return;
		}
		String start, end;
		// The displayed dates are converted by StringUtils.getDate and sent as the "start" and
		// "end" query parameters.
		start = StringUtils.getDate(tv_dhead_start.getText().toString());
		end = StringUtils.getDate(tv_dhead_end.getText().toString());
		HashMap<String, String> map = new HashMap<String, String>();
		HashMap<String, String> head = new HashMap<String, String>();
		map.put("start", start);
		map.put("end", end);
		Log.e("sadasdasd", start + ":" + end);
		AsyncHttp asyncHttp = new AsyncHttp();
		String urlst = Urls.INCOMEDETAIL;
		// The "<store_id>" placeholder is filled with the store id saved in SharePutils.
		urlst = urlst.replace("<store_id>", sp.getInfo("store_id"));
		asyncHttp.asynHttpGet(getActivity(), map, head, urlst,
				InComeBean.class, handler1);

	}

	/**
	 * Handles the income reply, with the bean in the message Bundle under "baseData".
	 */
	Handler handler1 = new Handler() {
		public void handleMessage(Message msg) {
			InComeBean bean = (InComeBean) msg.getData().getSerializable("baseData");
			if (bean != null) {
				if (bean.data != null) {
					// Reset so that a second search does not add onto the previous total.
					allMoney = 0;
					iList = bean.data;
					for (int i = 0; i < iList.size(); i++) {
						// Each record adds fee plus basic_revenue; for example fee 3 and
						// basic_revenue 20 add 23.
						allMoney += iList.get(i).fee
								+ iList.get(i).basic_revenue;
					}
					// "0.00" always prints two decimals, e.g. 12.5 gives "12.50" and 0 gives "0.00".
					DecimalFormat df = new DecimalFormat("0.00");
					tv_dhead_money.setText("¥" + df.format(allMoney));
				}
			}
			// If the bean or its data is null, iList keeps the previous result, so the footer and
			// the list go on showing the last successful search.
			if (iList.size() > 0) {
				ll_nodata_foot.setVisibility(View.GONE);
			} else {
				ll_nodata_foot.setVisibility(View.VISIBLE);
			}
			// setList only swaps the reference; notifyDataSetChanged makes the list redraw with
			// the new rows.
			iAdapter.setList(iList);
			iAdapter.notifyDataSetChanged();
		};
	};

	/**
	 * Same checks and query parameters as getInCome, but sent to CASHDETAIL, parsed as CashBean
	 * and answered by handler.
	 */
	private void getCash() {
		if (TextUtils.isEmpty(tv_dhead_start.getText().toString())) {
			showToast("请输入起始时间");
			return;
		}
		if (TextUtils.isEmpty(tv_dhead_end.getText().toString())) {
			showToast("请输入结束时间");
			return;
		}
		String start, end;
		start = StringUtils.getDate(tv_dhead_start.getText().toString());
		end = StringUtils.getDate(tv_dhead_end.getText().toString());
		HashMap<String, String> map = new HashMap<String, String>();
		HashMap<String, String> head = new HashMap<String, String>();
		map.put("start", start);
		map.put("end", end);
		Log.e("sadasdasd", start + ":" + end);
		AsyncHttp asyncHttp = new AsyncHttp();
		String urlst = Urls.CASHDETAIL;
		urlst = urlst.replace("<store_id>", sp.getInfo("store_id"));
		asyncHttp.asynHttpGet(getActivity(), map, head, urlst,
				CashBean.class, handler);

	}

	/**
	 * Handles the withdrawal reply like handler1, except that each record adds only its amount;
	 * for example amounts 100 and 50.5 give "¥150.50".
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			CashBean bean = (CashBean) msg.getData().getSerializable(
					"baseData");
			if (bean != null) {
				if (bean.data != null) {
					allMoney = 0;
					cList = bean.data;
					for (int i = 0; i < cList.size(); i++) {
						allMoney += cList.get(i).amount;
					}
					DecimalFormat df = new DecimalFormat("0.00");
					tv_dhead_money.setText("¥" + df.format(allMoney));

				}
			}
			if (cList.size() > 0) {
				ll_nodata_foot.setVisibility(View.GONE);
			} else {
				ll_nodata_foot.setVisibility(View.VISIBLE);
			}
			cAdapter.setList(cList);
			cAdapter.notifyDataSetChanged();
		};
	};
}
