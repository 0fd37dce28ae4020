package com.fm.castillo.stub;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * The store's money: its income over a date range (one row per completed order, so the rows
 * add up to the home summary's revenue and to the revenue summary of the same range), and its
 * withdrawals (those of a range, and a new one). A withdrawal needs a count of today's below
 * the store's withdrawals_limit (else 9998) and an amount above 0 and within the balance (else
 * 400); it lowers the balance and adds a record, whose amount is whole yuan (the app reads an
 * int), rounded. Dates as in Orders. A call without a known token, or for another store, is
 * refused with 2015.
 */
class Money {

	static void register(final StubServer s) {
		s.on("GET", "/admin/merchant/store/<store_id>/revenue/", c -> {
			JsonObject store = Stores.own(c);
			if (store == null) {
				return StubServer.error(2015);
			}
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject o : Orders.inRange(s.rows("orders", "store_id", store.get("id").getAsInt()),
					Orders.day(c.param("start")), Orders.day(c.param("end")))) {
				if (o.get("state").getAsInt() == 2) {
					JsonObject row = new JsonObject();
					row.add("id", o.get("id"));
					row.addProperty("order_id", o.get("id").getAsString());
					row.addProperty("basic_revenue", o.get("basic").getAsDouble());
					row.add("fee", o.get("fee"));
					row.add("time_added", o.get("time_added"));
					row.add("store_id", o.get("store_id"));
					rows.add(row);
				}
			}
			return StubServer.ok(StubServer.newest(rows));
		});
		s.on("GET", "/admin/merchant/store/<store_id>/withdrawals/", c -> {
			JsonObject store = Stores.own(c);
			if (store == null) {
				return StubServer.error(2015);
			}
			return StubServer.ok(StubServer.newest(Orders.inRange(s.rows("withdrawals", "store_id",
					store.get("id").getAsInt()), Orders.day(c.param("start")), Orders.day(c.param("end")))));
		});
		s.on("POST", "/admin/merchant/store/<store_id>/withdrawals/", c -> {
			JsonObject store = Stores.own(c);
			if (store == null) {
				return StubServer.error(2015);
			}
			int id = store.get("id").getAsInt();
			LocalDate today = LocalDate.now();
			if (Orders.inRange(s.rows("withdrawals", "store_id", id), today, today).size()
					>= store.get("withdrawals_limit").getAsInt()) {
				return StubServer.error(9998);
			}
			BigDecimal amount, balance = store.get("balance").getAsBigDecimal();
			try {
				amount = new BigDecimal(c.param("amount").trim());
			} catch (RuntimeException e) {
				return StubServer.error(400);
			}
			if (amount.signum() <= 0 || amount.compareTo(balance) > 0) {
				return StubServer.error(400);
			}
			store.addProperty("balance", balance.subtract(amount).doubleValue());
			JsonObject cash = new JsonObject();
			cash.addProperty("id", s.nextId("withdrawals"));
			cash.addProperty("store_id", id);
			cash.addProperty("amount", amount.setScale(0, RoundingMode.HALF_UP).intValue());
			cash.addProperty("state", false);
			cash.addProperty("time_added", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
			JsonObject identify = store.getAsJsonObject("identify");
			for (String field : new String[] { "bank_name", "bank_account_name", "bank_account_number" }) {
				if (identify != null && identify.has(field)) {
					cash.add(field, identify.get(field));
				}
			}
			s.db.getAsJsonArray("withdrawals").add(cash);
			return StubServer.error(0);
		});
	}
}
