/*
 * Account-detail screen with two tabs, income and withdrawals, each a DetailFragment hosted in a
 * ViewPager. Tapping a tab label selects its page. Every page change, by tap or swipe, goes
 * through MyPageChangeListener, which recolours the two labels and slides a half-screen-wide
 * cursor image under the active one. initCursorPos fixes the cursor width and offset before the
 * listener is built, because the listener computes its travel distances from those fields when it
 * is constructed.
 */
package com.fm.castillo.activity.merch;

import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fm.castillo.BaseActivity;
import com.fm.castillo.CastilloApplication;
import com.fm.castillo.R;

/**
 * 账务明细
 * 
 */
public class DetailActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_detail_income, tv_detail_cash;
	private ImageView cursor;
	/**
	 * Cursor width in pixels, half the display width.
	 */
	private int bmpw = 0;
	/**
	 * Left inset of the cursor inside its half of the screen.
	 */
	private int offset = 0;
	/**
	 * Page the cursor currently sits under; onPageSelected reads it to pick the animation's start
	 * position and then updates it.
	 */
	private int currIndex = 0;
	private ViewPageAdapter adapter;
	private ViewPager vp_detail_page;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CastilloApplication.getInstance().addActivity(this);
		setContentView(R.layout.ac_detail);
		initTitle1(true, "账务明细", null, null);
		initView();
	}

	private void initView() {
		//按钮
		tv_detail_income = (TextView) findViewById(R.id.tv_detail_income);
		tv_detail_cash = (TextView) findViewById(R.id.tv_detail_cash);
		vp_detail_page = (ViewPager) findViewById(R.id.vp_detail_content);
		// Must run before MyPageChangeListener is created below, since that listener reads bmpw
		// and offset in its field initialisers.
		this.initCursorPos();
		adapter = new ViewPageAdapter(getSupportFragmentManager());
		vp_detail_page.setAdapter(adapter);
		vp_detail_page.setOnPageChangeListener(new MyPageChangeListener());
		tv_detail_income.setOnClickListener(this);
		tv_detail_cash.setOnClickListener(this);
	}

	/**
	 * 初始化滑动指示条的宽度和位置
	 */
	public void initCursorPos() {
		this.cursor = (ImageView) findViewById(R.id.vw_detail_slide);

		DisplayMetrics dm = new DisplayMetrics();
		// 屏幕1/2长度
		this.bmpw = getWindowManager().getDefaultDisplay().getWidth() / 2;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cursor.getLayoutParams();
		lp.width = bmpw;
		cursor.setLayoutParams(lp);

		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// Both widths come from the default display, so with a 1080-pixel width bmpw is 540 and
		// offset is (540 - 540) / 2 = 0.
		this.offset = (screenW / 2 - this.bmpw) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0f);
		this.cursor.setImageMatrix(matrix);
		// Page 0, income, is shown first, so its label starts highlighted.
		tv_detail_income.setTextColor(getResources().getColor(R.color.violet));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_detail_income:// 收入
			vp_detail_page.setCurrentItem(0);
			break;
		case R.id.tv_detail_cash:// 提现
			vp_detail_page.setCurrentItem(1);
			break;

		default:
			break;
		}

	}

	public class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Distance from one tab's cursor position to the next; with offset 0 and bmpw 540, one is
		 * 540 and two is 1080.
		 */
		int one = offset * 2 + bmpw;// 一倍偏移量
		int two = one * 2;

		@Override
		public void onPageSelected(int position) {
			Animation animation = null;
			switch (position) {
			case 0:
				tv_detail_income.setTextColor(getResources().getColor(
						R.color.violet));
				tv_detail_cash.setTextColor(getResources().getColor(
						R.color.text_cl));
				if (currIndex == 1) {
					// Slides the cursor from the withdrawal slot back to x = 0.
					animation = new TranslateAnimation(one, 0, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, 0, 0, 0);
				}
				break;
			case 1:
				tv_detail_cash.setTextColor(getResources().getColor(
						R.color.violet));
				tv_detail_income.setTextColor(getResources().getColor(
						R.color.text_cl));
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, one, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, one, 0, 0);
				}
				break;

			}
			currIndex = position;
			// Fill-after keeps the cursor at the animation's end position, since a view animation
			// moves only the drawn image and not the view's layout.
			animation.setFillAfter(true);
			animation.setDuration(300);
			cursor.startAnimation(animation);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	public class ViewPageAdapter extends FragmentStatePagerAdapter {

		public ViewPageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public Fragment getItem(int position) {
			// Called by the pager when it needs a page; position 0 becomes the income fragment and
			// 1 the withdrawal fragment, passed on as the "num" argument.
			return DetailFragment.newInstance(position);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}
	}
}
