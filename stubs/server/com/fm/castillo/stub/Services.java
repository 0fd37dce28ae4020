package com.fm.castillo.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * The store's service projects: the list, filtered by category when catalog_id is given and
 * not empty; creation (form fields), edit (JSON body) and deletion (which also takes
 * the service off every technician). The form's strings are kept typed: price a double, duration
 * and catalog_id ints. A call without a known token or store is refused with 2015; a service of
 * another store is not found (4002).
 */
class Services {

	static void register(final StubServer s) {
		s.on("GET", "/admin/merchant/service/", c -> {
			JsonObject store = c.store();
			if (store == null) {
				return StubServer.error(2015);
			}
			String catalog = c.param("catalog_id");
			JsonArray data = new JsonArray();
			for (JsonObject service : s.rows("services", "store_id", store.get("id").getAsInt())) {
				if (catalog == null || catalog.isEmpty() || service.get("catalog_id").getAsString().equals(catalog)) {
					data.add(service);
				}
			}
			return StubServer.ok(data);
		});
		s.on("POST", "/admin/merchant/service/", c -> {
			JsonObject store = c.store();
			if (store == null) {
				return StubServer.error(2015);
			}
			JsonObject service = new JsonObject();
			service.addProperty("id", s.nextId("services"));
			service.addProperty("store_id", store.get("id").getAsInt());
			fill(service, c);
			s.db.getAsJsonArray("services").add(service);
			return StubServer.error(0);
		});
		s.on("PUT", "/admin/merchant/service/<service_id>/",
				s.owned("services", "service_id", (c, store, service) -> {
			fill(service, c);
			return StubServer.error(0);
		}));
		s.on("DELETE", "/admin/merchant/service/<service_id>/",
				s.owned("services", "service_id", (c, store, service) -> {
			s.db.getAsJsonArray("services").remove(service);
			for (JsonObject t : s.rows("techs", "store_id", store.get("id").getAsInt())) {
				JsonArray ids = t.getAsJsonArray("services");
				for (int i = ids.size() - 1; i >= 0; i--) {
					if (ids.get(i).getAsInt() == service.get("id").getAsInt()) {
						ids.remove(i);
					}
				}
			}
			return StubServer.error(0);
		}));
	}

	/** Sets the fields the app sends on creation and edit, typed as the list gives them. */
	private static void fill(JsonObject service, Call c) {
		service.addProperty("name", c.param("name"));
		service.addProperty("price", Double.parseDouble(c.param("price")));
		service.addProperty("duration", Integer.parseInt(c.param("duration")));
		service.addProperty("icon", c.param("icon"));
		service.addProperty("catalog_id", Integer.parseInt(c.param("catalog_id")));
		service.addProperty("comments", c.param("comments"));
	}
}
