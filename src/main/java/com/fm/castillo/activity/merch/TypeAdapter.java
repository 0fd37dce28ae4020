/*
 * Draws each name as a row with an on or off choice icon; only the stored choice position gets the
 * on icon.
 */
package com.fm.castillo.activity.merch;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fm.castillo.R;
import com.fm.castillo.utils.ViewHolder;

import java.util.List;

/**
 * Single-choice list of names; choice is the selected position, and -1 means none is selected.
 */
public class TypeAdapter extends BaseAdapter {
	private List<String> list;
	private Context context;
	private int choice=-1;
	public TypeAdapter(Context context, List<String> list) {
		super();
		this.context = context;
		this.list = list;
	}
	
	/**
	 * This only stores the position; the caller must call notifyDataSetChanged() to redraw, as
	 * TypeActivity does.
	 */
	public void choice(int p){
		this.choice=p;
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
	public View getView(int postion, View contentView, ViewGroup parent) {
		if (contentView == null) {
			contentView = View.inflate(context, R.layout.item_type, null);
		}
		RelativeLayout rl_type_choice=ViewHolder.get(contentView, R.id.rl_type_choice);
		TextView tv_name=ViewHolder.get(contentView, R.id.tv_type_name);
		final ImageView iv_choice=ViewHolder.get(contentView, R.id.iv_type_choice);
		// Every bind sets one icon or the other, so a recycled row drops the mark it had for
		// another position.
		if(choice==postion){
			iv_choice.setImageResource(R.drawable.choiceon);
		}else{
			iv_choice.setImageResource(R.drawable.choiceoff);
		}
		tv_name.setText(list.get(postion));
		// The row's position is stored as the tag on its choice layout.
		rl_type_choice.setTag(postion);
		return contentView;
	}

}
