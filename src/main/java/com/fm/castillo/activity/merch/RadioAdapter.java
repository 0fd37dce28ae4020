/*
 * Adapter for RadioActivity's picker that shows either services or technicians in item_choice
 * rows, with a checked mark on the row whose index equals choice. The list shown depends on which
 * reference is non-null, and the service list takes precedence. Callers pass null for the list
 * they are not showing and update the selection with choice followed by notifyDataSetChanged.
 */
package com.fm.castillo.activity.merch;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fm.castillo.CastilloApplication;
import com.fm.castillo.R;
import com.fm.castillo.bean.Service;
import com.fm.castillo.bean.Tech;
import com.fm.castillo.utils.ImageUtils;
import com.fm.castillo.utils.StringUtils;
import com.fm.castillo.utils.ViewHolder;

import java.util.List;

public class RadioAdapter extends BaseAdapter {

	private List<Service> sList;
	private List<Tech>tList;
	private Context context;
	private int choice;

	public RadioAdapter(Context context, List<Tech>tList,List<Service> sList) {
		super();
		this.context = context;
		this.sList=sList;
		this.tList=tList;
	}

	/**
	 * Both references are replaced, so the caller passes null for the unused list; otherwise the
	 * service list wins in getCount and getView.
	 */
	public void setList(List<Tech>tList,List<Service> sList){
		this.sList=sList;
		this.tList=tList;
	}

	/**
	 * This only stores the index; the mark moves on the next redraw.
	 */
	public void choice(int choice) {
		this.choice = choice;
	}

	@Override
	public int getCount() {
		// Service mode wins whenever sList is set, and tList must be non-null otherwise.
		return sList!=null?sList.size():tList.size();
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
		if (contentView == null) {
			contentView = View.inflate(context, R.layout.item_choice, null);
		}

		ImageView iv_head = ViewHolder.get(contentView,
				R.id.iv_itchoice_head);
		TextView tv_name = ViewHolder.get(contentView,
				R.id.tv_itchoice_name);
		TextView tv_rank = ViewHolder.get(contentView,
				R.id.tv_itchoice_rank);
		ImageView iv_mark = ViewHolder.get(contentView,
				R.id.iv_itchoice_mark);

		iv_head.setTag(postion);
		iv_head.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			}
		});
		// Every bound row sets its mark one way or the other, so a recycled view never keeps a
		// stale checked image.
		if(choice==postion){
			iv_mark.setImageResource(R.drawable.choiceon);
		}else{
			iv_mark.setImageResource(R.drawable.choiceoff);
		}
		if (sList != null) {
			// Services have no rank, so the rank text is hidden but still occupies its space.
			tv_rank.setVisibility(View.INVISIBLE);
			tv_name.setText(sList.get(postion).name);

			String url =StringUtils.getImageUrl(sList.get(postion).icon) + "-ov";
			CastilloApplication.getInstance().mImageLoader.displayImage(url,
					iv_head, ImageUtils.getDelOptions());

		} else if (tList != null) {
			tv_rank.setVisibility(View.VISIBLE);
			// A technician's number gets an "NO." prefix, so number 3 becomes "NO.3".
			tv_rank.setText("NO."+tList.get(postion).no);
			tv_name.setText(tList.get(postion).name);
			
			String url = StringUtils.getImageUrl(tList.get(postion).icon) + "-ov";
			CastilloApplication.getInstance().mImageLoader.displayImage(url,
					iv_head, ImageUtils.getDelOptions());
		}

		return contentView;
	}
}
