/*
 * Exercises the Shop tab of MainActivity and the screens it opens. Each test starts from shopTab,
 * which writes the prefs a login would leave and waits until the tab shows that store's name.
 * Assertions check both the views and the server's JSON in server.db, and most steps poll with
 * waitUntil because replies arrive asynchronously. Child screens are driven directly, and their
 * results are handed back with receiveResult, since Robolectric does not route them itself. The
 * static counter redrawn is bumped by an observer that album registers, and add waits on it, so
 * add only finishes after that registration.
 */
package com.fm.castillo.shop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fm.castillo.R;
import com.fm.castillo.activity.AboutActivity;
import com.fm.castillo.activity.NotAuthentActivity;
import com.fm.castillo.activity.ProtocolActivity;
import com.fm.castillo.activity.ShowImageActivity;
import com.fm.castillo.activity.UserActivity;
import com.fm.castillo.activity.home.MainActivity;
import com.fm.castillo.activity.merch.CashActivity;
import com.fm.castillo.activity.merch.DetailActivity;
import com.fm.castillo.activity.merch.MsgActivity;
import com.fm.castillo.activity.merch.ProjectActivity;
import com.fm.castillo.activity.merch.TechActivity;
import com.fm.castillo.activity.shop.ShopAuthentActivity;
import com.fm.castillo.activity.shop.ShopInfoActivity;
import com.fm.castillo.home.HomeJob;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The Shop tab and the screens behind it: store 5 of shoptab.json, and store 6 for withdrawals. */
public class ShopTabTest extends HomeJob {

	/** Shadows HomeJob's: this class serves its own seed. */
	@BeforeClass
	public static void start() throws Exception {
		serve("shoptab.json");
	}

	/** The Shop tab with the prefs a login to the store leaves, once its reply has come. */
	private static MainActivity shopTab(String token, int store, String isCheck) throws Exception {
		prefs().saveInfo("token", token);
		prefs().saveInfo("store_id", String.valueOf(store));
		prefs().saveInfo("isCheck", isCheck);
		// Only store 6, the withdrawal store, gets a card number, which the cash screen shows.
		prefs().saveInfo("bank_num", store == 6 ? "6212000033334444" : "");
		final MainActivity main = open(MainActivity.class, new Intent());
		main.findViewById(R.id.tv_main_shop).performClick();
		final String name = store == 6 ? "小店" : "阿玛尼(上南店)";
		// The view may not exist until the tab's fragment is attached, hence the null check.
		// Waiting on this store's name means the tab is showing this store's reply.
		waitUntil(() -> main.findViewById(R.id.tv_frshop_name) != null && name.equals(text(main, R.id.tv_frshop_name)));
		return main;
	}

	/**
	 * Clicks the view and returns the class name of the activity it started, or null if it started
	 * none. The intent is consumed, so successive calls do not see each other's starts.
	 */
	private static String opened(Activity from, int view) {
		from.findViewById(view).performClick();
		Intent started = shadowOf(from).getNextStartedActivity();
		return started == null ? null : started.getComponent().getClassName();
	}

	private static JsonObject store(int id) {
		return server.db.getAsJsonObject("stores").getAsJsonObject(String.valueOf(id));
	}

	private static String day(int offset) {
		// ISO yyyy-MM-dd; day(-1), for example, is yesterday's date, in the form the screens show.
		return LocalDate.now().plusDays(offset).toString();
	}

	/** The Shop tab shows the store; each row opens its screen, an uncertified shop goes to certification instead; cash waits for the balance. */
	@Test
	public void dashboard() throws Exception {
		final MainActivity main = shopTab("home-token", 5, "1");
		assertEquals("223.5", text(main, R.id.tv_frshop_turnover));
		assertEquals("1200.5", text(main, R.id.tv_frshop_balance));
		assertEquals("1 1", text(main, R.id.tv_frshop_project_num) + " " + text(main, R.id.tv_frshop_skiller_num));
		TextView name = (TextView) main.findViewById(R.id.tv_frshop_name);
		// Index 2 is the right-hand drawable: vipon for isCheck "1", and vipoff for "0" as checked
		// below.
		assertEquals(R.drawable.vipon, shadowOf(name.getCompoundDrawables()[2]).getCreatedFromResId());
		// The face image loads after the text, so it is awaited until it leaves the placeholder.
		waitUntil(() -> shadowOf(((ImageView) main.findViewById(R.id.iv_frshop_face)).getDrawable())
				.getCreatedFromResId() != R.drawable.default_img);

		int[] views = { R.id.iv_titleoper, R.id.rl_frshop_name, R.id.rl_frshop_project, R.id.rl_frshop_skiller,
				R.id.rl_frshop_auth, R.id.rl_frshop_user, R.id.rl_frshop_help, R.id.tv_frshop_detail };
		Class<?>[] screens = { MsgActivity.class, ShopInfoActivity.class, ProjectActivity.class, TechActivity.class,
				ShopAuthentActivity.class, UserActivity.class, AboutActivity.class, DetailActivity.class };
		// views and screens are parallel: the i-th view must open the i-th screen.
		for (int i = 0; i < views.length; i++) {
			assertEquals(screens[i].getName(), opened(main, views[i]));
		}
		main.findViewById(R.id.tv_frshop_cash).performClick();
		Intent cash = shadowOf(main).getNextStartedActivity();
		assertEquals(CashActivity.class.getName(), cash.getComponent().getClassName());
		// The balance shown on the tab is passed on as the withdrawal cap, 1200.5 here.
		assertEquals(1200.5, cash.getDoubleExtra("max_size", 0), 0);

		MainActivity uncertified = shopTab("home-token", 5, "0");
		name = (TextView) uncertified.findViewById(R.id.tv_frshop_name);
		assertEquals(R.drawable.vipoff, shadowOf(name.getCompoundDrawables()[2]).getCreatedFromResId());
		for (int view : new int[] { R.id.tv_frshop_detail, R.id.tv_frshop_cash, R.id.rl_frshop_auth }) {
			assertEquals(NotAuthentActivity.class.getName(), opened(uncertified, view));
		}

		// Without the home data (here refused) the cash tap waits for it.
		prefs().saveInfo("token", "gone");
		// isCheck is "1", so only the missing balance, not certification, can hold the cash tap
		// back.
		prefs().saveInfo("isCheck", "1");
		final MainActivity early = open(MainActivity.class, new Intent());
		early.findViewById(R.id.tv_main_shop).performClick();
		// The loading dialog closing marks the refused reply; only then is the tap checked to
		// start nothing.
		waitUntil(() -> early.findViewById(R.id.tv_frshop_cash) != null && !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(null, opened(early, R.id.tv_frshop_cash));
	}

	/** The title icon opens the store's messages, newest first. */
	@Test
	public void messages() throws Exception {
		MainActivity main = shopTab("home-token", 5, "1");
		main.findViewById(R.id.iv_titleoper).performClick();
		Activity msg = next(main);
		final ListView list = (ListView) msg.findViewById(R.id.zv_msg_list);
		// The list fills after the screen opens, so its row count is polled.
		waitUntil(() -> rows(list, R.id.tv_itmsg_content).size() == 2);
		assertEquals(List.of("提现已到账", "认证已通过"), column(list, R.id.tv_itmsg_content));
		assertEquals(List.of(day(-1) + " 10:00", day(-2) + " 09:00"), column(list, R.id.tv_itmsg_time));
		assertEquals(View.GONE, msg.findViewById(R.id.ll_nodata_foot).getVisibility());
	}

	/** Shop info shows name, address and description; the description is edited and saved. */
	@Test
	public void shopInfoAndDescription() throws Exception {
		MainActivity main = shopTab("home-token", 5, "1");
		main.findViewById(R.id.rl_frshop_name).performClick();
		final Activity info = next(main);
		waitUntil(() -> "阿玛尼(上南店)".equals(text(info, R.id.tv_shopdetail_name)));
		assertEquals("上南路100号", text(info, R.id.tv_shopdetail_address));
		assertEquals("专业美发", text(info, R.id.tv_shopdetail_content));

		info.findViewById(R.id.rl_shopinfo_content).performClick();
		// Peeked, not taken, so the same request can be handed back with the edit screen's result.
		Intent asked = shadowOf(info).peekNextStartedActivity();
		Activity edit = next(info);
		assertEquals("店铺描述", text(edit, R.id.tv_title));
		EditText field = (EditText) edit.findViewById(R.id.et_updatainfo_content);
		assertEquals("专业美发", field.getText().toString());
		field.setText("专业美发，十年老店");
		edit.findViewById(R.id.tv_titleoper).performClick();
		// The text updates as soon as the result arrives; the server save follows asynchronously,
		// hence the wait below.
		shadowOf(info).receiveResult(asked, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		assertEquals("专业美发，十年老店", text(info, R.id.tv_shopdetail_content));
		waitUntil(() -> "专业美发，十年老店".equals(store(5).get("comments").getAsString()));

		// A fresh screen loads from the server, which shows the description was stored, not only
		// displayed.
		final Activity again = open(ShopInfoActivity.class, new Intent());
		waitUntil(() -> "专业美发，十年老店".equals(text(again, R.id.tv_shopdetail_content)));
		assertEquals("阿玛尼(上南店)", text(again, R.id.tv_shopdetail_name));
	}

	/** A view of the album cell at the position. */
	private static View cell(RecyclerView grid, int position, int id) {
		// findViewHolderForAdapterPosition returns null for a position not laid out, so callers
		// wait for the holder before reading a cell.
		return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
	}

	/** How often the album grid was redrawn (each server reply redraws it). */
	private static final int[] redrawn = { 0 };

	/** Taps the upload cell, picks count pictures in the multi-select album; each upload's reply gives the album. */
	private static void add(Activity info, final RecyclerView grid, final int count, final int size) throws Exception {
		// Only this batch's redraws count. Each upload's reply redraws once, and the grid ends at
		// size pictures plus the upload cell. For example, add(info, grid, 1, 3) on two pictures
		// waits for one redraw and four items.
		redrawn[0] = 0;
		upload(info, grid, count);
		waitUntil(() -> redrawn[0] == count && grid.getAdapter().getItemCount() == size + 1);
		assertEquals(size, store(5).getAsJsonArray("album").size());
	}

	private static void upload(Activity info, RecyclerView grid, int count) throws Exception {
		// The last cell is the upload cell; tapping it opens a popup whose picture option leads to
		// the album picker.
		cell(grid, grid.getAdapter().getItemCount() - 1, R.id.iv_shopinfo_show).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.dialog_photo_pic).performClick();
		List<String> paths = new ArrayList<String>();
		// Writes count small PNG files for the picker to list.
		for (int i = 0; i < count; i++) {
			File file = File.createTempFile("album", ".png");
			Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(Color.BLUE);
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			paths.add(file.getAbsolutePath());
		}
		// The paths are set before Media is registered for MediaStore.AUTHORITY and before the
		// picker opens, so the picker's query goes to Media.
		ShopAuthentTest.Media.paths = paths;
		Robolectric.setupContentProvider(ShopAuthentTest.Media.class, MediaStore.AUTHORITY);
		Activity album = next(info);
		GridView photos = (GridView) album.findViewById(R.id.photo_gridview);
		// Selects the first count pictures in the multi-select grid.
		for (int i = 0; i < count; i++) {
			photos.performItemClick(null, i, i);
		}
		album.findViewById(R.id.btn_sure).performClick();
		// The picker's own intent serves as the request when its result is handed back to info.
		shadowOf(info).receiveResult(album.getIntent(), shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
	}

	/**
	 * The album: a picture opens full-screen; one is added to make three (no more upload cell);
	 * each is deleted, the last too; then two added to the empty album make it two pictures (each
	 * upload sends the batch so far); a refused upload keeps them.
	 */
	@Test
	public void album() throws Exception {
		MainActivity main = shopTab("home-token", 5, "1");
		main.findViewById(R.id.rl_frshop_name).performClick();
		Activity info = next(main);
		final RecyclerView grid = (RecyclerView) info.findViewById(R.id.rv_shopdetail_show);
		// Two pictures plus the upload cell, and position 2 must be laid out before its views are
		// read.
		waitUntil(() -> grid.getAdapter().getItemCount() == 3 && grid.findViewHolderForAdapterPosition(2) != null);
		// The upload cell carries no delete mark.
		assertEquals(View.GONE, cell(grid, 2, R.id.iv_shopinfo_delect).getVisibility());
		cell(grid, 1, R.id.iv_shopinfo_show).performClick();
		Intent show = shadowOf(info).getNextStartedActivity();
		assertEquals(ShowImageActivity.class.getName(), show.getComponent().getClassName());
		assertEquals(1, show.getIntExtra("postion", -1));
		assertEquals(Arrays.asList("delos-merchant:a1.png", "delos-merchant:a2.png"), show.getSerializableExtra("pics"));
		// Registered after the first load, so only the redraws from the uploads and deletes below
		// are counted.
		grid.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
			@Override
			public void onChanged() {
				redrawn[0]++;
			}
		});

		add(info, grid, 1, 3);
		waitUntil(() -> grid.findViewHolderForAdapterPosition(3) != null);
		// At three pictures the upload cell stays in the adapter but hides its image.
		assertEquals(View.GONE, cell(grid, 3, R.id.iv_shopinfo_show).getVisibility());
		JsonArray album = store(5).getAsJsonArray("album");
		assertEquals("delos-merchant:a2.png", album.get(1).getAsString());
		// substring(1) drops the first character of picPaths; the rest names the uploaded picture,
		// which the server appended third.
		assertEquals(prefs().getInfo("picPaths").substring(1), album.get(2).getAsString());

		// A delete redraws the grid twice: at once, and with the album the server gives back.
		for (int left = 2; left >= 0; left--) {
			final int size = left;
			redrawn[0] = 0;
			cell(grid, 0, R.id.iv_shopinfo_delect).performClick();
			waitUntil(() -> redrawn[0] == 2 && grid.getAdapter().getItemCount() == size + 1
					&& grid.findViewHolderForAdapterPosition(size) != null);
			assertEquals(size, store(5).getAsJsonArray("album").size());
		}
		// With no pictures left, cell 0 is the upload cell, so no delete mark shows.
		assertEquals(View.GONE, cell(grid, 0, R.id.iv_shopinfo_delect).getVisibility());

		add(info, grid, 2, 2);
		// Split at commas, picPaths gives both uploaded names, matching the album's order.
		assertEquals(Arrays.asList(prefs().getInfo("picPaths").substring(1).split(",")),
				Arrays.asList(store(5).getAsJsonArray("album").get(0).getAsString(),
						store(5).getAsJsonArray("album").get(1).getAsString()));

		// An upload the server refuses (for a store not the caller's) leaves the album as it was.
		prefs().saveInfo("store_id", "6");
		// Reset so the wait below sees this upload's toast, not an earlier one.
		ShadowToast.reset();
		upload(info, grid, 1);
		waitUntil(() -> "上传成功!!!".equals(toast()));
		// No event marks that nothing happened, so the grid is watched for one second and must
		// stay at three items.
		final long until = System.currentTimeMillis() + 1000;
		waitUntil(() -> grid.getAdapter().getItemCount() != 3 || System.currentTimeMillis() > until);
		assertEquals(3, grid.getAdapter().getItemCount());
		// Pictures still open after the refusal.
		cell(grid, 1, R.id.iv_shopinfo_show).performClick();
		assertEquals(ShowImageActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
	}

	/** The page of the records with the number, once it is there. */
	private static View page(FragmentActivity detail, int num) {
		// The manager's list can hold null entries, and a page's view exists only once it is
		// created, so both are checked. Returns null until the page with that num argument is
		// shown.
		for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
			if (f != null && f.getArguments().getInt("num") == num && f.getView() != null) {
				return f.getView();
			}
		}
		return null;
	}

	/** Income and withdrawal records of a date range: both dates are asked for; rows and totals, ¥0.00 for an empty range. */
	@Test
	public void records() throws Exception {
		MainActivity main = shopTab("home-token", 5, "1");
		main.findViewById(R.id.tv_frshop_detail).performClick();
		final FragmentActivity detail = (FragmentActivity) next(main);
		waitUntil(() -> page(detail, 0) != null);
		View income = page(detail, 0);
		assertEquals("基础服务", text(income, R.id.tv_dhead_base));
		// Search needs both dates, and each toast names the first one still missing.
		income.findViewById(R.id.tv_dhead_search).performClick();
		assertEquals("请输入起始时间", toast());
		// A start three days back takes in the rows dated day(-3) and today.
		pick(income, R.id.tv_dhead_start, LocalDate.now().minusDays(3));
		income.findViewById(R.id.tv_dhead_search).performClick();
		assertEquals("请输入结束时间", toast());
		pick(income, R.id.tv_dhead_end, LocalDate.now());
		income.findViewById(R.id.tv_dhead_search).performClick();
		final ListView in = (ListView) income.findViewById(R.id.zv_frdetail_list);
		waitUntil(() -> rows(in, R.id.tv_itdetail_name).size() == 2);
		assertEquals(List.of("88.0", "120.0"), column(in, R.id.tv_itdetail_name));
		assertEquals(List.of("10.0", "5.5"), column(in, R.id.tv_itdetail_tip));
		assertEquals(List.of(day(0), day(-3)), column(in, R.id.tv_itdetail_time));
		// 223.5 equals the two amounts plus the two tips (88.0 + 120.0 + 10.0 + 5.5), shown with
		// two decimals and a ¥ sign.
		assertEquals("¥223.50", text(income, R.id.tv_dhead_money));
		pick(income, R.id.tv_dhead_start, LocalDate.now().minusDays(30));
		pick(income, R.id.tv_dhead_end, LocalDate.now().minusDays(20));
		income.findViewById(R.id.tv_dhead_search).performClick();
		// A range with no records empties the list and brings the total to ¥0.00.
		waitUntil(() -> rows(in, R.id.tv_itdetail_name).isEmpty());
		assertEquals("¥0.00", text(income, R.id.tv_dhead_money));

		detail.findViewById(R.id.tv_detail_cash).performClick();
		// Selecting the withdrawal tab turns its label violet, and it shows page 1.
		assertEquals(detail.getResources().getColor(R.color.violet),
				((TextView) detail.findViewById(R.id.tv_detail_cash)).getCurrentTextColor());
		waitUntil(() -> page(detail, 1) != null);
		View cash = page(detail, 1);
		assertEquals("金额", text(cash, R.id.tv_dhead_base));
		// The withdrawal page hides the amount column heading.
		assertEquals(View.GONE, cash.findViewById(R.id.tv_dhead_amount).getVisibility());
		pick(cash, R.id.tv_dhead_start, LocalDate.now().minusDays(3));
		pick(cash, R.id.tv_dhead_end, LocalDate.now());
		cash.findViewById(R.id.tv_dhead_search).performClick();
		final ListView out = (ListView) cash.findViewById(R.id.zv_frdetail_list);
		waitUntil(() -> rows(out, R.id.tv_itincome_amount).size() == 1);
		assertEquals(List.of("100"), column(out, R.id.tv_itincome_amount));
		assertEquals(List.of(day(-1)), column(out, R.id.tv_itincome_time));
		assertEquals("¥100.00", text(cash, R.id.tv_dhead_money));
		assertEquals(View.GONE, cash.findViewById(R.id.tv_frdetail_foot).getVisibility());
	}

	/** Types the text a key at a time, as the amount field's filters see it. */
	private static void type(EditText field, String text) {
		// Clearing first, then appending one character at a time, puts each key through the
		// field's filters as typing would.
		field.setText("");
		for (char c : text.toCharArray()) {
			field.append(String.valueOf(c));
		}
	}

	private static void commit(Activity cash, String expected) throws Exception {
		// Without the reset, the wait could match the previous commit's toast.
		ShadowToast.reset();
		cash.findViewById(R.id.tv_cash_commit).performClick();
		waitUntil(() -> expected.equals(toast()));
	}

	/**
	 * Cash: the card; empty (or a lone dot), zero and over-balance amounts are refused, at most two decimals; a
	 * withdrawal lowers the balance and adds a record; one over the balance left is refused by
	 * the server; the day's third is refused (9998).
	 */
	@Test
	public void withdrawCash() throws Exception {
		MainActivity main = shopTab("t6", 6, "1");
		assertEquals("300.0", text(main, R.id.tv_frshop_balance));
		main.findViewById(R.id.tv_frshop_cash).performClick();
		Activity cash = next(main);
		assertEquals("6212000033334444", text(cash, R.id.tv_cash_cardNum));
		EditText amount = (EditText) cash.findViewById(R.id.et_cash_amount);
		commit(cash, "请输入提款金额");
		type(amount, ".");
		// A lone dot counts as no amount, like an empty field.
		commit(cash, "请输入提款金额");
		type(amount, "0");
		commit(cash, "提款金额要大于0");
		type(amount, "300.5");
		commit(cash, "余额不足");
		type(amount, "123456");
		// The sixth digit before the point is dropped, leaving 12345.
		assertEquals("12345", amount.getText().toString());
		type(amount, "100.456");
		// The third decimal is dropped, leaving 100.45.
		assertEquals("100.45", amount.getText().toString());
		commit(cash, "提现成功");
		// 300 minus 100.45 leaves 199.55 on the server.
		assertEquals(199.55, store(6).get("balance").getAsDouble(), 0);

		type(amount, "250");
		// 250 exceeds the 199.55 left, so the server refuses it with an empty toast and the
		// balance stays put.
		commit(cash, "");
		assertEquals(199.55, store(6).get("balance").getAsDouble(), 0);
		type(amount, "50");
		commit(cash, "提现成功");
		type(amount, "10");
		// After two withdrawals today, the third is refused.
		commit(cash, "今日已超出提现次数");
		List<Integer> records = new ArrayList<Integer>();
		// Rows come in the server's order: the two accepted today plus one already held for store
		// 6, and refused attempts add none.
		for (JsonObject w : server.rows("withdrawals", "store_id", 6)) {
			records.add(w.get("amount").getAsInt());
		}
		assertEquals(List.of(50, 100, 50), records);

		MainActivity back = shopTab("t6", 6, "1");
		// A fresh tab reads the balance again: 199.55 minus 50 gives 149.55.
		assertEquals("149.55", text(back, R.id.tv_frshop_balance));
	}

	/** About: the update check finds none, the agreement opens, customer service is dialled. */
	@Test
	public void about() throws Exception {
		MainActivity main = shopTab("home-token", 5, "1");
		main.findViewById(R.id.rl_frshop_help).performClick();
		Activity about = next(main);
		assertEquals("关于", text(about, R.id.tv_title));
		about.findViewById(R.id.rl_about_check).performClick();
		// The update check replies that no newer version exists.
		waitUntil(() -> "已经是最新版本".equals(toast()));
		assertEquals(ProtocolActivity.class.getName(), opened(about, R.id.rl_about_protocol));

		about.findViewById(R.id.rl_about_phone).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("400-820-8820", ((TextView) dialog.findViewById(R.id.tv_dialog_phone)).getText().toString());
		// The call button dials through ACTION_DIAL, which needs no call permission, and then
		// closes the dialog.
		dialog.findViewById(R.id.tv_dialog_call).performClick();
		Intent dial = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:400-820-8820", dial.getDataString());
		assertFalse(dialog.isShowing());
	}
}
