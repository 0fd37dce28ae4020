/*
 * Drives the appointments tab of the home screen and checks the seven-day strip and each
 * technician's slots for today, tomorrow and the coming Saturday. slots() flattens one technician
 * row into strings so a whole day can be compared with one equals. Each date tap reloads the list,
 * so every check polls until the rows match.
 */
package com.fm.castillo.appointment;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fm.castillo.R;
import com.fm.castillo.activity.home.MainActivity;
import com.fm.castillo.home.HomeJob;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class AppointTest extends HomeJob {

	/** A technician's slots as "start-end state", or ["休息日"] on a rest day. */
	private static List<String> slots(View row) {
		List<String> slots = new ArrayList<String>();
		// A visible rest panel must come with the time grid hidden; the assertion fails if a row
		// shows both.
		if (row.findViewById(R.id.rl_itappoint_rest).getVisibility() == View.VISIBLE) {
			assertEquals(View.GONE, row.findViewById(R.id.rl_itappoint_time).getVisibility());
			slots.add("休息日");
			return slots;
		}
		for (View cell : rows((GridView) row.findViewById(R.id.gv_itappoint_time), R.id.tv_itapptime_state)) {
			slots.add(text(cell, R.id.tv_itapptime_time) + " " + text(cell, R.id.tv_itapptime_state));
		}
		return slots;
	}

	/**
	 * The appointments tab: the week from today; for the day chosen, each technician's slots with
	 * their state, from the store's reservations; Amy rests on Saturdays.
	 */
	@Test
	public void weekOfReservations() throws Exception {
		final MainActivity main = home();
		main.findViewById(R.id.tv_main_appoint).performClick();
		waitUntil(() -> main.findViewById(R.id.lv_frapp_list) != null);
		GridView week = (GridView) main.findViewById(R.id.gv_frapp_week);
		GridView dates = (GridView) main.findViewById(R.id.gv_frapp_date);
		final ListView list = (ListView) main.findViewById(R.id.lv_frapp_list);
		waitUntil(() -> rows(list, R.id.tv_itappoint_name).size() == 2);
		assertEquals(List.of("今天", "明天"), column(week, R.id.item_small_tv).subList(0, 2));
		// Offset of Saturday among the seven days shown from today. If today is Thursday it ends
		// as 2; if today is Saturday it stays 0.
		int saturday = 0;
		for (int day = 0; day < 7; day++) {
			LocalDate date = LocalDate.now().plusDays(day);
			assertEquals("" + date.getDayOfMonth(), column(dates, R.id.item_small_tv).get(day));
			saturday = date.getDayOfWeek() == DayOfWeek.SATURDAY ? day : saturday;
		}
		List<String> open = List.of("10:00-11:00 可预约", "11:00-12:00 可预约", "12:00-13:00 可预约", "13:00-14:00 可预约");
		List<String> booked = List.of("10:00-11:00 可预约", "11:00-12:00 已预约", "12:00-13:00 可预约", "13:00-14:00 不可约");
		// Days may coincide. When today is Friday, day 1 is also Saturday, so Tony's booked slots
		// and Amy's rest day are checked together.
		for (int day : new int[] { 0, 1, saturday }) {
			dates.performItemClick(null, day, day);
			final List<String> tony = day == 1 ? booked : open;
			// On working days Amy has only the first two of Tony's four slots.
			final List<String> amy = day == saturday ? List.of("休息日") : open.subList(0, 2);
			waitUntil(() -> tony.equals(slots(rows(list, R.id.tv_itappoint_name).get(0)))
					&& amy.equals(slots(rows(list, R.id.tv_itappoint_name).get(1))));
			assertEquals(List.of("A01", "A02"), column(list, R.id.item_order_rank));
			// The tapped date's label turns white, marking it as the chosen day.
			assertEquals(main.getResources().getColor(R.color.white),
					((TextView) rows(dates, R.id.item_small_tv).get(day)).getCurrentTextColor());
		}
	}
}
