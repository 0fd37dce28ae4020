/*
 * Robolectric tests that start at the home screen and follow orders: the dashboard's shortcuts
 * into the order list by state and into an order's details, revenue history over a chosen date
 * range, and order creation ending in a QR code that is decoded and read. Two helpers support
 * them: page finds a pager page's list by the fragment's num argument, and choose drives a picker
 * screen and hands its result back to the order form. Loads are asynchronous, so checks wait with
 * waitUntil.
 */
package com.fm.castillo.order;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.fm.castillo.R;
import com.fm.castillo.activity.home.MainActivity;
import com.fm.castillo.home.HomeJob;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.time.LocalDate;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class OrderTest extends HomeJob {

	/** The list of page num of the order list, once it is there. */
	private static ListView page(FragmentActivity show, int num) {
		// getFragments can hold null entries, and a page's view is null until it is created; this
		// returns null until then, so callers poll it.
		for (Fragment f : show.getSupportFragmentManager().getFragments()) {
			if (f != null && f.getArguments().getInt("num") == num && f.getView() != null) {
				return (ListView) f.getView().findViewById(R.id.zv_frorderchild_list);
			}
		}
		return null;
	}

	/** From the dashboard: today's unpaid orders, then all orders of all days by state; a row opens its details. */
	@Test
	public void ordersByStateAndDetails() throws Exception {
		MainActivity main = home();
		main.findViewById(R.id.rl_orderhead_none).performClick();
		final FragmentActivity today = (FragmentActivity) next(main);
		// Tapping the unpaid shortcut stores today as both ends of the range.
		assertEquals(LocalDate.now().toString(), prefs().getInfo("startTime"));
		assertEquals(LocalDate.now().toString(), prefs().getInfo("endTime"));
		// The pager opens on page 1, the unpaid-orders page.
		assertEquals(1, ((ViewPager) today.findViewById(R.id.pager)).getCurrentItem());
		waitUntil(() -> page(today, 1) != null && column(page(today, 1), R.id.tv_state).equals(List.of("待付款")));
		View row = rows(page(today, 1), R.id.tv_state).get(0);
		assertEquals("烫发 小李 Tony 210.0元", text(row, R.id.tv_xiangmu) + " " + text(row, R.id.tv_names) + " "
				+ text(row, R.id.tv_orderlist_name) + " " + text(row, R.id.tv_money));

		main.findViewById(R.id.order_head_more).performClick();
		final FragmentActivity every = (FragmentActivity) next(main);
		// The more link clears the start date, so orders from every day are listed.
		assertEquals("", prefs().getInfo("startTime"));
		waitUntil(() -> page(every, 0) != null && column(page(every, 0), R.id.tv_names).equals(List.of("小刘", "小李", "小王", "小张", "小赵")));
		// Page 0 lists every state; page 3 later shows only the two completed ones, 小王 and 小赵.
		assertEquals(List.of("已取消", "待付款", "已完成", "待评价", "已完成"), column(page(every, 0), R.id.tv_state));
		((ViewPager) every.findViewById(R.id.pager)).setCurrentItem(3);
		waitUntil(() -> page(every, 3) != null && column(page(every, 3), R.id.tv_names).equals(List.of("小王", "小赵")));
		// Row 1 of page 3 is 小赵, whose details follow.
		rows(page(every, 3), R.id.tv_state).get(1).findViewById(R.id.ll_orderlist).performClick();
		Activity details = next(every);
		assertEquals("小赵 " + LocalDate.now().minusDays(3) + " 15:00:00 结束时间  16:00 98.0元 已完成",
				text(details, R.id.tv_odetail_nick) + " " + text(details, R.id.tv_odetail_times) + " "
				+ text(details, R.id.tv_odetail_end) + " " + text(details, R.id.tv_odetail_count) + " "
				+ text(details, R.id.bt_odetail_commit));
	}

	/** Revenue history: both dates are needed; totals and rows cover the range only, so three days back leaves out today. */
	@Test
	public void revenueHistoryForRange() throws Exception {
		MainActivity main = home();
		main.findViewById(R.id.iv_titleback).performClick();
		final Activity history = next(main);
		history.findViewById(R.id.tv_hishead_search).performClick();
		// Search refuses to run without a start date, then likewise without an end date.
		assertEquals("请输入开始时间", toast());
		LocalDate before = LocalDate.now().minusDays(3);
		pick(history.getWindow().getDecorView(), R.id.tv_hishead_start, before);
		// The field shows the date without zero padding, so the fifth month appears as 5, not 05.
		assertEquals(before.getYear() + "-" + before.getMonthValue() + "-" + before.getDayOfMonth(), text(history, R.id.tv_hishead_start));
		history.findViewById(R.id.tv_hishead_search).performClick();
		assertEquals("请输入结束时间", toast());

		// With start equal to end the range is that single day: one completed order, 98.0 in
		// total, all of it Tony's.
		pick(history.getWindow().getDecorView(), R.id.tv_hishead_end, before);
		history.findViewById(R.id.tv_hishead_search).performClick();
		final ListView list = (ListView) history.findViewById(R.id.zv_orderhistory_list);
		waitUntil(() -> "98.0".equals(text(history, R.id.tv_history)) && rows(list, R.id.tv_ithistory_name).size() == 2);
		assertEquals("1", text(history, R.id.tv_over_order));
		assertEquals(List.of("Tony", "Amy"), column(list, R.id.tv_ithistory_name));
		assertEquals(List.of("1", "0"), column(list, R.id.tv_ithistory_count));
		assertEquals(List.of("98.0", "0.0"), column(list, R.id.tv_ithistory_money));

		// Widening the end to today adds today's orders: the count goes from 1 to 3, Tony's from 1
		// to 2, and the total from 98.0 to 196.0.
		pick(history.getWindow().getDecorView(), R.id.tv_hishead_end, LocalDate.now());
		history.findViewById(R.id.tv_hishead_search).performClick();
		waitUntil(() -> "196.0".equals(text(history, R.id.tv_history)));
		assertEquals("3", text(history, R.id.tv_over_order));
		assertEquals(List.of("2", "1"), column(list, R.id.tv_ithistory_count));
		assertEquals(List.of("196.0", "0.0"), column(list, R.id.tv_ithistory_money));
	}

	/** Opens a picker of the order screen, taps row (none if -1), presses 完成 and hands the result back. */
	private static Activity choose(Activity create, int field, final int row) throws Exception {
		create.findViewById(field).performClick();
		// Peeks rather than takes the intent, so next() can still open the picker, and the same
		// intent pairs with the result delivered below.
		Intent asked = shadowOf(create).peekNextStartedActivity();
		final Activity radio = next(create);
		final ListView list = (ListView) radio.findViewById(R.id.zv_choice_list);
		// With row -1 the count test holds at once; otherwise the wait ends when the row exists or
		// the empty footer shows.
		waitUntil(() -> list.getAdapter().getCount() > row || radio.findViewById(R.id.ll_nodata_foot).getVisibility() == View.VISIBLE);
		if (row >= 0) {
			list.performItemClick(null, row, 0);
		}
		radio.findViewById(R.id.tv_titleoper).performClick();
		// The picker closes only when it accepts a choice; when it stays open, as with no
		// services, no result reaches the order form.
		if (radio.isFinishing()) {
			shadowOf(create).receiveResult(asked, shadowOf(radio).getResultCode(), shadowOf(radio).getResultIntent());
		}
		return radio;
	}

	/** Order creation from the menu icon: a technician, then one of its services (Amy has none; another technician drops it), an extra; the QR code holds the order. */
	@Test
	public void createOrderQrCode() throws Exception {
		MainActivity main = home();
		main.findViewById(R.id.iv_main_menu).performClick();
		Activity create = next(main);
		create.findViewById(R.id.tv_createorder_commit).performClick();
		assertEquals("请先选择技师", toast());
		create.findViewById(R.id.rl_createorder_project).performClick();
		assertEquals("请先选择技师", toast());
		// Without a technician, the service row warns and opens no picker.
		assertNull(shadowOf(create).getNextStartedActivity());

		// Row 1 of the technician picker is Amy, whose tip is shown as ¥5.
		choose(create, R.id.rl_createorder_tech, 1);
		assertEquals("Amy ¥5(星级小费)", text(create, R.id.tv_createorder_tname) + " " + text(create, R.id.tv_createorder_tcontent));
		create.findViewById(R.id.tv_createorder_commit).performClick();
		assertEquals("请先选择服务", toast());
		// Amy has no services, so the picker offers no row to tap and refuses to close.
		Activity none = choose(create, R.id.rl_createorder_project, -1);
		assertEquals("请先添加项目", toast());
		assertFalse(none.isFinishing());

		choose(create, R.id.rl_createorder_tech, 0);
		choose(create, R.id.rl_createorder_project, 1);
		assertEquals("Tony 烫发 ¥200.0", text(create, R.id.tv_createorder_tname) + " " + text(create, R.id.tv_createorder_pname)
				+ " " + text(create, R.id.tv_createorder_pcontent));
		// Another technician drops the service picked for the last one.
		choose(create, R.id.rl_createorder_tech, 1);
		// Switching to Amy clears the service, leaving her tip of 5.0 as the whole total.
		assertEquals(" 生成订单(¥5.0)", text(create, R.id.tv_createorder_pname) + " " + text(create, R.id.tv_createorder_commit));
		create.findViewById(R.id.tv_createorder_commit).performClick();
		assertEquals("请先选择服务", toast());
		choose(create, R.id.rl_createorder_tech, 0);
		choose(create, R.id.rl_createorder_project, 1);
		((EditText) create.findViewById(R.id.et_createorder_tip)).setText("12");
		// 222.0 is Tony's 200.0 service plus the 12 typed, plus a further 10.0 beyond both.
		assertEquals("生成订单(¥222.0)", text(create, R.id.tv_createorder_commit));
		create.findViewById(R.id.tv_createorder_commit).performClick();
		Activity code = next(create);
		assertEquals("烫发", text(code, R.id.tv_code_service));
		assertEquals("¥222.0", text(code, R.id.tv_code_amount));
		// The QR image is read back: pixels become a luminance source, are binarized and then
		// decoded to JSON text.
		Bitmap qr = ((BitmapDrawable) ((ImageView) code.findViewById(R.id.iv_code_head)).getDrawable()).getBitmap();
		int w = qr.getWidth(), h = qr.getHeight();
		int[] pixels = new int[w * h];
		qr.getPixels(pixels, 0, w, 0, 0, w, h);
		JsonObject order = JsonParser.parseString(new QRCodeReader().decode(
				new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText()).getAsJsonObject();
		// addition is the typed 12 as a JSON number, printed 12.0; tech 7 is Tony, and service 4
		// is the one picked.
		assertEquals("12.0 7 4", order.get("addition") + " " + order.get("tech_id") + " " + order.get("service_id"));
	}
}
