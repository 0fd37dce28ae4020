package com.fm.castillo.home;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;

import com.fm.castillo.JobTest;
import com.fm.castillo.R;
import com.fm.castillo.activity.home.MainActivity;

import java.time.LocalDate;

import org.junit.BeforeClass;
import org.robolectric.shadows.ShadowDialog;

/** Base of the tests that start at the home screen with the prefs a login to store 5 of home.json leaves. */
public abstract class HomeJob extends JobTest {

	@BeforeClass
	public static void start() throws Exception {
		// Runs once per test class, so every test of a subclass reads the same home.json data.
		serve("home.json");
	}

	protected static MainActivity home() {
		// The login prefs are saved before the screen opens, so its first load already sees store
		// 5.
		prefs().saveInfo("token", "home-token");
		prefs().saveInfo("store_id", "5");
		prefs().saveInfo("isCheck", "1");
		return open(MainActivity.class, new Intent());
	}

	/** Sets a date field of a page through its date dialog. */
	protected static void pick(View page, int field, LocalDate day) {
		page.findViewById(field).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((DatePicker) dialog.findViewById(R.id.date_picker)).updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
		dialog.findViewById(R.id.date_ok).performClick();
	}
}
