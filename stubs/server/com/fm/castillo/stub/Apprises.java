package com.fm.castillo.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The store's evaluations, newest first, filtered by tech_id ("" = every technician) and
 * level (absent = every level). Each row carries its technician's name and the evaluated service's
 * name; Techs lists a technician's evaluations the same way. A call without a known token,
 * or for another store, is refused with 2015.
 */
class Apprises {

	static void register(final StubServer s) {
		s.on("GET", "/admin/merchant/store/<store_id>/apprise/", c -> {
			JsonObject store = Stores.own(c);
			if (store == null) {
				return StubServer.error(2015);
			}
			return StubServer.ok(list(s, s.rows("apprises", "store_id", store.get("id").getAsInt()),
					c.param("tech_id"), c.param("level")));
		});
	}

	/**
	 * The evaluations, newest first, of the technician (null or "" = every one) at the level (null =
	 * every level), each with its technician's name and the evaluated service's name as "tech".
	 */
	static JsonArray list(StubServer s, List<JsonObject> rows, String tech, String level) {
		List<JsonObject> data = new ArrayList<JsonObject>();
		for (JsonObject a : rows) {
			if ((tech == null || tech.isEmpty() || a.get("tech_id").getAsString().equals(tech))
					&& (level == null || a.get("level").getAsString().equals(level))) {
				JsonObject row = a.deepCopy();
				JsonObject t = new JsonObject();
				for (JsonObject tr : s.rows("techs", "id", a.get("tech_id").getAsInt())) {
					t.add("id", tr.get("id"));
					t.add("name", tr.get("name"));
				}
				for (JsonObject sv : s.rows("services", "id", a.get("service_id").getAsInt())) {
					t.add("service_name", sv.get("name"));
				}
				row.add("tech", t);
				data.add(row);
			}
		}
		return StubServer.newest(data);
	}
}
