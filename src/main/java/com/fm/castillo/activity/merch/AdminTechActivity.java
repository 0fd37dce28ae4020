/*
 * Edits one technician passed in as the Serializable "tech" extra. initData fills the form and
 * derives comma-joined strings from the technician's service list and rest-day indices, which it
 * keeps in service_id and week_id. Category, services and rest days come back from TypeActivity
 * and MultiselectActivity through onActivityResult. Start and end times come from a popup picker,
 * and an icon upload reports its path through hand. Services are POSTed as soon as they are
 * picked, the title-bar save PUTs the other fields after validation, and the bottom button DELETEs
 * the technician after a confirm dialog; the PUT and the DELETE close the screen only on code 0.
 */
package com.fm.castillo.activity.merch;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fm.castillo.BaseActivity;
import com.fm.castillo.CastilloApplication;
import com.fm.castillo.R;
import com.fm.castillo.bean.BaseBean;
import com.fm.castillo.bean.Tech;
import com.fm.castillo.constants.Urls;
import com.fm.castillo.db.SharePutils;
import com.fm.castillo.http.AsyncHttp;
import com.fm.castillo.utils.DialogUtils;
import com.fm.castillo.utils.ImageUtils;
import com.fm.castillo.utils.PopWindowUtils;
import com.fm.castillo.utils.StringUtils;
import com.fm.castillo.views.MyScrollView;

import java.util.HashMap;
import java.util.Map;

/**
 * 管理技师界面
 */
@SuppressLint("HandlerLeak")
public class AdminTechActivity extends BaseActivity implements OnClickListener {

	private TextView tv_admint_name;
	private TextView tv_admint_service;
	private TextView tv_admint_rest;
	private TextView tv_admint_start;
	private TextView tv_admint_end;
	private TextView tv_admint_commit;
	private TextView tv_admint_type;
	private RelativeLayout rl_admint_service;
	private RelativeLayout rl_admint_rest;
	private RelativeLayout rl_admint_start;
	private RelativeLayout rl_admint_end;
	private RelativeLayout rl_admint_type;
	private EditText et_admint_no;
	private ImageView iv_admint_head;
	private MyScrollView sll_admintect;
	// 传递过来的技师信息
	private Tech tech;
	// 项目类型的id
	private String type_id = "" ;
	// 服务的id
	private String service_id = "";
	private String weeks = "";
	/**
	 * Comma-separated rest-day indices sent as resetdays_of_week, e.g. "5,6".
	 */
	private String week_id = "";
	private String fileUrl = "";
	SharePutils sp ;
	/**
	 * Icon value sent on save; starts as tech.icon and is replaced by hand with the prefixed
	 * upload path.
	 */
	private String picUrl;
	// 项目的map
	private Map<String, String> types;
	// 星期的数组，用于将休息日转换成对应的字符
	private String[] dates = { "星期一", "星期二", "星期三", "星期四", "星期五", "星期六",
			"星期日" };
	private int max = 1551;
	private int min = 0;
	// 时间选择器需要的字符数组
	private String[] times = { "07:00:00", "08:00:00", "09:00:00", "10:00:00",
			"11:00:00", "12:00:00", "13:00:00", "14:00:00", "15:00:00",
			"16:00:00", "17:00:00", "18:00:00", "19:00:00", "20:00:00",
			"21:00:00", "22:00:00" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CastilloApplication.getInstance().addActivity(this);
		setContentView(R.layout.ac_admintech);
		
		initView();
	}

	/**   
	 * @Description 初始化设置界面
	 */
	private void initView() {
		sp = SharePutils.getInstance();
		// Required extra; tech and types must both be set before initData runs below.
		tech = (Tech) getIntent().getSerializableExtra("tech");
		types = sp.getTypes();
		initTitle1(true, "管理技师", "保存", action);
		sll_admintect = (MyScrollView) findViewById(R.id.sll_admintect);
		iv_admint_head = (ImageView) findViewById(R.id.iv_admint_head);
		tv_admint_name = (TextView) findViewById(R.id.tv_admint_name);
		et_admint_no = (EditText) findViewById(R.id.et_admint_no);
		tv_admint_type = (TextView) findViewById(R.id.tv_admint_type);
		tv_admint_service = (TextView) findViewById(R.id.tv_admint_service);
		tv_admint_rest = (TextView) findViewById(R.id.tv_admint_rest);
		tv_admint_start = (TextView) findViewById(R.id.tv_admint_start);
		tv_admint_end = (TextView) findViewById(R.id.tv_admint_end);
		tv_admint_commit = (TextView) findViewById(R.id.tv_admint_commit);
        // 将传递进来的数据填充到界面上
		initData();
		rl_admint_type = (RelativeLayout) findViewById(R.id.rl_admint_type);
		rl_admint_service = (RelativeLayout) findViewById(R.id.rl_admint_service);
		rl_admint_rest = (RelativeLayout) findViewById(R.id.rl_admint_rest);
		rl_admint_start = (RelativeLayout) findViewById(R.id.rl_admint_start);
		rl_admint_end = (RelativeLayout) findViewById(R.id.rl_admint_end);
       // 设置监听事件
		iv_admint_head.setOnClickListener(this);
		rl_admint_type.setOnClickListener(this);
		rl_admint_service.setOnClickListener(this);
		rl_admint_rest.setOnClickListener(this);
		rl_admint_start.setOnClickListener(this);
		rl_admint_end.setOnClickListener(this);
		tv_admint_commit.setOnClickListener(this);
	}

	/**   
	 * @Description 处理传递过来的数据
	 */
	private void initData() {
		picUrl = tech.icon;
		String url = StringUtils.getImageUrl(tech.icon) + "-ov";
		CastilloApplication.getInstance().mImageLoader.displayImage(url,
				iv_admint_head, ImageUtils.getDelOptions());
		tv_admint_name.setText(tech.name);
		et_admint_no.setText(tech.no);
		tv_admint_type.setText(types.get(tech.catalog_id+""));
		// Names and ids come from the same list in the same order, so the displayed names line up
		// with service_id.
		tv_admint_service.setText(getName());
		service_id = getServiceId();
		type_id = tech.catalog_id + "";
		week_id = getWeekId();
		tv_admint_rest.setText(getWeek());
		tv_admint_start.setText(tech.start_time);
		tv_admint_end.setText(tech.close_time);

	}
    /**   
    * @Description 获取被选中技师的项目name
    */
	private String getName() {
		// Appends each service name followed by a comma, then strips the last comma: services A
		// and B give "A," then "A,B," then "A,B". A null or empty list returns "" before the
		// substring, which would throw on an end index of -1.
		String name = "";
		if (tech.service == null || tech.service.size() == 0) {
			return name;
		}
		for (int i = 0; i < tech.service.size(); i++) {
			name += tech.service.get(i).name+",";
		}
		name = name.substring(0,name.length()-1);
		return name;
	}

	/**   
	* @Description 初始化项目的id
	*/
	private String getServiceId() {
		// Same join as getName, over service ids: ids 3 and 7 give "3,7".
		String ids = "";
		if (tech.service == null || tech.service.size() == 0) {
			return ids;
		}
		for (int i = 0; i < tech.service.size(); i++) {
			ids += tech.service.get(i).id+",";
		}
		ids = ids.substring(0,ids.length()-1);
		return ids;
	}
	
	/**   
	* @Description 获取技师的休息日对应的字符
	*/
	private String getWeek() {
		// Maps each rest-day index through dates, e.g. [5, 6] gives "星期六,星期日".
		String week = "";
		if (tech.resetdays_of_week == null
				|| tech.resetdays_of_week.size() == 0) {
			return week;
		}
		for (int i = 0; i < tech.resetdays_of_week.size(); i++) {
			week += dates[tech.resetdays_of_week.get(i)]+",";
		}
		week = week.substring(0,week.length()-1);
		return week;
	}
   
	/**   
	* @Description 获取技师的休息日所对应的id
	*/
	private String getWeekId() {
		// Joins the raw indices, e.g. [5, 6] gives "5,6", the form sent as resetdays_of_week.
		String ids = "";
		if (tech.resetdays_of_week == null
				|| tech.resetdays_of_week.size() == 0) {
			return ids;
		}
		for (int i = 0; i < tech.resetdays_of_week.size(); i++) {
			ids += tech.resetdays_of_week.get(i)+",";
		}
		ids = ids.substring(0,ids.length()-1);
		return ids;
	}
    
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_admint_head:
			// hand receives the uploaded file's path and rewrites picUrl.
			showPhoto(this, iv_admint_head, hand, 0);
			break;
		case R.id.rl_admint_type:
			getType();
			break;
		case R.id.rl_admint_service:
			getService();
			break;
		case R.id.rl_admint_rest:
			getRest();

			break;
		case R.id.rl_admint_start:
			showNum(tv_admint_start, times);
			break;
		case R.id.rl_admint_end:
			showNum(tv_admint_end, times);
			break;
		case R.id.tv_admint_commit:
			showFire();
			break;
		}
	}

	/**
	 * 
	 * 点击解雇选项显示弹出框
	 */
	private void showFire() {
		DialogUtils dialog = DialogUtils.getInstance();
		// Only the confirm button runs fireTech; the dialog is dismissed after fireTech returns.
		dialog.initDialog(this, "是否解雇该技师?", new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				fireTech();
				DialogUtils.getInstance().dismiss();
			}
		});
	}
	/**   
	* @Description 获取服务的类型
	*/
	private void getType() {
		Intent intent = new Intent(this, TypeActivity.class);
		startActivityForResult(intent, 2121);
	}

	// 按照所选的类型获取服务
	private void getService() {
		Intent intent = new Intent(this, MultiselectActivity.class);
		intent.putExtra("from", 4242);
		// Passes the current category id with from=4242; getRest opens the same screen with
		// from=4343.
		intent.putExtra("type_id", type_id);
		startActivityForResult(intent, 4242);
	}

	// 从多选界面获取休息时间
	private void getRest() {
		Intent intent = new Intent(this, MultiselectActivity.class);
		intent.putExtra("from", 4343);
		startActivityForResult(intent, 4343);
	}

	// 显示弹出时间选择器
	private void showNum(final TextView tv_time, String[] arr) {
		// Scrolls the container by its measured height before the picker opens; on dismiss the
		// scroll is set to 250 pixels rather than back to its earlier position.
		sll_admintect.setScrollY(sll_admintect.getMeasuredHeight());
		Log.e("ffffffffffffff", sll_admintect.getMeasuredHeight()+"");
		PopWindowUtils pop = PopWindowUtils.getInstance();
		pop.initNum(this, tv_time, arr);
		// pop.pop is the popup that initNum has just prepared; setting the listener on each call
		// replaces any earlier one.
		pop.pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				sll_admintect.setScrollY(250);
			}
		});

	}

	/**
	 * 从其他界面获取数据填充当前界面
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Dispatch is by request code only. If no Intent comes back, data is null, getStringExtra
		// throws, and the empty catch keeps the earlier values.
		switch (requestCode) {
		case 2121:
			try {
				// 获取项目类型
				tv_admint_type.setText(data.getStringExtra("type_name"));
				// 判断获取的类型和之前所保存的类型是否一致，如果不一致重新填写技师项目
				if (!type_id.equals(data.getStringExtra("type_id"))) {
					type_id = data.getStringExtra("type_id");
					tv_admint_service.setText("请重新选择技师项目");
					// 服务id重置
					service_id = "";
				}
			} catch (Exception e) {
			}
			break;
		case 4242:
			try {
				// 保存技师的项目名称和id
				tv_admint_service.setText(data.getStringExtra("names"));
				service_id = data.getStringExtra("ids");
				// Services reach the server here, on selection, because the title-bar save sends
				// no service ids.
				addService();
			} catch (Exception e) {
			}
			break;
		case 4343:
			try {
				// 获取技师休息日对应的字符和id
				week_id = data.getStringExtra("ids");
				weeks = data.getStringExtra("weekdays");
				tv_admint_rest.setText(weeks);
			} catch (Exception e) {
			}
			break;
		}
	}

	/**   
	 * @Description 提交更改之后的技师信息
	 */
	private void updataTech() {
		// Validation stops at the first failure: number, start time, end time, then
		// StringUtils.ComparisonTime on the two times with pattern HH:mm:ss. A rejection from
		// ComparisonTime shows the end-after-start message.
		if (TextUtils.isEmpty(et_admint_no.getText().toString())) {
			Toast.makeText(this, "请输入技师编号", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(tv_admint_start.getText().toString())) {
			Toast.makeText(this, "请选择上班时间", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(tv_admint_end.getText().toString())) {
			Toast.makeText(this, "请选择下班时间", Toast.LENGTH_SHORT).show();
		} else if (!StringUtils.ComparisonTime(tv_admint_start.getText()
				.toString(), tv_admint_end.getText().toString(), "HH:mm:ss")) {
			Toast.makeText(this, "下班时间要晚于上班时间", Toast.LENGTH_SHORT).show();
		} else {
			HashMap<String, String> params = new HashMap<String, String>();
			HashMap<String, String> headers = new HashMap<String, String>();
			// The technician's name is shown but not sent, and comments is always sent empty.
			params.put("icon", picUrl);
			params.put("no", et_admint_no.getText().toString());
			params.put("comments", "");
			params.put("catalog_id", type_id);
			params.put("resetdays_of_week", week_id);
			params.put("start_time", tv_admint_start.getText().toString());
			params.put("close_time", tv_admint_end.getText().toString());
			AsyncHttp http = new AsyncHttp();
			// tech.id fills <tech_id>; the same id also fills the SERVICETOTECH and FIRETECH URLs.
			String service = Urls.UPDATATECH.replace("<tech_id>", tech.id+"");
			http.asynHttpPut(this, params, headers, service, BaseBean.class,
					handler);
		}
	}
	/**   
	* @Description 处理更改的结果
	*/
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			BaseBean baseBean = (BaseBean) msg.getData().getSerializable(
					"baseData");
			// Success just closes the screen without calling setResult; a null bean or a non-zero
			// code leaves it open with no message.
			if (baseBean != null) {
				if (baseBean.code == 0) {
					finish();
				}
			}
		};
	};
	
	/**   
	* @Description 提交技师的项目信息
	*/
	private void addService() {
		// Skipped when the selection is empty, including right after a category change has cleared
		// service_id.
		if (!TextUtils.isEmpty(service_id)) {
			Log.e("service_id", "service_id="+service_id);
			HashMap<String, String> params = new HashMap<String, String>();
			HashMap<String, String> headers = new HashMap<String, String>();
			// The whole comma-separated id list goes into the one service_id parameter.
			params.put("service_id", service_id);
			AsyncHttp http = new AsyncHttp();
			String service = Urls.SERVICETOTECH.replace("<tech_id>", tech.id+"");
			http.asynHttpPost(this, params, headers, service, BaseBean.class,
					addservice);
		}
	}

	/**   
	* @Description 处理提交技师项目的结果，无需额外操作
	*/
	Handler addservice = new Handler() {
		public void handleMessage(android.os.Message msg) {
			BaseBean baseBean = (BaseBean) msg.getData().getSerializable(
					"baseData");
			if (baseBean != null) {
				// The result is read, but neither outcome leads to any action.
				if (baseBean.code == 0) {
				}
			}
		};
	};
	

	/**   
	* @Description 解雇技师
	*/
	private void fireTech() {
		HashMap<String, String> params = new HashMap<String, String>();
		HashMap<String, String> headers = new HashMap<String, String>();
		AsyncHttp http = new AsyncHttp();
		String service = Urls.FIRETECH.replace("<tech_id>", tech.id+"");
		// Sends empty params and headers; handler1 receives the outcome.
		http.asynHttpDelete(this, params, headers, service, BaseBean.class,
				handler1);
	}
	/**   
	 * @Description 处理解雇技师的结果
	 */
	Handler handler1 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			BaseBean baseBean = (BaseBean) msg.getData().getSerializable(
					"baseData");
			if (baseBean != null) {
				// On code 0 the screen closes without setting a result.
				if (baseBean.code == 0) {
					finish();
				}
			}
		};
	};
	
	// 保存上传后的图片地址
		Handler hand = new Handler() {
			public void handleMessage(android.os.Message msg) {
				fileUrl = msg.getData().getString("fileUrl");
				// Puts the literal "delos-merchant:" prefix before the upload path; a save made
				// before this message arrives still sends the old icon.
				picUrl = "delos-merchant:" + fileUrl;
				Log.e("picUrl", "picUrl=="+picUrl);
			};
		};
	/**
	 * Title-bar save, which validates and PUTs; the bottom commit view fires the technician
	 * instead.
	 */
	OnClickListener action = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			updataTech();
		}
	};



}
