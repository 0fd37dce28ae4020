package com.fm.castillo.activity.order;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fm.castillo.BaseActivity;
import com.fm.castillo.CastilloApplication;
import com.fm.castillo.R;
import com.fm.castillo.db.SharePutils;
import com.fm.castillo.utils.StringUtils;

/**
 * 订单列表: five OrderChildFragment pages (全部, 待付款, 待评价, 已完成, 已取消) under a row of tabs.
 * The "type" extra is the page opened first; "isToday" limits every page to today's orders.
 */
public class ShowOrderActivity extends BaseActivity {

	private static final int PAGES = 5;
	private TextView[] tabs = new TextView[PAGES];
	private ImageView cursor;
	/**
	 * Cursor width in pixels, a fifth of the screen width; it is also one tab step.
	 */
	private int bmpw = 0;
	/**
	 * Page the cursor currently sits on, the start point of the next slide animation.
	 */
	private int currIndex = 0;
	private ViewPager pager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CastilloApplication.getInstance().addActivity(this);
		setContentView(R.layout.ac_order);
		boolean isToday = getIntent().getBooleanExtra("isToday", false);
		initTitle1(true, isToday ? "今日订单" : "全部订单", null, null);
		// OrderChildFragment sends these prefs as start and end, so they are written before any
		// page loads. Empty values leave the range open.
		String day = isToday ? StringUtils.getStringDate() : "";
		SharePutils sp = SharePutils.getInstance();
		sp.saveInfo("startTime", day);
		sp.saveInfo("endTime", day);
		initView(getIntent().getIntExtra("type", 0));
	}

	private void initView(int type) {
		// R.java names no id for the tabs or the cursor: indicator holds the row of tab TextViews
		// followed by the cursor.
		LinearLayout indicator = (LinearLayout) findViewById(R.id.indicator);
		// The casts depend on the child order: 0 is the tab row and 1 is the cursor. Reordering
		// the layout breaks both.
		LinearLayout row = (LinearLayout) indicator.getChildAt(0);
		cursor = (ImageView) indicator.getChildAt(1);
		for (int i = 0; i < PAGES; i++) {
			// A final copy for the listener to capture; each tab opens its own page.
			final int page = i;
			tabs[i] = (TextView) row.getChildAt(i);
			tabs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(page);
				}
			});
		}
		// Integer division: a 1080 px screen gives 216 px per tab.
		bmpw = getWindowManager().getDefaultDisplay().getWidth() / PAGES;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cursor
				.getLayoutParams();
		lp.width = bmpw;
		cursor.setLayoutParams(lp);
		// Tab 0 is coloured here because showing page 0 when it is already current does not call
		// onPageSelected.
		tabs[0].setTextColor(getResources().getColor(R.color.violet));

		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new ViewPageAdapter(getSupportFragmentManager()));
		// The listener is set before setCurrentItem, so the initial jump to type moves the cursor
		// and the colours.
		pager.setOnPageChangeListener(new MyPageChangeListener());
		// Selecting another page calls onPageSelected, which moves the cursor there.
		pager.setCurrentItem(type);
	}

	public class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			for (int i = 0; i < PAGES; i++) {
				tabs[i].setTextColor(getResources().getColor(
						i == position ? R.color.violet : R.color.text_cl));
			}
			// Slides from the old tab to the new one. For example, going from page 1 to page 3 at
			// 216 px moves from 216 to 648.
			Animation animation = new TranslateAnimation(currIndex * bmpw,
					position * bmpw, 0, 0);
			// Updated only after the animation is built, because its start point needs the old
			// index.
			currIndex = position;
			// The view itself never moves, so fill-after is what keeps the cursor on the chosen
			// tab.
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

	/**
	 * Page i filters by OrderChildFragment's state i.
	 */
	public class ViewPageAdapter extends FragmentStatePagerAdapter {

		public ViewPageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return PAGES;
		}

		@Override
		public Fragment getItem(int position) {
			// The state adapter drops pages that go off screen and calls getItem again, so every
			// call builds a fresh fragment.
			return OrderChildFragment.newInstance(position);
		}
	}
}
