/*
 * RecyclerView adapter for the picture strip on AddWorkActivity: one row per picked path in mDatas
 * plus a trailing upload tile. Tapping a picture opens ShowImageActivity at that index with the
 * whole list. Tapping the tile asks AddWorkActivity.showPhoto for up to 3 - mDatas.size() more
 * pictures and hands it the addPhoto handler. When addPhoto is signalled it appends new paths from
 * the "picPaths" preference and redraws. The context must be an AddWorkActivity, since the tile
 * click casts it.
 */
package com.fm.castillo.activity.merch;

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
import android.widget.Toast;

import com.fm.castillo.CastilloApplication;
import com.fm.castillo.R;
import com.fm.castillo.activity.ShowImageActivity;
import com.fm.castillo.db.SharePutils;
import com.fm.castillo.utils.ImageUtils;
import com.fm.castillo.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class AddworkAdapter extends RecyclerView.Adapter<AddworkAdapter.ViewHolder> {
	/**
	 * This list holds the picked image paths, the ones AddWorkActivity sends. The upload tile is
	 * not stored here.
	 */
	List<String> mDatas = new ArrayList<String>();
	private LayoutInflater mInflater;
	private Context mContext;
	private SharePutils sp;

	public void setOnItemClickLitener(
			OnItemClickLitener mOnItemClickLitener) {
		this.mOnItemClickLitener = mOnItemClickLitener;
	}

	/**
	 * Optional; only picture rows get the item-level click, and only if this was set before they
	 * were bound.
	 */
	private OnItemClickLitener mOnItemClickLitener;

	public interface OnItemClickLitener {
		void onItemClick(View view, int position);
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		ImageView mImg, mDelete;

		public ViewHolder(View itemView) {
			super(itemView);

		}
	}

	public AddworkAdapter(Context context) {

		mContext = context;

		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getItemCount() {

		// The extra item is the upload tile at the last index; with two paths there are three
		// items and index 2 is the tile.
		return mDatas.size() + 1;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View view = mInflater.inflate(R.layout.item_shopinfo_show, viewGroup,
				false);
		ViewHolder viewHolder = new ViewHolder(view);
		viewHolder.mImg = (ImageView) view.findViewById(R.id.iv_shopinfo_show);
		viewHolder.mDelete = (ImageView) view
				.findViewById(R.id.iv_shopinfo_delect);

		return viewHolder;
	}

	/**
	 * 绑定数据
	 * */
	@Override
	public void onBindViewHolder(final ViewHolder viewHolder, final int postion) {

		// The delete icon is hidden on every row; this adapter offers no removal.
		viewHolder.mDelete.setVisibility(View.GONE);
		// A recycled holder may come hidden from an index of three or later.
		viewHolder.mImg.setVisibility(View.VISIBLE);
		// An index equal to the list size is the tile; every lower index is a picture.
		if (postion == mDatas.size()) {
			viewHolder.mImg.setImageResource(R.drawable.upload);
		} else {
			// Paths at index 3 or later stay in mDatas but are hidden; the tile click stops new
			// picks once three are held.
			if (postion >= 3) {// 超过3张的图片不显示
				viewHolder.mImg.setVisibility(View.GONE);
			}

			// The display URL is built from the stored path by StringUtils.getImageUrl with "-ov"
			// appended; mDatas keeps the bare path.
			String url = StringUtils.getImageUrl(mDatas.get(postion)) + "-ov";
			CastilloApplication
					.getInstance()
					.mImageLoader
					.displayImage(url, viewHolder.mImg, ImageUtils.getDelOptions());

			if (mOnItemClickLitener != null) {
				viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mOnItemClickLitener.onItemClick(viewHolder.itemView,
								postion);
					}
				});
			}

		}

		// The position is stored on the view and read back at click time, so the click chooses
		// between preview and upload from the tag.
		viewHolder.mImg.setTag(postion);
		viewHolder.mImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageView iv_photo = (ImageView) v;
				int p = (Integer) v.getTag();
				if (p < mDatas.size()) {
					gotoOtherActivity(ShowImageActivity.class, p, mDatas);
				} else {
					// With three or more pictures the tile only shows a toast; otherwise the
					// request is for the remaining slots, e.g. one picture held leaves 2.
					if (mDatas.size() >= 3) {
						Toast.makeText(mContext, "亲！不要贪心哟~最多传3张",
								Toast.LENGTH_SHORT).show();
						return;
					}
					((AddWorkActivity) mContext).showPhoto(mContext, iv_photo,
							addPhoto, 3 - mDatas.size());
				}

			}
		});
	}

	/**
	 * 单击图片，查看大图
	 * 
	 * @param cls
	 * @param postion
	 *            图片位置
	 * @param data
	 *            图片地址列表
	 */
	private void gotoOtherActivity(Class<?> cls, int postion,
			List<String> data) {
		Intent it = new Intent(mContext, cls);
		it.putExtra("postion", postion);
		// mDatas is an ArrayList, so the cast to Serializable holds; the viewer gets the whole
		// list and the tapped index.
		it.putExtra("pics", (Serializable) data);
		mContext.startActivity(it);
	}

	/**
	 * 选择照片完成后处理，添加图片
	 */
	@SuppressLint("HandlerLeak")
	Handler addPhoto = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 更新UI
			sp = SharePutils.getInstance();
			// After each upload, every entry in picPaths is read again, without its leading
			// separator, and the ones not yet in mDatas are appended. Then the whole list is
			// redrawn.
			String paths = sp.getInfo("picPaths");
			// e.g. picPaths ",a.jpg,b.jpg" gives [a.jpg, b.jpg]; if mDatas already holds a.jpg,
			// only b.jpg is added.
			String[] pics =paths.substring(1, paths.length()).split(",");
			if (pics != null) {
				Log.e("选择照片张数", "选择照片张数==" + pics.length);
				for (String str : pics) {
					if (!mDatas.contains(str))
						mDatas.add(str);
				}
				notifyDataSetChanged();
			}
		}
	};
}
