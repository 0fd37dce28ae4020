/*
 * Screen for adding a work entry to a technician: a remark plus up to three pictures, posted to
 * Urls.ADDWORK with the tech_id extra placed in the URL. AddworkAdapter shows the pictures and an
 * upload tile and merges new ones from the shared "picPaths" preference, so initView clears that
 * key first. On response code 0 the screen closes.
 */
package com.fm.castillo.activity.merch;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fm.castillo.BaseActivity;
import com.fm.castillo.R;
import com.fm.castillo.bean.BaseBean;
import com.fm.castillo.constants.Urls;
import com.fm.castillo.db.SharePutils;
import com.fm.castillo.http.AsyncHttp;
import com.fm.castillo.views.MyRecyclerView;

import java.util.HashMap;

@SuppressLint("HandlerLeak")
public class AddWorkActivity extends BaseActivity {

	SharePutils sp;
	/**
	 * Taken from the "tech_id" extra; 0 when the extra is missing, and 0 then goes into the URL.
	 */
	private int tech_id;
	private EditText et_addwork_content;
	private TextView tv_addwork_count;
	private MyRecyclerView rv_addwork_show;
	AddworkAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.ac_addwork);

		initView();
	}

	// 初始化
	private void initView() {
		sp = SharePutils.getInstance();
		// Cleared before any pick, because the adapter appends every picPaths entry it has not
		// seen; without this, paths left from an earlier screen could be merged in.
		sp.saveInfo("picPaths", "");
		tech_id = getIntent().getIntExtra("tech_id", 0);
		initTitle("添加技师", "完成", action);
		et_addwork_content = (EditText) findViewById(R.id.et_addwork_content);
		tv_addwork_count = (TextView) findViewById(R.id.tv_addwork_count);
		rv_addwork_show = (MyRecyclerView) findViewById(R.id.rv_addwork_show);
		initRecyView();
		// 监听输入内容，获取字数
		et_addwork_content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Counts the characters of the whole text, e.g. "hello" shows 5/64; this listener
				// shows the count but does not cap input.
				int lenght = s.toString().length();
				tv_addwork_count.setText(lenght + "/64");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * 加载图片列表
	 */
	private void initRecyView() {
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		rv_addwork_show.setLayoutManager(linearLayoutManager);
		mAdapter = new AddworkAdapter(this);
		rv_addwork_show.setAdapter(mAdapter);

	}

	View.OnClickListener action = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			addWork();

		}
	};

	private void addWork() {
		// Text is checked before pictures, so an empty form reports the missing text first.
		if (TextUtils.isEmpty(et_addwork_content.getText().toString())) {
			Toast.makeText(this, "说点什么", Toast.LENGTH_SHORT).show();
		} else if (mAdapter.mDatas.isEmpty()) {
			Toast.makeText(this, "请选择图片", Toast.LENGTH_SHORT).show();
		} else {

			HashMap<String, String> map = new HashMap<String, String>();
			HashMap<String, String> head = new HashMap<String, String>();
			// The shown pictures of every pick, e.g. "a.jpg,b.jpg"; picPaths holds only the last
			// multi-select's.
			map.put("pics", TextUtils.join(",", mAdapter.mDatas));
			map.put("remark", et_addwork_content.getText().toString());
			AsyncHttp hp = new AsyncHttp();
			// tech_id replaces the <tech_id> placeholder, e.g. 12 gives the ADDWORK path with 12
			// in it.
			String url = Urls.ADDWORK.replace("<tech_id>", tech_id + "");
			hp.asynHttpPost(this, map, head, url, BaseBean.class, handler);
		}

	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			BaseBean baseData = (BaseBean) data.getSerializable("baseData");
			if (baseData != null) {
				// Any other code or a null body leaves the screen open with its input kept.
				if (baseData.code == 0) {
					finish();
				}

			}
		}
	};

}
