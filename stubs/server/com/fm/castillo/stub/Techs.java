package com.fm.castillo.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;

/**
 * The store's technicians (B26) and a technician's services (B30). A technician row is the seed
 * record with its services in full, its praise counts and the revenue and order counts of a date
 * range (today for B26). A call without a known token or store is refused with 2015; a technician
 * of another store is not found (4002).
 */
class Techs {

	static void register(final StubServer s) {
		s.on("GET", "/admin/merchant/tech/", c -> {
			JsonObject store = c.store();
			if (store == null) {
				return StubServer.error(2015);
			}
			LocalDate today = LocalDate.now();
			JsonArray data = new JsonArray();
			for (JsonObject t : s.rows("techs", "store_id", store.get("id").getAsInt())) {
				data.add(row(s, t, today, today));
			}
			return StubServer.ok(data);
		});
		s.on("GET", "/admin/merchant/tech/<tech_id>/service/", c -> {
			JsonObject store = c.store();
			if (store == null) {
				return StubServer.error(2015);
			}
			JsonObject tech = tech(s, store, c.path("tech_id"));
			return tech == null ? StubServer.error(4002) : StubServer.ok(services(s, tech));
		});
	}

	/** The store's technician with the id, or null. */
	static JsonObject tech(StubServer s, JsonObject store, String id) {
		for (JsonObject t : s.rows("techs", "store_id", store.get("id").getAsInt())) {
			if (t.get("id").getAsString().equals(id)) {
				return t;
			}
		}
		return null;
	}

	/** The technician's services, in full. */
	static JsonArray services(StubServer s, JsonObject tech) {
		JsonArray list = new JsonArray();
		for (JsonElement id : tech.getAsJsonArray("services")) {
			for (JsonObject service : s.rows("services", "id", id.getAsInt())) {
				list.add(service.deepCopy());
			}
		}
		return list;
	}

	/**
	 * The reply form of a technician: its services as "service", "apprise" = counts of its
	 * evaluations at levels [0, 1, 2], and its revenue and order counts over [from, to].
	 */
	static JsonObject row(StubServer s, JsonObject tech, LocalDate from, LocalDate to) {
		JsonObject row = tech.deepCopy();
		row.remove("services");
		row.add("service", services(s, tech));
		int[] levels = new int[3];
		for (JsonObject a : s.rows("apprises", "tech_id", tech.get("id").getAsInt())) {
			int level = a.get("level").getAsInt();
			if (level < 3) {
				levels[level]++;
			}
		}
		JsonArray apprise = new JsonArray();
		for (int n : levels) {
			apprise.add(n);
		}
		row.add("apprise", apprise);
		Orders.totals(row, Orders.inRange(s.rows("orders", "tech_id", tech.get("id").getAsInt()), from, to),
				"revenue", "orders");
		return row;
	}
}
