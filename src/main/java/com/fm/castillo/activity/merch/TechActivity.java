/*
 * Lists the shop's technicians from the server and allows adding one only when a stored project
 * count is above zero. Each onStart sends a GET through AsyncHttp, and the reply reaches handler.
 * The handler replaces list, shows either the empty view or the list view, and passes the new list
 * to the adapter. Pull-to-refresh and load-more send no request; they only redraw after a delay.
 * The loading dialog is shown once, in initView.
 */
package com.fm.castillo.activity.merch;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.fm.castillo.BaseActivity;
import com.fm.castillo.CastilloApplication;
import com.fm.castillo.R;
import com.fm.castillo.bean.Tech;
import com.fm.castillo.bean.TechBean;
import com.fm.castillo.constants.Urls;
import com.fm.castillo.db.SharePutils;
import com.fm.castillo.dialog.SpotsDialog;
import com.fm.castillo.http.AsyncHttp;
import com.fm.castillo.views.refresh.SimpleFooter;
import com.fm.castillo.views.refresh.SimpleHeader;
import com.fm.castillo.views.refresh.ZrcListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("HandlerLeak")
public class TechActivity extends BaseActivity {
	SharePutils sp;
	private ZrcListView zv_tech_list;
	private View ll_tech_nodata;
	private TechAdapter adapter;
	private Context context;
	private List<Tech> list = new ArrayList<Tech>();
	/**
	 * Project count taken from storage; zero or less makes the title button show a toast instead
	 * of opening AddTechActivity.
	 */
	private int pcount = 0;
	SpotsDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CastilloApplication.getInstance().addActivity(this);
		setContentView(R.layout.ac_tech);
		initView();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Fetching here rather than in onCreate reloads the list each time the screen returns to
		// the front, e.g. after adding a technician.
		getData();
	}

	private void initView() {
		context = this;
		sp = SharePutils.getInstance();
		// Read once at creation, so a value changed while this screen stays in the back stack is
		// not seen until it is recreated. A value not stored yet (the Shop tab's reply has not
		// come) counts as none.
		String size = sp.getInfo("service_size");
		// A stored value that is not a decimal integer makes parseInt throw.
		pcount = TextUtils.isEmpty(size) ? 0 : Integer.parseInt(size);
		initTitle1(true, "技师管理", "添加", action);
		zv_tech_list = (ZrcListView) findViewById(R.id.zv_tech_list);
		ll_tech_nodata = findViewById(R.id.ll_tech_nodata);
		adapter = new TechAdapter(this, list);
		zv_tech_list.setAdapter(adapter);
		initZrList();
		// Only the first fetch shows this dialog, but handler calls mydismiss on every reply.
		if (dialog == null)
			dialog = new SpotsDialog(this, "正在加载");
		dialog.show();
	}

	private void initZrList() {
		SimpleHeader header = new SimpleHeader(this);
		header.setTextColor(getResources().getColor(R.color.violet));
		header.setCircleColor(getResources().getColor(R.color.violet));
		zv_tech_list.setHeadable(header);

		SimpleFooter footer = new SimpleFooter(this);
		footer.setCircleColor(0xff33bbee);
		zv_tech_list.setFootable(footer);

		zv_tech_list.setItemAnimForTopIn(R.anim.topitem_in);
		zv_tech_list.setItemAnimForBottomIn(R.anim.bottomitem_in);

		zv_tech_list
				.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
					@Override
					public void onStart() {
						refresh();
					}
				});
		zv_tech_list
				.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
					@Override
					public void onStart() {
						loadMore();
					}
				});
	}

	/**
	 * Sends no request: after 1000 ms it redraws the current rows and ends the header's refresh
	 * state, so new server data appears only on the next onStart.
	 */
	private void refresh() {
		// A posted Runnable runs itself and does not go through handleMessage, so this delay is
		// never taken for a server reply.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				adapter.notifyDataSetChanged();
				zv_tech_list.setRefreshSuccess("加载成功");
			}
		}, 1000);
	}

	/**
	 * Likewise loads nothing more; after 1000 ms it redraws and closes the footer.
	 */
	private void loadMore() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				adapter.notifyDataSetChanged();
				zv_tech_list.stopLoadMore();
			}
		}, 1000);
	}

	View.OnClickListener action = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			if (pcount <= 0) {
				Toast.makeText(context, "请先添加项目", Toast.LENGTH_SHORT).show();
			} else
				gotoOtherActivity(AddTechActivity.class, -1);
		}
	};

	/**
	 * Receives the TechBean that AsyncHttp stores in the message data under "baseData".
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dialog.mydismiss();
			// Clearing before the check means a null reply, a non-zero code or null data leaves an
			// empty list and shows the no-data view.
			list.clear();
			TechBean baseData = (TechBean) msg.getData().getSerializable(
					"baseData");
			if (baseData != null && baseData.code == 0
					&& baseData.data != null) {
				// Swaps the reference rather than copying into it, so the adapter still holds the
				// old, cleared list until initList below.
				list = baseData.data;
			}
			if (list.size() < 1) {
				ll_tech_nodata.setVisibility(View.VISIBLE);
				zv_tech_list.setVisibility(View.GONE);
			} else {
				ll_tech_nodata.setVisibility(View.GONE);
				zv_tech_list.setVisibility(View.VISIBLE);
			}
			adapter.initList(list);
			adapter.notifyDataSetChanged();
		}
	};

	/**
	 * Empty query and header maps; the reply is parsed as TechBean and delivered to handler.
	 */
	private void getData() {
		HashMap<String, String> map = new HashMap<String, String>();
		HashMap<String, String> head = new HashMap<String, String>();
		AsyncHttp.asynHttpGet(this, map, head,
				Urls.TECHS, TechBean.class,
				handler);
	}

}
