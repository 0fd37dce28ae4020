/*
 * Checks the first launch against the server seeded from seed.json. The launcher screen is found
 * through the package manager instead of by class name, so the test opens whatever screen the
 * manifest marks as the launcher.
 */
package com.fm.castillo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

public class StartTest extends JobTest {

	@BeforeClass
	public static void start() throws Exception {
		serve("seed.json");
	}

	/** The launcher opens with the saved user, and the start stores the categories as "id:name". */
	@Test
	public void launcherShowsSavedUserAndStoresCategories() throws Exception {
		// Saved before the screen is built so that its setup can fill the login field from it.
		prefs().saveInfo("username", "13800138000");
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		@SuppressWarnings("unchecked")
		Activity login = open((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
		assertEquals("13800138000", ((EditText) login.findViewById(R.id.et_login_user)).getText().toString());
		// The categories come back asynchronously from the start-up request, so the looper is run
		// until all three are stored before any of them is read.
		waitUntil(() -> prefs().getTypes().size() == 3);
		assertEquals("美发", prefs().getTypes().get("1"));
		assertEquals("按摩", prefs().getTypes().get("3"));
	}
}
