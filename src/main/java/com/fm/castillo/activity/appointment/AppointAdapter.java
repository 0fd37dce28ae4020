package com.fm.castillo.activity.appointment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fm.castillo.R;
import com.fm.castillo.bean.Appoint;
import com.fm.castillo.bean.Reserve;
import com.fm.castillo.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * One item_appoint row per technician: name and number, then either the rest-day mark or a grid of
 * that day's reservation slots (item_appointime).
 */
public class AppointAdapter extends BaseAdapter {

	/**
	 * Slots per grid row; must match numColumns of gv_itappoint_time.
	 */
	private static final int COLUMNS = 4;
	/**
	 * Height of one slot plus the grid's vertical spacing, in dp, as in the layouts.
	 */
	private static final int CELL_DP = 50;
	private static final int SPACING_DP = 5;
	private Context mContext;
	private List<Appoint> list;

	public AppointAdapter(Context mContext, List<Appoint> list) {
		this.mContext = mContext;
		this.list = list;
	}

	/**
	 * Only swaps the reference. The caller must call notifyDataSetChanged afterwards.
	 */
	public void setList(List<Appoint> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// list must be non-null from construction on, since every method reads it directly.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int postion, View contentView, ViewGroup parent) {
		if (contentView == null) {
			contentView = View.inflate(mContext, R.layout.item_appoint, null);
		}
		TextView tv_name = ViewHolder.get(contentView, R.id.tv_itappoint_name);
		TextView tv_no = ViewHolder.get(contentView, R.id.item_order_rank);
		RelativeLayout rl_rest = ViewHolder.get(contentView,
				R.id.rl_itappoint_rest);
		RelativeLayout rl_time = ViewHolder.get(contentView,
				R.id.rl_itappoint_time);
		GridView gv_time = ViewHolder.get(contentView, R.id.gv_itappoint_time);

		Appoint appoint = list.get(postion);
		tv_name.setText(appoint.tech_name);
		tv_no.setText(appoint.tech_no);
		// A technician with no reserve list is treated as having no slots. Such a day is not a
		// rest day, and the grid gets zero rows and zero height.
		List<Reserve> reserve = appoint.reserve != null ? appoint.reserve
				: new ArrayList<Reserve>();
		// Row views are recycled across technicians, so both branches set the visibility of both
		// parts.
		if (isRestDay(reserve)) {
			rl_rest.setVisibility(View.VISIBLE);
			rl_time.setVisibility(View.GONE);
		} else {
			rl_rest.setVisibility(View.GONE);
			rl_time.setVisibility(View.VISIBLE);
			// A new TimeAdapter for each bind, because a recycled grid would otherwise keep the
			// previous technician's slots.
			gv_time.setAdapter(new TimeAdapter(reserve));
			// A GridView inside a list row does not grow with its content, so it is given the
			// height of all its rows.
			int rows = (reserve.size() + COLUMNS - 1) / COLUMNS;
			float density = mContext.getResources().getDisplayMetrics().density;
			ViewGroup.LayoutParams lp = gv_time.getLayoutParams();
			// Spacing only sits between rows, hence rows - 1, and it is never negative. For
			// example, 3 rows at density 2 give (150 + 10) * 2 = 320 px, and the 0.5 rounds to the
			// nearest pixel.
			lp.height = (int) ((rows * CELL_DP + Math.max(rows - 1, 0)
					* SPACING_DP) * density + 0.5f);
			gv_time.setLayoutParams(lp);
		}
		return contentView;
	}

	/**
	 * The day is a rest day when a slot's is_resetday says so ("true" or "1").
	 */
	private boolean isRestDay(List<Reserve> reserve) {
		for (Reserve r : reserve) {
			// Comparing on the literal keeps a null is_resetday from throwing; null counts as not
			// resting.
			if ("true".equalsIgnoreCase(r.is_resetday)
					|| "1".equals(r.is_resetday)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * One cell per slot: start-end and its state. available false means the slot is closed;
	 * otherwise state true means a member has booked it.
	 */
	class TimeAdapter extends BaseAdapter {
		private List<Reserve> reserve;

		TimeAdapter(List<Reserve> reserve) {
			this.reserve = reserve;
		}

		@Override
		public int getCount() {
			return reserve.size();
		}

		@Override
		public Object getItem(int position) {
			return reserve.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
			if (contentView == null) {
				contentView = View.inflate(mContext, R.layout.item_appointime,
						null);
			}
			LinearLayout ll_rect = ViewHolder.get(contentView,
					R.id.ll_itapptime_rect);
			TextView tv_time = ViewHolder.get(contentView,
					R.id.tv_itapptime_time);
			TextView tv_state = ViewHolder.get(contentView,
					R.id.tv_itapptime_state);
			Reserve r = reserve.get(position);
			tv_time.setText(r.start + "-" + r.end);
			// available is checked first, so a closed slot reads 不可约 even when its state is true.
			if (!r.available) {
				tv_state.setText("不可约");
				ll_rect.setBackgroundResource(R.drawable.time_no_bg);
			} else if (r.state) {
				tv_state.setText("已预约");
				ll_rect.setBackgroundResource(R.drawable.time_yes_bg);
			} else {
				tv_state.setText("可预约");
				ll_rect.setBackgroundResource(R.drawable.time_ok_bg);
			}
			return contentView;
		}
	}
}
