package com.fm.castillo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fm.castillo.db.SharePutils;
import com.fm.castillo.stub.StubServer;
import com.fm.castillo.utils.PopWindowUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: each test class serves its seed from an in-process stand-in server and
 * drives the real screens, waiting for replies by idling the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
	/**
	 * One server per test class, shared by all of that class's tests and by the state they leave
	 * in its db.
	 */
	protected static StubServer server;

	/** Starts the stand-in server; call it from the test class's @BeforeClass. */
	protected static void serve(String seed) throws Exception {
		server = new StubServer(seed);
	}

	@AfterClass
	public static void stopServer() throws Exception {
		// This relies on serve having been called from @BeforeClass; otherwise server is null
		// here.
		server.stop();
	}

	/**
	 * The app keeps its preferences and its pop-up helper in static singletons: they are dropped
	 * after each test, so the next test starts as a new process of the app does.
	 */
	@After
	public void dropSingletons() throws Exception {
		drop(SharePutils.class, "instance");
		drop(PopWindowUtils.class, "poputil");
	}

	private static void drop(Class<?> cls, String field) throws Exception {
		Field f = cls.getDeclaredField(field);
		f.setAccessible(true);
		// For a static field the receiver is ignored, so null clears the class's instance.
		f.set(null, null);
	}

	protected static SharePutils prefs() {
		return SharePutils.getInstance();
	}

	protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
		// setup drives the screen through create, start and resume, as a launch would.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Opens the screen that the given one started last, as the system would. */
	@SuppressWarnings("unchecked")
	protected static Activity next(Activity from) throws Exception {
		// This takes the intent off the shadow's queue, so a second call sees an earlier start or
		// none.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("no screen started", intent != null);
		return open((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
	}

	/**
	 * Runs the main looper, its clock keeping pace with real time, until the condition holds; ten
	 * seconds at most.
	 */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		// 500 rounds of 20 ms give the ten seconds.
		for (int i = 0; i < 500; i++) {
			// Moving the clock runs delayed posts, such as countdowns, as well as the ones already
			// due.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.call()) {
				return;
			}
			// Replies come from other threads. Without the sleep the 500 rounds would pass almost
			// at once.
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	protected static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** The rows of a list as its adapter draws them, headers left out: those holding a view with the id. */
	protected static List<View> rows(AdapterView<?> list, int id) {
		List<View> rows = new ArrayList<View>();
		Adapter adapter = list.getAdapter();
		// A list with no adapter gives no rows.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// Passing no view to reuse gives each row its own view. Rows without the id, such as
			// headers and footers, are skipped.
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

	protected static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** Hands the result of a screen, once it has set one, to the screen that started it. */
	protected static void answer(Activity caller, Activity screen) {
		// The screen's own intent stands for the request, with the code and data it passed to
		// setResult.
		shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(),
				shadowOf(screen).getResultIntent());
	}

	/** Taps an entry of the photo popup. */
	protected static void choose(int entry) {
		// Only the most recently shown popup is reached.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
	}

	/** Taps a photo view, chooses the album and answers it with an image of one colour; waits for the upload. */
	protected static void pickFromAlbum(Activity screen, int photo, int color) throws Exception {
		// Cleared so that the wait below cannot match the toast of an earlier upload.
		ShadowToast.reset();
		screen.findViewById(photo).performClick();
		choose(R.id.dialog_photo_pic);
		Intent pick = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri uri = Uri.fromFile(new File(image(null, color)));
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		waitUntil(() -> "上传成功!!!".equals(toast()));
	}

	/** Writes a 40x30 PNG of one colour, at the path or a new temporary file; gives its path. */
	protected static String image(String path, int color) throws Exception {
		File file = path == null ? File.createTempFile("photo", ".png") : new File(path);
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		FileOutputStream out = new FileOutputStream(file);
		// PNG is lossless, so the quality of 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file.getAbsolutePath();
	}

	/** The text of the last toast, whether plain or the app's own tip_toast view. */
	protected static String toast() {
		Toast t = ShadowToast.getLatestToast();
		if (t == null) {
			return null;
		}
		// A toast with its own view has no plain text, so its text is read from tv_toast_mess.
		if (t.getView() != null) {
			return ((TextView) t.getView().findViewById(R.id.tv_toast_mess)).getText().toString();
		}
		return ShadowToast.getTextOfLatestToast();
	}
}
