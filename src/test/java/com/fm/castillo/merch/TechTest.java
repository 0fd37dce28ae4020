package com.fm.castillo.merch;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fm.castillo.JobTest;
import com.fm.castillo.R;
import com.fm.castillo.activity.ShowImageActivity;
import com.fm.castillo.activity.merch.TechActivity;
import com.fm.castillo.activity.merch.TechDetailActivity;
import com.fm.castillo.activity.merch.TechEvaluaAdapter;
import com.fm.castillo.activity.merch.TechProjectAdapter;
import com.fm.castillo.activity.merch.TechWorkAdapter;
import com.fm.castillo.shop.ShopAuthentTest;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The technicians of store 5 (techs.json), from the Shop tab's row on. Each test works on its own technician. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TechTest extends JobTest {
	/**
	 * Colours of the pictures' first pixel, used to tell which picture an image view has loaded.
	 */
	private static final int RED = 0xFFE53935, BLUE = 0xFF1E88E5;
	/**
	 * Set by techs() in each test, so back(list) can cycle the technicians screen that test
	 * opened.
	 */
	private ActivityController<TechActivity> list;

	@BeforeClass
	public static void start() throws Exception {
		serve("techs.json");
	}

	/**
	 * The technicians screen as the Shop tab opens it, with the prefs the start (the categories), a
	 * login to store 5 and the tab's service count leave; once the list has come.
	 */
	private TechActivity techs(int services) throws Exception {
		// The categories arrive in the background; the screen opens only once both are in prefs,
		// so the category picker has them.
		waitUntil(() -> prefs().getTypes().size() == 2);
		prefs().saveInfo("token", "tech-token");
		prefs().saveInfo("store_id", "5");
		// With a service count of 0, 添加 is refused with 请先添加项目.
		prefs().saveInfo("service_size", String.valueOf(services));
		list = Robolectric.buildActivity(TechActivity.class, new Intent().putExtra("from", -1)).setup();
		final TechActivity techs = list.get();
		// The list loads in the background; Tony's row marks that it has come.
		waitUntil(() -> row(techs, "Tony") != null);
		return techs;
	}

	/** Brings the list back to the front, as when the screen it opened closes; it reloads. */
	private void back(ActivityController<?> screen) {
		// Runs the restart and resume callbacks, where the list reloads; the screen itself is not
		// rebuilt.
		screen.pause().stop().restart().resume();
	}

	/** The named technician's row as the list draws it; null while not listed. */
	private static View row(Activity techs, String name) {
		ListView list = (ListView) techs.findViewById(R.id.zv_tech_list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A fresh view from the adapter, built without a recycled view, so rows that are
			// scrolled out of sight are found too; shown() only sees drawn rows.
			View row = list.getAdapter().getView(i, null, list);
			if (text(row, R.id.tv_ittech_name).equals(name)) {
				return row;
			}
		}
		return null;
	}

	/** The shown row of a list that holds the text; null while there is none. */
	private static View shown(ListView list, String text) {
		ArrayList<View> found = new ArrayList<View>();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Matches a view whose text contains the text, ignoring case, so the first drawn row
			// with such a text wins.
			list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
			if (!found.isEmpty()) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/** The texts of the views with the ids in a screen or row, space-separated. */
	private static String texts(Object in, int... ids) {
		View view = in instanceof Activity ? ((Activity) in).getWindow().getDecorView() : (View) in;
		StringBuilder s = new StringBuilder();
		for (int id : ids) {
			// A separator goes only before a non-first value. Texts 女 and 美发 give "女 美发"; an empty
			// first text adds no leading space.
			s.append(s.length() > 0 ? " " : "").append(text(view, id));
		}
		return s.toString();
	}

	private static void tap(Activity screen, int id) {
		screen.findViewById(id).performClick();
	}

	/** Picks the named category in the category picker the row opens. */
	private static void category(Activity from, int row, String name) throws Exception {
		tap(from, row);
		Activity type = next(from);
		ListView list = (ListView) type.findViewById(R.id.lv_type_list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (text(list.getAdapter().getView(i, null, list), R.id.tv_type_name).equals(name)) {
				// The position also serves as the id; no row view is passed.
				list.performItemClick(null, i, i);
			}
		}
		// 完成 closes the picker, and answer() hands its result back to the screen that opened it.
		tap(type, R.id.tv_titleoper);
		answer(from, type);
	}

	/** Opens the multi-select picker of the row, ticks the named entries and taps 完成; a result goes back. */
	private static Activity tick(Activity from, int row, String... names) throws Exception {
		tap(from, row);
		Activity pick = next(from);
		final ListView list = (ListView) pick.findViewById(R.id.zv_choice_list);
		// The tick mark's id depends on the picker's "from" extra: 4242 uses iv_itchoice_mark, any
		// other value iv_itrest_choice.
		final int mark = pick.getIntent().getIntExtra("from", 0) == 4242 ? R.id.iv_itchoice_mark : R.id.iv_itrest_choice;
		for (final String name : names) {
			// Waits for each row to be drawn, then for its mark to turn on. This keeps the next
			// tap from coming before the toggle.
			waitUntil(() -> shown(list, name) != null);
			shown(list, name).performClick();
			waitUntil(() -> shadowOf(((ImageView) shown(list, name).findViewById(mark)).getDrawable())
					.getCreatedFromResId() == R.drawable.choiceon);
		}
		tap(pick, R.id.tv_titleoper);
		// The result goes back only if the picker closed; an empty choice leaves it open with a
		// toast.
		if (pick.isFinishing()) {
			answer(from, pick);
		}
		return pick;
	}

	/** Opens the hour picker of the row and turns its wheel to the index (07:00:00 is 0; the wheel starts at the row's hour). */
	private static void hour(Activity screen, int row, int index) {
		tap(screen, row);
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// setValueInternal is called with notify true, so the picker's change listener fires as if
		// the wheel were turned. Index n means 07:00:00 plus n hours: 3 gives 10:00:00 and 11
		// gives 18:00:00.
		ReflectionHelpers.callInstanceMethod(pop.findViewById(R.id.np_dialog_picker), "setValueInternal",
				ClassParameter.from(int.class, index), ClassParameter.from(boolean.class, true));
		pop.findViewById(R.id.tv_dialog_ok).performClick();
	}

	/** The colour of an image view's picture once loaded, else 0. */
	private static int colour(View image) {
		// Returns 0 while the view holds no bitmap yet, so callers wait until the colour matches.
		return ((ImageView) image).getDrawable() instanceof BitmapDrawable
				? ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap().getPixel(0, 0) : 0;
	}

	/** The fields of the stand-in's record of the named technician, space-separated; null without one. */
	private static String fields(String name, String... fields) {
		// The first record with that name is used.
		for (JsonElement t : server.db.getAsJsonArray("techs")) {
			if (t.getAsJsonObject().get("name").getAsString().equals(name)) {
				StringBuilder s = new StringBuilder();
				for (String field : fields) {
					JsonElement e = t.getAsJsonObject().get(field);
					// Primitive values are written without quotes and arrays as JSON text:
					// telephone gives 13700000010, and services gives [3,4].
					s.append(s.length() > 0 ? " " : "").append(e.isJsonPrimitive() ? e.getAsString() : e.toString());
				}
				return s.toString();
			}
		}
		// Returning null is what shows a fired technician has no record left.
		return null;
	}

	/** The page of the details once the tab's adapter is on it and it shows the rows. */
	private static ListView page(Activity detail, final Class<?> adapter, final int rows) throws Exception {
		// A one-element array lets the lambda set the page it found.
		final ListView[] page = new ListView[1];
		// All tabs use the same list id, so the adapter class tells which tab's page is showing.
		// The row count shows its rows are drawn.
		waitUntil(() -> (page[0] = (ListView) detail.findViewById(R.id.lv_frlist_list)) != null
				&& adapter.isInstance(page[0].getAdapter()) && page[0].getChildCount() == rows);
		return page[0];
	}

	/** Rows with name, number, stars and face; 添加 is refused while the shop has no service project. */
	@Test
	public void listTechnicians() throws Exception {
		TechActivity techs = techs(0);
		View tony = row(techs, "Tony");
		assertEquals("NO.A01", text(tony, R.id.tv_ittech_rank));
		assertEquals(4, ((RatingBar) tony.findViewById(R.id.rb_ittech_star)).getRating(), 0);
		final ListView list = (ListView) techs.findViewById(R.id.zv_tech_list);
		// The face loads in the background; RED shows Tony's own picture is in place.
		waitUntil(() -> shown(list, "Tony") != null && colour(shown(list, "Tony").findViewById(R.id.iv_ittech_head)) == RED);
		assertEquals(View.GONE, techs.findViewById(R.id.ll_tech_nodata).getVisibility());
		tap(techs, R.id.tv_titleoper);
		assertEquals("请先添加项目", toast());
		assertNull(shadowOf(techs).getNextStartedActivity());
	}

	/**
	 * Step 1 names each missing field in turn, with the face uploaded; step 2 its own, an empty
	 * rest-day choice and an end time not later than the start. A phone the shop has is refused
	 * (此技师已添加); with another the technician is added with the services and is listed.
	 */
	@Test
	public void addTechnician() throws Exception {
		TechActivity techs = techs(2);
		tap(techs, R.id.tv_titleoper);
		Activity add = next(techs);
		String[] missing = { "请输入技师手机号", "请输入正确的手机号", "请设置技师头像", "请输入技师名称", "请输入技师工号", "请选择技师类别" };
		for (int i = 0; i < missing.length; i++) {
			tap(add, R.id.tv_titleoper);
			assertEquals(missing[i], toast());
			// Each toast is answered by filling that field. The 7-digit phone gives the next toast
			// (请输入正确的手机号); the 11-digit one passes.
			if (i < 2) {
				type(add, R.id.et_addtech_phone, i == 0 ? "1370000" : "13700000007");
			} else if (i == 2) {
				pickFromAlbum(add, R.id.iv_addtech_head, Color.GRAY);
			} else if (i < 5) {
				type(add, i == 3 ? R.id.et_addtech_name : R.id.et_addtech_no, i == 3 ? "Lily" : "A09");
			} else {
				category(add, R.id.rl_addtech_type, "美发");
			}
		}
		tap(add, R.id.rl_addtech_sex);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_woman).performClick();
		assertEquals("女 美发", texts(add, R.id.tv_addtech_sex, R.id.tv_addtech_type));
		tap(add, R.id.tv_titleoper);
		final Activity first = next(add);
		missing = new String[] { "请选择服务项目", "请选择休息日", "请选择上班时间", "请选择下班时间", "下班时间要晚于上班时间" };
		for (int i = 0; i < missing.length; i++) {
			tap(first, R.id.tv_titleoper);
			assertEquals(missing[i], toast());
			if (i == 0) {
				tick(first, R.id.rl_addtechnext_project, "洗剪吹");
			} else if (i == 1) {
				// Ticking nothing keeps the picker open and repeats 请选择休息日.
				assertFalse(tick(first, R.id.rl_addtectnext_rest).isFinishing());
				assertEquals("请选择休息日", toast());
				tick(first, R.id.rl_addtectnext_rest, "星期六", "星期日");
			} else {
				// Start index 3 is 10:00:00. The end is first also set to 3, equal to the start,
				// to draw the next toast; then it is set to 11, which is 18:00:00.
				hour(first, i == 2 ? R.id.rl_addtechnext_start : R.id.rl_addtechnext_end, i == 4 ? 11 : 3);
			}
		}
		assertEquals("洗剪吹 星期六,星期日 10:00:00 18:00:00", texts(first, R.id.tv_addtechnext_project,
				R.id.tv_addtechnext_rest, R.id.tv_addtechnext_start, R.id.tv_addtechnext_end));
		tap(first, R.id.tv_titleoper);
		// 13700000007 is a phone the shop already has, so step 2 stays open.
		waitUntil(() -> "此技师已添加".equals(toast()));
		assertFalse(first.isFinishing());

		// The step-1 screen is still open under step 2, so changing its phone and submitting again
		// opens a fresh step 2.
		type(add, R.id.et_addtech_phone, "13700000010");
		tap(add, R.id.tv_titleoper);
		final Activity again = next(add);
		tick(again, R.id.rl_addtechnext_project, "洗剪吹", "烫发");
		tick(again, R.id.rl_addtectnext_rest, "星期一");
		// Index 2 is 09:00:00 and index 12 is 19:00:00, as checked in the record below.
		hour(again, R.id.rl_addtechnext_start, 2);
		hour(again, R.id.rl_addtechnext_end, 12);
		tap(again, R.id.tv_titleoper);
		waitUntil(() -> again.isFinishing());
		answer(add, again);
		assertTrue(add.isFinishing());
		back(list);
		waitUntil(() -> row(techs, "Lily") != null);
		assertEquals("NO.A09", texts(row(techs, "Lily"), R.id.tv_ittech_rank));
		// picPaths begins with a comma, so substring(1) drops it. Monday is saved as rest day 0,
		// and 洗剪吹 and 烫发 as services 3 and 4.
		assertEquals("13700000010 0 1 [3,4] [0] 09:00:00 19:00:00 " + prefs().getInfo("picPaths").substring(1), fields("Lily",
				"telephone", "sex", "catalog_id", "services", "resetdays_of_week", "start_time", "close_time", "icon"));
	}

	/**
	 * The face opens the details: the header figures; the services page; the works page, whose
	 * thumbnails open full-screen; the evaluations page.
	 */
	@Test
	public void technicianDetails() throws Exception {
		TechActivity techs = techs(2);
		row(techs, "Tony").findViewById(R.id.iv_ittech_head).performClick();
		Activity detail = next(techs);
		assertEquals("Tony NO.A01 星级小费10元 服务人数:  30   好评率:  50% 粉丝:  12", texts(detail, R.id.tv_dtech_name,
				R.id.tv_dtech_rank, R.id.tv_dtech_tip, R.id.tv_dtech_info, R.id.tv_dtech_fun));
		assertEquals(4, ((RatingBar) detail.findViewById(R.id.rb_dtech_score)).getRating(), 0);
		ListView services = page(detail, TechProjectAdapter.class, 1);
		assertEquals("洗剪吹 洗发、修剪、吹干", texts(services.getChildAt(0), R.id.tv_itproject_name, R.id.tv_itproject_des));

		tap(detail, R.id.tv_dtech_work);
		ListView works = page(detail, TechWorkAdapter.class, 2);
		assertEquals(View.VISIBLE, works.getChildAt(0).findViewById(R.id.iv_itwork_pic).getVisibility());
		// The second work is expected to be dated two days before today, shown as a zero-padded
		// day and month.
		LocalDate day = LocalDate.now().minusDays(2);
		assertEquals(String.format("%02d %02d月 新娘造型", day.getDayOfMonth(), day.getMonthValue()),
				texts(works.getChildAt(1), R.id.tv_itwork_day, R.id.tv_itwork_month, R.id.tv_itwork_dec));
		final GridView grid = (GridView) works.getChildAt(1).findViewById(R.id.gv_itwork_pic);
		// Waits for both thumbnails, with the second showing BLUE, so the tap lands on a loaded
		// picture.
		waitUntil(() -> grid.getChildCount() == 2 && colour(grid.getChildAt(1).findViewById(R.id.iv_itpic_show)) == BLUE);
		grid.getChildAt(1).findViewById(R.id.iv_itpic_show).performClick();
		Intent full = shadowOf(detail).getNextStartedActivity();
		assertEquals(ShowImageActivity.class.getName(), full.getComponent().getClassName());
		// 1 is the position of the tapped second thumbnail.
		assertEquals(1, full.getIntExtra("postion", 0));
		assertEquals(Arrays.asList("delos-merchant:red.png", "delos-merchant:blue.png"), full.getSerializableExtra("pics"));

		tap(detail, R.id.tv_dtech_evalua);
		ListView evaluations = page(detail, TechEvaluaAdapter.class, 2);
		for (int i = 0; i < 2; i++) {
			View row = evaluations.getChildAt(i);
			assertEquals(i == 0 ? "Tony 很赞 剪得很好 洗剪吹" : "Tony 糟糕 等得太久 洗剪吹", texts(row, R.id.tv_itdevalu_name,
					R.id.tv_itevalu_leve, R.id.tv_itevalu_mess, R.id.tv_itevalu_type));
			assertEquals(i == 0 ? View.VISIBLE : View.GONE, row.findViewById(R.id.gv_itevalu_pic).getVisibility());
		}
	}

	/**
	 * From the works page: the remark's counter, the empty-remark and no-picture toasts, two
	 * pictures from the album, a third in a second pick and no more; the new work is listed with all three.
	 */
	@Test
	public void addWork() throws Exception {
		TechActivity techs = techs(2);
		row(techs, "Amy").findViewById(R.id.iv_ittech_head).performClick();
		// Built from the started intent rather than through next(), so back(detail) can cycle this
		// screen later.
		ActivityController<TechDetailActivity> detail = Robolectric.buildActivity(TechDetailActivity.class,
				shadowOf(techs).getNextStartedActivity()).setup();
		tap(detail.get(), R.id.tv_dtech_work);
		// Amy's works page has one row before the add and two after it; this row's picture opens
		// the add screen.
		page(detail.get(), TechWorkAdapter.class, 1).getChildAt(0).findViewById(R.id.iv_itwork_pic).performClick();
		Activity add = next(detail.get());
		// The counter shows the remark's length out of 64; 染发作品 is 4 characters, giving 4/64.
		assertEquals("0/64", texts(add, R.id.tv_addwork_count));
		tap(add, R.id.tv_titleoper);
		assertEquals("说点什么", toast());
		type(add, R.id.et_addwork_content, "染发作品");
		assertEquals("4/64", texts(add, R.id.tv_addwork_count));
		tap(add, R.id.tv_titleoper);
		assertEquals("请选择图片", toast());

		final RecyclerView strip = (RecyclerView) add.findViewById(R.id.rv_addwork_show);
		ShopAuthentTest.Media.paths = Arrays.asList(image(null, Color.RED),
				image(null, Color.GREEN), image(null, Color.BLUE));
		Robolectric.setupContentProvider(ShopAuthentTest.Media.class, MediaStore.AUTHORITY);
		StringBuilder picked = new StringBuilder();
		for (int pick = 0; pick < 2; pick++) {
			// Taps the slot after the pictures already picked: child 0 at first, child 2 once two
			// are in.
			strip.getChildAt(pick * 2).findViewById(R.id.iv_shopinfo_show).performClick();
			choose(R.id.dialog_photo_pic);
			Activity album = next(add);
			// The first pick ticks album items 0 and 1, the second only item 2.
			for (int i = pick * 2; i < 2 + pick; i++) {
				((GridView) album.findViewById(R.id.photo_gridview)).performItemClick(null, i, i);
			}
			album.findViewById(R.id.btn_sure).performClick();
			// Toasts are reset, so the count covers this pick only: 2 for the first pick, 1 for
			// the second, one per picture.
			ShadowToast.reset();
			answer(add, album);
			final int toasts = 2 - pick, shown = 3 + pick;
			waitUntil(() -> ShadowToast.shownToastCount() == toasts && strip.getAdapter().getItemCount() == shown);
			// Each pick's picPaths starts with a comma, so joined they read ",a,b,c" and
			// substring(1) later drops the first comma.
			picked.append(prefs().getInfo("picPaths"));
		}
		// Position 3 may not be a child yet, so it is scrolled into view and bound before the tap.
		strip.scrollToPosition(3);
		waitUntil(() -> strip.findViewHolderForAdapterPosition(3) != null);
		strip.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.iv_shopinfo_show).performClick();
		// A fourth picture is refused once three are in.
		assertEquals("亲！不要贪心哟~最多传3张", toast());
		tap(add, R.id.tv_titleoper);
		waitUntil(() -> add.isFinishing());

		back(detail);
		ListView works = page(detail.get(), TechWorkAdapter.class, 2);
		assertEquals("染发作品", text(works.getChildAt(1), R.id.tv_itwork_dec));
		assertEquals(3, ((GridView) works.getChildAt(1).findViewById(R.id.gv_itwork_pic)).getAdapter().getCount());
		JsonArray all = server.db.getAsJsonArray("works");
		// The newest works record holds the paths of both picks, in order, as a JSON array.
		assertEquals(new Gson().toJson(picked.substring(1).split(",")),
				all.get(all.size() - 1).getAsJsonObject().get("pics").toString());
	}

	/**
	 * 管理 shows the technician; face, number, category, rest days and hours are saved by PUT. A
	 * category with no services offers none; the new services are assigned as soon as picked.
	 */
	@Test
	public void editTechnician() throws Exception {
		final TechActivity techs = techs(2);
		row(techs, "Amy").findViewById(R.id.tv_ittech_admin).performClick();
		final Activity admin = next(techs);
		assertEquals("Amy A02 美发 洗剪吹 星期六 10:00:00 19:00:00", texts(admin, R.id.tv_admint_name, R.id.et_admint_no,
				R.id.tv_admint_type, R.id.tv_admint_service, R.id.tv_admint_rest, R.id.tv_admint_start, R.id.tv_admint_end));
		pickFromAlbum(admin, R.id.iv_admint_head, Color.GRAY);
		type(admin, R.id.et_admint_no, "A12");
		category(admin, R.id.rl_admint_type, "美甲");
		// Changing the category clears the chosen services.
		assertEquals("请重新选择技师项目", texts(admin, R.id.tv_admint_service));
		// 美甲 has no services, so the picker opens empty and stays open.
		final Activity none = tick(admin, R.id.rl_admint_service);
		assertEquals("请添加相应类型的项目", toast());
		waitUntil(() -> none.findViewById(R.id.ll_nodata_foot).getVisibility() == View.VISIBLE);
		category(admin, R.id.rl_admint_type, "美发");
		tick(admin, R.id.rl_admint_service, "烫发");
		// The services are saved as soon as they are picked, before 完成 is pressed.
		waitUntil(() -> fields("Amy", "services").equals("[4]"));
		tick(admin, R.id.rl_admint_rest, "星期一", "星期三");
		// Index 5 is 12:00:00 and index 9 is 16:00:00.
		hour(admin, R.id.rl_admint_start, 5);
		hour(admin, R.id.rl_admint_end, 9);
		assertEquals("烫发 星期一,星期三 12:00:00 16:00:00", texts(admin, R.id.tv_admint_service, R.id.tv_admint_rest,
				R.id.tv_admint_start, R.id.tv_admint_end));
		tap(admin, R.id.tv_titleoper);
		waitUntil(() -> admin.isFinishing());
		back(list);
		// Waits for the reloaded row to show the new number.
		waitUntil(() -> text(row(techs, "Amy"), R.id.tv_ittech_rank).equals("NO.A12"));
		assertEquals("1 [0,2] 12:00:00 16:00:00 " + prefs().getInfo("picPaths").substring(1),
				fields("Amy", "catalog_id", "resetdays_of_week", "start_time", "close_time", "icon"));
	}

	/** 解雇技师, once confirmed, fires the technician: gone from the list. */
	@Test
	public void fireTechnician() throws Exception {
		final TechActivity techs = techs(2);
		row(techs, "Bob").findViewById(R.id.tv_ittech_admin).performClick();
		final Activity admin = next(techs);
		tap(admin, R.id.tv_admint_commit);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("是否解雇该技师?", ((TextView) confirm.findViewById(R.id.tv_dialog_mess)).getText().toString());
		// tv_dialog_call is the confirming button of this dialog.
		confirm.findViewById(R.id.tv_dialog_call).performClick();
		waitUntil(() -> admin.isFinishing());
		back(list);
		// Also waits for Tony, so a list that is still loading does not pass for Bob's removal.
		waitUntil(() -> row(techs, "Bob") == null && row(techs, "Tony") != null);
		assertNull(fields("Bob"));
	}
}
