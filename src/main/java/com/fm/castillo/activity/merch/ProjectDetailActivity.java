/*
 * Shows the details of one Service passed in the "project" extra: its image, id, whole-number
 * price, duration, category name and comments. Category names come from a map that SharePutils
 * supplies, keyed by the catalog id as a string. getType must load that map before initView fills
 * the fields. The title's edit action sends the same Service to AdminProjectActivity for a result,
 * and this screen closes when the editor reports isFinish as true.
 */
package com.fm.castillo.activity.merch;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fm.castillo.BaseActivity;
import com.fm.castillo.CastilloApplication;
import com.fm.castillo.R;
import com.fm.castillo.bean.Service;
import com.fm.castillo.db.SharePutils;
import com.fm.castillo.utils.ImageUtils;
import com.fm.castillo.utils.StringUtils;
import com.fm.castillo.views.MovingImageView;

import java.util.Map;

public class ProjectDetailActivity extends BaseActivity {

	SharePutils sp;
	private MovingImageView iv_pdetail_show;
	private TextView tv_pdetail_num;
	private TextView tv_pdetail_tip;
	private TextView tv_pdetail_time;
	private TextView tv_pdetail_type;
	private TextView tv_pdetail_content;
	private Service project;
	private Map<String, String> types;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CastilloApplication.getInstance().addActivity(this);
		setContentView(R.layout.ac_projectdetail);
		// getType has to run before initView because initData looks up the category name in types.
		getType();
		initView();
	}
	
	private void getType() {
		sp=SharePutils.getInstance();
		types=sp.getTypes(); 
	}

	View.OnClickListener action=new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			Intent intent=new Intent(ProjectDetailActivity.this,AdminProjectActivity.class);
			intent.putExtra("project", project);
			startActivityForResult(intent, 2323);
		}
	};

	private void initView() {
		// The intent must carry a Service under "project"; otherwise project is null and the title
		// call below throws.
		project=(Service) getIntent().getSerializableExtra("project");
		initTitle1(true, project.name, "编辑", action);
		iv_pdetail_show=(MovingImageView) findViewById(R.id.iv_pdetail_show);
		tv_pdetail_num=(TextView) findViewById(R.id.tv_pdetail_num);
		tv_pdetail_tip=(TextView) findViewById(R.id.tv_pdetail_tip);
		tv_pdetail_time=(TextView) findViewById(R.id.tv_pdetail_time);
		tv_pdetail_type=(TextView) findViewById(R.id.tv_pdetail_type);
		tv_pdetail_content=(TextView) findViewById(R.id.tv_pdetail_content);

		initData();
	}


	private void initData() {
		String url=StringUtils.getImageUrl(project.icon);
		CastilloApplication.getInstance().mImageLoader.displayImage(url,
				iv_pdetail_show, ImageUtils.getDelOptions1());

		//设置相关信息
		tv_pdetail_num.setText("项目编号:"+project.id);
		tv_pdetail_tip.setText("¥"+(int)project.price);
		tv_pdetail_time.setText(project.duration+"分钟");
		// catalog_id is turned into a string to match the map's keys, and an id with no entry
		// yields null.
		tv_pdetail_type.setText(types.get(project.catalog_id+""));
		tv_pdetail_content.setText(project.comments);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 2323://编辑返回
			try {
				// If the editor returns without a result intent, data is null and the exception is
				// caught, so this screen stays open. Only an explicit isFinish of true closes it.
				boolean isupdataOk=data.getBooleanExtra("isFinish", false);
				if(isupdataOk){
					finish();
				}
			} catch (Exception e) {}
			
			break;
		}
	}
}
