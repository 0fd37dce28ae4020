package com.fm.castillo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fm.castillo.BaseActivity;
import com.fm.castillo.CastilloApplication;
import com.fm.castillo.R;
import com.fm.castillo.db.SharePutils;
import com.fm.castillo.utils.PopWindowUtils;

/**
 * 账户: shows the stored phone number and bank card, and leads to the password change and the
 * logout pop-up.
 */
public class UserActivity extends BaseActivity implements View.OnClickListener {
	//手机号
	private TextView tv_user_phoneNum;
	//银行卡号
	private TextView tv_user_cardNum;
	//修改密码
	private TextView tv_user_updata;
	//退出登录
	private TextView tv_user_commit;
	private SharePutils sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered with CastilloApplication before the layout is set, as the other screens here
		// do.
		CastilloApplication.getInstance().addActivity(this);
		setContentView(R.layout.ac_user);
		initTitle1(true, "账户", null, null);
		initView();
	}

	/** 初始化控件 */
	private void initView() {
		// The prefs are read once, in onCreate; the texts do not refresh if the prefs change while
		// this screen stays open.
		sp = SharePutils.getInstance();
		tv_user_phoneNum = (TextView) findViewById(R.id.tv_user_phoneNum);
		tv_user_cardNum = (TextView) findViewById(R.id.tv_user_cardNum);
		tv_user_updata = (TextView) findViewById(R.id.tv_user_updata);
		tv_user_commit = (TextView) findViewById(R.id.tv_user_commit);
		// "username" is saved at login, "bank_num" when the certification record is read.
		tv_user_phoneNum.setText(sp.getInfo("username"));
		tv_user_cardNum.setText(sp.getInfo("bank_num"));
		tv_user_updata.setOnClickListener(this);
		tv_user_commit.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_user_updata:
			// A "from" above 0 opens ForgetActivity in its change-password mode.
			gotoOtherActivity(ForgetActivity.class, 1);
			break;
		case R.id.tv_user_commit:
			// The logout pop-up is anchored on the tapped view, with this activity as its context.
			PopWindowUtils.getInstance().initWindow1(this, view);
			break;
		default:
			break;
		}
	}
}
