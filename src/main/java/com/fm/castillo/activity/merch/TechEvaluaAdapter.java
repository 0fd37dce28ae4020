/*
 * Binds each evaluation to a row: technician name, level label, text, service name, time, and a
 * grid of pictures that is hidden when there are none.
 */
package com.fm.castillo.activity.merch;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.fm.castillo.R;
import com.fm.castillo.activity.evaluation.PicGridViewAdapter;
import com.fm.castillo.bean.Evalua;
import com.fm.castillo.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class TechEvaluaAdapter extends BaseAdapter {

	private List<Evalua> list;
	private Context context;
	/**
	 * Indexed by Evalua.level, so levels must be 0 to 3; any other value throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private String[] arr = new String[] { "很赞", "一般", "糟糕", "全部" };

	public TechEvaluaAdapter(Context context, List<Evalua> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int postion, View contentView, ViewGroup arg2) {
		if (contentView == null)
			contentView = View.inflate(context, R.layout.item_detail_evua, null);
		TextView tv_name = ViewHolder.get(
				contentView, R.id.tv_itdevalu_name);
		TextView tv_score = ViewHolder.get(
				contentView, R.id.tv_itevalu_leve);
		TextView tv_content = ViewHolder.get(
				contentView, R.id.tv_itevalu_mess);
		GridView gv_show = ViewHolder.get(
				contentView, R.id.gv_itevalu_pic);
		TextView tv_type = ViewHolder.get(
				contentView, R.id.tv_itevalu_type);
		TextView tv_time = ViewHolder.get(
				contentView, R.id.tv_itevalu_time);

		// Each Evalua needs a non-null tech, read here and again for the service name.
		tv_name.setText(list.get(postion).tech.name);
		tv_score.setText(arr[list.get(postion).level]);
		tv_content.setText(list.get(postion).content);
		tv_type.setText(list.get(postion).tech.service_name);
		tv_time.setText(list.get(postion).time_added);
		// A fresh list per bind turns a null pics field into an empty one, and a new
		// PicGridViewAdapter replaces whatever a recycled row showed.
		List<String> pics = new ArrayList<String>();
		if (list.get(postion).pics != null)
			pics.addAll(list.get(postion).pics);
		PicGridViewAdapter picAdapter = new PicGridViewAdapter(context, pics);
		gv_show.setAdapter(picAdapter);
		// GONE rather than an empty grid, so a row without pictures takes no grid space.
		if (pics.size() < 1)
			gv_show.setVisibility(View.GONE);
		else
			gv_show.setVisibility(View.VISIBLE);
		return contentView;
	}
}
