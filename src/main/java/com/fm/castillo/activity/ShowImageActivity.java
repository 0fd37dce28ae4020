/*
 * Shows full-screen images in a swipeable pager. It reads the "pics" list of image paths and the
 * "postion" start index from the intent. The adapter inflates one PhotoView page per path up
 * front, starts each load through the application's image loader, and keeps the pages in a list
 * that instantiateItem and destroyItem add to and remove from the pager.
 */
package com.fm.castillo.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.fm.castillo.BaseActivity;
import com.fm.castillo.CastilloApplication;
import com.fm.castillo.R;
import com.fm.castillo.utils.DepthPageTransformer;
import com.fm.castillo.utils.ImageUtils;
import com.fm.castillo.utils.StringUtils;
import com.fm.castillo.utils.ViewHolder;
import com.fm.castillo.views.photoview.photo.PhotoView;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示大图
 *
 */
public class ShowImageActivity extends BaseActivity {

	private String img;
	private Bitmap bitmap;
	private List<String> pics;
	private ViewPager viewPage;
	private ViewPageAdapter adapter;
	/**
	 * Set to -1 when the extra is missing; only values above -1 are passed to setCurrentItem.
	 */
	private int p;//pager跳转到指定页面,默认-1不跳转

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CastilloApplication.getInstance().addActivity(this);
		setContentView(R.layout.ac_show);
		initView();
	}

	private void initView() {
		p=getIntent().getIntExtra("postion", -1);
		// The caller must supply pics, since the adapter calls pics.size() while it is being
		// built.
		pics=(List<String>) getIntent().getSerializableExtra("pics");

		viewPage=(ViewPager) findViewById(R.id.show_page);
		// The adapter has to be created after pics is assigned, because its constructor builds
		// every page from pics.
		adapter =new ViewPageAdapter(ShowImageActivity.this);
		// 加载动画效果
		viewPage.setPageTransformer(true, new DepthPageTransformer());

		// 去掉滑动到边缘时的阴影效果
		viewPage.setOverScrollMode(View.OVER_SCROLL_NEVER);

		viewPage.setAdapter(adapter);
		if (p>-1) {
			viewPage.setCurrentItem(p);			
		}
	}

	private void showByUrl(PhotoView show_photo, String pic) {
		// Appends "-h1280" to the URL that StringUtils.getImageUrl builds from the stored path.
		String url=StringUtils.getImageUrl(pic)+"-h1280";
		Log.e("图片地址",url);
		CastilloApplication.getInstance().mImageLoader.displayImage(
				url, show_photo,
				ImageUtils.getDelOptions1());
	}

	public class ViewPageAdapter extends PagerAdapter {
		private Context context;
		private List<View> list = new ArrayList<View>();

		public ViewPageAdapter(Context context) {			
			this.context=context;
			initData();
		}

		/*
		 * 加载数据
		 */
		private void initData() {		
			// Builds every page and starts every image load at once, so getCount equals the number
			// of paths; for example, 3 paths give 3 pages.
			for (int i = 0; i < pics.size(); i++) {				
				View view = View.inflate(context, R.layout.item_showimage, null);
				PhotoView show_photo = ViewHolder.get(view,
						R.id.image);
				showByUrl(show_photo,pics.get(i));			
				list.add(view);
			}
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		// 销毁position位置的界面
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(list.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Returns the same view it adds, so the identity check in isViewFromObject matches;
			// the view is inserted at child index 0.
			container.addView(list.get(position), 0);
			return list.get(position);
		}
	}
}
