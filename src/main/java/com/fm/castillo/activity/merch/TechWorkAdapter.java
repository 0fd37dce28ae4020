/*
 * Shows a technician's works as a timeline with one extra leading row. Position 0 is an add row
 * whose image opens AddWorkActivity for the technician id given to the constructor. Position n > 0
 * shows work list[n-1]: its pictures in a nested GridView through PicAdapter, the day and month
 * taken from time_added, and its remark. Rows are recycled between both kinds, so each branch sets
 * the visibility of the other branch's views too.
 */
package com.fm.castillo.activity.merch;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fm.castillo.R;
import com.fm.castillo.bean.Work;
import com.fm.castillo.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class TechWorkAdapter extends BaseAdapter {
	private Context context;
	private List<Work> list;
	private List<String> pics = new ArrayList<String>();
	int tech_id;

	public TechWorkAdapter(Context context, List<Work> list, int tech_id) {
		super();
		this.context = context;
		this.list = list;
		this.tech_id = tech_id;
	}

	@Override
	public int getCount() {
		// The extra row is the add row at position 0, so an empty list still gives a count of 1.
		return list.size() + 1;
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
	public View getView(final int postion, View contentView, ViewGroup parent) {
		if (contentView == null) {
			contentView = View.inflate(context, R.layout.item_techwork, null);
		}
		GridView gv_pic = ViewHolder.get(contentView, R.id.gv_itwork_pic);
		TextView tv_day = ViewHolder.get(contentView, R.id.tv_itwork_day);
		TextView tv_month = ViewHolder.get(contentView, R.id.tv_itwork_month);
		TextView tv_today = ViewHolder.get(contentView, R.id.tv_itwork_today);
		TextView tv_des = ViewHolder.get(contentView, R.id.tv_itwork_dec);
		RelativeLayout rl_itwork_head=ViewHolder.get(contentView, R.id.rl_itwork_head);
		
		ImageView iv_pic=ViewHolder.get(contentView, R.id.iv_itwork_pic);
		if (postion>0) {
			iv_pic.setVisibility(View.GONE);
			gv_pic.setVisibility(View.VISIBLE);
			// Each work row gets its own fresh list, so no two grids share picture data; a work
			// with null pics gets an empty grid.
			List<String>  pics=new ArrayList<String>();
			if (list.get(postion-1).pics!=null) {
				pics.addAll(list.get(postion-1).pics);
			}
			// A new PicAdapter is made on every bind, so a recycled grid always shows the pictures
			// of the work now at this position.
			PicAdapter picAdapter = new PicAdapter(context,
					pics);
			gv_pic.setAdapter(picAdapter);
			tv_today.setVisibility(View.INVISIBLE);
			rl_itwork_head.setVisibility(View.VISIBLE);
			// Cleared first, so a work without a time shows no date of a recycled row's work.
			tv_day.setText("");
			tv_month.setText("");
			if(!TextUtils.isEmpty(list.get(postion-1).time_added)){
				// time_added is read as a date part and a time part separated by a space, with the
				// date written year-month-day; the day goes in tv_day and the month with a 月
				// suffix in tv_month.
				String[] dd=list.get(postion-1).time_added.split(" ");
				if(dd!=null && dd[0]!=null){
					String[] dates=dd[0].split("-");
					if(dates!=null && dates[2]!=null){
						tv_day.setText(dates[2]);
						tv_month.setText(dates[1] + "月");
					}
				}
			}
			tv_des.setText(list.get(postion-1).remark);
		}else{
			gv_pic.setVisibility(View.GONE);
			iv_pic.setVisibility(View.VISIBLE);
			tv_today.setVisibility(View.VISIBLE);
			rl_itwork_head.setVisibility(View.GONE);
			// The listener is set again on every bind of row 0 and sends the tech_id from the
			// constructor as the "tech_id" extra.
			iv_pic.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					Intent intent=new Intent(context, AddWorkActivity.class);
					intent.putExtra("tech_id", tech_id);
					context.startActivity(intent);
				}
			});
		}
		return contentView;
	}

}
