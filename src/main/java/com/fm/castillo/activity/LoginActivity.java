/*
 * Handles login: it validates the phone number and password, posts the username and the password's
 * MD5, then chains three requests (login, store info, store check) while one SpotsDialog stays
 * visible. Each successful step saves values through SharePutils and starts the next. The last
 * step opens MainActivity from the dialog's dismiss callback. Failures dismiss the dialog and
 * usually show an ErrorUtils message, while store code 4002 opens ShopCertActivity instead.
 */
package com.fm.castillo.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fm.castillo.BaseActivity;
import com.fm.castillo.R;
import com.fm.castillo.activity.home.MainActivity;
import com.fm.castillo.activity.shop.ShopCertActivity;
import com.fm.castillo.bean.LoginBean;
import com.fm.castillo.bean.ShopBean;
import com.fm.castillo.bean.ShopInfoBean;
import com.fm.castillo.constants.Urls;
import com.fm.castillo.db.SharePutils;
import com.fm.castillo.dialog.SpotsDialog;
import com.fm.castillo.http.AsyncHttp;
import com.fm.castillo.http.ErrorUtils;
import com.fm.castillo.utils.CheckUtils;
import com.fm.castillo.utils.MD5Tools;

import java.util.HashMap;

/**
 * 登录
 */
@SuppressLint("HandlerLeak")
public class LoginActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * Created on the first login attempt and reused; each failing branch of the three handlers
	 * dismisses it.
	 */
	SpotsDialog dialog;
	//帐号
	private EditText et_login_user;
	//密码
	private EditText et_login_pass;
	//注册
	private TextView tv_login_regist;
	//忘记密码
	private TextView tv_login_forget;
	//登陆
	private TextView tv_login_commit;
	//SP
	private SharePutils sp;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_login);
		initView();
	}
	/** 初始化控件 */
	private void initView()
	{
		sp = SharePutils.getInstance();
		et_login_user = (EditText) findViewById(R.id.et_login_user);
		et_login_pass = (EditText) findViewById(R.id.et_login_pass);
		tv_login_regist = (TextView) findViewById(R.id.tv_login_regist);
		tv_login_forget = (TextView) findViewById(R.id.tv_login_forget);
		tv_login_commit = (TextView) findViewById(R.id.tv_login_commit);
		et_login_user.setHintTextColor(getResources().getColor(R.color.white_tr));
		et_login_pass.setHintTextColor(getResources().getColor(R.color.white_tr));
		tv_login_regist.setOnClickListener(this);
		tv_login_forget.setOnClickListener(this);
		tv_login_commit.setOnClickListener(this);
		et_login_user.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (!CheckUtils.isPhone(et_login_user.getText().toString().trim()))
				{
					if (!hasFocus)
					{
						showToast(R.string.tip_user_error);
					}
				}
			}
		});
		initUser();
	}
	/** 填入保存的用户名（密码只保存其MD5，不再填入） */
	private void initUser()
	{
		// The username comes from the value saved after the last successful login.
		et_login_user.setText(sp.getInfo("username"));
	}
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.tv_login_regist:
				gotoOtherActivity(RegistActivity.class, -1);
			break;
			case R.id.tv_login_forget:
				gotoOtherActivity(ForgetActivity.class, -1);
			break;
			case R.id.tv_login_commit:
				login();
			break;
			default:
			break;
		}
	}
	//登录的handler
	Handler login = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			Bundle data = msg.getData();
			LoginBean baseData = (LoginBean) data.getSerializable("baseData");
			if (baseData != null)
			{
				// Success saves the token, the user id, the trimmed username and the password's
				// MD5. These are read from the input fields at response time, then the store
				// request starts with the dialog still showing.
				if (baseData.code == 0)
				{
					if (baseData.data != null)
					{
						sp.saveInfo("token", baseData.data.token);
						sp.saveInfo("id", baseData.data.id + "");
						sp.saveInfo("username", et_login_user.getText().toString().trim());
						sp.saveInfo("password", MD5Tools.encodeByMD5(et_login_pass.getText().toString().trim()));
						getStore();
					}
				} else
				{
					ErrorUtils.showError(LoginActivity.this, baseData.code);
					dialog.mydismiss();
				}
			} else
			{
				dialog.mydismiss();
			}
		}

	};
	/** 登录 */
	private void login()
	{
		String name = et_login_user.getText().toString().trim();
		String pass = et_login_pass.getText().toString().trim();
		// Checks run in order (name present, phone valid, password present, password rule), and
		// the first failing one shows its toast and sends nothing.
		if (TextUtils.isEmpty(name))
		{
			showToast(R.string.tip_username);
		} else if (!CheckUtils.isPhone(name))
		{
			showToast(R.string.tip_user_error);
		} else if (TextUtils.isEmpty(pass))
		{
			showToast(R.string.tip_password);
		} else if (!CheckUtils.isRightPass(pass))
		{
			showToast(R.string.tip_pass_error);
		} else
		{
			if (dialog == null)
			{
				dialog = new SpotsDialog(this, "正在登录", R.style.MySpotsDialog);
			}
			dialog.show();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("username", name);
			//加密密码
			map.put("password", MD5Tools.encodeByMD5(pass));
			AsyncHttp.asynHttpPost(this, map, null, Urls.LOGIN, LoginBean.class, login);
		}
	}
	private void getStore()
	{
		HashMap<String, String> map = new HashMap<String, String>();
		HashMap<String, String> head = new HashMap<String, String>();
		// Both the parameter map and the header map are empty; the request uses only the URL.
		AsyncHttp.asynHttpGet(this, map, head, Urls.SHOPMAIN, ShopBean.class, storeInfo);
	}
	//--------------------------------------商铺信息 获取不到account将强制展示认证界面-----------------------------------
	//查看店铺的handler
	Handler storeInfo = new Handler()
	{
		public void handleMessage(Message msg)
		{
			Bundle data = msg.getData();
			ShopBean baseData = (ShopBean) data.getSerializable("baseData");
			if (baseData != null)
			{
				if (baseData.code == 0)
				{
					if (baseData.data != null)
					{
						// store_id is saved as a string and passed on. For example, 12 becomes
						// "12", which replaces "<store_id>" in Urls.CHECK.
						sp.saveInfo("store_id", baseData.data.store_id + "");
						check(baseData.data.store_id + "");
					}
				} else if (baseData.code == 4002)
				{
					// On code 4002 the dialog closes and ShopCertActivity opens, while this screen
					// stays in the back stack.
					dialog.mydismiss();
					gotoOtherActivity(ShopCertActivity.class, -1);
				} else
				{
					ErrorUtils.showError(LoginActivity.this, baseData.code);
					dialog.mydismiss();
				}
			} else
			{
				dialog.mydismiss();
			}
		};
	};
	private void check(String store_id)
	{
		HashMap<String, String> head = new HashMap<String, String>();
		HashMap<String, String> map = new HashMap<String, String>();
		String url = Urls.CHECK.replace("<store_id>", store_id);
		AsyncHttp.asynHttpGet(this, map, head, url, ShopInfoBean.class, check);
	}
	Handler check = new Handler()
	{
		public void handleMessage(Message msg)
		{
			// Dismissed first, so the overlay closes whatever the check result is.
			dialog.mydismiss();
			Bundle data = msg.getData();
			ShopInfoBean baseData = (ShopInfoBean) data.getSerializable("baseData");
			if (baseData != null)
			{
				if (baseData.code == 0)
				{
					if (baseData.data != null)
					{
						sp.saveInfo("bank_num", baseData.data.bank_account_number);
						sp.saveInfo("isCheck", baseData.data.state + "");
					}
				} else
				{
					// A failed check clears both keys, so values saved by an earlier login do not
					// carry over.
					sp.saveInfo("bank_num", "");
					sp.saveInfo("isCheck", "");
				}
				// MainActivity is opened and this screen finished from the dialog's dismiss
				// callback, not directly in this handler; a null bean sets no listener, so the
				// screen stays.
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
				{
					@Override
					public void onDismiss(DialogInterface arg0)
					{
						gotoOtherActivity(MainActivity.class, -1);
						finish();
					}
				});
			}
		}
	};
	@Override
	public void startActivity(Intent intent)
	{
		super.startActivity(intent);
		// Navigation from this screen and its own finish() use the push_bottom_in1 and
		// push_bottom_out1 animations.
		overridePendingTransition(R.anim.push_bottom_in1, R.anim.push_bottom_out1);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode)
	{
		super.startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.push_bottom_in1, R.anim.push_bottom_out1);
	}

	@Override
	public void finish()
	{
		super.finish();
		overridePendingTransition(R.anim.push_bottom_in1, R.anim.push_bottom_out1);
	}
}
