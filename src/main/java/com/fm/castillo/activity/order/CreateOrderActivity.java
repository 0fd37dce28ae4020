/*
 * Builds an order from a technician, one of that technician's services and an optional extra
 * amount typed in as a tip. The technician and the service are each picked in RadioActivity,
 * opened with request codes 2323 and 3232. onActivityResult stores the returned ids, fee and
 * price. The commit button's label always shows tip + tech_fee + service_price. Committing needs
 * both ids set. It then packs addition, tech_id and service_id as JSON and opens CodeActivity with
 * that message, the service name and the total. A service can only be picked once a technician is
 * set.
 */
package com.fm.castillo.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fm.castillo.BaseActivity;
import com.fm.castillo.CastilloApplication;
import com.fm.castillo.R;
import com.fm.castillo.activity.CodeActivity;
import com.fm.castillo.activity.merch.RadioActivity;
import com.fm.castillo.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

public class CreateOrderActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout rl_createorder_tech, rl_createorder_project;
	private TextView tv_createorder_tname, tv_createorder_tcontent,
			tv_createorder_pname, tv_createorder_pcontent,
			tv_createorder_commit;
	private EditText et_createorder_tip;
	private String service_name;
	/**
	 * An id of 0 means nothing has been picked yet; tech_fee comes back from the picker as an int.
	 */
	private int tech_id,tech_fee = 0,service_id;
	private double service_price = 0;
	private double sum=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CastilloApplication.getInstance().addActivity(this);
		setContentView(R.layout.ac_createorder);
		initTitle("生成订单", null, null);
		initView();
	}

	private void initView() {
		tv_createorder_tname = (TextView) findViewById(R.id.tv_createorder_tname);
		tv_createorder_tcontent = (TextView) findViewById(R.id.tv_createorder_tcontent);
		tv_createorder_pname = (TextView) findViewById(R.id.tv_createorder_pname);
		tv_createorder_pcontent = (TextView) findViewById(R.id.tv_createorder_pcontent);
		tv_createorder_commit = (TextView) findViewById(R.id.tv_createorder_commit);
		rl_createorder_tech = (RelativeLayout) findViewById(R.id.rl_createorder_tech);
		rl_createorder_project = (RelativeLayout) findViewById(R.id.rl_createorder_project);
		et_createorder_tip = (EditText) findViewById(R.id.et_createorder_tip);
		rl_createorder_tech.setOnClickListener(this);
		rl_createorder_project.setOnClickListener(this);
		et_createorder_tip.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean isFocus) {
				// The hint is cleared on any focus change, whether focus is gained or lost, and is
				// never restored.
				et_createorder_tip.setHint("");
			}
		});

		et_createorder_tip.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				Log.e("assdasdasd", "" + s);
				sum=0;
				try {
					// A blank or non-numeric tip counts as 0. For example, a tip of 10, a fee of 5
					// and a price of 30 show "生成订单(¥45.0)"; the total prints as a double.
					sum=Double.parseDouble(s.toString());
				} catch (Exception e) {
					sum=0;
				}
				tv_createorder_commit.setText("生成订单(¥" + (sum+tech_fee+service_price) + ")");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		tv_createorder_commit.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rl_createorder_tech:
			gotoOtherActivityResult(2323, 0);
			break;
		case R.id.rl_createorder_project:
			// tech_id stays 0 until a technician has been picked, so the project row asks for a
			// technician first.
			if (TextUtils.isEmpty(tech_id+"") || tech_id==0) {
				Toast.makeText(this, "请先选择技师", Toast.LENGTH_SHORT).show();
			}else{
				gotoOtherActivityResult(3232, tech_id);
			}
			
			break;
		case R.id.tv_createorder_commit:
			gotoCode();
			break;
		}
	}

	/**
	 * from is sent both as an extra and as the request code, and onActivityResult switches on that
	 * code.
	 */
	private void gotoOtherActivityResult(int from, int tech_id) {
		Intent intent = new Intent(this, RadioActivity.class);
		intent.putExtra("from", from);
		intent.putExtra("tech_id",tech_id);
		startActivityForResult(intent, from);
	}

	//生成二维码
	private void gotoCode() {
		// Both checks treat any id below 1 as not yet picked and stop before any JSON is built.
		if(tech_id<1){
			Toast.makeText(this, "请先选择技师", Toast.LENGTH_SHORT).show();
			return;
		}
		if(service_id<1){
			Toast.makeText(this, "请先选择服务", Toast.LENGTH_SHORT).show();
			return;
		}
		String mess = getJsonMess();
		Intent intent = new Intent(this, CodeActivity.class);
		intent.putExtra("service_name",service_name);
		intent.putExtra("mess", mess);
		// "all" is the tip plus the star fee plus the service price, sent as a double.
		intent.putExtra("all", sum+ tech_fee+service_price);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 2323:
			// When data is null, as when the picker closes without a result, the first call throws
			// and the empty catch leaves the current choice unchanged.
			try {
				tv_createorder_tname.setText(data.getStringExtra("tech_name"));
				// Another technician may not offer the service picked for the last one, so it is
				// picked again.
				if (tech_id != data.getIntExtra("tech_id", 0)) {
					service_id = 0;
					service_price = 0;
					tv_createorder_pname.setText("");
					tv_createorder_pcontent.setText("");
				}
				tech_id=data.getIntExtra("tech_id", 0);
				tech_fee = data.getIntExtra("tech_star_fee", 0);
				tv_createorder_tcontent.setText("¥" + tech_fee + "(星级小费)");
				// The label is recomputed here because the fee has changed while the tip text has
				// not.
				tv_createorder_commit.setText("生成订单(¥" + (sum+tech_fee+service_price) + ")");
			} catch (Exception e) {
			}
			break;
		case 3232:
			try {

				service_name = data.getStringExtra("service_name");
				service_id=data.getIntExtra("service_id", 0);
				tv_createorder_pname.setText(service_name);
				// The price is read as a double with 0 as the default.
				service_price = data.getDoubleExtra("service_price", 0);
				tv_createorder_pcontent.setText("¥" + service_price);
				tv_createorder_commit.setText("生成订单(¥" + (sum+tech_fee+service_price) + ")");
			} catch (Exception e) {
			}
			break;
		}
	}

	// 获得json格式信息
	private String getJsonMess() {
		Map<String, Object> map=new HashMap<String, Object>();
		// addition holds only the typed tip, not the total; the fee and price are identified by
		// the two ids.
		map.put("addition", sum);
		map.put("tech_id", tech_id);
		map.put("service_id", service_id);
		Log.e("json==", "json=="+JsonUtils.getJsonMess(map));
		return JsonUtils.getJsonMess(map);
	}

	/**
	 * Every start and finish uses the same bottom push animation pair, including the pickers
	 * opened for a result.
	 */
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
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
