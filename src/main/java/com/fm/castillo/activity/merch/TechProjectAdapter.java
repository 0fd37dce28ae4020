/*
 * Binds each Service in the given list to one item_project row, showing its name, comments and
 * icon, and hides the row's right-hand area. The icon goes through the application's shared image
 * loader with the options from ImageUtils.getDelOptions(). Rows come from the recycled view when
 * there is one, so every call sets every field it shows.
 */
package com.fm.castillo.activity.merch;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fm.castillo.CastilloApplication;
import com.fm.castillo.R;
import com.fm.castillo.bean.Service;
import com.fm.castillo.utils.ImageUtils;
import com.fm.castillo.utils.StringUtils;
import com.fm.castillo.utils.ViewHolder;

import java.util.List;

public class TechProjectAdapter extends BaseAdapter {
	private Context context;
	private List<Service> list;

	/**
	 * The list is kept by reference, so the caller's later changes show up after
	 * notifyDataSetChanged().
	 */
	public TechProjectAdapter(Context context, List<Service> list) {
		super();
		this.context = context;
		this.list = list;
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
			// A new row is inflated only when there is no view to recycle; otherwise the old row
			// is rebound.
			contentView = View.inflate(context, R.layout.item_project, null);
		}
		ImageView iv_head = ViewHolder.get(contentView,
				R.id.iv_itproject_head);
		TextView tv_name = ViewHolder.get(contentView, R.id.tv_itproject_name);
		TextView tv_des = ViewHolder.get(contentView, R.id.tv_itproject_des);
		tv_name.setText(list.get(postion).name);
		tv_des.setText(list.get(postion).comments);
		// With no icon, the default image shows instead of the one a recycled row showed before.
		if (!TextUtils.isEmpty(list.get(postion).icon)) {
			// The "-ov" suffix is appended to whatever URL StringUtils.getImageUrl builds from the
			// icon value.
			String url = StringUtils.getImageUrl(list.get(postion).icon)+"-ov";
			CastilloApplication.getInstance().mImageLoader.displayImage(url,
					iv_head,ImageUtils.getDelOptions());
		} else {
			CastilloApplication.getInstance().mImageLoader.displayImage(null,
					iv_head,ImageUtils.getDelOptions());
		}
		//隐藏相应按钮
		View item_right=ViewHolder.get(contentView, R.id.rl_itproject_right);
		// INVISIBLE rather than GONE keeps the area's space, so each row keeps the same layout; it
		// is set on every bind because rows are reused.
		item_right.setVisibility(View.INVISIBLE);
		return contentView;
	}

}
