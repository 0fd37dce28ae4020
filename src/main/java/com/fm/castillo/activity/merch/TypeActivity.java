/*
 * Lets the user pick one project type from the id-to-name map that SharePutils supplies. The names
 * fill a single-choice TypeAdapter list. Tapping a row marks it and finds the key whose name
 * matches. The title's done action returns that key and its name to the caller with result code
 * 2121 and closes the screen.
 */
package com.fm.castillo.activity.merch;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.fm.castillo.BaseActivity;
import com.fm.castillo.CastilloApplication;
import com.fm.castillo.R;
import com.fm.castillo.db.SharePutils;
import com.fm.castillo.views.MyListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TypeActivity extends BaseActivity {
	private TypeAdapter adapter;
	private MyListView lv_type_list;
	SharePutils sp;
	Map<String, String> types;
	private List<String> list = new ArrayList<String>();
	private String mykey;

	View.OnClickListener action = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// The intent that started this screen is reused as the result, so its own extras go
			// back to the caller alongside type_id and type_name.
			Intent intent=getIntent();
			intent.putExtra("type_id", mykey);
			intent.putExtra("type_name", types.get(mykey));
			TypeActivity.this.setResult(2121, intent);
			TypeActivity.this.finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CastilloApplication.getInstance().addActivity(this);
		setContentView(R.layout.ac_type);
		initView();
	}

	private void initView() {
		sp = SharePutils.getInstance();
		initTitle1(true, "添加项目", "完成", action);
		getTypes();
		lv_type_list = (MyListView) findViewById(R.id.lv_type_list);
		adapter = new TypeAdapter(this, list);
		lv_type_list.setAdapter(adapter);
		lv_type_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int postion, long id) {
				adapter.choice(postion);
				adapter.notifyDataSetChanged();
				// This reverse lookup scans every key; if two keys map to the same name, the last
				// one in iteration order wins.
				for (String key : types.keySet()) {
					if (list.get(postion).equals(types.get(key))) {
						mykey = key;
					}
				}
			}
		});

	}

	// 获得项目
	private void getTypes() {
		types = sp.getTypes();
		Set<String> set = types.keySet();
		for (String key : set) {
			// The list follows the map's key-set iteration order, so position i holds the i-th
			// name the map yields.
			list.add(types.get(key));
		}
	}

}
