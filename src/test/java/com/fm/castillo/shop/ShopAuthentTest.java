package com.fm.castillo.shop;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fm.castillo.JobTest;
import com.fm.castillo.R;
import com.fm.castillo.activity.NotAuthentActivity;
import com.fm.castillo.activity.ResultActivity;
import com.fm.castillo.activity.home.MainActivity;
import com.fm.castillo.activity.shop.ShopAuthentActivity;
import com.fm.castillo.image.utils.ImageChoiceUtils;
import com.fm.castillo.utils.StringUtils;
import com.fm.qiniudemo.utils.QiniuUploadUitls;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Certifying the shop, its state, and picking and uploading photos (real pixels, to follow them). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopAuthentTest extends JobTest {
	private static final int[] PHOTOS = { R.id.iv_authent_card, R.id.iv_authent_personcard_t,
			R.id.iv_authent_personcard_b };
	private static final int[] COLORS = { Color.RED, Color.GREEN, Color.BLUE };

	@BeforeClass
	public static void start() throws Exception {
		serve("shop.json");
	}

	/** The prefs a login leaves for a merchant whose store has the given id (seeded token "t<id>"). */
	private static void loggedIn(int store, String isCheck) {
		// The token has to match the one seeded for that store in shop.json.
		prefs().saveInfo("token", "t" + store);
		prefs().saveInfo("store_id", String.valueOf(store));
		prefs().saveInfo("isCheck", isCheck);
	}

	/**
	 * A new merchant goes from the result screen to certification; each missing item is named in
	 * turn, the three photos are picked from the album and uploaded, and the submit leaves the
	 * certification under review and opens the home screen.
	 */
	@Test
	public void newMerchantSubmitsCertification() throws Exception {
		loggedIn(6, "");
		Activity result = open(ResultActivity.class, null);
		result.findViewById(R.id.tv_result_authent).performClick();
		Activity authent = next(result);
		String[] missing = { "请选择开户银行", "请输入开户名称", "请输入对公账号", "请设置营业执照", "请设置身份证正面",
				"请设置身份证反面" };
		int[] fields = { R.id.et_authent_bank, R.id.et_authent_name, R.id.et_authent_usernum };
		String[] values = { "中国银行", "新店美发", "6217000055556666" };
		// Each click names the next missing item and then supplies it, so the six messages must
		// come in exactly this order.
		for (int i = 0; i < missing.length; i++) {
			authent.findViewById(R.id.tv_titleoper).performClick();
			assertEquals(missing[i], toast());
			if (i < fields.length) {
				((EditText) authent.findViewById(fields[i])).setText(values[i]);
			} else {
				// Indices 3 to 5 of missing map to photos 0 to 2. For example, i = 4 picks the
				// front of the identity card in green.
				pickFromAlbum(authent, PHOTOS[i - fields.length], COLORS[i - fields.length]);
			}
		}
		authent.findViewById(R.id.tv_titleoper).performClick();
		assertEquals(MainActivity.class.getName(), started(authent));
		assertEquals("0", prefs().getInfo("isCheck"));
		assertEquals("6217000055556666", prefs().getInfo("bank_num"));
		JsonObject record = identify(6);
		assertEquals(0, record.get("state").getAsInt());
		// picPaths begins with a comma and lists the license, front and back in that order, e.g.
		// ",a,b,c".
		assertEquals(prefs().getInfo("picPaths"), "," + record.get("license").getAsString() + ","
				+ record.get("identity_card_front").getAsString() + "," + record.get("identity_card_back").getAsString());
		assertEquals("中国银行", record.get("bank_name").getAsString());
	}

	/**
	 * The certification screen of the Shop tab shows each state: none (certify now), under review
	 * (whose submitted fields and photos can be viewed, read-only), and rejected once the reviewers
	 * say so (resubmit).
	 */
	@Test
	public void merchantSeesCertificationState() throws Exception {
		loggedIn(9, "");
		Activity none = openState();
		assertState(none, R.drawable.none, "马上去认证", View.GONE);

		loggedIn(7, "");
		Activity review = openState();
		assertState(review, R.drawable.load, "查看认证信息", View.GONE);
		review.findViewById(R.id.tv_noauthen_seek).performClick();
		Activity view = next(review);
		// An empty title action means the read-only view offers no submit.
		assertEquals("", ((TextView) view.findViewById(R.id.tv_titleoper)).getText().toString());
		for (int i = 0; i < PHOTOS.length; i++) {
			final ImageView photo = (ImageView) view.findViewById(PHOTOS[i]);
			final int color = COLORS[i];
			waitUntil(() -> photo.getDrawable() instanceof BitmapDrawable
					&& pure(((BitmapDrawable) photo.getDrawable()).getBitmap()) == color);
			assertFalse(photo.isClickable());
		}
		EditText bank = (EditText) view.findViewById(R.id.et_authent_bank);
		assertEquals("招商银行", bank.getText().toString());
		assertFalse(bank.isFocusable());
		assertEquals("6225000011112222", ((EditText) view.findViewById(R.id.et_authent_usernum)).getText().toString());

		// Changing the server's record directly stands in for the reviewers' rejection. The next
		// opening reads state -1.
		identify(7).addProperty("state", -1);
		Activity rejected = openState();
		assertState(rejected, R.drawable.fail, "查看认证信息", View.VISIBLE);
		assertEquals(View.VISIBLE, rejected.findViewById(R.id.tv_noauthen_other).getVisibility());
		rejected.findViewById(R.id.tv_noauthen_again).performClick();
		assertEquals(-1, shadowOf(rejected).getNextStartedActivity().getIntExtra("from", 0));
	}

	/** A rejected merchant resubmits the certification (the app PUTs it) and is under review again. */
	@Test
	public void rejectedMerchantResubmits() throws Exception {
		loggedIn(8, "-1");
		Activity state = openState();
		state.findViewById(R.id.tv_noauthen_again).performClick();
		Activity authent = next(state);
		String[] values = { "建设银行", "驳回美甲", "6227000077778888" };
		int[] fields = { R.id.et_authent_bank, R.id.et_authent_name, R.id.et_authent_usernum };
		for (int i = 0; i < fields.length; i++) {
			((EditText) authent.findViewById(fields[i])).setText(values[i]);
			pickFromAlbum(authent, PHOTOS[i], COLORS[i]);
		}
		authent.findViewById(R.id.tv_titleoper).performClick();
		assertEquals(MainActivity.class.getName(), started(authent));
		assertEquals("0", prefs().getInfo("isCheck"));
		assertEquals("建设银行", identify(8).get("bank_name").getAsString());
	}

	/**
	 * A photo is taken with the camera, one picked from the album and two of three picked in the
	 * multi-select album (which stops at its count); each is uploaded with its own token, handed
	 * back by name, and served by the image host, thumbnail and large.
	 */
	@Test
	public void merchantPicksAndUploadsPhotos() throws Exception {
		loggedIn(9, "");
		Activity screen = open(ShopAuthentActivity.class, new Intent().putExtra("from", -1));

		// Clears earlier toasts so toast() reports only this test's uploads.
		ShadowToast.reset();
		ImageView card = (ImageView) screen.findViewById(R.id.iv_authent_card);
		card.performClick();
		choose(R.id.dialog_photo_cam);
		Intent camera = shadowOf(screen).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera's output is faked by writing a red image to the path the app gave the camera.
		// Its result then carries no data.
		image(ImageChoiceUtils.getInstance().getStringUrl(), Color.RED);
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
		waitUntil(() -> "上传成功!!!".equals(toast()));
		assertEquals(Color.RED, pure(((BitmapDrawable) card.getDrawable()).getBitmap()));
		assertServed(last(prefs().getInfo("picPaths")), Color.RED);

		pickFromAlbum(screen, R.id.iv_authent_personcard_t, Color.GREEN);
		assertServed(last(prefs().getInfo("picPaths")), Color.GREEN);

		final List<String> names = new ArrayList<String>();
		Handler caller = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				names.add(msg.getData().getString("fileUrl"));
			}
		};
		((ShopAuthentActivity) screen).showPhoto(screen, card, caller, 2);
		choose(R.id.dialog_photo_pic);
		// Must be set before the provider is registered and the album queries it, or query
		// iterates a null list.
		Media.paths = Arrays.asList(image(null, Color.BLUE), image(null, Color.GREEN), image(null, Color.RED));
		// Registered under MediaStore's authority so the album's image query reaches Media.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		Activity album = next(screen);
		GridView grid = (GridView) album.findViewById(R.id.photo_gridview);
		// Three taps: the third goes over the count of 2 and is refused with the toast below.
		for (int i = 0; i < 3; i++) {
			grid.performItemClick(null, i, i);
		}
		assertEquals("亲！不要贪心哟~最多传2张", toast());
		album.findViewById(R.id.btn_sure).performClick();
		// The album's result is forwarded by hand, as returning to the screen would do.
		shadowOf(screen).receiveResult(album.getIntent(), shadowOf(album).getResultCode(),
				shadowOf(album).getResultIntent());
		waitUntil(() -> names.size() == 2);
		// picPaths holds this batch in the order picked; the handler hears of each as it is done.
		String[] picked = prefs().getInfo("picPaths").replace(",delos-merchant:", ",").substring(1).split(",");
		// Compared as sets, because the handler hears of the uploads as each finishes, not in the
		// order picked.
		assertEquals(new HashSet<String>(Arrays.asList(picked)), new HashSet<String>(names));
		assertServed(picked[0], Color.BLUE);
		assertServed(picked[1], Color.GREEN);
	}

	/** Qiniu's host refuses an upload whose token the backend never gave, and nothing is served. */
	@Test
	public void uploadWithoutTokenIsRefused() throws Exception {
		// A well-formed upload policy whose token the backend never issued.
		String policy = Base64.getUrlEncoder().encodeToString(
				"{\"scope\":\"delos-merchant\",\"deadline\":4000000000}".getBytes("UTF-8"));
		final int[] status = { 0 };
		QiniuUploadUitls.getInstance().uploadImage(Bitmap.createBitmap(4, 4, Bitmap.Config.RGB_565), "forged.jpg",
				"ak:forged:" + policy, new QiniuUploadUitls.QiniuUploadUitlsListener() {
					@Override public void onSucess(String fileUrl) { status[0] = 200; }
					@Override public void onError(int code, String msg) { status[0] = code; }
					@Override public void onProgress(int progress) { }
				});
		waitUntil(() -> status[0] != 0);
		assertEquals(401, status[0]);
		URL forged = new URL(StringUtils.getImageUrl("delos-merchant:forged.jpg"));
		// The refused upload left nothing under its name on the image host.
		assertEquals(404, ((HttpURLConnection) forged.openConnection()).getResponseCode());
	}

	/**
	 * A cancelled camera or album pick shows nothing; a pick whose token call fails is told and
	 * closes its dialog, and the next pick uploads its own picture under its own name.
	 */
	@Test
	public void cancelledAndFailedPicks() throws Exception {
		loggedIn(9, "");
		Activity screen = open(ShopAuthentActivity.class, new Intent().putExtra("from", -1));
		int[] entries = { R.id.dialog_photo_cam, R.id.dialog_photo_pic };
		for (int entry : entries) {
			screen.findViewById(R.id.iv_authent_card).performClick();
			choose(entry);
			shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
			// A cancelled pick must open no progress dialog.
			assertEquals(null, ShadowDialog.getLatestDialog());
		}

		// With the backend down, the upload token cannot be fetched.
		server.stop();
		screen.findViewById(R.id.iv_authent_card).performClick();
		choose(R.id.dialog_photo_pic);
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(new File(image(null, Color.RED)))));
		waitUntil(() -> "网络请求失败,请稍后再试".equals(toast()) && !ShadowDialog.getLatestDialog().isShowing());
		serve("shop.json");
		pickFromAlbum(screen, R.id.iv_authent_card, Color.GREEN);
		// Green, not the failed red, shows that the next pick uploads its own picture.
		assertServed(last(prefs().getInfo("picPaths")), Color.GREEN);
	}

	/** Opens the certification state screen, as the Shop tab does, once its reply has come. */
	private static Activity openState() throws Exception {
		Activity state = open(NotAuthentActivity.class, new Intent().putExtra("from", -1));
		// Waits for the loading dialog to close, which marks the reply's arrival. This assumes the
		// screen shows such a dialog.
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		return state;
	}

	private static void assertState(Activity state, int image, String seek, int again) {
		ImageView mess = (ImageView) state.findViewById(R.id.iv_noauthent_mess);
		assertEquals(image, shadowOf(mess.getDrawable()).getCreatedFromResId());
		assertEquals(seek, ((TextView) state.findViewById(R.id.tv_noauthen_seek)).getText().toString());
		assertEquals(again, state.findViewById(R.id.tv_noauthen_again).getVisibility());
	}

	/** The class of the screen the given one opens next, once it does. */
	private static String started(Activity from) throws Exception {
		// Peeks so the intent is not consumed until the wait is over.
		waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	private static JsonObject identify(int store) {
		return server.db.getAsJsonObject("stores").getAsJsonObject(String.valueOf(store)).getAsJsonObject("identify");
	}

	/** The image host serves the uploaded name as thumbnail and large, the picture as picked. */
	private static void assertServed(String name, int color) throws Exception {
		for (String suffix : new String[] { "-ov", "-h1280" }) {
			InputStream in = new URL(StringUtils.getImageUrl("delos-merchant:" + name) + suffix).openStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			// Both the thumbnail and the large variant decode 40 pixels wide.
			assertEquals(40, bitmap.getWidth());
			assertEquals(color, pure(bitmap));
		}
	}

	private static String last(String picPaths) {
		// For example, ",delos-merchant:a,delos-merchant:b" gives "b".
		return picPaths.substring(picPaths.lastIndexOf(':') + 1);
	}

	/** The colour at the middle, each channel rounded to none or full (uploads are JPEG). */
	private static int pure(Bitmap bitmap) {
		int c = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
		return Color.rgb(Color.red(c) > 127 ? 255 : 0, Color.green(c) > 127 ? 255 : 0, Color.blue(c) > 127 ? 255 : 0);
	}

	/** The device's pictures, as MediaStore lists them to the multi-select album. */
	public static class Media extends ContentProvider {
		/**
		 * Static, because Robolectric creates the provider itself and the test cannot hand it the
		 * list.
		 */
		public static List<String> paths;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			for (String path : paths) {
				cursor.addRow(new Object[] { path });
			}
			return cursor;
		}

		// Nothing else is asked of it.
		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}
}
