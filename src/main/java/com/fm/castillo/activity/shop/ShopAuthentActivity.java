/*
 * Lets a shop owner enter bank details and three document photos (business license, ID card front
 * and back) and submit them for verification. On create it reads the "from" extra and the stored
 * "isCheck" state. Together these decide whether the title bar offers a submit button and whether
 * existing verification data is fetched. Fetched data fills the text fields, and each stored
 * picture is shown only after a private token is requested for it. Submitting validates every
 * input, sends a PUT or POST, then re-reads the verification state, saves it and opens the main
 * screen.
 */
package com.fm.castillo.activity.shop;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.fm.castillo.BaseActivity;
import com.fm.castillo.CastilloApplication;
import com.fm.castillo.R;
import com.fm.castillo.activity.home.MainActivity;
import com.fm.castillo.bean.BaseBean;
import com.fm.castillo.bean.ShopInfo;
import com.fm.castillo.bean.ShopInfoBean;
import com.fm.castillo.constants.Urls;
import com.fm.castillo.db.SharePutils;
import com.fm.castillo.dialog.SpotsDialog;
import com.fm.castillo.http.AsyncHttp;
import com.fm.castillo.http.ErrorUtils;
import com.fm.castillo.utils.ImageUtils;
import com.fm.castillo.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("HandlerLeak")
public class ShopAuthentActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * 店铺认证
	 * */
	private ImageView iv_authent_card, iv_authent_pcard_up,
			iv_authent_pcard_down;
	private EditText et_authent_bank, et_authent_name, et_authent_user;
	private SharePutils sp;
	/**
	 * File keys for the license, ID front and ID back. They are set only by the photo handlers
	 * below, and authent refuses to submit while any of them is empty.
	 */
	private String defcard, pcardup, pcardown;
	/**
	 * Stored picture paths in the fixed order license, ID front, ID back. The list index is the
	 * type that getTaken uses to pick a handler.
	 */
	private List<String> pics = new ArrayList<String>();
	/**
	 * Value is -1 when the intent carries no "from" extra, and getData then skips the server
	 * fetch.
	 */
	private int from;
	private ShopInfo shopInfo;
	SpotsDialog dialog;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.ac_authent);
		initView();
		getData();
	}

	/**
	 * 初始化各种部件
	 * */
	private void initView() {
		from = getIntent().getIntExtra("from", -1);
		sp = SharePutils.getInstance();
		// The submit button is shown unless the state blocks it. For example, isCheck "2" shows
		// it. "-1" with from 0 also shows it. "-1" with from 1 hides it, and "1" or "0" always
		// hide it.
		if (!sp.getInfo("isCheck").equals("1")
				&& !sp.getInfo("isCheck").equals("0")
				&& !(sp.getInfo("isCheck").equals("-1") && from == 1)) {
			initTitle("店铺认证", "完成", action);
		} else {
			initTitle("店铺认证", null, null);
		}
		et_authent_bank = (EditText) findViewById(R.id.et_authent_bank);
		et_authent_name = (EditText) findViewById(R.id.et_authent_name);
		et_authent_user = (EditText) findViewById(R.id.et_authent_usernum);
		iv_authent_card = (ImageView) findViewById(R.id.iv_authent_card);
		iv_authent_pcard_up = (ImageView) findViewById(R.id.iv_authent_personcard_t);
		iv_authent_pcard_down = (ImageView) findViewById(R.id.iv_authent_personcard_b);
		iv_authent_card.setOnClickListener(ShopAuthentActivity.this);
		iv_authent_pcard_up.setOnClickListener(ShopAuthentActivity.this);
		iv_authent_pcard_down.setOnClickListener(ShopAuthentActivity.this);
		// Each field clears its example hint while focused and restores it on losing focus.
		et_authent_bank
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View arg0, boolean arg1) {
						if (arg1) {
							et_authent_bank.setHint("");
						} else {
							et_authent_bank.setHint("如：中国建设银行");
						}
					}
				});
		et_authent_name
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View arg0, boolean arg1) {
						if (arg1) {
							et_authent_name.setHint("");
						} else {
							et_authent_name.setHint("如: xxx公司或个人名称");
						}
					}
				});
		et_authent_user
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View arg0, boolean arg1) {
						if (arg1) {
							et_authent_user.setHint("");
						} else {
							et_authent_user.setHint("如：6222412341234515");
						}
					}
				});
	}

	/**
	 * Bound to the title's right-hand button only when initView passes it to initTitle.
	 */
	View.OnClickListener action = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			authent();

		}
	};

	/**
	 * Each image passes its own handler to showPhoto, so the returned "fileUrl" lands in the
	 * matching key field.
	 */
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.iv_authent_card:
			showPhoto(ShopAuthentActivity.this, iv_authent_card, hdefcard, 0);
			break;
		case R.id.iv_authent_personcard_t:
			showPhoto(ShopAuthentActivity.this, iv_authent_pcard_up, hpcardup,
					0);
			break;
		case R.id.iv_authent_personcard_b:
			showPhoto(ShopAuthentActivity.this, iv_authent_pcard_down,
					hpcardown, 0);
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化获取到的照片
	 * */
	Handler hdefcard = new Handler() {
		public void handleMessage(Message msg) {
			defcard = msg.getData().getString("fileUrl");
		}
	};
	Handler hpcardup = new Handler() {
		public void handleMessage(Message msg) {
			pcardup = msg.getData().getString("fileUrl");
		}
	};
	Handler hpcardown = new Handler() {
		public void handleMessage(Message msg) {
			pcardown = msg.getData().getString("fileUrl");
		}
	};

	/**
	 * Only loads when a "from" extra was given. The dialog is reused across calls and dismissed by
	 * handler.
	 */
	private void getData() {
		if (from != -1) {
			if (dialog == null) {
				dialog = new SpotsDialog(ShopAuthentActivity.this, "正在加载");
			}
			dialog.show();
			HashMap<String, String> map = new HashMap<String, String>();
			HashMap<String, String> head = new HashMap<String, String>();
			String url = Urls.CHECK
					.replace("<store_id>", sp.getInfo("store_id"));
			AsyncHttp.asynHttpGet(ShopAuthentActivity.this, map, head, url,
					ShopInfoBean.class, handler);
		}
	}

	/**
	 * The dialog is dismissed before the response is checked, so it also closes on a null or empty
	 * response. Clearing pics first stops a repeated load from appending a second set of three
	 * paths.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			dialog.mydismiss();
			ShopInfoBean baseData = (ShopInfoBean) msg.getData()
					.getSerializable("baseData");
			pics.clear();
			if (baseData != null && baseData.data != null) {
				shopInfo = baseData.data;
				initData();
			}
		}
	};

	private void initData() {
		et_authent_bank.setText(shopInfo.bank_name);
		et_authent_name.setText(shopInfo.bank_account_name);
		et_authent_user.setText(shopInfo.bank_account_number);
		// Any state of 1, 0 or -1 makes the fields and photo pickers read-only. Other states leave
		// them editable.
		if (sp.getInfo("isCheck").equals("1")
				|| sp.getInfo("isCheck").equals("0")
				|| sp.getInfo("isCheck").equals("-1")) {
			et_authent_bank.setFocusable(false);
			et_authent_name.setFocusable(false);
			et_authent_user.setFocusable(false);
			iv_authent_card.setClickable(false);
			iv_authent_pcard_up.setClickable(false);
			iv_authent_pcard_down.setClickable(false);
		}
		pics.add(shopInfo.license);
		pics.add(shopInfo.identity_card_front);
		pics.add(shopInfo.identity_card_back);

		// Index i (0, 1, 2) selects getTaken1, getTaken2 or getTaken3 for the matching image view.
		for (int i = 0; i < pics.size(); i++) {
			getTaken(pics.get(i), i);
		}
	}

	/*** 获取七牛云的token */
	private void getTaken(String picUrl, int type) {
		Handler handler = null;
		switch (type) {
		case 0:
			handler = getTaken1;
			break;
		case 1:
			handler = getTaken2;
			break;
		case 2:
			handler = getTaken3;
			break;
		default:
			break;
		}
		String url = StringUtils.getPrivateImage(picUrl);
		HashMap<String, String> map = new HashMap<String, String>();
		HashMap<String, String> head = new HashMap<String, String>();
		map.put("name", url);
		Log.e("sdsdasdasdasda", url);
		AsyncHttp.asynHttpGet(ShopAuthentActivity.this, map, head,
				Urls.PRIVATETOKEN,
				BaseBean.class, handler);
	}

	/**
	 * The token is appended as the query string of the license's image URL, for example
	 * "<imageUrl>?<token>", before loading it into the license view. Failed or non-zero responses
	 * leave the view unchanged.
	 */
	Handler getTaken1 = new Handler() {
		public void handleMessage(Message msg) {
			BaseBean baseData = (BaseBean) msg.getData().getSerializable(
					"baseData");
			if (baseData != null && baseData.code == 0) {
				String token = baseData.data.token;
				String url = StringUtils.getImageUrl(shopInfo.license);
				url = url + "?" + token;
				CastilloApplication.getInstance().mImageLoader.displayImage(url,
						iv_authent_card, ImageUtils.getDelOptions());
			}
		}
	};
	/**
	 * Same as getTaken1, but for the ID card front and its view.
	 */
	Handler getTaken2 = new Handler() {
		public void handleMessage(Message msg) {
			BaseBean baseData = (BaseBean) msg.getData().getSerializable(
					"baseData");
			if (baseData != null && baseData.code == 0) {
				String token = baseData.data.token;
				String url = StringUtils
						.getImageUrl(shopInfo.identity_card_front);
				url = url + "?" + token;
				CastilloApplication.getInstance().mImageLoader.displayImage(url,
						iv_authent_pcard_up, ImageUtils.getDelOptions());
			}
		}
	};
	/**
	 * Same as getTaken1, but for the ID card back and its view.
	 */
	Handler getTaken3 = new Handler() {
		public void handleMessage(Message msg) {
			BaseBean baseData = (BaseBean) msg.getData().getSerializable(
					"baseData");
			if (baseData != null && baseData.code == 0) {
				String token = baseData.data.token;
				String url = StringUtils
						.getImageUrl(shopInfo.identity_card_back);
				url = url + "?" + token;
				CastilloApplication.getInstance().mImageLoader.displayImage(url,
						iv_authent_pcard_down, ImageUtils.getDelOptions());
			}
		}
	};

	/**
	 * 提交认证信息
	 * */
	private void authent() {
		if (TextUtils.isEmpty(et_authent_bank.getText().toString())) {
			Toast.makeText(ShopAuthentActivity.this, "请选择开户银行", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(et_authent_name.getText().toString())) {
			Toast.makeText(ShopAuthentActivity.this, "请输入开户名称", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(et_authent_user.getText().toString())) {
			Toast.makeText(ShopAuthentActivity.this, "请输入对公账号", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(defcard)) {
			Toast.makeText(ShopAuthentActivity.this, "请设置营业执照", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(pcardup)) {
			Toast.makeText(ShopAuthentActivity.this, "请设置身份证正面", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(pcardown)) {
			Toast.makeText(ShopAuthentActivity.this, "请设置身份证反面", Toast.LENGTH_SHORT).show();
		} else {
			HashMap<String, String> map = new HashMap<String, String>();
			HashMap<String, String> head = new HashMap<String, String>();
			// Each file key is sent with the fixed "delos-merchant:" prefix.
			map.put("license", "delos-merchant:" + defcard);
			map.put("identity_card_back", "delos-merchant:" + pcardown);
			map.put("identity_card_front", "delos-merchant:" + pcardup);
			map.put("bank_name", et_authent_bank.getText().toString());
			map.put("bank_account_name", et_authent_name.getText().toString());
			map.put("bank_account_number", et_authent_user.getText().toString());
			String url = Urls.AUTHEN
					.replace("<store_id>", sp.getInfo("store_id"));

			// A stored state of "-1" sends the same fields with PUT. Every other state sends them
			// with POST.
			if (sp.getInfo("isCheck").equals("-1")) {
				AsyncHttp.asynHttpPut(ShopAuthentActivity.this, map, head, url,
					BaseBean.class, authent);
			} else {
			AsyncHttp.asynHttpPost(ShopAuthentActivity.this, map, head, url,
					BaseBean.class, authent);
			}
		}
	}

	/**
	 * A zero code triggers check, which refreshes the stored state. A non-zero code is shown
	 * through ErrorUtils. A null response is ignored and the user stays on the screen.
	 */
	Handler authent = new Handler() {
		public void handleMessage(Message msg) {
			BaseBean baseData = (BaseBean) msg.getData().getSerializable(
					"baseData");
			if (baseData != null) {
				if (baseData.code == 0) {
					check();
				} else {
					ErrorUtils.showError(ShopAuthentActivity.this,
							baseData.code);
				}
			}
		}
	};

	/**
	 * Requests the same endpoint as getData but routes the reply to a different handler.
	 */
	private void check() {
		HashMap<String, String> head = new HashMap<String, String>();
		HashMap<String, String> map = new HashMap<String, String>();
		String url = Urls.CHECK
				.replace("<store_id>", sp.getInfo("store_id"));
		AsyncHttp.asynHttpGet(ShopAuthentActivity.this, map, head, url,
				ShopInfoBean.class, check);
	}

	/**
	 * On a successful reply, the account number and verification state are saved so later screens
	 * and initView see the new state. The app navigates to MainActivity whenever any response
	 * arrives, even with a non-zero code.
	 */
	Handler check = new Handler() {
		public void handleMessage(Message msg) {
			ShopInfoBean baseData = (ShopInfoBean) msg.getData()
					.getSerializable("baseData");
			if (baseData != null) {
				if (baseData.code == 0 && baseData.data != null) {
					sp.saveInfo("bank_num", baseData.data.bank_account_number);
					sp.saveInfo("isCheck", baseData.data.state + "");
				}
				gotoOtherActivity(MainActivity.class, -1);
			}
		}
	};
}
