/*
 * Form screen for a new service project: the user types a name and price, picks a duration from a
 * popup list, picks a type and a description from other screens, and adds a photo. Picked values
 * come back through onActivityResult (request 2121 for type, 1313 for description), or through the
 * hand handler for the uploaded photo's fileUrl, and are kept in fields. The title bar's save
 * button runs save, which validates in a fixed order and posts the data to Urls.ADDPROJECT. The
 * handler closes the screen once the request reports back.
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
import com.fm.castillo.constants.Urls;
import com.fm.castillo.http.AsyncHttp;
import com.fm.castillo.utils.PopWindowUtils;

import java.util.HashMap;

@SuppressLint("HandlerLeak")
public class AddProjectActivity extends BaseActivity implements View.OnClickListener{

	private ImageView iv_addproject_head;
	private EditText et_addproject_name,et_addproject_money;
	private TextView tv_addproject_time,tv_addproject_class,tv_addproject_content;
	private RelativeLayout rl_addproject_time,rl_addproject_type,rl_addproject_info;
	
	/**
	 * Duration choices offered by showNum; save later strips any 分钟 suffix from the shown text
	 * before sending it.
	 */
	private String[] times = new String[]{"15","30","45","60","90","120"};
	
	/**
	 * type_id and fileUrl stay null until picked, and save will not post while either is empty;
	 * content holds the last description and is passed back to the editor so it opens prefilled.
	 */
	private String type_id,content,fileUrl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CastilloApplication.getInstance().addActivity(this);
		setContentView(R.layout.ac_addproject);
		initView();
	}
	
	private void initView(){
		//初始化标题栏
		initTitle1(true, "添加项目", "保存", action);
		//内容视图
		et_addproject_name = (EditText)findViewById(R.id.et_addproject_name);
		et_addproject_money = (EditText)findViewById(R.id.et_addproject_money);
		tv_addproject_time = (TextView)findViewById(R.id.tv_addproject_time);
		tv_addproject_class = (TextView)findViewById(R.id.tv_addproject_class);
		tv_addproject_content = (TextView)findViewById(R.id.tv_addproject_content);
		iv_addproject_head = (ImageView)findViewById(R.id.iv_addproject_photo);
		rl_addproject_time = (RelativeLayout)findViewById(R.id.rl_addproject_time);
		rl_addproject_type = (RelativeLayout)findViewById(R.id.rl_addproject_type);
		rl_addproject_info = (RelativeLayout)findViewById(R.id.rl_addproject_info);
		
		rl_addproject_time.setOnClickListener(this);
		rl_addproject_type.setOnClickListener(this);
		rl_addproject_info.setOnClickListener(this);
		iv_addproject_head.setOnClickListener(this);
		
		// The hint is cleared while the field has focus and restored when focus leaves; the money
		// field below does the same.
		et_addproject_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View arg0, boolean focus) {
				if(focus){
					et_addproject_name.setHint("");
				}else{
					et_addproject_name.setHint("请输入名称");
				}
			}
		});
		et_addproject_money.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View arg0, boolean focus) {
				if(focus){
					et_addproject_money.setHint("");
				}else{
					et_addproject_money.setHint("请输入价格");
				}
			}
		});
	}
	
	View.OnClickListener action = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			save();
		}
	};
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rl_addproject_time:
			showNum();
			break;
		case R.id.rl_addproject_type:
			getType();
			break;
		case R.id.iv_addproject_photo:
			showPhoto(AddProjectActivity.this ,iv_addproject_head,hand,0);
			break;
		case R.id.rl_addproject_info:
			getInfo();
			break;
		}
	}
	
	/**
	 * Receives the photo result started by showPhoto; only the fileUrl string in the message
	 * bundle is read, and a later photo overwrites the earlier one.
	 */
	Handler hand = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			fileUrl = msg.getData().getString("fileUrl");
			Log.e("fileUrl", "fileUrl=="+fileUrl);
		}
	};
	
	/**选择服务类型**/
	private void getType(){
		Intent intent = new Intent(this,TypeActivity.class);
		startActivityForResult(intent, 2121);
	}
	
	private void getInfo(){
		Intent intent = new Intent(this,UpdataInfoActivity.class);
		// Both the flag extra and the request code are 1313, and the current content goes along so
		// the editor can start from it.
		intent.putExtra("flag", 1313);
		intent.putExtra("content", content);
		startActivityForResult(intent, 1313);
	}
	
	@SuppressWarnings("static-access")
	private void showNum(){
		PopWindowUtils pop = PopWindowUtils.getInstance();
		pop.initNum(this, tv_addproject_time , times);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 2121:
			// If the picker returns without data, data is null and the exception is caught, so the
			// earlier type and its label stay as they were.
			try {
				tv_addproject_class.setText(data.getStringExtra("type_name"));
				type_id = data.getStringExtra("type_id");
			} catch (Exception e) {}
			break;
		case 1313:
			// Same guard as above: a null result leaves content and the shown text unchanged.
			try {
				content = data.getStringExtra("content");
				tv_addproject_content.setText(content);
			} catch (Exception e) {}
			break;
		}
	}
	
	@SuppressWarnings("static-access")
	private void save(){
		// Checks run in this order and only the first failing one shows a toast: name, price,
		// price not the exact text "0", type, then photo. The price is otherwise sent as typed.
		if(TextUtils.isEmpty(et_addproject_name.getText().toString())){
			Toast.makeText(this, "请输入服务名称", Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(et_addproject_money.getText().toString())){
			Toast.makeText(this, "请输入单价", Toast.LENGTH_SHORT).show();
		}else if("0".equals(et_addproject_money.getText().toString())){
			Toast.makeText(this, "单价要大于0", Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(type_id)){
			Toast.makeText(this, "请选择服务类型", Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(fileUrl)){
			Toast.makeText(this, "请选择图片", Toast.LENGTH_SHORT).show();
		}else{
			HashMap<String, String> map = new HashMap<String, String>();
			// No extra headers are sent; the empty map is still passed to the request.
			HashMap<String, String> head = new HashMap<String, String>();
			
			map.put("catalog_id", type_id);
			map.put("name", et_addproject_name.getText().toString());
			// The photo URL is sent with a fixed prefix in front of it.
			map.put("icon", "delos-merchant:"+fileUrl);
			map.put("price", et_addproject_money.getText().toString());
			// Example: shown text "30分钟" is sent as "30".
			map.put("duration", tv_addproject_time.getText().toString().replace("分钟", ""));
			map.put("comments", tv_addproject_content.getText().toString());
			AsyncHttp sh = new AsyncHttp();
			sh.asynHttpPost(this,map,head,Urls.ADDPROJECT,BaseBean.class,handler);
		}
	}

	/**
	 * Any message from AsyncHttp closes the screen; its content is not inspected.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			finish();
		}
	};
}
