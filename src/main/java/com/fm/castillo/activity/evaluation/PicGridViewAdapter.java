/*
 * Fills the picture grid inside a review row with one thumbnail per path, and opens
 * ShowImageActivity at the tapped picture. Each image is loaded through the application-wide image
 * loader from the URL built by StringUtils.getImageUrl plus a "-ov" suffix. The whole path list is
 * passed to the viewer together with the tapped position.
 */
package com.fm.castillo.activity.evaluation;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fm.castillo.CastilloApplication;
import com.fm.castillo.R;
import com.fm.castillo.activity.ShowImageActivity;
import com.fm.castillo.utils.ImageUtils;
import com.fm.castillo.utils.StringUtils;
import com.fm.castillo.utils.ViewHolder;

import java.io.Serializable;
import java.util.List;

public class PicGridViewAdapter extends BaseAdapter {
	private Context context;
	private List<String> list;
	
	public PicGridViewAdapter(Context context,  List<String> list) {
		this.list=list;
		this.context=context;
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
			// A row is inflated only when no recycled view is given; the image and tag below are
			// set on every call.
			contentView=View.inflate(context, R.layout.item_pic, null);

		}
		ImageView iv_pic = ViewHolder.get(contentView, R.id.iv_itpic_show);
		String url=StringUtils.getImageUrl(list.get(postion))+"-ov";
		Log.e("图片url", url);
		CastilloApplication.getInstance().mImageLoader.displayImage(  
				url,  
				iv_pic, ImageUtils.getDelOptions1());
		// The position is kept in the tag and read back at click time, so a recycled view opens
		// the picture it is showing now.
		iv_pic.setTag(postion);
		iv_pic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				int p = (Integer) view.getTag();
				Intent intent=new Intent(context, ShowImageActivity.class);
				intent.putExtra("postion", p);
				// The cast needs a Serializable list; EvaluaAdapter supplies an ArrayList copy.
				intent.putExtra("pics",(Serializable) list);
				context.startActivity(intent);
			}
		});
		return contentView;
	}

}
