package com.fm.castillo.home;

import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.fm.castillo.JobTest;
import com.fm.castillo.activity.home.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;

/** Base of the tests that start at the home screen with the prefs a login to store 5 of home.json leaves. */
public abstract class HomeJob extends JobTest {

	@BeforeClass
	public static void start() throws Exception {
		serve("home.json");
	}

	protected static MainActivity home() {
		prefs().saveInfo("token", "home-token");
		prefs().saveInfo("store_id", "5");
		prefs().saveInfo("isCheck", "1");
		return open(MainActivity.class, new Intent());
	}

	/** The rows of a list as its adapter draws them, headers left out: those holding a view with the id. */
	protected static List<View> rows(AdapterView<?> list, int id) {
		List<View> rows = new ArrayList<View>();
		Adapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			if (row.findViewById(id) != null) {
				rows.add(row);
			}
		}
		return rows;
	}

	/** The text of the view with the id in each row. */
	protected static List<String> column(AdapterView<?> list, int id) {
		List<String> texts = new ArrayList<String>();
		for (View row : rows(list, id)) {
			texts.add(text(row, id));
		}
		return texts;
	}
}
