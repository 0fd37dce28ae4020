/*
 * Robolectric tests of the home screen, each opened by HomeJob.home() with stored login prefs,
 * against the data HomeJob serves. One test clicks through the four tabs using parallel lookup
 * arrays, then checks the menu icon and the back-key exit timing. The other waits for the
 * dashboard's asynchronous load, checks its header figures and technician rows, and then detaches
 * and reattaches the page fragment to force a reload.
 */
package com.fm.castillo.home;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fm.castillo.R;
import com.fm.castillo.activity.appointment.AppointFragment;
import com.fm.castillo.activity.evaluation.EvaluaFragment;
import com.fm.castillo.activity.home.MainActivity;
import com.fm.castillo.activity.order.CreateOrderActivity;
import com.fm.castillo.activity.order.OrderFragment;
import com.fm.castillo.activity.shop.ShopFragment;

import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainTest extends HomeJob {

	/**
	 * TABS, ON, OFF and PAGES are parallel arrays: index i in each belongs to the same tab, so one
	 * index picks a tab's view, its lit and unlit icons, and its fragment class.
	 */
	private static final int[] TABS = { R.id.tv_main_order, R.id.tv_main_appoint, R.id.tv_main_evalua, R.id.tv_main_shop };
	private static final int[] ON = { R.drawable.orderon, R.drawable.appointon, R.drawable.evaluaon, R.drawable.shopon };
	private static final int[] OFF = { R.drawable.orderoff, R.drawable.appointoff, R.drawable.evaluaoff, R.drawable.shopoff };
	private static final Class<?>[] PAGES = { OrderFragment.class, AppointFragment.class, EvaluaFragment.class, ShopFragment.class };

	/** Each tab shows its fragment and lights its own icon and label; the menu icon opens order creation; two backs within 2 s go home. */
	@Test
	public void tabsMenuAndLeaving() throws Exception {
		MainActivity main = home();
		// Tab 0 comes last, so the first tab is also checked being selected again after another
		// tab was shown.
		for (int tab : new int[] { 1, 2, 3, 0 }) {
			main.findViewById(TABS[tab]).performClick();
			// Runs the fragment transaction the click posted, so findFragmentByTag sees the new
			// page.
			ShadowLooper.idleMainLooper();
			assertTrue(PAGES[tab].isInstance(main.getSupportFragmentManager().findFragmentByTag("MENU")));
			for (int i = 0; i < TABS.length; i++) {
				TextView tv = (TextView) main.findViewById(TABS[i]);
				// Only the selected tab is violet; with tab 2 chosen, indexes 0, 1 and 3 must all
				// be dan_black.
				assertEquals(main.getResources().getColor(i == tab ? R.color.violet : R.color.dan_black), tv.getCurrentTextColor());
				// Index 1 of the compound drawables is the top icon; its source resource shows
				// whether the lit or unlit picture is set.
				assertEquals(i == tab ? ON[i] : OFF[i], shadowOf(tv.getCompoundDrawables()[1]).getCreatedFromResId());
			}
		}
		main.findViewById(R.id.iv_main_menu).performClick();
		// getNextStartedActivity removes the intent from the queue, so the later null check sees
		// only starts made after this one.
		assertEquals(CreateOrderActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出程序", toast());
		// Waits past the 2 s window, so the next press counts as a first press again.
		Thread.sleep(2100);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertNull("a press after 2 s only warns again", shadowOf(main).getNextStartedActivity());
		// This press comes within 2 s of the previous one, so the activity starts the launcher's
		// home intent.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}

	/** Today's counts, turnover and technician rows, from today's orders; the technicians are saved; a new view loads them afresh. */
	@Test
	public void todaysDashboard() throws Exception {
		MainActivity main = home();
		final ListView list = (ListView) main.findViewById(R.id.lv_frorder_list);
		// The dashboard loads asynchronously; its figures are checked only once both technician
		// rows are drawn.
		waitUntil(() -> rows(list, R.id.item_order_name).size() == 2);
		assertEquals("3", text(main, R.id.order_head_count));
		assertEquals("1", text(main, R.id.order_head_money));
		assertEquals("98.0", text(main, R.id.tv_frorder_turnover));
		assertEquals(List.of("Tony", "Amy"), column(list, R.id.item_order_name));
		assertEquals(List.of("NO.A01", "NO.A02"), column(list, R.id.item_order_rank));
		assertEquals(List.of("50%", "0%"), column(list, R.id.item_order_praise));
		assertEquals(List.of("今日订单(2)", "今日订单(1)"), column(list, R.id.item_order_complete));
		assertEquals(List.of("未消费(1)", "未消费(0)"), column(list, R.id.item_order_non));
		assertEquals(List.of("88.0", "0.0"), column(list, R.id.item_order_money));
		assertEquals(View.GONE, main.findViewById(R.id.ll_nodata_foot).getVisibility());
		// Entries are stored as id:name; the set comparison ignores their saved order.
		assertEquals(Set.of("7:Tony", "8:Amy"), Set.copyOf(prefs().getList("allTech")));

		// A new view of the same page loads again, and its rows replace the earlier ones.
		Fragment page = main.getSupportFragmentManager().findFragmentByTag("MENU");
		// Detach then attach destroys and recreates the fragment's view, which starts a new load;
		// executePendingTransactions runs each step at once.
		main.getSupportFragmentManager().beginTransaction().detach(page).commit();
		main.getSupportFragmentManager().executePendingTransactions();
		main.getSupportFragmentManager().beginTransaction().attach(page).commit();
		main.getSupportFragmentManager().executePendingTransactions();
		// Waits for the most recent dialog, opened by the reload, to close before reading rows.
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		// Looked up again because the reattached page has a new view tree.
		ListView again = (ListView) main.findViewById(R.id.lv_frorder_list);
		assertEquals(List.of("Tony", "Amy"), column(again, R.id.item_order_name));
	}
}
