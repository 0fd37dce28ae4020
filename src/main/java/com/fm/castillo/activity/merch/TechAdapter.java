/*
 * Binds each technician to a row showing name, star rating, number and avatar. Tapping the avatar
 * opens TechDetailActivity and tapping the admin label opens AdminTechActivity, each carrying the
 * Tech as the "tech" extra. It holds the caller's list by reference, so TechActivity swaps it in
 * with initList and then redraws.
 */
package com.fm.castillo.activity.merch;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fm.castillo.CastilloApplication;
import com.fm.castillo.R;
import com.fm.castillo.bean.Tech;
import com.fm.castillo.utils.ImageUtils;
import com.fm.castillo.utils.StringUtils;
import com.fm.castillo.utils.ViewHolder;

import java.util.List;

public class TechAdapter extends BaseAdapter {

	private List<Tech> list;
	private Context context;

	public TechAdapter(Context context, List<Tech> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Only swaps the reference; the caller must call notifyDataSetChanged for the rows to change.
	 */
	public void initList(List<Tech> list) {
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
		// A recycled row is reused as is, so every field below is set on each call to overwrite
		// the previous technician's data.
		if (contentView == null) {
			contentView = View.inflate(context, R.layout.item_tech, null);
		}
		ImageView iv_head = ViewHolder.get(contentView,
				R.id.iv_ittech_head);
		TextView tv_name = ViewHolder.get(contentView,
				R.id.tv_ittech_name);
		RatingBar rb_score = ViewHolder.get(contentView,
				R.id.rb_ittech_star);
		TextView tv_rank = ViewHolder.get(contentView,
				R.id.tv_ittech_rank);
		TextView tv_admin = ViewHolder.get(contentView,
				R.id.tv_ittech_admin);

		tv_name.setText(list.get(postion).name);
		rb_score.setRating(list.get(postion).star);
		tv_rank.setText("NO." + list.get(postion).no);
		// An empty icon shows the default image, not the previous technician's of a recycled row.
		if (!TextUtils.isEmpty(list.get(postion).icon)){
			// The stored icon is turned into a full URL by StringUtils.getImageUrl and suffixed
			// with "-ov" before loading.
			String url = StringUtils.getImageUrl(list.get(postion).icon) + "-ov";
			CastilloApplication
					.getInstance()
					.mImageLoader
					.displayImage(url, iv_head, ImageUtils.getDelOptions());
		} else {
			CastilloApplication
					.getInstance()
					.mImageLoader
					.displayImage(null, iv_head, ImageUtils.getDelOptions());
		}
		// The position goes in the tag because the row is rebound for other positions. The
		// listener reads it at tap time and takes the Tech from the current list, so a list
		// swapped after binding yields the item now at that index.
		iv_head.setTag(postion);
		iv_head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int p = (Integer) view.getTag();
				Intent intent = new Intent(context, TechDetailActivity.class);
				intent.putExtra("tech", list.get(p));
				context.startActivity(intent);
			}
		});
		tv_admin.setTag(postion);
		tv_admin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int p = (Integer) view.getTag();
				Intent intent = new Intent(context, AdminTechActivity.class);
				intent.putExtra("tech", list.get(p));
				context.startActivity(intent);
			}
		});
		return contentView;
	}
}
