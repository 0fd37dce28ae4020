package com.fm.castillo.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The merchant's store: the home summary and the certification record. A call without a known
 * token is refused with 2015; an account without a store, or a store never certified, gets 4002.
 */
class Stores {

	static void register(final StubServer s) {
		s.on("GET", "/admin/merchant/home/", c -> {
			if (c.account() == null) {
				return StubServer.error(2015);
			}
			JsonObject store = c.store();
			if (store == null) {
				return StubServer.error(4002);
			}
			int id = store.get("id").getAsInt();
			JsonObject data = new JsonObject();
			data.addProperty("store_id", id);
			data.add("store_name", store.get("name"));
			data.add("icon", store.get("icon"));
			data.add("balance", store.get("balance"));
			data.add("withdrawals_limit", store.get("withdrawals_limit"));
			data.addProperty("tech_count", s.rows("techs", "store_id", id).size());
			data.addProperty("service_count", s.rows("services", "store_id", id).size());
			// The revenue of the store's completed orders (state 2).
			double basic = 0, fee = 0;
			for (JsonObject o : s.rows("orders", "store_id", id)) {
				if (o.get("state").getAsInt() == 2) {
					basic += o.get("basic").getAsInt();
					fee += o.get("fee").getAsDouble();
				}
			}
			data.addProperty("basic_revenue", basic);
			data.addProperty("fee", fee);
			boolean unread = false;
			for (JsonObject m : s.rows("messages", "store_id", id)) {
				unread |= !m.get("is_read").getAsBoolean();
			}
			data.addProperty("has_message", unread);
			return StubServer.ok(data);
		});
		s.on("GET", "/admin/merchant/store/<store_id>/identify/", c -> {
			JsonObject store = c.store();
			if (store == null || !store.get("id").getAsString().equals(c.path("store_id"))) {
				return StubServer.error(2015);
			}
			JsonElement identify = store.get("identify");
			return identify == null ? StubServer.error(4002) : StubServer.ok(identify);
		});
	}
}
