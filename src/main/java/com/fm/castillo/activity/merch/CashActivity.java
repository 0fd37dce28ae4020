/*
 * Withdrawal screen: it shows the saved bank card number, limits what can be typed into the amount
 * field, and on a tap of commit checks the amount before posting it to the CASH endpoint for the
 * saved store. The text watcher and cash() both work on the same EditText. The Handler receives
 * the parsed BaseBean once the asynchronous post finishes and reports its code.
 */
package com.fm.castillo.activity.merch;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fm.castillo.BaseActivity;
import com.fm.castillo.CastilloApplication;
import com.fm.castillo.R;
import com.fm.castillo.bean.BaseBean;
import com.fm.castillo.constants.Urls;
import com.fm.castillo.db.SharePutils;
import com.fm.castillo.http.AsyncHttp;
import com.fm.castillo.http.ErrorUtils;

import java.util.HashMap;

/**
 * 提现页面
 * 
 */
@SuppressLint("HandlerLeak")
public class CashActivity extends BaseActivity {

	private TextView tv_cash_card, tv_cash_commit;
	private EditText et_cash_amount;
	SharePutils sp;
	/**
	 * Length of the text at the moment it last ended with a decimal point, which is the index just
	 * past the point; zero until a point is typed.
	 */
	private int curr = 0;
	/**
	 * Upper bound for a withdrawal, read from the launching Intent's "max_size" extra; it defaults
	 * to 0, in which case every positive amount fails the balance check.
	 */
	private double max_size;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CastilloApplication.getInstance().addActivity(this);
		setContentView(R.layout.ac_cash);
		initTitle1(true, "提现", null, null);
		initView();
	}

	private void initView() {
		sp = SharePutils.getInstance();
		max_size = getIntent().getDoubleExtra("max_size", 0);
		tv_cash_card = (TextView) findViewById(R.id.tv_cash_cardNum);
		et_cash_amount = (EditText) findViewById(R.id.et_cash_amount);
		tv_cash_commit = (TextView) findViewById(R.id.tv_cash_commit);
		// Bank card number saved in SharePutils under "bank_num".
		tv_cash_card.setText(sp.getInfo("bank_num"));
		et_cash_amount.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String str = s.toString();
				// Record where the point sits as soon as it is typed, so the filter below allows
				// exactly two digits after it.
				if (str.endsWith(".")) {
					curr = str.length();
				}
				if (str.contains(".")) {
					// Example: typing "123." sets curr to 4, so the limit becomes 6 and "123.45"
					// is the longest accepted text.
					et_cash_amount.setFilters(new InputFilter[]{new InputFilter.LengthFilter(curr + 2)});
				} else {
					// With no point, at most five characters such as "99999" are allowed.
					et_cash_amount.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});	
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		tv_cash_commit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cash();
			}
		});
	}

	/**
	 * Checks run in order: empty (or a lone "."), then not positive, then above max_size. Each
	 * failure shows a toast and sends nothing. The raw text, untrimmed, is what is sent as "amount".
	 */
	private void cash() {
		// A lone "." is no amount either; it would not parse below.
		if (TextUtils.isEmpty(et_cash_amount.getText().toString())
				|| ".".equals(et_cash_amount.getText().toString())) {
			Toast.makeText(CashActivity.this, "请输入提款金额", Toast.LENGTH_SHORT).show();
			return;
		}
		// Reached only with text that is neither empty nor a lone point, so "0" or "0.00" stop
		// here.
		if (Double.parseDouble(et_cash_amount.getText().toString()) <= 0) {
			Toast.makeText(CashActivity.this, "提款金额要大于0", Toast.LENGTH_SHORT).show();
			return;
		}
		if (Double.parseDouble(et_cash_amount.getText().toString().trim()) > max_size) {
			Toast.makeText(CashActivity.this, "余额不足", Toast.LENGTH_SHORT).show();
			return;
		}

		HashMap<String, String> map = new HashMap<String, String>();
		HashMap<String, String> head = new HashMap<String, String>();
		map.put("amount", et_cash_amount.getText().toString());
		AsyncHttp asyncHttp = new AsyncHttp();
		String urlst = Urls.CASH;
		// The CASH URL carries a "<store_id>" placeholder, filled with the store id saved in
		// SharePutils.
		urlst = urlst.replace("<store_id>", sp.getInfo("store_id"));
		Log.e("最新url+++","url=="+urlst);
		asyncHttp.asynHttpPost(CashActivity.this, map, head, urlst,
				BaseBean.class, handler);

	}

	/**
	 * Receives the reply to the post in cash(), with the response bean in the message Bundle under
	 * "baseData". ErrorUtils.showError is given the code of every non-null bean, and code 0 also
	 * shows the success toast. A null bean shows nothing.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			BaseBean bean = (BaseBean) msg.getData().getSerializable("baseData");
			if (bean != null) {
				ErrorUtils.showError(CashActivity.this, bean.code);
				if (bean.code == 0) {
					Toast.makeText(CashActivity.this, "提现成功", Toast.LENGTH_SHORT).show();
				}
			}
		};
	};
}
