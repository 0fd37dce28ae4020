/*
 * Binds each Evalua in the list to one row of item_evalua, showing the reviewer, a rating label,
 * the technician's name and service, the text, and a nested grid of pictures when the review has
 * any. The fragment owns the list: it hands over a new one through setList and then calls
 * notifyDataSetChanged, because getCount and getView read the list field on every pass.
 */
package com.fm.castillo.activity.evaluation;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.fm.castillo.R;
import com.fm.castillo.bean.Evalua;
import com.fm.castillo.db.SharePutils;
import com.fm.castillo.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class EvaluaAdapter extends BaseAdapter {

	private Context context;
	private List<Evalua> list;
	/**
	 * Labels indexed by Evalua.level: 0 shows 很赞, 1 凑合 and 2 糟糕; a level outside 0..3 throws
	 * ArrayIndexOutOfBoundsException in getView.
	 */
	private String arr[]={"很赞","凑合","糟糕","全部"};
	SharePutils sp = SharePutils.getInstance();
	
	public void setList(List<Evalua> list) {
		this.list = list;
	}

	public EvaluaAdapter(Context context, List<Evalua> list,String arr[]) {
		this.context=context;
		this.list=list;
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
	public View getView(int postion, View contentView, ViewGroup parent) {
		if(contentView==null){
			
			// A row is inflated only when there is no recycled one to reuse, so each field below
			// is set on every call to overwrite values left from an earlier item.
			contentView=View.inflate(context, R.layout.item_evalua, null);

		}
		TextView tv_name = ViewHolder.get(contentView , R.id.tv_itevalua_name);
		TextView tv_score = ViewHolder.get(contentView , R.id.tv_itevalua_score);
		TextView tv_shop = ViewHolder.get(contentView , R.id.tv_itevalua_shop);
		TextView tv_project = ViewHolder.get(contentView , R.id.tv_itevalua_project);
		TextView tv_content = ViewHolder.get(contentView , R.id.tv_itevalua_content);
		GridView gv_show = ViewHolder.get(contentView , R.id.gv_itevalua_show);
		
		tv_name.setText(list.get(postion).member_name);
		tv_score.setText(arr[list.get(postion).level]);
		tv_shop.setText(list.get(postion).tech.name);
		tv_project.setText(list.get(postion).tech.service_name);
		tv_content.setText(list.get(postion).content);
		if(list.get(postion).pics!=null&&list.get(postion).pics.size()>0){
			// Each bind makes a fresh copy and a fresh grid adapter, and that adapter later hands
			// this copy to the image viewer.
			List<String> photos=new ArrayList<String>();
			photos.addAll(list.get(postion).pics);
			gv_show.setVisibility(View.VISIBLE);
			PicGridViewAdapter picAdapter =new PicGridViewAdapter(context, photos);
			gv_show.setAdapter(picAdapter);
		}else{
			// The grid is hidden rather than left alone so that a recycled row never shows another
			// review's pictures.
			gv_show.setVisibility(View.GONE);
		}
		
		return contentView;
	}
	



}
