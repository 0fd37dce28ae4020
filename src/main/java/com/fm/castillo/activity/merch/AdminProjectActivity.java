/*
 * Edits one service item passed in as the Serializable "project" extra. initView loads the
 * category map and the item, and initData copies its name, price, duration, category, description
 * and icon into the form and into type_id, content and service_head. Category and description are
 * picked on TypeActivity and UpdataInfoActivity and come back through onActivityResult, while an
 * icon upload reports its path through the hand Handler. The title-bar action PUTs the form to the
 * item's ACTIONSERVICE URL, and the bottom button DELETEs the item after a confirm dialog. Either
 * request, on code 0, returns result 2323 with isFinish set and closes the screen.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fm.castillo.BaseActivity;
import com.fm.castillo.CastilloApplication;
import com.fm.castillo.R;
import com.fm.castillo.activity.shop.UpdataInfoActivity;
import com.fm.castillo.bean.BaseBean;
import com.fm.castillo.bean.Service;
import com.fm.castillo.constants.Urls;
import com.fm.castillo.db.SharePutils;
import com.fm.castillo.http.AsyncHttp;
import com.fm.castillo.utils.DialogUtils;
import com.fm.castillo.utils.ImageUtils;
import com.fm.castillo.utils.PopWindowUtils;
import com.fm.castillo.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 编辑项目操作的界面
 */
@SuppressLint("HandlerLeak")
public class AdminProjectActivity extends BaseActivity implements OnClickListener {

	
	private RelativeLayout rl_adminp_time;
	private RelativeLayout rl_adminp_type;
	private RelativeLayout rl_admin_content;
	private TextView tv_adminp_time;
	private TextView tv_adminp_type;
	private TextView tv_adminp_commit;
	private TextView tv_adminp_content;
	// 传递过来的项目
	private Service project;
	private ImageView iv_adminp_head;
	private EditText et_adminp_name;
	private EditText et_adminp_price;
	/**
	 * Category id sent as catalog_id; starts as the item's catalog_id rendered as a string and is
	 * replaced by TypeActivity's result.
	 */
	private String type_id;
	/**
	 * Description sent as comments; starts as project.comments and is replaced by the text
	 * returned under request code 1414.
	 */
	private String content;
	// 所有项目的map
	private Map<String, String> types;
	SharePutils sp ;
	// 显示在界面上的服务时间
	private String[] times = { "15", "30", "45", "60", "90", "120" };

	/**
	 * Icon value sent on save: the item's original icon until an upload reports a new path through
	 * hand.
	 */
	private String service_head = "";
	private String fileUrl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CastilloApplication.getInstance().addActivity(this);
		setContentView(R.layout.ac_adminproject);

		initView();
	}

	/**   
	 * @Description 初始化界面
	 */
	private void initView() {
		// The right-hand title button runs action, which saves; the bottom commit view deletes
		// instead.
		initTitle1(true, "编辑项目", "完成", action);
		// 获取项目map
		sp = SharePutils.getInstance();
		types = sp.getTypes();
		// Required extra; without it initData fails on project.name.
		project = (Service) getIntent().getSerializableExtra("project");
		et_adminp_name = (EditText) findViewById(R.id.et_adminp_name);
		et_adminp_price = (EditText) findViewById(R.id.et_adminp_price);
		tv_adminp_time = (TextView) findViewById(R.id.tv_adminp_time);
		tv_adminp_type = (TextView) findViewById(R.id.tv_adminp_type);
		tv_adminp_content = (TextView) findViewById(R.id.tv_adminp_content);
		tv_adminp_commit = (TextView) findViewById(R.id.tv_adminp_commit);
		iv_adminp_head = (ImageView) findViewById(R.id.iv_adminp_head);
		rl_adminp_time = (RelativeLayout) findViewById(R.id.rl_adminp_time);
		rl_adminp_type = (RelativeLayout) findViewById(R.id.rl_adminp_type);
		rl_admin_content = (RelativeLayout) findViewById(R.id.rl_adminp_content);
		// initData reads project, types and the views found above, so it has to run after them.
		initData();
		rl_adminp_time.setOnClickListener(this);
		rl_adminp_type.setOnClickListener(this);
		rl_admin_content.setOnClickListener(this);
		iv_adminp_head.setOnClickListener(this);
		tv_adminp_commit.setOnClickListener(this);
	}

	/**   
	 * @Description 填充数据
	 */
	private void initData() {
		et_adminp_name.setText(project.name);
		et_adminp_price.setText(project.price+"");
		tv_adminp_time.setText(project.duration+"");
		// An id absent from the cached map gives null, and the category label shows empty.
		tv_adminp_type.setText(types.get(project.catalog_id+""));
		tv_adminp_content.setText(project.comments);
		// The display URL is StringUtils.getImageUrl(icon) with "-ov" appended; the raw icon
		// value, not this URL, is what gets saved.
		String url = StringUtils.getImageUrl(project.icon) + "-ov";
		CastilloApplication.getInstance().mImageLoader.displayImage( url,
				iv_adminp_head, ImageUtils.getDelOptions());

		service_head = project.icon;
		type_id = project.catalog_id +"";
		
		content = project.comments;
	
	}
   
	
	/**
	 * 处理点击事件
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rl_adminp_time:
			showNum();
			break;
		case R.id.rl_adminp_type:
			getType();
			break;
		case R.id.iv_adminp_head:
			// Passes hand so the uploaded file's path comes back as a message that rewrites
			// service_head.
			showPhoto(this, iv_adminp_head, hand, 0);
			break;
		case R.id.rl_adminp_content:
			gotoOtherActivity();
			break;
		case R.id.tv_adminp_commit:
			showDelete();
			break;
		}
	}

	private void showDelete() {
		DialogUtils dialog = DialogUtils.getInstance();
		
		// Only the confirm button runs delete; the dialog is dismissed after delete() returns.
		dialog.initDialog(this, "是否删除该服务?", new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				delete();
				DialogUtils.getInstance().dismiss();
			}
		});
	}

	/**
	 * 
	 * 为项目设定服务时长
	 */
	private void showNum() {
		PopWindowUtils pop = PopWindowUtils.getInstance();
		pop.initNum(this, tv_adminp_time, times);
	}

	/**   
	 * @Description 跳到项目类型界面
	 */
	private void getType() {
		Intent intent = new Intent(this, TypeActivity.class);
		// 2121 is the request code matched in onActivityResult.
		startActivityForResult(intent, 2121);
	}

	/**
	 * 获取从其他界面传递回来的数据
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Dispatch is by request code only. If no Intent comes back, data is null, getStringExtra
		// throws, and the empty catch keeps the earlier values.
		switch (requestCode) {
		case 2121:
			try {
				// 填充项目类型界面
				tv_adminp_type.setText(data.getStringExtra("type_name"));
				type_id = data.getStringExtra("type_id");
			} catch (Exception e) {
			}
			break;
		case 1414:
			try {
				// 填充项目内容界面
				content = data.getStringExtra("content");
				tv_adminp_content.setText(content);
			} catch (Exception e) {

			}
			break;
		}
	}
     
	

	/**
	 * 
	 * 进入到内容修改界面
	 */
	private void gotoOtherActivity() {
		Intent intent = new Intent(this, UpdataInfoActivity.class);
		intent.putExtra("flag", 1414);
		// Sends the current text so the content screen opens with it; the edited text returns
		// under request code 1414.
		intent.putExtra("content", tv_adminp_content.getText().toString());
		startActivityForResult(intent, 1414);
	}

	/**
	 * @Description 上传项目信息到服务器
	 */
	private void updataService() {
		// Checks name, then price, and shows one toast for the first empty field; duration,
		// category and description are not checked.
		if (TextUtils.isEmpty(et_adminp_name.getText().toString())) {
			Toast.makeText(this, "请输入服务名称", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(et_adminp_price.getText().toString())) {
			Toast.makeText(this, "请输入服务单价", Toast.LENGTH_SHORT).show();
		} else {
			HashMap<String, String> params = new HashMap<String, String>();
			HashMap<String, String> headers = new HashMap<String, String>();
			params.put("catalog_id", type_id);
			params.put("name", et_adminp_name.getText().toString());
			params.put("icon", service_head);
			params.put("price", et_adminp_price.getText().toString());
			params.put("duration", tv_adminp_time.getText().toString());
			params.put("comments", content);
			AsyncHttp http = new AsyncHttp();
			// Same URL as delete; only the HTTP method differs, PUT here and DELETE there.
			String url = Urls.ACTIONSERVICE.replace("<service_id>", project.id+"");
			http.asynHttpPut(this, params, headers, url, BaseBean.class,
					updataServer);
		}
	}

	// 保存上传后的图片地址
	Handler hand = new Handler() {
		public void handleMessage(android.os.Message msg) {
			fileUrl = msg.getData().getString("fileUrl");
			// Stores the upload path behind the literal "delos-merchant:" prefix; a save made
			// before this message arrives still sends the old icon.
			service_head = "delos-merchant:" + fileUrl;
		};
	};

	/**   
	 * @Description 处理更新项目的结果
	 */
	Handler updataServer = new Handler() {
		public void handleMessage(android.os.Message msg) {
			BaseBean baseBean = (BaseBean) msg.getData().getSerializable(
					"baseData");
			// A null bean or a non-zero code leaves the screen open with no message.
			if (baseBean != null) {
				if (baseBean.code == 0) {
					Intent intent = getIntent();
					intent.putExtra("isFinish", true);
					// Result 2323 with isFinish=true on the launching Intent is what the caller
					// receives; delete reports the same pair.
					setResult(2323,intent);
					AdminProjectActivity.this.finish();
				}
			}
		};
	};

	/**   
	 * @Description 处理右上角的点击事件
	 */
	OnClickListener action = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			updataService();
		}
	};
	
   
	
	
	/**   
	 * @Description 删除该项目
	 */
	private void delete() {
		HashMap<String, String> headers = new HashMap<String, String>();
		AsyncHttp http = new AsyncHttp();
		String url = Urls.ACTIONSERVICE.replace("<service_id>", project.id+"");
		Log.e("新url", url);
		// Sends no body parameters; handler1 reads the outcome as a BaseBean under the "baseData"
		// key.
		http.asynHttpDelete(this, null, headers, url, BaseBean.class,
				handler1);

	}
	/**   
	 * @Description 处理删除的结果
	 */
	Handler handler1 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			 BaseBean baseBean = (BaseBean) msg.getData().getSerializable("baseData");
			if (baseBean != null) {
				// Same success handling as updataServer: code 0 returns 2323 with isFinish and
				// closes the screen, and anything else is ignored.
				if (baseBean.code == 0) {
					Intent intent = getIntent();
					intent.putExtra("isFinish", true);
					setResult(2323,intent);
					finish();
				}
			}  
		};
	};
	
}
