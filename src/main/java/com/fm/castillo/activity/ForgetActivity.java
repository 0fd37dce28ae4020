/*
 * One screen serves two flows, chosen by the "from" intent extra: a value above zero changes the
 * password of the saved user, and anything else recovers a forgotten password. The send button
 * requests a verification code and starts a 60-second countdown on itself. After the first
 * successful request, later taps go through a DialogUtils choice dialog first. The title bar's
 * confirm action runs updataPass or forgetPass, each checking the fields in a fixed order before
 * posting an MD5 of the new password. Every response arrives in a Handler as a "baseData"
 * serializable bean.
 */
package com.fm.castillo.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fm.castillo.BaseActivity;
import com.fm.castillo.CastilloApplication;
import com.fm.castillo.R;
import com.fm.castillo.bean.BaseBean;
import com.fm.castillo.bean.ForgetBean;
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

/**
 * 忘记密码
 */
@SuppressLint("HandlerLeak")
public class ForgetActivity extends BaseActivity
{
	//标题栏右侧
	View.OnClickListener action = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			// from is read in initView, so the default of -1 selects the forgotten-password flow.
			if (from > 0)
			{
				updataPass();
			} else
			{
				forgetPass();
			}
		}
	};
	//上下文
	private Context context;
	//SP
	SharePutils sp;
	//手机号
	private EditText et_forget_user;
	//验证码
	private EditText et_forget_num;
	//获取验证码
	private TextView tv_forget_send;
	//新密码
	private EditText et_forget_pass;
	//请求类型
	private int from = -1;
	//验证码，取得之前为空
	private String code;
	//是否首次获取验证码
	private boolean isFrist = true;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		CastilloApplication.getInstance().addActivity(this);
		setContentView(R.layout.ac_forget);
		initView();
	}
	/** 初始化控件 */
	private void initView()
	{
		sp = SharePutils.getInstance();
		context = this;
		// A missing extra yields -1; 0 and any negative value also select the forgotten-password
		// flow.
		from = getIntent().getIntExtra("from", -1);
		String title = "";
		if (from > 0)
		{
			title = "修改密码";
		} else
		{
			title = "找回密码";
		}
		initTitle(title, "确定", action);
		et_forget_user = (EditText) findViewById(R.id.et_forget_user);
		et_forget_num = (EditText) findViewById(R.id.et_forget_num);
		tv_forget_send = (TextView) findViewById(R.id.tv_forget_send);
		et_forget_pass = (EditText) findViewById(R.id.et_forget_pass);
		tv_forget_send.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				showCode();
			}
		});
		et_forget_user.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				// The toast appears only when the field loses focus while holding an invalid phone
				// number; gaining focus never shows it.
				if (!CheckUtils.isPhone(et_forget_user.getText().toString().trim()))
				{
					if (!hasFocus)
					{
						showToast(R.string.tip_user_error);
					}
				}
			}
		});
		if (from > 0)
		{
			// Locked and filled from the saved username, so in the change flow the code always
			// goes to the logged-in account.
			et_forget_user.setFocusable(false);
			et_forget_user.setClickable(false);
			et_forget_user.setText(sp.getInfo("username"));
		}
	}
	private void showCode()
	{
		// The first tap requests a code directly; later taps open the choice dialog, whose reply
		// reaches the choice handler below.
		if (isFrist)
		{
			getCode();
		} else
		{
			DialogUtils.getInstance().initDialog(context, choice);
		}
	}
	Handler choice = new Handler()
	{
		public void handleMessage(Message msg)
		{
			Bundle data = msg.getData();
			// A reply without the key defaults to true, so the next request is sent with voice
			// "0".
			isFrist = data.getBoolean("isFrist", true);
			getCode();
		}
	};
	//获取是否短信语音接收的handler
	Handler getCode = new Handler()
	{
		public void handleMessage(Message msg)
		{
			Bundle data = msg.getData();
			// The change flow's reply: on success the returned code is stored as a string (for
			// example, 4821 becomes "4821") for the local comparison in updataPass. If data is
			// null, the previous value of code is kept.
			RegistBean baseData = (RegistBean) data.getSerializable("baseData");
			if (baseData != null)
			{
				if (baseData.code == 0)
				{
					isFrist = false;
					if (baseData.data != null)
					{
						code = baseData.data.code + "";
					}
				} else
				{
					ErrorUtils.showError(ForgetActivity.this, baseData.code);
				}
			}
		}
	};
	//获取是否短信语音接收的handler
	Handler forCode = new Handler()
	{
		public void handleMessage(Message msg)
		{
			Bundle data = msg.getData();
			// The forgotten-password flow's reply only marks the first request done. The code is
			// not kept, because forgetPass sends the typed code to the server.
			RegistBean baseData = (RegistBean) data.getSerializable("baseData");
			if (baseData != null)
			{
				if (baseData.code == 0)
				{
					isFrist = false;
				} else
				{
					ErrorUtils.showError(ForgetActivity.this, baseData.code);
				}
			}
		}
	};
	/** 获取验证码 */
	private void getCode()
	{
		String phone = et_forget_user.getText().toString();
		if (TextUtils.isEmpty(phone))
		{
			Toast.makeText(this, "请填写手机号码", Toast.LENGTH_SHORT).show();
		} else
		{
			if (!CheckUtils.isPhone(phone))
			{
				Toast.makeText(this, "请填写正确的手机号码", Toast.LENGTH_SHORT).show();
			} else
			{
				HashMap<String, String> map = new HashMap<String, String>();
				// voice is "0" while isFrist is true and "1" after a successful request, unless
				// the choice dialog sets isFrist back to true.
				if (isFrist)
				{
					map.put("voice", "0");
				} else
				{
					map.put("voice", "1");
				}
				// The change flow posts to Urls.CODE with "sendto". The forgotten-password flow
				// sends a GET to Urls.FORGET with "username"; the same URL is later used with POST
				// to submit the new password.
				if (from > 0)
				{
					map.put("sendto", et_forget_user.getText().toString());
					AsyncHttp.asynHttpPost(this, map, null, Urls.CODE, RegistBean.class, getCode);
				} else
				{
					map.put("username", et_forget_user.getText().toString());
					AsyncHttp.asynHttpGet(this, map, null, Urls.FORGET, RegistBean.class, forCode);
				}
				// The countdown is built with 60000 ms in total and 1000 ms steps, and starts only
				// after a request is sent, never when validation fails.
				TimeCount tc = new TimeCount(60000L, 1000L);
				tc.initSend(tv_forget_send);
				tc.start();
			}
		}
	}
	/** 忘记密码 */
	private void forgetPass()
	{
		String phone = et_forget_user.getText().toString().trim();
		String pass = et_forget_pass.getText().toString().trim();
		String inputCode = et_forget_num.getText().toString().trim();
		// Checks run in order (phone present, phone valid, code present, password present,
		// password rule), and the first failure shows a toast and stops.
		if (TextUtils.isEmpty(phone))
		{
			Toast.makeText(this, "请填写手机号码", Toast.LENGTH_SHORT).show();
		} else
		{
			if (!CheckUtils.isPhone(phone))
			{
				Toast.makeText(this, "请填写正确的手机号码", Toast.LENGTH_SHORT).show();
			} else
			{
				if (TextUtils.isEmpty(inputCode))
				{
					Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
				} else
				{
					if (TextUtils.isEmpty(pass))
					{
						Toast.makeText(this, "请填写新密码", Toast.LENGTH_SHORT).show();
					} else
					{
						if (!CheckUtils.isRightPass(pass))
						{
							Toast.makeText(this, "新密码不符要求", Toast.LENGTH_SHORT).show();
						} else
						{
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("username", phone);
							//加密密码
							map.put("password", MD5Tools.encodeByMD5(pass));
							map.put("code", inputCode);
							AsyncHttp.asynHttpPost(this, map, null, Urls.FORGET, ForgetBean.class, forGetPass);
						}
					}
				}
			}
		}
	}
	//忘记密码的handler
	Handler forGetPass = new Handler()
	{
		public void handleMessage(Message msg)
		{
			Bundle data = msg.getData();
			ForgetBean baseData = (ForgetBean) data.getSerializable("baseData");
			if (baseData != null)
			{
				// On success the screen closes through the overridden finish(); a non-zero code is
				// shown by ErrorUtils, and a null bean is ignored.
				if (baseData.code == 0)
				{
					finish();
				} else
				{
					ErrorUtils.showError(context, baseData.code);
				}
			}
		}
	};
	private void updataPass()
	{
		String phone = et_forget_user.getText().toString().trim();
		String pass = et_forget_pass.getText().toString().trim();
		String inputCode = et_forget_num.getText().toString().trim();
		if (TextUtils.isEmpty(phone))
		{
			Toast.makeText(this, "请填写手机号码", Toast.LENGTH_SHORT).show();
		} else
		{
			if (!CheckUtils.isPhone(phone))
			{
				Toast.makeText(this, "请填写正确的手机号码", Toast.LENGTH_SHORT).show();
			} else
			{
				if (TextUtils.isEmpty(inputCode))
				{
					Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
				} else
				{
					// code holds the value saved by the getCode handler; before one arrives it is
					// null, so equals() is false and "验证码无效" is shown.
					if (!inputCode.equals(code))
					{
						Toast.makeText(this, "验证码无效", Toast.LENGTH_SHORT).show();
					} else
					{
						if (TextUtils.isEmpty(pass))
						{
							Toast.makeText(this, "请填写新密码", Toast.LENGTH_SHORT).show();
						} else
						{
							if (!CheckUtils.isRightPass(pass))
							{
								Toast.makeText(this, "新密码不符要求", Toast.LENGTH_SHORT).show();
							} else
							{
								HashMap<String, String> map = new HashMap<String, String>();
								// An empty header map is passed here, while the code request
								// passes null.
								HashMap<String, String> head = new HashMap<String, String>();
								//加密密码
								map.put("password", MD5Tools.encodeByMD5(pass));
								map.put("code", inputCode);
								AsyncHttp.asynHttpPost(this, map, head, Urls.PASS, BaseBean.class, updataPass);
							}
						}
					}
				}
			}
		}
	}
	//修改密码的handler
	Handler updataPass = new Handler()
	{
		public void handleMessage(Message msg)
		{
			Bundle data = msg.getData();
			BaseBean baseData = (BaseBean) data.getSerializable("baseData");
			if (baseData != null)
			{
				if (baseData.code == 0)
				{
					Toast.makeText(context, "修改成功", Toast.LENGTH_SHORT).show();
					// The saved password digest is cleared after the change, then the login screen
					// opens and the application's finishBefore() is called.
					sp.saveInfo("password", "");
					gotoOtherActivity(LoginActivity.class, -1);
					CastilloApplication.getInstance().finishBefore();
				} else
				{
					ErrorUtils.showError(context, baseData.code);
				}
			}
		}
	};
	@Override
	public void startActivity(Intent intent)
	{
		super.startActivity(intent);
		// Every activity started from here, and finish() below, uses the bottom push animations.
		overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode)
	{
		super.startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
	}

	@Override
	public void finish()
	{
		super.finish();
		overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
	}
}
