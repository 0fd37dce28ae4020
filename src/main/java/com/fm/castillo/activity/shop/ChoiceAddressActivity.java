/*
 * Shows a string resource array as a tappable list, returns the chosen entry to the caller as the
 * "district" extra, then closes.
 */
package com.fm.castillo.activity.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.fm.castillo.BaseActivity;
import com.fm.castillo.R;
import com.fm.castillo.views.MyListView;

/**
 * ClassName: ChoiceAddressActivity <br/>
 * Function: 选择地址页面. <br/>
 */
public class ChoiceAddressActivity extends BaseActivity {

	private MyListView lv_choice_list;

	private String[] array;

	private ChoiceAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_choiceaddress);
		initView();
	}

	private void initView() {

		initTitle1(true, "选择地址", null, null);

		lv_choice_list = (MyListView) findViewById(R.id.lv_choice_address);

		// The same array backs both the adapter and the click handler, so the clicked position
		// indexes the entry shown in that row.
		array = getResources().getStringArray(R.array.array);
		adapter = new ChoiceAdapter(this, array);
		lv_choice_list.setAdapter(adapter);
		lv_choice_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
				// The result goes out on the intent this screen was started with, so the caller's
				// own extras come back alongside "district".
				Intent intent = getIntent();
				intent.putExtra("district", array[postion]);
				// 1717 is also the request code ShopCertActivity started this screen with.
				setResult(1717, intent);
				finish();
			}
		});

	}
}
