/*
 * Reads every image path from the media store into photos, then a grid adapter draws one cell per
 * path and a click listener toggles paths in selected. Both lists are shared: the listener changes
 * selected and calls notifyDataSetChanged, and each redraw reads selected again to set the check
 * marks. loadPhotos runs before the adapter is attached, and photos is never reloaded afterwards.
 * OK ends the activity with RESULT_OK and the current selected list, even when it is empty.
 */
package com.fm.castillo.photo.aibum;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.fm.castillo.CastilloApplication;
import com.fm.castillo.R;
import com.fm.castillo.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 多选相册: every local image in one grid; tapping marks or unmarks it, up to the "count" extra.
 * OK returns the marked file paths as the "paths" extra (an ArrayList of String), in the order
 * they were marked.
 */
public class PhotoAlbumActivity extends Activity {

	private GridView photo_gridview;
	private Button btn_sure;
	private PhotoAdapter adapter;
	//本地图片路径
	private List<String> photos = new ArrayList<String>();
	//已选图片路径
	private ArrayList<String> selected = new ArrayList<String>();
	//最多可选几张
	private int count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_photoalbum_gridview);
		// Without the extra the limit is 3.
		count = getIntent().getIntExtra("count", 3);
		initView();
	}

	private void initView() {
		photo_gridview = (GridView) findViewById(R.id.photo_gridview);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		loadPhotos();
		adapter = new PhotoAdapter(this);
		photo_gridview.setAdapter(adapter);
		photo_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String path = photos.get(position);
				// Paths match by string equality, so if the same path were listed twice, both
				// cells would toggle together.
				if (selected.contains(path)) {
					selected.remove(path);
				} else if (selected.size() >= count) {
					Toast.makeText(PhotoAlbumActivity.this,
							"亲！不要贪心哟~最多传" + count + "张", Toast.LENGTH_SHORT)
							.show();
					return;
				} else {
					selected.add(path);
				}
				adapter.notifyDataSetChanged();
			}
		});
		btn_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("paths", selected);
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	/** 读取本地图片, newest first. The provider may answer null, which leaves the grid empty. */
	private void loadPhotos() {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null,
				null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor == null) {
			return;
		}
		int column = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		while (cursor.moveToNext()) {
			String path = cursor.getString(column);
			if (path != null) {
				photos.add(path);
			}
		}
		cursor.close();
	}

	/**
	 * One photoalbum_gridview_item per image: the thumbnail and a check mark that shows whether
	 * it is picked.
	 */
	class PhotoAdapter extends BaseAdapter {
		private Context mContext;

		PhotoAdapter(Context mContext) {
			this.mContext = mContext;
		}

		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public Object getItem(int position) {
			return photos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
			if (contentView == null) {
				contentView = View.inflate(mContext,
						R.layout.photoalbum_gridview_item, null);
			}
			// ViewHolder caches these lookups on the recycled cell, so only its first use calls
			// findViewById.
			ImageView iv_photo = ViewHolder.get(contentView, R.id.photo_img_view);
			ImageView iv_select = ViewHolder.get(contentView, R.id.photo_select);
			String path = photos.get(position);
			CastilloApplication.getInstance().mImageLoader.displayImage(
					"file://" + path, iv_photo);
			// This is set on every bind because a recycled cell still shows the mark of the row it
			// held before.
			iv_select.setImageResource(selected.contains(path) ? R.drawable.cb_on
					: R.drawable.cb_normal);
			return contentView;
		}
	}
}
