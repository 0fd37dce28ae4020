package com.fm.castillo.home;

import android.content.Intent;

import com.fm.castillo.JobTest;
import com.fm.castillo.activity.home.MainActivity;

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
}
