package com.fm.castillo.evaluation;

import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.fm.castillo.R;
import com.fm.castillo.activity.ShowImageActivity;
import com.fm.castillo.activity.home.MainActivity;
import com.fm.castillo.home.HomeJob;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics give decoded pictures their real pixels, which shownColour reads.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EvaluaTest extends HomeJob {

	/** The evaluations tab, once the dashboard has saved the technicians its filter lists. */
	private static MainActivity evaluations() throws Exception {
		final MainActivity main = home();
		// The filter lists come from these saved technicians, so opening the tab earlier would
		// leave the technician list empty.
		waitUntil(() -> prefs().getList("allTech").size() == 2);
		main.findViewById(R.id.tv_main_evalua).performClick();
		waitUntil(() -> main.findViewById(R.id.lv_frevalua_list) != null);
		return main;
	}

	/** Each row as "member level technician service content". */
	private static List<String> shown(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (View row : rows(list, R.id.tv_itevalua_name)) {
			rows.add(text(row, R.id.tv_itevalua_name) + " " + text(row, R.id.tv_itevalua_score) + " "
					+ text(row, R.id.tv_itevalua_shop) + " " + text(row, R.id.tv_itevalua_project) + " "
					+ text(row, R.id.tv_itevalua_content));
		}
		return rows;
	}

	/** Opens a filter's drop-down, checks its choices and taps one; the arrow points up while it is open. */
	private static void filter(MainActivity main, int field, int arrow, List<String> choices, int choice) {
		main.findViewById(field).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The arrow is told apart by the drawable resource it was created from.
		assertEquals(R.drawable.up_on, shadowOf(((ImageView) main.findViewById(arrow)).getDrawable()).getCreatedFromResId());
		ListView list = (ListView) pop.getContentView().findViewById(R.id.lv_pop_list);
		assertEquals(choices, column(list, R.id.item_string_tv));
		list.performItemClick(null, choice, choice);
		assertFalse(pop.isShowing());
		assertEquals(R.drawable.upoff, shadowOf(((ImageView) main.findViewById(arrow)).getDrawable()).getCreatedFromResId());
	}

	/**
	 * The store's evaluations, first the great ones of every technician; then filtered by
	 * technician and rating, where the rating's 全部 takes every level.
	 */
	@Test
	public void evaluationsByTechnicianAndRating() throws Exception {
		final MainActivity main = evaluations();
		final ListView list = (ListView) main.findViewById(R.id.lv_frevalua_list);
		// The first load is filtered to great ratings across every technician.
		waitUntil(() -> shown(list).equals(List.of("小王 很赞 Tony 洗剪吹 剪得很好")));

		filter(main, R.id.rl_evalua_byp, R.id.iv_frevalua_name, List.of("Tony", "Amy", "全部"), 1);
		assertEquals("Amy", text(main, R.id.tv_frevalua_name));
		// Amy has no great rating, so the no-data footer shows.
		waitUntil(() -> main.findViewById(R.id.ll_nodata_foot).getVisibility() == View.VISIBLE);
		// With the rating's 全部, Amy's bad rating appears.
		filter(main, R.id.rl_evalua_bye, R.id.iv_frevalua_score, List.of("很赞", "凑合", "糟糕", "全部"), 3);
		assertEquals("全部", text(main, R.id.tv_frevalua_score));
		waitUntil(() -> shown(list).equals(List.of("小张 糟糕 Amy 洗剪吹 等得太久")));
		assertEquals(View.GONE, main.findViewById(R.id.ll_nodata_foot).getVisibility());
		// Both filters on 全部 give all three evaluations.
		filter(main, R.id.rl_evalua_byp, R.id.iv_frevalua_name, List.of("Tony", "Amy", "全部"), 2);
		waitUntil(() -> shown(list).equals(List.of("小王 很赞 Tony 洗剪吹 剪得很好", "小李 凑合 Tony 烫发 还行",
				"小张 糟糕 Amy 洗剪吹 等得太久")));
	}

	/** The colour of the picture on the page the pager shows. */
	private static int shownColour(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			// The page whose left edge sits at the scroll offset is the one shown. Other pages
			// kept by the pager are skipped.
			if (page.getLeft() == pager.getScrollX()) {
				ImageView image = (ImageView) page.findViewById(R.id.image);
				// While the picture is not yet loaded this gives 0, which matches neither opaque
				// colour, so the waits keep polling.
				return image.getDrawable() instanceof BitmapDrawable
						? ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0) : 0;
			}
		}
		return 0;
	}

	/**
	 * Tapping an evaluation's second picture shows the pictures full-screen from that one, each
	 * from the image host; a swipe goes to the first.
	 */
	@Test
	public void picturesFullScreen() throws Exception {
		MainActivity main = evaluations();
		final ListView list = (ListView) main.findViewById(R.id.lv_frevalua_list);
		// Waits until the first row's picture grid has laid out both pictures.
		waitUntil(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.gv_itevalua_show) != null
				&& ((GridView) list.getChildAt(0).findViewById(R.id.gv_itevalua_show)).getChildCount() == 2);
		((GridView) list.getChildAt(0).findViewById(R.id.gv_itevalua_show)).getChildAt(1).findViewById(R.id.iv_itpic_show).performClick();
		ShowImageActivity show = (ShowImageActivity) next(main);
		final ViewPager pager = (ViewPager) show.findViewById(R.id.show_page);
		assertEquals(2, pager.getAdapter().getCount());
		// The pager opens on the tapped picture, the second one.
		assertEquals(1, pager.getCurrentItem());
		waitUntil(() -> shownColour(pager) == 0xFF1E88E5);
		// Without smooth scrolling the page changes at once.
		pager.setCurrentItem(0, false);
		waitUntil(() -> shownColour(pager) == 0xFFE53935);
	}
}
