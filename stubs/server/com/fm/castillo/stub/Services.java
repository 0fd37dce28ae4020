package com.fm.castillo.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * The store's service projects (B35), filtered by category when catalog_id is given and not
 * empty. A call without a known token or store is refused with 2015.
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
	}
}
