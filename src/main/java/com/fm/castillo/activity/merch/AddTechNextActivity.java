/*
 * Second screen for creating a technician: it takes the field map passed in as "techInfo", has the
 * user pick service items and rest days through MultiselectActivity and start and end times from
 * an hourly popup, then creates the technician in two requests. save() checks the picks and posts
 * the extended map to Urls.ADDTECH. handler reads the new id and passes it to addServiceToTech,
 * which posts service_id to Urls.SERVICETOTECH. handler1 then returns result 8181 with isAddok set
 * and closes the screen. service_id and restdays are shared fields filled only in onActivityResult
 * and read by save and addServiceToTech.
 */
package com.fm.castillo.activity.merch;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fm.castillo.BaseActivity;
import com.fm.castillo.CastilloApplication;
import com.fm.castillo.R;
import com.fm.castillo.bean.BaseBean;
import com.fm.castillo.bean.CreateTechBean;
import com.fm.castillo.constants.Urls;
import com.fm.castillo.http.AsyncHttp;
import com.fm.castillo.http.ErrorUtils;
import com.fm.castillo.utils.PopWindowUtils;
import com.fm.castillo.utils.StringUtils;
import com.fm.castillo.views.MyScrollView;

import java.util.HashMap;

@SuppressLint("HandlerLeak")
public class AddTechNextActivity extends BaseActivity implements
		View.OnClickListener {

	private MyScrollView sll_addtechnext;
	private RelativeLayout rl_addtechnext_project, rl_addtechnext_rest,
			rl_addtechnext_start, rl_addtechnext_end;
	private TextView tv_addtechnext_project, tv_addtechnext_rest,
			tv_addtechnext_start, tv_addtechnext_end;
	/**
	 * Fields gathered on the previous screen; save() adds the schedule keys to this same map and
	 * posts it, and initView iterates it at once, so the activity needs the "techInfo" extra.
	 */
	private HashMap<String, String> techmap;

	/**
	 * weeks holds only the display text of the rest days; restdays holds their ids, which are what
	 * get sent.
	 */
	private String weeks = "";
	private String service_id,restdays;
	/**
	 * Sixteen hourly choices, 07:00:00 through 22:00:00, in the HH:mm:ss form that save() compares
	 * and posts.
	 */
	private String times[] = { "07:00:00", "08:00:00", "09:00:00", "10:00:00",
			"11:00:00", "12:00:00", "13:00:00", "14:00:00", "15:00:00",
			"16:00:00", "17:00:00", "18:00:00", "19:00:00", "20:00:00",
			"21:00:00", "22:00:00" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CastilloApplication.getInstance().addActivity(this);
		this.setContentView(R.layout.ac_addtechnext);
		initView();
	}

	// 初始化Title和布局文件
	private void initView() {
		initTitle1(true, "添加技师", "完成", action);
		techmap = (HashMap<String, String>) getIntent().getSerializableExtra(
				"techInfo");
		
		// Logs every value of the passed map; nothing else depends on this loop.
		for (String key : techmap.keySet()) {
			Log.e("asdasdasdasdasdas","我在="+techmap.get(key));
		}
		sll_addtechnext = (MyScrollView) this.findViewById(R.id.sll_addtechnext);
		tv_addtechnext_project = (TextView) this
				.findViewById(R.id.tv_addtechnext_project);
		tv_addtechnext_rest = (TextView) this
				.findViewById(R.id.tv_addtechnext_rest);
		tv_addtechnext_start = (TextView) this
				.findViewById(R.id.tv_addtechnext_start);
		tv_addtechnext_end = (TextView) this
				.findViewById(R.id.tv_addtechnext_end);
		rl_addtechnext_project = (RelativeLayout) this
				.findViewById(R.id.rl_addtechnext_project);
		rl_addtechnext_rest = (RelativeLayout) this
				.findViewById(R.id.rl_addtectnext_rest);
		rl_addtechnext_start = (RelativeLayout) this
				.findViewById(R.id.rl_addtechnext_start);
		rl_addtechnext_end = (RelativeLayout) this
				.findViewById(R.id.rl_addtechnext_end);

		rl_addtechnext_project.setOnClickListener(this);
		rl_addtechnext_rest.setOnClickListener(this);
		rl_addtechnext_start.setOnClickListener(this);
		rl_addtechnext_end.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_addtechnext_project:
			getService();
			break;
		case R.id.rl_addtectnext_rest:
			getRest();
			break;
		case R.id.rl_addtechnext_start:
			// No field keeps the picked time; save() reads the start and end times back from these
			// TextViews' text.
			showNum(tv_addtechnext_start, times);
			sll_addtechnext.setScrollY(200);
			
			break;
		case R.id.rl_addtechnext_end:
			showNum(tv_addtechnext_end, times);
			sll_addtechnext.setScrollY(200);
			break;
		default:
			break;
		}

	}

	// 判断跳转页面
	private void getService() {
		// from是当前页面标识requestCode
		Intent itWork = new Intent(AddTechNextActivity.this,
				MultiselectActivity.class);
		itWork.putExtra("from", 4242);
		// catalog_id from the previous screen's map is forwarded as type_id; 4242 is both the
		// "from" extra and the request code that onActivityResult matches.
		itWork.putExtra("type_id", techmap.get("catalog_id"));
		startActivityForResult(itWork, 4242);
	}

	// 判断跳转页面
	private void getRest() {
		// from是当前页面标识requestCode
		Intent itRest = new Intent(AddTechNextActivity.this,
				MultiselectActivity.class);
		// 4343 is both the "from" extra and the request code; no type is passed for rest days.
		itRest.putExtra("from", 4343);
		startActivityForResult(itRest, 4343);

	}

	// 弹出时间选择
	private void showNum(TextView tv_time, String[] arr) {
		PopWindowUtils pop = PopWindowUtils.getInstance();
		pop.initNum(this, tv_time, arr);
	}

	// 保存
	View.OnClickListener action = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			save();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked, so any return with a matching request code is handled.
		switch (requestCode) {
		// 选择项目方法回调
		case 4242:
			try {
				// If the picker closes without data, data is null, the exception is swallowed, and
				// the earlier names and ids stay as they were.
				String names = data.getStringExtra("names");
				tv_addtechnext_project.setText(names);
				// 用来记录是哪些项目
				service_id = data.getStringExtra("ids");
				Log.e("service_id", "service_id=" + service_id);
			} catch (Exception e) {

			}
			break;

		// 选择休息日方法回调
		case 4343:
			try {
				// The ids become the value sent as resetdays_of_week; weekdays is only shown.
				restdays = data.getStringExtra("ids");
				weeks = data.getStringExtra("weekdays");
				tv_addtechnext_rest.setText(weeks);
			} catch (Exception e) {

			}

			break;
		}
	}

	private void save() {
		// Checks run in order and stop at the first failure, each with its own toast: services,
		// rest days, start time, end time, then time order.
		if (TextUtils.isEmpty(service_id)) {
			Toast.makeText(AddTechNextActivity.this, "请选择服务项目",
					Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(restdays)) {
			Toast.makeText(AddTechNextActivity.this, "请选择休息日",
					Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(tv_addtechnext_start.getText().toString())) {
			Toast.makeText(AddTechNextActivity.this, "请选择上班时间",
					Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(tv_addtechnext_end.getText().toString())) {
			Toast.makeText(AddTechNextActivity.this, "请选择下班时间",
					Toast.LENGTH_SHORT).show();
		} else if (!StringUtils.ComparisonTime(tv_addtechnext_start.getText()
				.toString(), tv_addtechnext_end.getText().toString(),
				"HH:mm:ss")) {
			// Reached when StringUtils.ComparisonTime returns false for the start and end texts
			// read as HH:mm:ss; only a true result lets the request go out.
			Toast.makeText(AddTechNextActivity.this, "下班时间要晚于上班时间",
					Toast.LENGTH_SHORT).show();

		} else {
			HashMap<String, String> head = new HashMap<String, String>();
			// The map from the intent is changed in place: comments is blank, and the rest-day ids
			// and both times are added. service_id is not in this map; it goes in the second
			// request once the technician id is known.
			techmap.put("comments", "");
			techmap.put("resetdays_of_week", restdays);
			techmap.put("start_time", tv_addtechnext_start.getText().toString());
			techmap.put("close_time", tv_addtechnext_end.getText().toString());
			AsyncHttp hp = new AsyncHttp();
			hp.asynHttpPost(this, techmap, head,
					Urls.ADDTECH,
					CreateTechBean.class, handler);
		}

	}

	// 添加技能
	private void addServiceToTech(String tech_id) {
		// With no service_id the screen closes without the second request and without the 8181
		// result; save() posts only when service_id was non-empty at that time.
		if (TextUtils.isEmpty(service_id)) {
			finish();
		} else {
			HashMap<String, String> map = new HashMap<String, String>();
			HashMap<String, String> head = new HashMap<String, String>();
			map.put("service_id", service_id);
			// The id arrives as text, e.g. id 57 becomes "57", and replaces the <tech_id>
			// placeholder in the URL.
			String url = Urls.SERVICETOTECH.replace("<tech_id>", tech_id);
			AsyncHttp hp = new AsyncHttp();
			Log.e("打印的信息", "service_id=" + service_id+";tech_id="+tech_id+";url="+url);
			hp.asynHttpPost(this, map, head, url,
					BaseBean.class, handler1);
		}

	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			Bundle data = msg.getData();
			CreateTechBean baseData = (CreateTechBean) data
					.getSerializable("baseData");

			if (baseData != null) {
				// The code goes to ErrorUtils.showError on every parsed response, success
				// included, before the success check.
				ErrorUtils.showError(AddTechNextActivity.this, baseData.code);
				// Only code 0 with a data body moves on to linking services; otherwise the screen
				// stays open.
				if (baseData.code == 0 && baseData.data != null) {
					
					addServiceToTech(baseData.data.id + "");
				}

			}
		}
	};

	Handler handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			BaseBean baseData = (BaseBean) data.getSerializable("baseData");
			if (baseData != null) {
				// On code 0 the starting intent is reused as the result with isAddok true and
				// result code 8181; any other code or a null body leaves the screen open.
				if (baseData.code == 0) {
					Intent intent = getIntent();
					intent.putExtra("isAddok", true);
					setResult(8181, intent);
					AddTechNextActivity.this.finish();
				}
			}
		}
	};

}
