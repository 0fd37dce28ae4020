/*
 * Hosts the home screen: four bottom tabs swap a content fragment into fr_main_content, and the
 * menu image opens CreateOrderActivity. responseOperation is the single entry point for tab
 * changes. It turns every tab to its off look via reset, highlights the chosen tab via choice,
 * replaces the fragment, and records the key so repeated taps are ignored. Launches from here
 * slide in with custom animations. The back key needs two presses within two seconds before the
 * launcher is brought up.
 */
package com.fm.castillo.activity.home;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fm.castillo.BaseActivity;
import com.fm.castillo.CastilloApplication;
import com.fm.castillo.R;
import com.fm.castillo.activity.appointment.AppointFragment;
import com.fm.castillo.activity.evaluation.EvaluaFragment;
import com.fm.castillo.activity.order.CreateOrderActivity;
import com.fm.castillo.activity.order.OrderFragment;
import com.fm.castillo.activity.shop.ShopFragment;

public class MainActivity extends BaseActivity implements View.OnClickListener{

	private TextView tv_main_order,tv_main_appoint,tv_main_evalua,tv_main_shop;
	private ImageView iv_main_menu;
	
	private FragmentManager fragmentManager;

	/**
	 * Key of the tab now shown, 1 to 4; it starts at 0 so the first responseOperation(1) from
	 * initView always runs.
	 */
	private int choice = 0;
	/**
	 * Time in ms of the last back press that showed the exit hint; it is 0 at start, so the first
	 * press always falls outside the two-second window.
	 */
	private long mExitTime;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CastilloApplication.getInstance().addActivity(this);
		setContentView(R.layout.ac_main);
		initView();
	}
	
	private void initView(){
		fragmentManager = getSupportFragmentManager();
		tv_main_order = (TextView)findViewById(R.id.tv_main_order);
		tv_main_appoint = (TextView)findViewById(R.id.tv_main_appoint);
		tv_main_evalua = (TextView)findViewById(R.id.tv_main_evalua);
		tv_main_shop = (TextView)findViewById(R.id.tv_main_shop);
		iv_main_menu = (ImageView)findViewById(R.id.iv_main_menu);
		
		tv_main_order.setOnClickListener(this);
		tv_main_appoint.setOnClickListener(this);
		tv_main_evalua.setOnClickListener(this);
		tv_main_shop.setOnClickListener(this);
		iv_main_menu.setOnClickListener(this);
		
		//默认显示订单界面
		responseOperation(1);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_main_order:
			responseOperation(1);
			break;
		case R.id.tv_main_appoint:
			responseOperation(2);
			break;
		case R.id.tv_main_evalua:
			responseOperation(3);
			break;
		case R.id.tv_main_shop:
			responseOperation(4);
			break;
		case R.id.iv_main_menu:
			gotoOtherActivity(CreateOrderActivity.class,-1);
			break;
		}
	}
	
	/**
	 * Tapping the tab already shown does nothing, so its fragment is not rebuilt. Any other key
	 * builds a fresh fragment instance, so a tab's earlier fragment state is not kept across
	 * switches. A key outside 1..4 would still reset all tabs and be stored in choice while the
	 * old fragment stays in place.
	 */
	private void responseOperation(int key){
		if(key != choice){
			reset();
			switch (key) {
			case 1:
				choice(R.drawable.orderon,tv_main_order);
				switchfragment(new OrderFragment());
				break;
			case 2:
				choice(R.drawable.appointon,tv_main_appoint);
				switchfragment(new AppointFragment());
				break;
			case 3:
				choice(R.drawable.evaluaon,tv_main_evalua);
				switchfragment(new EvaluaFragment());
				break;
			case 4:
				choice(R.drawable.shopon,tv_main_shop);
				switchfragment(new ShopFragment());
				break;
			}
			choice = key;
		}
	}
	
	/**
	 * A compound drawable is only drawn once its bounds are set, so each off icon is sized to its
	 * own minimum width and height before being placed above the text.
	 */
	private void reset(){
		//恢复选项的颜色
		tv_main_order.setTextColor(getResources().getColor(R.color.dan_black));
		tv_main_appoint.setTextColor(getResources().getColor(R.color.dan_black));
		tv_main_evalua.setTextColor(getResources().getColor(R.color.dan_black));
		tv_main_shop.setTextColor(getResources().getColor(R.color.dan_black));
		//恢复选项的图片
		Drawable orderR = getResources().getDrawable(R.drawable.orderoff);
		orderR.setBounds(0, 0, orderR.getMinimumWidth(), orderR.getMinimumHeight());
		tv_main_order.setCompoundDrawables(null, orderR, null, null);
		
		Drawable appointR = getResources().getDrawable(R.drawable.appointoff);
		appointR.setBounds(0, 0, appointR.getMinimumWidth(), appointR.getMinimumHeight());
		tv_main_appoint.setCompoundDrawables(null, appointR, null, null);
		
		Drawable evaR = getResources().getDrawable(R.drawable.evaluaoff);
		evaR.setBounds(0, 0, evaR.getMinimumWidth(), evaR.getMinimumHeight());
		tv_main_evalua.setCompoundDrawables(null, evaR, null, null);
		
		Drawable shopR = getResources().getDrawable(R.drawable.shopoff);
		shopR.setBounds(0, 0, shopR.getMinimumWidth(), shopR.getMinimumHeight());
		tv_main_shop.setCompoundDrawables(null, shopR, null, null);
	}
	
	/**
	 * Sizes the given on icon the same way as reset, puts it above the text and colors the label
	 * violet; reset must run first so that only one tab looks selected.
	 */
	private void choice(int drawable , TextView text){
		Drawable draw = getResources().getDrawable(drawable);
		draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
		text.setCompoundDrawables(null, draw, null, null);
		text.setTextColor(getResources().getColor(R.color.violet));
	}
	
	/**
	 * replace removes whatever fragment sits in fr_main_content and adds the new one under the tag
	 * MENU; commit schedules the change rather than applying it at once.
	 */
	private void switchfragment(Fragment fragment) {
		if (fragmentManager == null)
			fragmentManager = getSupportFragmentManager();
		fragmentManager.beginTransaction().replace(R.id.fr_main_content, fragment, "MENU").commit();
	}
	
	
	/**重写Activity切换动画和键盘返回键作用**/
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// Called after the launch so the pending transition applies to it; every launch from this
		// activity, including the home intent in onKeyDown, uses these animations.
		this.overridePendingTransition(R.anim.push_bottom_in1, R.anim.push_bottom_out1);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		this.overridePendingTransition(R.anim.push_bottom_in1, R.anim.push_bottom_out1);
	}
	
	@Override
	public void finish() {
		super.finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean dealed = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Example: a press at 10,000 ms shows the hint and stores the time; a second press at
			// 11,500 ms (1,500 apart) opens the home screen; a press at 12,500 ms would instead
			// show the hint again.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				// Brings up the launcher instead of finishing, so this activity stays in its task
				// and is resumed when the user returns.
				Intent home = new Intent(Intent.ACTION_MAIN);
				home.addCategory(Intent.CATEGORY_HOME);
				home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				startActivity(home);
			}
			// The back key is always consumed, so the default back handling never finishes this
			// activity.
			dealed = true;
		} else {
			dealed = super.onKeyDown(keyCode, event);
		}
		return dealed;
	}

}
