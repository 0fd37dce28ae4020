/*
 * Shows one technician passed as the "tech" extra: initData fills the header fields once, and
 * three tabs follow (projects, works, evaluations). Each tab tap goes through choice, which
 * recolours the tab labels and slides the cursor image from the current tab to the chosen one. It
 * then replaces the content area with a TechFragment for that page. The static wList is shared
 * with TechFragment; onDestroy clears and nulls it, and TechFragment recreates it when null.
 */
package com.fm.castillo.activity.merch;

import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fm.castillo.BaseActivity;
import com.fm.castillo.CastilloApplication;
import com.fm.castillo.R;
import com.fm.castillo.bean.Tech;
import com.fm.castillo.bean.Work;
import com.fm.castillo.utils.ImageUtils;
import com.fm.castillo.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class TechDetailActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Must be present in the intent; initData dereferences it without a check.
	 */
	private Tech tech;
	private TextView tv_dtech_project;
	private TextView tv_dtech_work;
	private TextView tv_dtech_evalua;

	private ImageView iv_dtech_head;// 技师头像
	private TextView tv_dtech_name;// 技师姓名
	private TextView tv_dtech_rank;// 服务编号
	private RatingBar rb_dtech_star;// 星级
	private TextView tv_dtech_tip;// 星级小费
	private TextView tv_dtech_info;// 服务人数 好评率
	private TextView tv_dtech_fun;// 粉丝

	private ImageView cursor;
	private int offset = 0;// 动画图片偏移量
	private int bmpw = 0;// 动画图片宽度
	private FragmentManager f;
	private int one;// 单位偏移量
	private int two;
	private int san;
	private int currPage = 0;// 当前页卡编号
	/**
	 * Static, so every instance of this screen shares one list; it is null after any instance is
	 * destroyed, until TechFragment recreates it.
	 */
	public static List<Work> wList = new ArrayList<Work>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CastilloApplication.getInstance().addActivity(this);
		setContentView(R.layout.ac_techdetail);
		initView();
	}

	private void initView() {
		tech = (Tech) getIntent().getSerializableExtra("tech");
		f = getSupportFragmentManager();
		initTitle1(true, "技师详情", null, null);
		cursor = (ImageView) findViewById(R.id.iv_dtech_bar);

		tv_dtech_project = (TextView) findViewById(R.id.tv_dtech_project);
		tv_dtech_work = (TextView) findViewById(R.id.tv_dtech_work);
		tv_dtech_evalua = (TextView) findViewById(R.id.tv_dtech_evalua);
		iv_dtech_head = (ImageView) findViewById(R.id.iv_dtech_head);
		tv_dtech_name = (TextView) findViewById(R.id.tv_dtech_name);
		tv_dtech_rank = (TextView) findViewById(R.id.tv_dtech_rank);
		rb_dtech_star = (RatingBar) findViewById(R.id.rb_dtech_score);
		tv_dtech_tip = (TextView) findViewById(R.id.tv_dtech_tip);
		tv_dtech_info = (TextView) findViewById(R.id.tv_dtech_info);
		tv_dtech_fun = (TextView) findViewById(R.id.tv_dtech_fun);
		// initBar must run after the tab labels are found above, since its choice(0) recolours
		// them and commits the first fragment.
		initData();
		initBar();
		// Replaces the page-0 fragment that initBar's choice(0) just committed; with no "num"
		// argument TechFragment falls back to page 0.
		switchfragment(new TechFragment());
		tv_dtech_project.setOnClickListener(this);
		tv_dtech_work.setOnClickListener(this);
		tv_dtech_evalua.setOnClickListener(this);
	}

	private void initData() {
		tv_dtech_name.setText(tech.name);
		tv_dtech_rank.setText("NO." + tech.no);
		rb_dtech_star.setRating(tech.star);
		tv_dtech_tip.setText("星级小费" + tech.star_fee + "元");
		int good = 0;
		try {
			// Share of apprise[0] among the first three counts, as a whole percent, e.g. [8,1,1]
			// gives 80. A missing entry is caught and leaves 0; a zero total gives NaN, which the
			// cast turns into 0.
			good = (int) (tech.apprise.get(0) / (tech.apprise.get(0)
					+ tech.apprise.get(1) + tech.apprise.get(2)) * 100);
		} catch (Exception e) {

		}
		tv_dtech_info.setText("服务人数:  " + tech.consumed + "   好评率:  " + good + "%");
		tv_dtech_fun.setText("粉丝:  " + tech.fans);
		String url = StringUtils.getImageUrl(tech.icon) + "-ov";
		CastilloApplication
				.getInstance()
				.mImageLoader
				.displayImage(url, iv_dtech_head, ImageUtils.getDelOptions());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_dtech_project:
			choice(0);
			break;
		case R.id.tv_dtech_work:
			choice(1);
			break;
		case R.id.tv_dtech_evalua:
			choice(2);
			break;
		}
	}

	private void initBar() {
		DisplayMetrics dm = new DisplayMetrics();// 屏幕宽度
		// The cursor is a third of the display width, one slot per tab.
		bmpw = getWindowManager().getDefaultDisplay().getWidth() / 3;// 获取图标宽度
		ViewGroup.LayoutParams lp = cursor.getLayoutParams();
		lp.width = bmpw;
		cursor.setLayoutParams(lp);
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// Both widths come from the same display, so this is normally 0. For example, width 1080
		// gives bmpw 360 and offset (360 - 360) / 3 = 0, so one is 360, two is 720 and san is
		// 1080.
		offset = (screenW / 3 - bmpw) / 3;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);
		one = offset + bmpw;
		two = one + bmpw;
		san = two + bmpw;
		choice(0);
	}

	/**
	 * Tapping the current tab runs no animation but still replaces the fragment, so that page
	 * reloads.
	 */
	private void choice(int type) {
		tv_dtech_project.setTextColor(getResources()
				.getColor(R.color.text_cl));
		tv_dtech_work.setTextColor(getResources().getColor(R.color.text_cl));
		tv_dtech_evalua.setTextColor(getResources().getColor(R.color.text_cl));
		switch (type) {
		case 0:
			tv_dtech_project.setTextColor(getResources().getColor(
					R.color.violet));
			if (currPage == 1) {
				// TranslateAnimation(fromX, toX, ...) moves from the old tab's x to the new one;
				// e.g. going from page 1 to page 0 with the numbers above runs from 360 to 0.
				Animation animation = new TranslateAnimation(one, 0, 0, 0);
				choiceAnimation(animation);
			} else if (currPage == 2) {
				Animation animation = new TranslateAnimation(two, 0, 0, 0);
				choiceAnimation(animation);
			}
			break;
		case 1:
			tv_dtech_work.setTextColor(getResources().getColor(R.color.violet));
			if (currPage == 0) {
				Animation animation = new TranslateAnimation(0, one, 0, 0);
				choiceAnimation(animation);
			} else if (currPage == 2) {
				Animation animation = new TranslateAnimation(two, one, 0, 0);
				choiceAnimation(animation);
			}
			break;
		case 2:
			tv_dtech_evalua.setTextColor(getResources().getColor(R.color.violet));
			if (currPage == 0) {
				Animation animation = new TranslateAnimation(0, two, 0, 0);
				choiceAnimation(animation);
			} else if (currPage == 1) {
				Animation animation = new TranslateAnimation(one, two, 0, 0);
				choiceAnimation(animation);
			}
			break;
		}
		switchfragment(TechFragment.newInstance(type));
		// Updated after the animation is chosen, so the next call knows where the cursor now sits.
		currPage = type;
	}

	private void switchfragment(Fragment fragment) {
		if (f == null) {
			f = getSupportFragmentManager();
		}
		// commit schedules the replace rather than running it at once; the "MENU" tag names
		// whichever page is current.
		f.beginTransaction()
				.replace(R.id.fr_dtech_content, fragment, "MENU").commit();
	}

	private void choiceAnimation(Animation animation) {
		// The animation never moves the view's layout position, so fillAfter keeps the cursor
		// drawn where the 300 ms slide ends.
		animation.setFillAfter(true);
		animation.setDuration(300);
		cursor.startAnimation(animation);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// After this, any TechFragment reading the static list must handle null, as its initView
		// does.
		wList.clear();
		wList = null;
	}
}
