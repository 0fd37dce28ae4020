/*
 * Fills three parallel lists with the seven days from today: week labels, day-of-month labels and
 * yyyy-MM-dd dates. The week row and the date row each use a DayAdapter, and both read the shared
 * choice index to highlight the chosen day. A tap on either row sets choice, redraws both rows and
 * asks for that date's reservations for the store id kept in prefs. The getAppoint Handler takes
 * the AppointBean reply and swaps its data into AppointAdapter. initView has to run before the
 * first request, because it fills the dates and sets sp.
 */
package com.fm.castillo.activity.appointment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fm.castillo.BaseFragment;
import com.fm.castillo.R;
import com.fm.castillo.bean.Appoint;
import com.fm.castillo.bean.AppointBean;
import com.fm.castillo.constants.Urls;
import com.fm.castillo.db.SharePutils;
import com.fm.castillo.dialog.SpotsDialog;
import com.fm.castillo.http.AsyncHttp;
import com.fm.castillo.http.ErrorUtils;
import com.fm.castillo.utils.ViewHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 预约: the seven days from today in a week row and a date row; for the chosen day, one row per
 * technician with the reservation slots of that day.
 */
@SuppressLint("HandlerLeak")
public class AppointFragment extends BaseFragment {

	/**
	 * Indexed by Calendar.DAY_OF_WEEK - 1, because Calendar.SUNDAY is 1: Sunday maps to index 0
	 * "周日" and Saturday (7) maps to index 6.
	 */
	private static final String[] WEEKS = { "周日", "周一", "周二", "周三", "周四",
			"周五", "周六" };
	private GridView gv_frapp_week;
	private GridView gv_frapp_date;
	private ListView lv_frapp_list;
	private DayAdapter weekAdapter;
	private DayAdapter dateAdapter;
	private AppointAdapter adapter;
	//今天, 明天, 周X
	private List<String> weeks = new ArrayList<String>();
	//几号
	private List<String> days = new ArrayList<String>();
	//yyyy-MM-dd, sent as the date parameter
	private List<String> dates = new ArrayList<String>();
	/**
	 * Index of the chosen day, 0 being today; both rows highlight it.
	 */
	private int choice = 0;
	private List<Appoint> list = new ArrayList<Appoint>();
	private SharePutils sp;
	SpotsDialog dialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fr_appoint, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initTitle("预约", 0, null, 0, null);
		initView();
		// choice starts at 0, so the first load is for today; this call needs initView first, for
		// dates and sp.
		getAppoint(dates.get(choice));
	}

	private void initView() {
		sp = SharePutils.getInstance();
		gv_frapp_week = (GridView) getView().findViewById(R.id.gv_frapp_week);
		gv_frapp_date = (GridView) getView().findViewById(R.id.gv_frapp_date);
		lv_frapp_list = (ListView) getView().findViewById(R.id.lv_frapp_list);
		initDays();
		weekAdapter = new DayAdapter(getActivity(), weeks);
		dateAdapter = new DayAdapter(getActivity(), days);
		gv_frapp_week.setAdapter(weekAdapter);
		gv_frapp_date.setAdapter(dateAdapter);
		gv_frapp_week.setOnItemClickListener(dayListener);
		gv_frapp_date.setOnItemClickListener(dayListener);
		adapter = new AppointAdapter(getActivity(), list);
		lv_frapp_list.setAdapter(adapter);
	}

	/** 今天起的七天 */
	private void initDays() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd",
				Locale.CHINA);
		Calendar cal = Calendar.getInstance();
		// Each pass adds one entry to weeks, days and dates, so index i names the same day in all
		// three lists, and a tap position in either grid is also an index into dates.
		for (int i = 0; i < 7; i++) {
			if (i == 0) {
				weeks.add("今天");
			} else if (i == 1) {
				weeks.add("明天");
			} else {
				// Only days from the third one on show a weekday: if today is Friday, i = 2 is
				// Sunday, DAY_OF_WEEK is 1, and the label is WEEKS[0].
				weeks.add(WEEKS[cal.get(Calendar.DAY_OF_WEEK) - 1]);
			}
			// Plain day number with no zero padding, for example "5".
			days.add(cal.get(Calendar.DAY_OF_MONTH) + "");
			dates.add(format.format(cal.getTime()));
			// Adding to DAY_OF_MONTH rolls over months and years, so the day after a month's last
			// day becomes day 1 of the next month in both the label and the formatted date.
			cal.add(Calendar.DAY_OF_MONTH, 1);
		}
	}

	// 选择日期: a tap on either row chooses that day and loads its reservations
	AdapterView.OnItemClickListener dayListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Tapping the day that is already chosen sends no request.
			if (position == choice) {
				return;
			}
			choice = position;
			// Both rows redraw so that the highlight moves in the week row and the date row
			// together.
			weekAdapter.notifyDataSetChanged();
			dateAdapter.notifyDataSetChanged();
			getAppoint(dates.get(position));
		}
	};

	/**
	 * 预约接口
	 * @param date yyyy-MM-dd
	 */
	private void getAppoint(String date) {
		// Built once and reused for every load; the Handler's mydismiss relies on it, and it
		// exists because getAppoint always runs before any reply.
		if (dialog == null) {
			dialog = new SpotsDialog(getActivity(), "正在加载");
		}
		dialog.show();
		HashMap<String, String> map = new HashMap<String, String>();
		HashMap<String, String> head = new HashMap<String, String>();
		map.put("date", date);
		// The store id from prefs fills the <store_id> placeholder in the URL, while the date goes
		// in the query parameters; no extra headers are added.
		String url = Urls.APPOINTMENT.replace("<store_id>",
				sp.getInfo("store_id"));
		AsyncHttp.asynHttpGet(getActivity(), map, head, url,
				AppointBean.class, getAppoint);
	}

	/**
	 * Receives the reply from AsyncHttp on the main thread. A reply for the chosen day replaces the
	 * rows, so a day without data shows none.
	 */
	Handler getAppoint = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dismissed first, so the dialog also closes when the reply is null or carries an
			// error code.
			dialog.mydismiss();
			AppointBean baseData = (AppointBean) msg.getData().getSerializable(
					"baseData");
			if (baseData != null) {
				// Code 0 is success and any other code goes to ErrorUtils; a null reply leaves the
				// current rows as they are.
				if (baseData.code == 0) {
					// Null data becomes an empty list, so the adapter never counts a null list and
					// the old rows are cleared.
					list = baseData.data != null ? baseData.data
							: new ArrayList<Appoint>();
					adapter.setList(list);
					adapter.notifyDataSetChanged();
				} else {
					ErrorUtils.showError(getActivity(), baseData.code);
				}
			}
		}
	};

	/**
	 * One cell per day for the week row or the date row; the chosen day is drawn in white on
	 * violet.
	 */
	class DayAdapter extends BaseAdapter {
		private Context mContext;
		private List<String> texts;

		DayAdapter(Context mContext, List<String> texts) {
			this.mContext = mContext;
			this.texts = texts;
		}

		@Override
		public int getCount() {
			return texts.size();
		}

		@Override
		public Object getItem(int position) {
			return texts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
			if (contentView == null) {
				contentView = View.inflate(mContext, R.layout.item_small_tv,
						null);
			}
			TextView tv = ViewHolder.get(contentView, R.id.item_small_tv);
			tv.setText(texts.get(position));
			// choice belongs to the fragment, so both DayAdapter instances highlight the same
			// index.
			if (position == choice) {
				tv.setBackgroundColor(getResources().getColor(R.color.violet));
				tv.setTextColor(getResources().getColor(R.color.white));
			} else {
				tv.setBackgroundColor(getResources().getColor(
						R.color.transparent));
				tv.setTextColor(getResources().getColor(R.color.dan_black));
			}
			return contentView;
		}
	}
}
