package com.fm.castillo.stub;

import com.google.gson.JsonObject;

import java.util.UUID;

/**
 * Merchant accounts, keyed by phone. Passwords are kept as the MD5 hex the app sends, and compared
 * without regard to case. A login issues a token that later calls carry in their headers.
 */
class Accounts {

	static void register(final StubServer s) {
		s.on("POST", "/auth/merchant/login/", c -> {
			JsonObject account = s.db.getAsJsonObject("accounts").getAsJsonObject(c.param("username"));
			if (account == null) {
				return StubServer.error(2012);
			}
			if (!account.get("password").getAsString().equalsIgnoreCase(c.param("password"))) {
				return StubServer.error(2031);
			}
			String token = UUID.randomUUID().toString().replace("-", "");
			s.db.getAsJsonObject("tokens").addProperty(token, c.param("username"));
			JsonObject data = new JsonObject();
			data.addProperty("token", token);
			data.add("id", account.get("id"));
			return StubServer.ok(data);
		});
	}
}
