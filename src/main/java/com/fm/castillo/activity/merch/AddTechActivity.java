/*
 * First step of adding a technician: phone, name and staff number are typed in, sex comes from a
 * dialog, type comes from TypeActivity (request 2121), and the head photo's fileUrl arrives
 * through the hand handler. The title bar's next button validates these in order. When all checks
 * pass, it packs them into techmap and opens AddTechNextActivity with request 8181. Only an
 * isAddok result of true finishes this screen, so backing out of the next step keeps the filled
 * form.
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
import com.fm.castillo.utils.CheckUtils;
import com.fm.castillo.utils.DialogUtils;

import java.util.HashMap;

@SuppressLint("HandlerLeak")
public class AddTechActivity extends BaseActivity implements View.OnClickListener{

	private ImageView iv_addtech_head;
	private EditText et_addtech_phone,et_addtech_name,et_addtech_no;
	private TextView tv_addtech_sex,tv_addtech_type;
	private RelativeLayout rl_addtech_sex,rl_addtech_type;
	
	private String type_id,fileUrl;
	
	/**
	 * Set lazily on the first sex tap from DialogUtils.getInstance and reused after that.
	 */
	DialogUtils dialog;
	
	/**
	 * Reused on every next press; the same six keys are overwritten each time, so an earlier
	 * attempt leaves no stale entries.
	 */
	private HashMap<String, String> techmap = new HashMap<String, String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CastilloApplication.getInstance().addActivity(this);
		setContentView(R.layout.ac_addtech);
		initView();
	}
	
	private void initView(){
		//标题栏
		initTitle1(true, "添加技师", "下一步", action);
		//内容
		et_addtech_phone = (EditText)findViewById(R.id.et_addtech_phone);
		iv_addtech_head = (ImageView)findViewById(R.id.iv_addtech_head);
		et_addtech_name = (EditText)findViewById(R.id.et_addtech_name);
		tv_addtech_sex = (TextView)findViewById(R.id.tv_addtech_sex);
		et_addtech_no = (EditText)findViewById(R.id.et_addtech_no);
		tv_addtech_type = (TextView)findViewById(R.id.tv_addtech_type);
		rl_addtech_sex = (RelativeLayout)findViewById(R.id.rl_addtech_sex);
		rl_addtech_type = (RelativeLayout)findViewById(R.id.rl_addtech_type);
		
		iv_addtech_head.setOnClickListener(this);
		rl_addtech_sex.setOnClickListener(this);
		rl_addtech_type.setOnClickListener(this);
		
		et_addtech_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View arg0, boolean focus) {
				if(focus){
					et_addtech_phone.setHint("");
				}else{
					et_addtech_phone.setHint("请输入技师手机号");
				}
			}
		});
		et_addtech_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View arg0, boolean focus) {
				if(focus){
					et_addtech_name.setHint("");
				}else{
					et_addtech_name.setHint("请输入技师名称");
				}
			}
		});
		et_addtech_no.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View arg0, boolean focus) {
				if(focus){
					et_addtech_no.setHint("");
				}else{
					et_addtech_no.setHint("请输入技师工号");
				}
			}
		});
	}
	
	View.OnClickListener action = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			next();
		}
	};
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_addtech_head:
			showPhoto(AddTechActivity.this ,iv_addtech_head,hand,0);
			break;
		case R.id.rl_addtech_sex:
			showSex();
			break;
		case R.id.rl_addtech_type:
			getType();
			break;
		}
	}
	
	/**
	 * Stores the uploaded photo URL from the fileUrl bundle key; next will not go on while it is
	 * empty.
	 */
	Handler hand = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			fileUrl = msg.getData().getString("fileUrl");
			Log.e("fileUrl", "fileUrl=="+fileUrl);
		}
	};
	
	/**性别**/
	private void showSex(){
		if(dialog == null){
			dialog = DialogUtils.getInstance();
		}
		dialog.initSexDialog(this, tv_addtech_sex);
	}
	
	/**类别**/
	private void getType(){
		Intent intent = new Intent(this,TypeActivity.class);
		startActivityForResult(intent, 2121);
	}
	
	/**收集信息并进入下一步**/
	private void next(){
		// Only the first failing check shows a toast, in this order: phone present, phone accepted
		// by CheckUtils.isPhone, photo, name, staff number, type.
		if(TextUtils.isEmpty(et_addtech_phone.getText().toString())){
			Toast.makeText(this, "请输入技师手机号", Toast.LENGTH_SHORT).show();
		}else if(!CheckUtils.isPhone(et_addtech_phone.getText().toString())){
			Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(fileUrl)){
			Toast.makeText(this, "请设置技师头像", Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(et_addtech_name.getText().toString())){
			Toast.makeText(this, "请输入技师名称", Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(et_addtech_no.getText().toString())){
			Toast.makeText(this, "请输入技师工号", Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(type_id)){
			Toast.makeText(this, "请选择技师类别", Toast.LENGTH_SHORT).show();
		}else{
			techmap.put("username", et_addtech_phone.getText().toString());
			techmap.put("name", et_addtech_name.getText().toString());
			techmap.put("icon", "delos-merchant:"+fileUrl);
			// Any text other than 男, including a sex field that was never set, is sent as "0".
			techmap.put("sex", tv_addtech_sex.getText().toString().equals("男")?"1":"0");
			techmap.put("no", et_addtech_no.getText().toString());
			techmap.put("catalog_id", type_id);
			
			Intent intent = new Intent(this, AddTechNextActivity.class);
			// HashMap is Serializable, so the whole map travels as one extra.
			intent.putExtra("techInfo", techmap);
			startActivityForResult(intent, 8181);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 2121:
			try {
				tv_addtech_type.setText(data.getStringExtra("type_name"));
				type_id = data.getStringExtra("type_id");
			} catch (Exception e) {}
			break;
		case 8181:
			try {
				// A null data, as when the next screen closes without a result, throws inside the
				// try and is ignored, so this screen stays open.
				boolean  isAddok = data.getBooleanExtra("isAddok", false);
				if(isAddok){
					finish();
				}
			} catch (Exception e) {}
			break;
		}
	}
}
