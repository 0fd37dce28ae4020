/*
 * Binds a list of Service records to item_project rows. Each row shows the service's name, its
 * price as a whole number, a coloured currency unit followed by the duration in minutes, and its
 * icon, loaded through the application's shared image loader. Tapping a row opens
 * ProjectDetailActivity with that row's Service passed as the "project" extra. The adapter keeps
 * the list reference it is given, so it reads the caller's list directly.
 */
package com.fm.castillo.activity.merch;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fm.castillo.CastilloApplication;
import com.fm.castillo.R;
import com.fm.castillo.bean.Service;
import com.fm.castillo.utils.ImageUtils;
import com.fm.castillo.utils.StringUtils;
import com.fm.castillo.utils.ViewHolder;

import java.util.List;

public class ProjectAdapter extends BaseAdapter {
	private Context context;
	private List<Service> list;

	public ProjectAdapter(Context context, List<Service> list) {
		super();
		this.context = context;
		this.list = list;
	}

	/**
	 * Swaps the backing list without notifying the view, so callers must call notifyDataSetChanged
	 * afterwards for getCount and the rows to reflect the new list.
	 */
	public void initList(List<Service> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// The list must not be null here; an empty list gives zero rows.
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
	public View getView(int postion, View contentView, ViewGroup arg2) {
		// A recycled row is reused as is, and a fresh view is inflated from item_project only when
		// none is passed in.
		if (contentView == null) {
			contentView = View.inflate(context, R.layout.item_project, null);
		}

		RelativeLayout rl_itproject = ViewHolder.get(
				contentView, R.id.rl_itproject);
		ImageView iv_head = ViewHolder.get(contentView,
				R.id.iv_itproject_head);

		TextView tv_name = ViewHolder.get(contentView,
				R.id.tv_itproject_name);
		TextView tv_price = ViewHolder.get(contentView,
				R.id.tv_itproject_price);
		TextView tv_time = ViewHolder.get(contentView,
				R.id.tv_itproject_time);

		tv_name.setText(list.get(postion).name);
		// The cast truncates the price, so 99.9 shows as "99". Joining with an empty string turns
		// the int into text, so the setText(int) overload, which takes a resource id, is not used.
		tv_price.setText((int) list.get(postion).price + "");
		String html = "<font color='#ff4a4a'>" + "元" + "</font>" + "/"
				+ list.get(postion).duration + "分钟";
		tv_time.setText(Html.fromHtml(html));
		// Rows with an empty icon show the default image, not the one the recycled view last showed.
		if (!TextUtils.isEmpty(list.get(postion).icon)) {
			String url = StringUtils.getImageUrl(list.get(postion).icon) + "-ov";
			CastilloApplication.getInstance().mImageLoader.displayImage(url,
					iv_head, ImageUtils.getDelOptions());
		} else {
			CastilloApplication.getInstance().mImageLoader.displayImage(null,
					iv_head, ImageUtils.getDelOptions());
		}

		// The tag stores the bound position, and the click listener reads it to pick which Service
		// to send.
		rl_itproject.setTag(postion);
		rl_itproject.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				int p = (Integer) arg0.getTag();
				Intent intent = new Intent(context, ProjectDetailActivity.class);
				intent.putExtra("project", list.get(p));
				context.startActivity(intent);
			}
		});

		return contentView;
	}
}
