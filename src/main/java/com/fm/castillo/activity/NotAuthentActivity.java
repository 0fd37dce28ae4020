/*
 * Shows the store's certification status and lets the user resubmit, view the submitted details or
 * contact support. onCreate binds the views and then calls check(), which requests the store
 * record for the saved store_id and shows a loading dialog. The check handler closes the dialog,
 * caches the bank account number and state in SharePutils under "bank_num" and "isCheck", and
 * calls initData, which picks the image and button text from the cached state. A reply with a
 * non-zero code clears both cached values, and the screen keeps its layout defaults.
 */
package com.fm.castillo.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fm.castillo.BaseActivity;
import com.fm.castillo.CastilloApplication;
import com.fm.castillo.R;
import com.fm.castillo.activity.shop.ShopAuthentActivity;
import com.fm.castillo.bean.ShopInfoBean;
import com.fm.castillo.constants.Urls;
import com.fm.castillo.db.SharePutils;
import com.fm.castillo.dialog.SpotsDialog;
import com.fm.castillo.http.AsyncHttp;
import com.fm.castillo.utils.DialogUtils;

import java.util.HashMap;

@SuppressLint("HandlerLeak")
public class NotAuthentActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView iv_noauthent_mess;
	private TextView tv_noauthen_call, tv_noauthen_seek, tv_noauthen_again,
			tv_noauthen_other;
	SharePutils sp;
	private String state = "";
	SpotsDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CastilloApplication.getInstance().addActivity(this);
		setContentView(R.layout.ac_notauthent);
		// initView has to run before check(), because check reads store_id through sp, and sp is
		// only assigned in initView.
		initView();
		check();
	}

	private void initView() {
		sp = SharePutils.getInstance();
		initTitle("认证", null, null);
		iv_noauthent_mess = (ImageView) findViewById(R.id.iv_noauthent_mess);
		tv_noauthen_call = (TextView) findViewById(R.id.tv_noauthen_call);
		tv_noauthen_seek = (TextView) findViewById(R.id.tv_noauthen_seek);
		tv_noauthen_other = (TextView) findViewById(R.id.tv_noauthen_other);
		tv_noauthen_again = (TextView) findViewById(R.id.tv_noauthen_again);
		tv_noauthen_again.setOnClickListener(this);
		tv_noauthen_call.setOnClickListener(this);
		tv_noauthen_seek.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_noauthen_again:// 重新提交
			// Opens ShopAuthentActivity with -1 to resubmit; the details button opens the same
			// screen with 1.
			gotoOtherActivity(ShopAuthentActivity.class, -1);
			break;
		case R.id.tv_noauthen_call:// 联系客服
			DialogUtils.getInstance().initDialog(NotAuthentActivity.this);
			break;
		case R.id.tv_noauthen_seek:// 认证信息
			gotoOtherActivity(ShopAuthentActivity.class, 1);
			break;
		default:
			break;
		}
	}
	// 再次向服务器请求
		private void check() {

			HashMap<String, String> head = new HashMap<String, String>();
			HashMap<String, String> map = new HashMap<String, String>();

			// Builds the URL by putting the cached store id in place of the <store_id> placeholder
			// in Urls.CHECK.
			String url =Urls.CHECK.replace("<store_id>", sp.getInfo("store_id"));

			AsyncHttp.asynHttpGet(this, map, head, url, ShopInfoBean.class, check);
			// Creates the dialog only once, so a later call to check reuses the same one.
			if (dialog == null) {
				dialog = new SpotsDialog(this, "正在加载");
			}
			dialog.show();

		}

		Handler check = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// Dismisses the dialog before the reply is read, so it closes even when the bean
				// is null.
				dialog.mydismiss();
				ShopInfoBean baseData = (ShopInfoBean) msg.getData().getSerializable(
						"baseData");

				if (baseData != null) {
					if (baseData.code == 0) {
						if (baseData.data != null) {
							sp.saveInfo("bank_num",
									baseData.data.bank_account_number);
							// Appending "" stores the state as text, for example -1 becomes "-1",
							// which is the string initData compares.
							sp.saveInfo("isCheck",baseData.data.state+"");
							initData();
						}

					} else {
						sp.saveInfo("bank_num", "");
						sp.saveInfo("isCheck","");
					}
				}
			}

		};

		/**
		 * Only the success path calls this. "-1" shows the failure image and the resubmit option,
		 * "0" shows the pending image, and any other value, including "", shows the not-certified
		 * image with the prompt to start certification.
		 */
		private void initData() {
			state=sp.getInfo("isCheck");
			if (state.equals("-1")) {//不通过
				tv_noauthen_other.setVisibility(View.VISIBLE);
				tv_noauthen_again.setVisibility(View.VISIBLE);
				iv_noauthent_mess.setImageResource(R.drawable.fail);
				tv_noauthen_seek.setText("查看认证信息");
			} else if (state.equals("0")) {//审核中
				iv_noauthent_mess.setImageResource(R.drawable.load);
				tv_noauthen_seek.setText("查看认证信息");
			}else{//未认证
				iv_noauthent_mess.setImageResource(R.drawable.none);
				tv_noauthen_seek.setText("马上去认证");
			}

}
}
