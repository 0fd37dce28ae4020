/*
 * Registers an account from a phone number, a verification code and a password. The send button
 * calls unique() to check the number with the server. On the first attempt its handler requests a
 * code directly; on later attempts it shows a DialogUtils choice, and the choice handler sets
 * isFrist before calling getCode. getCode posts the number with a voice flag, starts a 60-second
 * countdown on the button, and its handler stores the code the server returns. regist() compares
 * the typed code with that stored code and then posts an MD5 hash of the password. On success the
 * number and the hash are saved to SharePutils and ShopCertActivity opens.
 */
package com.fm.castillo.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fm.castillo.BaseActivity;
import com.fm.castillo.CastilloApplication;
import com.fm.castillo.R;
import com.fm.castillo.activity.shop.ShopCertActivity;
import com.fm.castillo.bean.BaseBean;
import com.fm.castillo.bean.RegistBean;
import com.fm.castillo.constants.Urls;
import com.fm.castillo.db.SharePutils;
import com.fm.castillo.http.AsyncHttp;
import com.fm.castillo.http.ErrorUtils;
import com.fm.castillo.utils.CheckUtils;
import com.fm.castillo.utils.DialogUtils;
import com.fm.castillo.utils.MD5Tools;
import com.fm.castillo.utils.TimeCount;

import java.util.HashMap;

@SuppressLint("HandlerLeak")
public class RegistActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_regist_send, tv_regist_agreement, tv_regist_agree;
	private EditText et_regist_user, et_regist_pass, et_regist_code;
	/**
	 * Starts as true, so registration is allowed unless the user taps the agree text to clear it.
	 */
	private boolean isagree = true;// 判断是否同意
	/**
	 * unique() resets this to false before each check, and a null reply to that check sets it to
	 * true; while it is true, getCode and regist refuse with a toast.
	 */
	private boolean isExist=false;
	/**
	 * Stays null until a code reply arrives, so regist's equals check fails for any typed code
	 * before then.
	 */
	private String code;// 验证码，取得之前为空
	/**
	 * While true, code requests send voice "0" and send "1" otherwise; a successful getCode clears
	 * it, and the choice dialog's reply can set it again.
	 */
	private boolean isFrist=true;
	private Drawable checkoff, checkon;
	SharePutils sp;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CastilloApplication.getInstance().addActivity(this);
		setContentView(R.layout.ac_regist);
		initView();
	}

	private void initView() {
		context=this;
		// The title action button runs regist() through the action listener.
		initTitle("注册", "完成注册", action);
		sp = SharePutils.getInstance();

		initDrawable();

		et_regist_user = (EditText) findViewById(R.id.et_regist_user);
		et_regist_code = (EditText) findViewById(R.id.et_regist_num);
		tv_regist_send = (TextView) findViewById(R.id.tv_regist_send);
		et_regist_pass = (EditText) findViewById(R.id.et_regist_pass);
		tv_regist_agree = (TextView) findViewById(R.id.tv_regist_agree);
		tv_regist_agreement = (TextView) findViewById(R.id.tv_regist_agreement);
		tv_regist_agreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		// 注册点击监听
		tv_regist_send.setOnClickListener(this);
		tv_regist_agree.setOnClickListener(this);
		tv_regist_agreement.setOnClickListener(this);
		// 获取输入号码是否合法
		et_regist_user.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// This check runs only when the field loses focus, and it only shows a toast; the
				// send and register paths validate the number again.
				if (!hasFocus) {
					if (!CheckUtils.isPhone(et_regist_user.getText()
							.toString().trim())) {
						showToast(R.string.tip_user_error);
					}
				}
			}
		});
	}

	/**
	 * 初始化图片
	 */
	private void initDrawable() {
		// 设置图片
		checkoff = getResources().getDrawable(R.drawable.checkboxoff);
		// 这一步必须要做，否则不会显示
		checkoff.setBounds(0, 0, checkoff.getMinimumWidth(),
				checkoff.getMinimumHeight());

		checkon = getResources().getDrawable(R.drawable.checkboxon);
		// 这一步必须要做，否则不会显示
		checkon.setBounds(0, 0, checkon.getMinimumWidth(),
				checkon.getMinimumHeight());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_regist_send:// 唯一性验证
			unique();
			break;
		case R.id.tv_regist_agree:// 切换是否同意协议
			isagree = !isagree;
			// Redraws the checkbox image to match the flipped isagree flag.
			isCheck(isagree);
			break;
		case R.id.tv_regist_agreement:
			gotoOtherActivity(ProtocolActivity.class, -1);
			break;
		default:
			break;
		}
	}

	/**
	 * 选择控制
	 * 
	 * @param isAgree
	 */
	private void isCheck(boolean isAgree) {
		// Reloads the drawables if they are missing, because setCompoundDrawables needs drawables
		// whose bounds are already set.
		if (checkoff == null || checkon == null) {
			initDrawable();
		}

		if (isAgree) {
			tv_regist_agree.setCompoundDrawables(checkon, null, null, null);
		} else {
			tv_regist_agree.setCompoundDrawables(checkoff, null, null, null);
		}
		Log.e("isagree","isagree="+isagree);
	}

	Handler getCode =new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			RegistBean baseData = (RegistBean) msg.getData().getSerializable(
					"baseData");
			if (baseData != null) {
				if (baseData.code == 0) {
					if (baseData.data!=null) {
						// Appending "" turns the returned value into text, so regist can compare
						// it with the trimmed input using equals.
						code=baseData.data.code+"";						
					}
				} else {
				ErrorUtils.showError(context, baseData.code);
				}
			}
		}
	};
	/**
	 * 获取验证码
	 */
	private void getCode() {
		String phone = et_regist_user.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			showToast(R.string.tip_username);
		} else if (!CheckUtils.isPhone(phone)) {
			Toast.makeText(this, "请填写正确的手机号码", Toast.LENGTH_SHORT).show();
		}
		else if (isExist) {
			Toast.makeText(this, "账号已被注册请重新输入", Toast.LENGTH_SHORT).show();
		}else {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("sendto", et_regist_user.getText().toString());
			// On the first request voice is "0"; after that it is "1", unless the choice dialog
			// reports otherwise.
			if (isFrist) {
				map.put("voice", "0");
			}else {
				map.put("voice", "1");
			}			
			AsyncHttp.asynHttpPost(RegistActivity.this, map, null, Urls.CODE,
					RegistBean.class, getCode);
			// Cleared after the first send, so the next successful uniqueness check goes through
			// the choice dialog instead of requesting a code directly.
			isFrist=false;

			// Counts down 60000 ms in 1000 ms steps, which is 60 ticks, and drives tv_regist_send
			// through initSend.
			TimeCount tc = new TimeCount(60000, 1000);
			tc.initSend(tv_regist_send);
			tc.start();
		}			

	}

	Handler unique = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			BaseBean baseData = (BaseBean) msg.getData().getSerializable(
					"baseData");
			if (baseData != null) {
				if (baseData.code == 0) {
					// On the first attempt a code is requested right away; on later attempts
					// DialogUtils asks first and replies through the choice handler.
					if (isFrist) {
						getCode();						
					}else {
						DialogUtils.getInstance().initDialog(RegistActivity.this, choice);
					}
				} else {					
					ErrorUtils.showError(RegistActivity.this, baseData.code);
				}
			} else {
				// A null bean is taken to mean the number is already registered, which blocks
				// getCode and regist until the next uniqueness check.
				isExist=true;
				Toast.makeText(RegistActivity.this, "账号已被注册", Toast.LENGTH_SHORT).show();
			}
		}
	};
		
	Handler choice = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Reads "isFrist" from the dialog's message and falls back to true when the key is
			// missing, which gives voice "0".
			isFrist=msg.getData().getBoolean("isFrist",true);
			getCode();						
		}
	};

	View.OnClickListener action = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			regist();
		}
	};

	private void unique() {
		String phone = et_regist_user.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
		} else if (!CheckUtils.isPhone(phone)) {
			Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
		} else {
			// Cleared before each request so that a number found taken earlier does not block a
			// different one.
			isExist=false;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("username", phone);
			AsyncHttp.asynHttpGet(RegistActivity.this, map, null,
					Urls.UNIQUE, BaseBean.class, unique);

		}
	}

	Handler regist = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			RegistBean baseData = (RegistBean) msg.getData().getSerializable(
					"baseData");
			if (baseData != null) {
				if (baseData.code == 0) {
					if (baseData.data != null) {
						sp.saveInfo("username", et_regist_user.getText().toString());
						// Saves the same MD5 hash of the trimmed password that was sent to the
						// server, not the plain text.
						sp.saveInfo("password", MD5Tools.encodeByMD5(et_regist_pass.getText().toString().trim()));
						gotoOtherActivity(ShopCertActivity.class, -1);					
					}
				} else {
					ErrorUtils.showError(context, baseData.code);
				}
			}
		}

	};

	protected static final String BaseData = null;

	/**
	 * 注册
	 */
	private void regist() {
		String phone = et_regist_user.getText().toString().trim();
		String pass = et_regist_pass.getText().toString().trim();
		String inputcode=et_regist_code.getText().toString().trim();
		// Checks run in order and stop at the first failure, each showing its own toast. The code
		// must exactly equal the stored one, and the agreement box is checked last.
		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(this, "请填写手机号码", Toast.LENGTH_SHORT).show();
		}else if (!CheckUtils.isPhone(phone)) {
			Toast.makeText(this, "请填写正确的手机号码", Toast.LENGTH_SHORT).show();
		}else if (isExist) {
			Toast.makeText(this, "账号已被注册请重新输入", Toast.LENGTH_SHORT).show();
		}else if (TextUtils.isEmpty(inputcode)) {
			Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
		}else if (!inputcode.equals(code)) {
			Toast.makeText(this, "验证码无效", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(pass)) {
			Toast.makeText(this, "请填写新密码", Toast.LENGTH_SHORT).show();
		} else if (!CheckUtils.isRightPass(pass)) {
			Toast.makeText(this, "新密码不符要求", Toast.LENGTH_SHORT).show();
		} else if (!isagree) {
			Toast.makeText(this, "请先勾选用户协议", Toast.LENGTH_SHORT).show();
		}else {			
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("username", phone);
			// The password goes to the server as its MD5 hash, and the typed code is sent along
			// with it.
			map.put("password", MD5Tools.encodeByMD5(pass));
			map.put("code", inputcode);
			AsyncHttp.asynHttpPost(RegistActivity.this, map, null,
					Urls.REGIST, RegistBean.class, regist);
		}
	}
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// Every start, for a result or not, and every finish below uses the push_bottom enter and
		// exit animations.
		overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);

	}
}
