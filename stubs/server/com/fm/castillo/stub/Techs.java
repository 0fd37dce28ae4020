package com.fm.castillo.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The store's technicians: the list, adding (4005 for a phone the store already has), editing
 * and firing (which takes the technician's works with it); a technician's services and their
 * assignment (the whole new set); the works (newest first) and adding one; the evaluations. A
 * technician row is the seed record with its services in full, its praise counts and the revenue
 * and order counts of a date range (today for the list). A
 * call without a known token or store is refused with 2015; a technician of another store, or a
 * service that is not the store's, is not found (4002).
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
		s.on("POST", "/admin/merchant/tech/", c -> {
			JsonObject store = c.store();
			if (store == null) {
				return StubServer.error(2015);
			}
			for (JsonObject t : s.rows("techs", "store_id", store.get("id").getAsInt())) {
				if (t.get("telephone").getAsString().equals(c.param("username"))) {
					return StubServer.error(4005);
				}
			}
			JsonObject tech = new JsonObject();
			tech.addProperty("id", s.nextId("techs"));
			tech.add("store_id", store.get("id"));
			tech.addProperty("telephone", c.param("username"));
			for (String field : new String[] { "name", "no", "sex", "icon" }) {
				tech.addProperty(field, c.param(field));
			}
			for (String field : new String[] { "star", "star_fee", "fans", "consumed" }) {
				tech.addProperty(field, 0);
			}
			tech.add("services", new JsonArray());
			edit(c, tech);
			s.db.getAsJsonArray("techs").add(tech);
			return StubServer.ok(row(s, tech, LocalDate.now(), LocalDate.now()));
		});
		s.on("PUT", "/admin/merchant/tech/<tech_id>/",
				s.owned("techs", "tech_id", (c, store, tech) -> {
			tech.addProperty("icon", c.param("icon"));
			tech.addProperty("no", c.param("no"));
			edit(c, tech);
			return StubServer.error(0);
		}));
		s.on("DELETE", "/admin/merchant/tech/<tech_id>/",
				s.owned("techs", "tech_id", (c, store, tech) -> {
			s.db.getAsJsonArray("techs").remove(tech);
			for (JsonObject work : s.rows("works", "tech_id", tech.get("id").getAsInt())) {
				s.db.getAsJsonArray("works").remove(work);
			}
			return StubServer.error(0);
		}));
		s.on("GET", "/admin/merchant/tech/<tech_id>/service/",
				s.owned("techs", "tech_id", (c, store, tech) -> StubServer.ok(services(s, tech))));
		s.on("POST", "/admin/merchant/tech/<tech_id>/service/",
				s.owned("techs", "tech_id", (c, store, tech) -> {
			JsonArray ids = new JsonArray();
			for (String id : c.param("service_id").split(",")) {
				if (id.isEmpty()) {
					continue;
				}
				boolean known = false;
				for (JsonObject service : s.rows("services", "store_id", store.get("id").getAsInt())) {
					known |= service.get("id").getAsString().equals(id);
				}
				if (!known) {
					return StubServer.error(4002);
				}
				ids.add(Integer.parseInt(id));
			}
			tech.add("services", ids);
			return StubServer.error(0);
		}));
		s.on("GET", "/admin/merchant/tech/<tech_id>/album/",
				s.owned("techs", "tech_id", (c, store, tech) -> {
			return StubServer.ok(StubServer.newest(s.rows("works", "tech_id", tech.get("id").getAsInt())));
		}));
		s.on("POST", "/admin/merchant/tech/<tech_id>/album/",
				s.owned("techs", "tech_id", (c, store, tech) -> {
			JsonObject work = new JsonObject();
			work.addProperty("id", s.nextId("works"));
			work.add("tech_id", tech.get("id"));
			work.addProperty("remark", c.param("remark"));
			JsonArray pics = new JsonArray();
			for (String pic : c.param("pics").split(",")) {
				pics.add(pic);
			}
			work.add("pics", pics);
			work.addProperty("time_added", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
			s.db.getAsJsonArray("works").add(work);
			return StubServer.error(0);
		}));
		s.on("GET", "/admin/merchant/tech/<tech_id>/apprise/",
				s.owned("techs", "tech_id", (c, store, tech) -> StubServer
				.ok(Apprises.list(s, s.rows("apprises", "tech_id", tech.get("id").getAsInt()), null, null))));
	}

	/**
	 * Sets the fields that adding and editing share; the rest days come as "5,6" (0 = Monday) and
	 * are kept as sorted numbers.
	 */
	private static void edit(Call c, JsonObject tech) {
		tech.addProperty("catalog_id", Integer.parseInt(c.param("catalog_id")));
		tech.addProperty("comments", c.param("comments"));
		List<Integer> days = new ArrayList<Integer>();
		for (String day : c.param("resetdays_of_week").split(",")) {
			if (!day.isEmpty()) {
				days.add(Integer.parseInt(day));
			}
		}
		Collections.sort(days);
		JsonArray rest = new JsonArray();
		for (int day : days) {
			rest.add(day);
		}
		tech.add("resetdays_of_week", rest);
		tech.addProperty("start_time", c.param("start_time"));
		tech.addProperty("close_time", c.param("close_time"));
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
