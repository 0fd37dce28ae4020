/*
 * Shown after registration, it offers two paths: shop certification in ShopAuthentActivity, or
 * skipping to MainActivity. Both are opened through gotoOtherActivity with -1.
 */
package com.fm.castillo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fm.castillo.BaseActivity;
import com.fm.castillo.CastilloApplication;
import com.fm.castillo.R;
import com.fm.castillo.activity.home.MainActivity;
import com.fm.castillo.activity.shop.ShopAuthentActivity;

public class ResultActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_result_autent,tv_result_skip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CastilloApplication.getInstance().addActivity(this);
		setContentView(R.layout.ac_result);
		initTitle("注册", null, null);
		initView();
	}

	private void initView() {
		tv_result_autent=(TextView) findViewById(R.id.tv_result_authent);
		tv_result_skip=(TextView) findViewById(R.id.tv_result_skip);
		tv_result_autent.setOnClickListener(this);
		tv_result_skip.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Neither branch finishes this activity here; whether it stays on the back stack is up to
		// gotoOtherActivity in BaseActivity.
		case R.id.tv_result_authent://商铺认证
			gotoOtherActivity(ShopAuthentActivity.class, -1);
			break;
		case R.id.tv_result_skip://去首页
			gotoOtherActivity(MainActivity.class, -1);
			break;

		default:
			break;
		}
	}

}
