package com.fm.castillo.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * The store's orders and reservations, which customers create (this app never does):
 * the revenue summary of a date range with a row per technician, the orders by state,
 * and a day's reservation slots per technician (the store reserve call). Dates come as
 * yyyy-M-d or yyyy-MM-dd; a range includes both ends, and an empty end leaves it open. A call
 * without a known token or store, or for another store, is refused with 2015.
 */
class Orders {

	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-M-d");
	private static final String[] WEEK = { "周一", "周二", "周三", "周四", "周五", "周六", "周日" };

	static void register(final StubServer s) {
		s.on("GET", "/admin/merchant/", c -> {
			JsonObject store = c.store();
			if (store == null) {
				return StubServer.error(2015);
			}
			LocalDate from = day(c.param("start")), to = day(c.param("end"));
			int id = store.get("id").getAsInt();
			JsonObject data = new JsonObject();
			totals(data, inRange(s.rows("orders", "store_id", id), from, to), "today_revenue", "orders");
			JsonArray techs = new JsonArray();
			for (JsonObject t : s.rows("techs", "store_id", id)) {
				techs.add(Techs.row(s, t, from, to));
			}
			data.add("techs", techs);
			return StubServer.ok(data);
		});
		s.on("GET", "/admin/merchant/order/", c -> {
			JsonObject store = c.store();
			if (store == null) {
				return StubServer.error(2015);
			}
			String state = c.param("state");
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject o : inRange(s.rows("orders", "store_id", store.get("id").getAsInt()),
					day(c.param("start")), day(c.param("end")))) {
				if (state == null || state.isEmpty() || o.get("state").getAsString().equals(state)) {
					rows.add(order(s, o));
				}
			}
			return StubServer.ok(StubServer.newest(rows));
		});
		s.on("GET", "/admin/merchant/store/<store_id>/reserve/", c -> {
			JsonObject store = Stores.own(c);
			if (store == null) {
				return StubServer.error(2015);
			}
			LocalDate day = day(c.param("date"));
			JsonArray data = new JsonArray();
			for (JsonObject t : s.rows("techs", "store_id", store.get("id").getAsInt())) {
				JsonObject appoint = new JsonObject();
				appoint.add("tech_id", t.get("id"));
				appoint.add("tech_name", t.get("name"));
				appoint.add("tech_no", t.get("no"));
				appoint.add("reserve", slots(s, t, day));
				data.add(appoint);
			}
			return StubServer.ok(data);
		});
	}

	/** A query date, or null when absent or empty (an open end). */
	static LocalDate day(String text) {
		return text == null || text.isEmpty() ? null : LocalDate.parse(text, DAY);
	}

	/** The orders whose time_added falls within [from, to]; a null end is open. */
	static List<JsonObject> inRange(List<JsonObject> orders, LocalDate from, LocalDate to) {
		List<JsonObject> in = new ArrayList<JsonObject>();
		for (JsonObject o : orders) {
			LocalDate d = LocalDate.parse(o.get("time_added").getAsString().substring(0, 10));
			if ((from == null || !d.isBefore(from)) && (to == null || !d.isAfter(to))) {
				in.add(o);
			}
		}
		return in;
	}

	/**
	 * Adds the totals of the orders to the object: under revenueKey the basic and fee of those
	 * completed (state 2, as the home summary counts them), under ordersKey today_orders = those
	 * not cancelled and today_pending = those awaiting payment (state 0).
	 */
	static void totals(JsonObject into, List<JsonObject> orders, String revenueKey, String ordersKey) {
		double basic = 0, fee = 0;
		int count = 0, pending = 0;
		for (JsonObject o : orders) {
			int state = o.get("state").getAsInt();
			if (state == 2) {
				basic += o.get("basic").getAsInt();
				fee += o.get("fee").getAsDouble();
			}
			if (state != -2) {
				count++;
			}
			if (state == 0) {
				pending++;
			}
		}
		JsonObject revenue = new JsonObject();
		revenue.addProperty("basic_revenue", basic);
		revenue.addProperty("fee", fee);
		into.add(revenueKey, revenue);
		JsonObject counts = new JsonObject();
		counts.addProperty("today_orders", count);
		counts.addProperty("today_pending", pending);
		into.add(ordersKey, counts);
	}

	/** The reply form of an order: its technician and its service with the booked time slot. */
	private static JsonObject order(StubServer s, JsonObject o) {
		JsonObject row = o.deepCopy();
		JsonObject tech = new JsonObject();
		for (JsonObject t : s.rows("techs", "id", o.get("tech_id").getAsInt())) {
			tech.add("id", t.get("id"));
			tech.add("name", t.get("name"));
			tech.add("no", t.get("no"));
		}
		row.add("tech", tech);
		JsonObject service = new JsonObject();
		for (JsonObject v : s.rows("services", "id", o.get("service_id").getAsInt())) {
			service = v.deepCopy();
		}
		// The service runs from the order's time for its duration.
		LocalTime start = LocalTime.parse(o.get("time_added").getAsString().substring(11, 16));
		service.addProperty("start", start.toString());
		service.addProperty("end", start.plusMinutes(service.has("duration") ? service.get("duration").getAsInt() : 0).toString());
		row.add("service", service);
		return row;
	}

	/**
	 * A technician's hourly slots of the day, from start_time to close_time. A reservation row
	 * with a member books its slot; one with available false closes it. On the technician's rest
	 * day (resetdays_of_week, 0 = Monday) every slot is marked is_resetday.
	 */
	private static JsonArray slots(StubServer s, JsonObject tech, LocalDate day) {
		int weekday = day.getDayOfWeek().getValue() - 1;
		boolean rest = false;
		for (JsonElement d : tech.getAsJsonArray("resetdays_of_week")) {
			rest |= d.getAsInt() == weekday;
		}
		JsonArray slots = new JsonArray();
		int open = LocalTime.parse(tech.get("start_time").getAsString()).toSecondOfDay() / 60;
		int close = LocalTime.parse(tech.get("close_time").getAsString()).toSecondOfDay() / 60;
		for (int m = open; m + 60 <= close; m += 60) {
			String start = LocalTime.ofSecondOfDay(m * 60L).toString();
			JsonObject booking = null;
			for (JsonObject r : s.rows("reserves", "tech_id", tech.get("id").getAsInt())) {
				if (r.get("date").getAsString().equals(day.toString()) && r.get("start").getAsString().equals(start)) {
					booking = r;
				}
			}
			JsonObject slot = new JsonObject();
			slot.addProperty("id", booking == null ? 0 : booking.get("id").getAsInt());
			slot.add("tech_id", tech.get("id"));
			slot.addProperty("date", day.toString());
			slot.addProperty("week", WEEK[weekday]);
			slot.addProperty("index_of_week", String.valueOf(weekday));
			slot.addProperty("start", start);
			slot.addProperty("end", LocalTime.ofSecondOfDay((m + 60) * 60L).toString());
			slot.addProperty("is_resetday", String.valueOf(rest));
			slot.addProperty("state", booking != null && booking.has("member_id"));
			slot.addProperty("available", booking == null || !booking.has("available")
					|| booking.get("available").getAsBoolean());
			if (booking != null && booking.has("member_id")) {
				slot.add("member_id", booking.get("member_id"));
				slot.add("service_name", booking.get("service_name"));
			}
			slots.add(slot);
		}
		return slots;
	}
}
