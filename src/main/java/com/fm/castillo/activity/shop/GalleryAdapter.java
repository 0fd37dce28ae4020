/*
 * Shows the shop's photo URLs in a RecyclerView grid with a trailing upload cell, and deletes or
 * uploads photos through the store's album endpoints. Three Handlers take the asynchronous
 * replies: handler and newPhoto replace mDatas with the list in a reply's PhotoBean and redraw.
 * addPhoto is handed to ShopInfoActivity.showPhoto and sends the paths stored under "picPaths".
 * Cells from position 3 on are hidden, so at most three cells show.
 */
package com.fm.castillo.activity.shop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fm.castillo.CastilloApplication;
import com.fm.castillo.R;
import com.fm.castillo.activity.ShowImageActivity;
import com.fm.castillo.bean.PhotoBean;
import com.fm.castillo.constants.Urls;
import com.fm.castillo.db.SharePutils;
import com.fm.castillo.http.AsyncHttp;
import com.fm.castillo.utils.ImageUtils;
import com.fm.castillo.utils.StringUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * ClassName: GalleryAdapter <br/>
 * Function: 商家照片适配器. <br/>
 */

@SuppressLint("HandlerLeak") public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder>
{	

	private final Context mContext;
	private final LayoutInflater mInflater;
	private List<String> mDatas;
	SharePutils sp;

	public interface OnItemClickLitener
	{
		void onItemClick(View view, int position);
	}

	private OnItemClickLitener mOnItemClickLitener;

	public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener)
	{
		this.mOnItemClickLitener = mOnItemClickLitener;
	}

	public GalleryAdapter(Context context, List<String> datats)
	{
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mDatas = datats;
	}
	
	/** One extra cell for the upload button. */
	@Override
	public int getItemCount()
	{
		return mDatas.size() + 1;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int postion)
	{
		View view = mInflater.inflate(R.layout.item_shopinfo_show, viewGroup, false);
		ViewHolder viewHolder = new ViewHolder(view);
		viewHolder.mImg = (ImageView) view.findViewById(R.id.iv_shopinfo_show);
		viewHolder.mDelete = (ImageView) view.findViewById(R.id.iv_shopinfo_delect);

		 return viewHolder;
	}

	public static class ViewHolder extends RecyclerView.ViewHolder
	{

		ImageView mImg;
		ImageView mDelete;

		public ViewHolder(View view)
		{
			super(view);
		}
	}

	@Override
	public void onBindViewHolder(final ViewHolder viewHolder, final int postion)
	{
		Log.e("postion", "postion==" + postion);
		Log.e("mDatas", "mDatas==" + postion);
		
		// Positions 3 and beyond hide both images: with 4 photos there are 5 cells and only cells
		// 0–2 are visible.
		if (postion >= 3) {
			viewHolder.mDelete.setVisibility(View.GONE);
			viewHolder.mImg.setVisibility(View.GONE);
		} else {
			viewHolder.mImg.setVisibility(View.VISIBLE);
			viewHolder.mDelete.setVisibility(View.VISIBLE);
			// A position equal to the list size is the extra upload cell: with 2 photos, position
			// 2 shows the upload drawable and no delete button.
			if (postion == mDatas.size()) {
				viewHolder.mDelete.setVisibility(View.GONE);
				viewHolder.mImg.setImageResource(R.drawable.upload);
			} else {
				viewHolder.mDelete.setVisibility(View.VISIBLE);			
				// The stored path is turned into a full URL by StringUtils, and "-ov" is appended
				// before loading.
				String url = StringUtils.getImageUrl(mDatas.get(postion)) +"-ov";
				CastilloApplication.getInstance().mImageLoader.displayImage(url, viewHolder.mImg, ImageUtils.getDelOptions());
				// The item click callback is attached only to photo cells, and only if a listener
				// was set before binding.
				if (mOnItemClickLitener != null)
				{
					viewHolder.itemView.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							mOnItemClickLitener.onItemClick(viewHolder.itemView, postion);
						}
					});
	
				}
			}
		}

		// The tag holds the bound position, so the click code can tell a photo from the upload
		// cell.
		viewHolder.mImg.setTag(postion);
		viewHolder.mImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ImageView iv_photo = (ImageView) v;
				int p = (Integer) v.getTag();
				if (p<mDatas.size()) {
						gotoOtherActivity(ShowImageActivity.class, p, mDatas);
				}else{
					// For the upload cell, the picker is asked for 3 minus the current count, e.g.
					// 1 more when 2 photos are shown; the cast requires the context to be a
					// ShopInfoActivity.
					if (mDatas.size()>=3) {
						viewHolder.mImg.setVisibility(View.GONE);
					}else{
						((ShopInfoActivity)mContext).showPhoto(mContext,iv_photo,addPhoto,3-mDatas.size());
					}
				}
			}
		});
		
		viewHolder.mDelete.setTag(postion);
		viewHolder.mDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int p = (Integer) v.getTag();
				// The server delete is sent first, for the URL at the tapped position; the entry
				// is then removed locally and the grid redrawn without waiting for the reply.
				delete(mDatas.get(p));
				mDatas.remove(p);
				notifyDataSetChanged();
			}
		});

	}
	/**
	 * Handles the delete reply: a reply carrying data replaces the whole local list with the
	 * server's list.
	 */
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			PhotoBean baseData = (PhotoBean) msg.getData().getSerializable("baseData");
			if (baseData==null) {
				return;
			}
			if (baseData.data==null) {
				return;
			}
			mDatas.clear();
			for(int i=0;i<baseData.data.size();i++){
				mDatas.add(baseData.data.get(i));
			}
			notifyDataSetChanged();
		}
		
	};
	Handler addPhoto = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if (sp==null) {
				sp = SharePutils.getInstance();
			}
			HashMap<String, String > map = new HashMap<String, String >();
			HashMap<String, String> head = new HashMap<String, String>();
			// The first character of the stored picPaths value is dropped before the value is sent
			// as the "pics" field.
			String paths = sp.getInfo("picPaths");
			map.put("pics",paths.substring(1, paths.length()));
			String url =Urls.AILBUM.replace("<store_id>",sp.getInfo("store_id"));
			// Existing album gets updated, an empty one is created
			if (mDatas.size()>0) {
				AsyncHttp.asynHttpPut(mContext, map, head, url, PhotoBean.class, newPhoto);
			}else{
				AsyncHttp.asynHttpPost(mContext, map, head, url, PhotoBean.class, newPhoto);
			}
		}
	};
	Handler newPhoto = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if (sp==null) {
				sp = SharePutils.getInstance();
			}
			PhotoBean baseData = (PhotoBean) msg.getData().getSerializable("baseData");
			// A null reply leaves the list and the grid as they were.
			if (baseData==null) {
				return;
			}
			// Only code 0 counts as success and replaces the list; other codes leave it as it was.
			if (baseData.code==0) {
				mDatas.clear();
				if (baseData.data!=null) {
					mDatas.addAll(baseData.data);
				}else{
					// When a successful reply has no data, the picPaths value minus its first
					// character becomes the only entry.
					String paths = sp.getInfo("picPaths");
					mDatas.add(paths.substring(1, paths.length()));
				}
				notifyDataSetChanged();
			}
		}
	};


	/**
	 * Opens the image viewer at the tapped index with the whole list, passed through a
	 * Serializable cast, so the list must be a serializable List such as ArrayList.
	 */
	private void gotoOtherActivity(Class<?> cls, int postion, List<String> data){
		Intent intent = new Intent(mContext, cls);
		intent.putExtra("postion", postion);
		intent.putExtra("pics", (Serializable)data);
		mContext.startActivity(intent);
	}
	/**
	 * Sends a DELETE for one picture to the store's delete URL; the reply goes to handler.
	 */
	private void delete(String picUrl){
		SharePutils sp = SharePutils.getInstance();
		HashMap<String, String > map = new HashMap<String, String >();
		HashMap<String, String> head = new HashMap<String, String>();
		map.put("pics",picUrl);
		String url =Urls.DELETEPIC.replace("<store_id>",sp.getInfo("store_id"));
		AsyncHttp.asynHttpDelete(mContext, map, head, url, PhotoBean.class, handler);
	}

}
