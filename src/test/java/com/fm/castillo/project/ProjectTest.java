package com.fm.castillo.project;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.fm.castillo.JobTest;
import com.fm.castillo.R;
import com.fm.castillo.activity.merch.AddProjectActivity;
import com.fm.castillo.activity.merch.AddTechNextActivity;
import com.fm.castillo.activity.merch.MultiselectActivity;
import com.fm.castillo.activity.merch.ProjectActivity;
import com.fm.castillo.activity.merch.ProjectDetailActivity;
import com.fm.castillo.bean.Service;

import java.net.InetAddress;
import java.net.URI;
import java.util.HashMap;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Service projects of store 5 (project.json), from the Shop tab's 项目管理: listed, added, viewed,
 * edited and deleted (real pixels, to follow the pictures).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProjectTest extends JobTest {

	@BeforeClass
	public static void start() throws Exception {
		serve("project.json");
	}

	/** A row shows name, whole price and duration with the picture; a tap opens that project. */
	@Test
	public void merchantListsProjects() throws Exception {
		ProjectActivity list = projects().get();
		assertEquals("项目管理", text(list, R.id.tv_title));
		View row = row(list, "美甲彩绘");
		assertEquals("59", text(row, R.id.tv_itproject_price));
		assertEquals("元/45分钟", text(row, R.id.tv_itproject_time));
		assertPicture((ImageView) row.findViewById(R.id.iv_itproject_head), Color.GREEN);
		row.findViewById(R.id.rl_itproject).performClick();
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals(ProjectDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(5, ((Service) open.getSerializableExtra("project")).id);
	}

	/**
	 * Each missing item of a new project is named in turn (a price of 0 too); the category, the
	 * duration, the introduction and an uploaded picture are chosen, and the saved project is
	 * listed with its picture and opens with its category and introduction.
	 */
	@Test
	public void merchantAddsProject() throws Exception {
		ActivityController<ProjectActivity> projects = projects();
		ProjectActivity list = projects.get();
		list.findViewById(R.id.tv_titleoper).performClick();
		Activity add = next(list);
		EditText name = (EditText) add.findViewById(R.id.et_addproject_name);
		EditText price = (EditText) add.findViewById(R.id.et_addproject_money);
		assertEquals("请输入名称", name.getHint().toString());
		save(add, "请输入服务名称");
		name.setText("法式美甲");
		save(add, "请输入单价");
		price.setText("0");
		// A price of 0 gets its own message, separate from an empty price.
		save(add, "单价要大于0");
		price.setText("128");
		save(add, "请选择服务类型");

		add.findViewById(R.id.rl_addproject_type).performClick();
		Activity type = next(add);
		AdapterView<?> types = (AdapterView<?>) type.findViewById(R.id.lv_type_list);
		// The position is found by name, so no order of the categories is assumed. If the name is
		// absent, indexOf returns -1 and the click goes nowhere.
		int p = column(types, R.id.tv_type_name).indexOf("美甲");
		types.performItemClick(null, p, p);
		type.findViewById(R.id.tv_titleoper).performClick();
		// The form shows the category only after the chooser's result is handed back to it.
		answer(add, type);
		assertEquals("美甲", text(add, R.id.tv_addproject_class));
		// Once the category is set, only the picture is still demanded. The duration and the
		// introduction are not checked before it.
		save(add, "请选择图片");

		add.findViewById(R.id.rl_addproject_time).performClick();
		NumberPicker picker = wheel();
		// NumberPicker.setValue does not notify its listener, so the listener is called directly.
		// Index 2 is the one labelled 45 minutes.
		shadowOf(picker).getOnValueChangeListener().onValueChange(picker, 0, 2);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tv_dialog_ok).performClick();
		assertEquals("45", text(add, R.id.tv_addproject_time));

		add.findViewById(R.id.rl_addproject_info).performClick();
		Activity info = next(add);
		assertEquals("项目简介", text(info, R.id.tv_title));
		((EditText) info.findViewById(R.id.et_updatainfo_content)).setText("法式渐变");
		info.findViewById(R.id.tv_titleoper).performClick();
		answer(add, info);
		assertEquals("法式渐变", text(add, R.id.tv_addproject_content));

		pickFromAlbum(add, R.id.iv_addproject_photo, Color.BLUE);
		add.findViewById(R.id.tv_titleoper).performClick();
		// Saving goes over the network, so the list is reopened only after the form has finished.
		waitUntil(() -> add.isFinishing());
		back(projects);
		waitUntil(() -> names(list).contains("法式美甲"));
		View row = row(list, "法式美甲");
		assertEquals("128", text(row, R.id.tv_itproject_price));
		assertEquals("元/45分钟", text(row, R.id.tv_itproject_time));
		assertPicture((ImageView) row.findViewById(R.id.iv_itproject_head), Color.BLUE);
		Activity detail = detail(list, "法式美甲");
		assertEquals("美甲", text(detail, R.id.tv_pdetail_type));
		assertEquals("法式渐变", text(detail, R.id.tv_pdetail_content));
	}

	/**
	 * The duration picker, opened after a technician's hours were left at 13:00:00, starts from its
	 * own label, as its wheel does; a typed introduction is in its editor when reopened.
	 */
	@Test
	public void pickerAndIntroductionKeepTheirValues() throws Exception {
		loggedIn();
		// An empty techInfo map is enough to open the hours screen.
		Activity hours = open(AddTechNextActivity.class, new Intent().putExtra("techInfo", new HashMap<String, String>()));
		hours.findViewById(R.id.rl_addtechnext_start).performClick();
		NumberPicker wheel = wheel();
		// On the hours wheel, index 6 is 13:00:00.
		shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, 0, 6);
		assertEquals("13:00:00", text(hours, R.id.tv_addtechnext_start));
		Activity add = open(AddProjectActivity.class, new Intent());
		add.findViewById(R.id.rl_addproject_time).performClick();
		// The hours wheel was left at index 6, but this picker reopens at its own label: 30
		// minutes, which is index 1.
		assertEquals("30", text(add, R.id.tv_addproject_time));
		assertEquals(1, wheel().getValue());

		add.findViewById(R.id.rl_addproject_info).performClick();
		Activity info = next(add);
		((EditText) info.findViewById(R.id.et_updatainfo_content)).setText("法式渐变");
		info.findViewById(R.id.tv_titleoper).performClick();
		answer(add, info);
		add.findViewById(R.id.rl_addproject_info).performClick();
		assertEquals("法式渐变", text(next(add), R.id.et_updatainfo_content));
	}

	/** The wheel of the number picker open last. */
	private static NumberPicker wheel() {
		// Both the hours and the duration pickers use np_dialog_picker, so only the most recent
		// popup identifies the right one.
		return (NumberPicker) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.np_dialog_picker);
	}

	/** The detail shows the project's picture, number, price, duration, category name and introduction. */
	@Test
	public void merchantViewsProject() throws Exception {
		Activity detail = detail(projects().get(), "美甲彩绘");
		assertEquals("美甲彩绘", text(detail, R.id.tv_title));
		assertEquals("项目编号:5", text(detail, R.id.tv_pdetail_num));
		assertEquals("¥59", text(detail, R.id.tv_pdetail_tip));
		assertEquals("45分钟", text(detail, R.id.tv_pdetail_time));
		assertEquals("美甲", text(detail, R.id.tv_pdetail_type));
		assertEquals("手绘图案", text(detail, R.id.tv_pdetail_content));
		assertPicture((ImageView) detail.findViewById(R.id.iv_pdetail_show), Color.GREEN);
	}

	/**
	 * The edit form starts filled in and refuses an empty name or price; the saved change closes
	 * it and the detail, and the list and a new detail show it.
	 */
	@Test
	public void merchantEditsProject() throws Exception {
		ActivityController<ProjectActivity> projects = projects();
		Activity detail = detail(projects.get(), "洗剪吹");
		detail.findViewById(R.id.tv_titleoper).performClick();
		Activity edit = next(detail);
		EditText name = (EditText) edit.findViewById(R.id.et_adminp_name);
		EditText price = (EditText) edit.findViewById(R.id.et_adminp_price);
		assertEquals("洗剪吹", name.getText().toString());
		// The edit form shows the price as a decimal ("88.0"), while the list and the detail show
		// it whole.
		assertEquals("88.0", price.getText().toString());
		assertEquals("60", text(edit, R.id.tv_adminp_time));
		assertEquals("美发", text(edit, R.id.tv_adminp_type));
		name.setText("");
		save(edit, "请输入服务名称");
		name.setText("精剪");
		price.setText("");
		save(edit, "请输入服务单价");
		price.setText("98");

		edit.findViewById(R.id.rl_adminp_content).performClick();
		Activity info = next(edit);
		EditText content = (EditText) info.findViewById(R.id.et_updatainfo_content);
		assertEquals("洗发、修剪、吹干", content.getText().toString());
		content.setText("精修发型");
		info.findViewById(R.id.tv_titleoper).performClick();
		answer(edit, info);

		edit.findViewById(R.id.tv_titleoper).performClick();
		waitUntil(() -> edit.isFinishing());
		// The detail finishes only once the editor's result reaches it.
		answer(detail, edit);
		assertTrue(detail.isFinishing());
		back(projects);
		waitUntil(() -> names(projects.get()).contains("精剪"));
		assertEquals("98", text(row(projects.get(), "精剪"), R.id.tv_itproject_price));
		// The edit renames the project in place, so the old name must be gone, not kept next to
		// the new one.
		assertFalse(names(projects.get()).contains("洗剪吹"));
		assertEquals("精修发型", text(detail(projects.get(), "精剪"), R.id.tv_pdetail_content));
	}

	/**
	 * A deletion answered with an error page is told and keeps the editor; confirmed again, it
	 * closes the editor and the detail; the project leaves the list and its technicians.
	 */
	@Test
	public void merchantDeletesProject() throws Exception {
		ActivityController<ProjectActivity> projects = projects();
		Activity detail = detail(projects.get(), "烫发");
		detail.findViewById(R.id.tv_titleoper).performClick();
		Activity edit = next(detail);
		edit.findViewById(R.id.tv_adminp_commit).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("是否删除该服务?", ((TextView) confirm.findViewById(R.id.tv_dialog_mess)).getText().toString());
		// The seeded server must stop first to free its port for the error page below.
		server.stop();
		MockWebServer page = new MockWebServer();
		page.setDispatcher(new Dispatcher() {
			@Override
			public MockResponse dispatch(RecordedRequest request) {
				// Every request gets an HTML page rather than the expected reply, so the deletion
				// fails the way a gateway error would.
				return new MockResponse().setBody("<html><body>502 Bad Gateway</body></html>");
			}
		});
		// Binds the port the app is configured to call, so after the seeded server stops, every
		// request the app sends reaches this one instead.
		page.start(InetAddress.getByName("127.0.0.1"), URI.create(System.getProperty("castillo.server")).getPort());
		confirm.findViewById(R.id.tv_dialog_call).performClick();
		waitUntil(() -> "网络请求失败,请稍后再试".equals(toast()));
		assertFalse(edit.isFinishing());
		page.shutdown();
		// Serves again so that the second confirmation reaches a working backend. The editor
		// stayed open, so the same screen is reused.
		serve("project.json");
		edit.findViewById(R.id.tv_adminp_commit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_call).performClick();
		waitUntil(() -> edit.isFinishing());
		answer(detail, edit);
		assertTrue(detail.isFinishing());
		back(projects);
		waitUntil(() -> !names(projects.get()).contains("烫发"));
		// After the deletion, each technician's services keep only the other projects' ids: the
		// first technician keeps 3 and the second keeps 5.
		assertEquals("[3]", server.db.getAsJsonArray("techs").get(0).getAsJsonObject().get("services").toString());
		assertEquals("[5]", server.db.getAsJsonArray("techs").get(1).getAsJsonObject().get("services").toString());
	}

	/** Choosing a technician's services lists only those of the technician's category. */
	@Test
	public void servicesAreFilteredByCategory() throws Exception {
		loggedIn();
		Activity choice = open(MultiselectActivity.class, new Intent().putExtra("from", 4242).putExtra("type_id", "2"));
		AdapterView<?> list = (AdapterView<?>) choice.findViewById(R.id.zv_choice_list);
		// Waits for a known match first, so the absences below cannot pass merely because the list
		// is still empty.
		waitUntil(() -> column(list, R.id.tv_itchoice_name).contains("美甲彩绘"));
		assertFalse(column(list, R.id.tv_itchoice_name).contains("足底按摩"));
		assertFalse(column(list, R.id.tv_itchoice_name).contains("洗剪吹"));
	}

	/** The prefs a login leaves, once the app's start has stored the categories. */
	private static void loggedIn() throws Exception {
		prefs().saveInfo("token", "project-token");
		prefs().saveInfo("store_id", "5");
		prefs().saveInfo("isCheck", "1");
		// The app stores the three categories on start. Waiting here keeps the category lookups in
		// the screens from racing that store.
		waitUntil(() -> prefs().getTypes().size() == 3);
	}

	/** The project list as the Shop tab opens it, after a login, once its reply is shown. */
	private static ActivityController<ProjectActivity> projects() throws Exception {
		loggedIn();
		ActivityController<ProjectActivity> projects = Robolectric.buildActivity(ProjectActivity.class,
				new Intent().putExtra("from", -1)).setup();
		// The list is usable only after its first reply has filled it.
		waitUntil(() -> !names(projects.get()).isEmpty());
		return projects;
	}

	/** Comes back to the list, which reloads. */
	private static void back(ActivityController<ProjectActivity> projects) {
		// Runs the lifecycle of coming back from a screen opened on top, which is when the list
		// reloads.
		projects.pause().stop().restart().resume();
	}

	/** Opens the detail of the listed project with the name. */
	private static Activity detail(ProjectActivity list, String name) throws Exception {
		row(list, name).findViewById(R.id.rl_itproject).performClick();
		return next(list);
	}

	private static List<String> names(ProjectActivity list) {
		return column((AdapterView<?>) list.findViewById(R.id.zv_project_list), R.id.tv_itproject_name);
	}

	private static View row(ProjectActivity list, String name) {
		// Rows and names are read from the same adapter in the same order, so an index into one is
		// valid for the other.
		return rows((AdapterView<?>) list.findViewById(R.id.zv_project_list), R.id.tv_itproject_name)
				.get(names(list).indexOf(name));
	}

	/** Taps the form's title action and expects the toast. */
	private static void save(Activity form, String toast) {
		form.findViewById(R.id.tv_titleoper).performClick();
		assertEquals(toast, toast());
	}

	/** Waits until the view shows the picture the image host serves, of one colour. */
	private static void assertPicture(ImageView view, int color) throws Exception {
		waitUntil(() -> {
			Drawable d = view.getDrawable();
			if (!(d instanceof BitmapDrawable)) {
				return false;
			}
			Bitmap b = ((BitmapDrawable) d).getBitmap();
			// Only the middle pixel is read, away from any edge where scaling or JPEG may blend
			// colours.
			int c = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
			// Each channel rounded to none or full (uploads are JPEG).
			return Color.rgb(Color.red(c) > 127 ? 255 : 0, Color.green(c) > 127 ? 255 : 0,
					Color.blue(c) > 127 ? 255 : 0) == color;
		});
	}
}
