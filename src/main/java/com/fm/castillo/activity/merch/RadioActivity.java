/*
 * A single-choice picker whose "from" extra picks the mode. Code 2323 lists technicians fetched
 * from Urls.TECHS, and 3232 lists one technician's services fetched from Urls.TECHSERVICE. Both
 * requests go through AsyncHttp and land in a Handler that swaps the new list into the shared
 * RadioAdapter and toggles the no-data footer. Tapping a row records its index here and in the
 * adapter so the mark moves. The title's done action then returns the chosen item's fields with
 * setResult, using the mode's code.
 */
package com.fm.castillo.activity.merch;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.fm.castillo.BaseActivity;
import com.fm.castillo.CastilloApplication;
import com.fm.castillo.R;
import com.fm.castillo.bean.Service;
import com.fm.castillo.bean.ServiceBean;
import com.fm.castillo.bean.Tech;
import com.fm.castillo.bean.TechBean;
import com.fm.castillo.constants.Urls;
import com.fm.castillo.http.AsyncHttp;
import com.fm.castillo.views.refresh.SimpleFooter;
import com.fm.castillo.views.refresh.SimpleHeader;
import com.fm.castillo.views.refresh.ZrcListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("HandlerLeak")
public class RadioActivity extends BaseActivity {

	private RadioAdapter adapter;
	private String title="";
	private int from;
	private int tech_id;
	/**
	 * Index of the selected row. It starts at 0, matching the adapter's default, so pressing done
	 * without tapping returns the first item.
	 */
	private int choice=0;
	private Handler handler=new Handler();
	private Context context;
	private ZrcListView zv_choice_list;
	private List<Service> sList=new ArrayList<Service>();
	private List<Tech> tList=new ArrayList<Tech>();
	private View ll_nodata_foot;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CastilloApplication.getInstance().addActivity(this);
		setContentView(R.layout.ac_choice);
		initView();
	}

	private void initView() {
		context=this;
		// For any "from" value other than 2323 or 3232, no adapter is created and no data is
		// requested.
		from=getIntent().getIntExtra("from", -1);
		if(from==2323){
			adapter=new RadioAdapter(this, tList,null);
			title="选择技师";
			getTech();
		}else if(from==3232){
			adapter=new RadioAdapter(this, null,sList);
			// A missing "tech_id" falls back to 0, which is then placed in the service URL.
			tech_id=getIntent().getIntExtra("tech_id", 0);
			title="选择项目";
			getService(tech_id+""); // 获取数据
		}
		initTitle1(true, title, "完成", action);
		zv_choice_list=(ZrcListView) findViewById(R.id.zv_choice_list);
		ll_nodata_foot=findViewById(R.id.ll_nodata_foot);
		initZrList();
		zv_choice_list.setAdapter(adapter);
	}


	private void initZrList() {
		SimpleHeader header=new SimpleHeader(this);
		header.setTextColor(getResources().getColor(R.color.violet));
		header.setCircleColor(getResources().getColor(R.color.violet));
		zv_choice_list.setHeadable(header);

		SimpleFooter footer=new SimpleFooter(this);
		footer.setCircleColor(0xff33bbee);
		zv_choice_list.setFootable(footer);

		// 设置列表项出现动画
		zv_choice_list.setItemAnimForTopIn(R.anim.topitem_in);
		zv_choice_list.setItemAnimForBottomIn(R.anim.bottomitem_in);


		zv_choice_list
		.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				refresh();
			}
		});

		zv_choice_list.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
			@Override
			public void onItemClick(ZrcListView parent, View view,
					int position, long id) {
				// Both copies of the index must change: the done action reads choice, and the
				// adapter's copy decides which row shows the checked mark.
				choice=position;
				adapter.choice(position);
				adapter.notifyDataSetChanged();
			}
		});
	}


	View.OnClickListener action=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The extras go on the intent that started this activity, which is handed back as the
			// result. The result code equals the mode, for example 2323 with tech_name, tech_id
			// and tech_star_fee.
			Intent intent=getIntent();
			switch (from) {
			case 2323:
				if(tList!=null&&tList.size()>0){
					intent.putExtra("tech_name", tList.get(choice).name);
					intent.putExtra("tech_id", tList.get(choice).id);
					intent.putExtra("tech_star_fee", tList.get(choice).star_fee);
					setResult(2323, intent);
				}else{
					// With an empty list the return skips finish, so the picker stays open.
					Toast.makeText(context, "请先添加技师", Toast.LENGTH_SHORT).show();
					return;
				}
				break;
			case 3232:
				if(sList!=null&&sList.size()>0){
					intent.putExtra("service_id", sList.get(choice).id);
					intent.putExtra("service_name", sList.get(choice).name);
					intent.putExtra("service_price", sList.get(choice).price);
					setResult(3232, intent);
				}else{
					Toast.makeText(context, "请先添加项目", Toast.LENGTH_SHORT).show();
					return;
				}
				break;
			}
			
			finish();
		}
	};
	private void refresh() {
		// Refresh makes no network call; it only redraws the current list after a fixed 2000 ms
		// delay and then ends the refresh animation.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				adapter.notifyDataSetChanged();
				zv_choice_list.setRefreshSuccess("加载成功");
			}
		}, 2000); // 模拟2秒加载时间
	}


	private void getTech() {
		HashMap<String, String> map=new HashMap<String, String>();
		HashMap<String, String> head = new HashMap<String, String>();
		AsyncHttp.asynHttpGet(this, map, head, Urls.TECHS, TechBean.class, getTech);
	}


	Handler getTech=new Handler(){
		public void handleMessage(Message msg) {
			Bundle data=msg.getData();
			TechBean baseData=(TechBean) data.getSerializable("baseData");
			// If the response or its data is missing, tList keeps its previous contents, which
			// start as the empty list from the field, so the footer check below still has a list
			// to read.
			if(baseData!=null&&baseData.data!=null){
				tList=baseData.data;
				adapter.setList(tList, null);
				adapter.notifyDataSetChanged();
				zv_choice_list.refresh();
			}
			
			if(tList.size()>0){
				ll_nodata_foot.setVisibility(View.GONE);
			}else{
				ll_nodata_foot.setVisibility(View.VISIBLE);
			}
			
		};
	};

	private void getService(String tech_id) {
		HashMap<String, String> map=new HashMap<String, String>();
		HashMap<String, String> head = new HashMap<String, String>();
		// The "<tech_id>" placeholder in the URL template is replaced by the id text, for example
		// "5" for technician 5.
		String url=Urls.TECHSERVICE.replace("<tech_id>",tech_id);
		AsyncHttp.asynHttpGet(this, map, head, url, ServiceBean.class, getService);
	}


	Handler getService=new Handler(){
		public void handleMessage(Message msg) {
			Bundle data=msg.getData();
			ServiceBean baseData=(ServiceBean) data.getSerializable("baseData");
			// Like the technician handler, this replaces the list only when data is present and
			// shows the footer whenever sList ends up empty.
			if(baseData!=null&&baseData.data!=null){
				sList=baseData.data;
				adapter.setList(null,sList);
				adapter.notifyDataSetChanged();
				zv_choice_list.refresh();
			}
			
			if(sList.size()>0){
				ll_nodata_foot.setVisibility(View.GONE);
			}else{
				ll_nodata_foot.setVisibility(View.VISIBLE);
			}
		};
	};
}
