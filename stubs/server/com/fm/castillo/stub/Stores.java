package com.fm.castillo.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The merchant's store: its creation, the home summary, its record and description, its album,
 * its messages and the certification record. A call without a known token, or for another store,
 * is refused with 2015; an account without a store, or a store never certified, gets 4002.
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
			// The revenue of the store's completed orders, as the revenue summary counts it.
			JsonObject sums = new JsonObject();
			Orders.totals(sums, s.rows("orders", "store_id", id), "revenue", "orders");
			data.add("basic_revenue", sums.getAsJsonObject("revenue").get("basic_revenue"));
			data.add("fee", sums.getAsJsonObject("revenue").get("fee"));
			boolean unread = false;
			for (JsonObject m : s.rows("messages", "store_id", id)) {
				unread |= !m.get("is_read").getAsBoolean();
			}
			data.addProperty("has_message", unread);
			return StubServer.ok(data);
		});
		s.on("GET", "/admin/merchant/store/<store_id>/identify/", c -> {
			JsonObject store = own(c);
			if (store == null) {
				return StubServer.error(2015);
			}
			JsonElement identify = store.get("identify");
			return identify == null ? StubServer.error(4002) : StubServer.ok(identify);
		});
		s.on("POST", "/admin/merchant/store/", c -> {
			JsonObject account = c.account();
			if (account == null) {
				return StubServer.error(2015);
			}
			JsonObject stores = s.db.getAsJsonObject("stores");
			int id = 1;
			for (String key : stores.keySet()) {
				id = Math.max(id, Integer.parseInt(key) + 1);
			}
			JsonObject store = new JsonObject();
			store.addProperty("id", id);
			for (String field : new String[] { "name", "address", "telephone", "hotplace", "comments" }) {
				store.addProperty(field, c.param(field));
			}
			// The app sends "lat,lon"; the reply's Store.coordinates is a list of numbers.
			JsonArray coordinates = new JsonArray();
			for (String part : c.param("coordinates").split(",")) {
				coordinates.add(Double.parseDouble(part));
			}
			store.add("coordinates", coordinates);
			store.add("album", new JsonArray());
			store.addProperty("balance", 0.0);
			store.addProperty("withdrawals_limit", 3);
			stores.add(String.valueOf(id), store);
			account.addProperty("store_id", id);
			return StubServer.ok(store);
		});
		s.on("GET", "/admin/merchant/store/", c -> {
			if (c.account() == null) {
				return StubServer.error(2015);
			}
			JsonObject store = c.store();
			if (store == null) {
				return StubServer.error(4002);
			}
			JsonObject data = store.deepCopy();
			data.remove("identify");
			return StubServer.ok(data);
		});
		// The app sends telephone and hotplace always empty: those keep their values.
		s.on("PUT", "/admin/merchant/store/<store_id>/", c -> {
			JsonObject store = own(c);
			if (store == null) {
				return StubServer.error(2015);
			}
			for (String field : new String[] { "name", "address", "telephone", "hotplace", "comments" }) {
				String value = c.param(field);
				if (value != null && !(value.isEmpty() && (field.equals("telephone") || field.equals("hotplace")))) {
					store.addProperty(field, value);
				}
			}
			return StubServer.error(0);
		});
		// The album: an upload adds its comma-joined keys (each upload of a batch sends the batch so
		// far, so keys already there are skipped), a delete removes one key; each gives the album.
		s.on("POST", "/admin/merchant/store/<store_id>/album/", c -> album(c, true));
		s.on("PUT", "/admin/merchant/store/<store_id>/album/", c -> album(c, true));
		s.on("DELETE", "/admin/merchant/store/<store_id>/album/", c -> album(c, false));
		s.on("GET", "/admin/merchant/store/<store_id>/message/", c -> {
			JsonObject store = own(c);
			if (store == null) {
				return StubServer.error(2015);
			}
			return StubServer.ok(StubServer.newest(s.rows("messages", "store_id", store.get("id").getAsInt())));
		});
		// The certification: a submit (POST) creates the record, a resubmit after a rejection (PUT)
		// replaces it; either way it waits for the platform's review (state 0).
		s.on("POST", "/admin/merchant/store/<store_id>/identify/", c -> identify(s, c, false));
		s.on("PUT", "/admin/merchant/store/<store_id>/identify/", c -> identify(s, c, true));
	}

	/** The caller's store when the path names it, else null. */
	static JsonObject own(Call c) {
		JsonObject store = c.store();
		return store == null || !store.get("id").getAsString().equals(c.path("store_id")) ? null : store;
	}

	private static JsonObject album(Call c, boolean add) {
		JsonObject store = own(c);
		if (store == null || c.param("pics") == null) {
			return StubServer.error(store == null ? 2015 : 9995);
		}
		JsonArray album = store.getAsJsonArray("album");
		for (String key : c.param("pics").split(",")) {
			JsonPrimitive pic = new JsonPrimitive(key);
			if (!add) {
				album.remove(pic);
			} else if (!key.isEmpty() && !album.contains(pic)) {
				album.add(pic);
			}
		}
		return StubServer.ok(album);
	}

	/**
	 * Submits or resubmits the caller's certification. A first submit of a store that already holds
	 * a record is refused (9997), as is a resubmit without one (4002).
	 */
	private static JsonObject identify(StubServer s, Call c, boolean resubmit) {
		JsonObject store = own(c);
		if (store == null) {
			return StubServer.error(2015);
		}
		if (store.has("identify") != resubmit) {
			return StubServer.error(resubmit ? 4002 : 9997);
		}
		JsonObject identify = new JsonObject();
		identify.addProperty("state", 0);
		for (String field : new String[] { "bank_name", "bank_account_name", "bank_account_number", "license",
				"identity_card_front", "identity_card_back" }) {
			identify.addProperty(field, c.param(field));
		}
		identify.addProperty("time_added",
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
		store.add("identify", identify);
		return StubServer.error(0);
	}
}
