package com.fm.castillo.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Merchant accounts, keyed by phone. Passwords are kept as the MD5 hex the app sends, and compared
 * without regard to case. A login issues a token that later calls carry in their headers. The
 * codes a real server would send by SMS or voice call are kept per phone in "codes"
 * ({phone: {code, voice}}), where a test reads them as the user reads the message.
 */
class Accounts {
	private static final Random RANDOM = new Random();

	static void register(final StubServer s) {
		final JsonObject accounts = s.db.getAsJsonObject("accounts");
		s.on("POST", "/auth/merchant/login/", c -> {
			JsonObject account = accounts.getAsJsonObject(c.param("username"));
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
		s.on("GET", "/auth/merchant/unique/", c -> accounts.has(c.param("username"))
				? StubServer.error(2011) : done());
		// Registration and password change: the app compares the code itself, so it is returned;
		// the reg and password calls carry it too, and are checked as the forget POST is.
		s.on("POST", "/token/verifycode/", c -> {
			JsonObject data = new JsonObject();
			data.addProperty("code", send(s, c.param("sendto"), c.param("voice")));
			return StubServer.ok(data);
		});
		s.on("POST", "/auth/merchant/reg/", c -> {
			String phone = c.param("username");
			if (accounts.has(phone)) {
				return StubServer.error(2011);
			}
			if (!used(s, phone, c.param("code"))) {
				return StubServer.error(4004);
			}
			int id = 0;
			for (Map.Entry<String, JsonElement> e : accounts.entrySet()) {
				id = Math.max(id, e.getValue().getAsJsonObject().get("id").getAsInt());
			}
			JsonObject account = new JsonObject();
			account.addProperty("id", id + 1);
			account.addProperty("password", c.param("password"));
			accounts.add(phone, account);
			JsonObject data = new JsonObject();
			data.addProperty("id", id + 1);
			return StubServer.ok(data);
		});
		// Forgotten password: only the server knows the code, and checks it on the POST.
		s.on("GET", "/auth/merchant/forget/", c -> {
			if (!accounts.has(c.param("username"))) {
				return StubServer.error(2012);
			}
			send(s, c.param("username"), c.param("voice"));
			return done();
		});
		s.on("POST", "/auth/merchant/forget/", c -> {
			String phone = c.param("username");
			if (!accounts.has(phone)) {
				return StubServer.error(2012);
			}
			if (!used(s, phone, c.param("code"))) {
				return StubServer.error(4004);
			}
			accounts.getAsJsonObject(phone).addProperty("password", c.param("password"));
			return done();
		});
		s.on("POST", "/auth/merchant/password/", c -> {
			JsonObject account = c.account();
			if (account == null) {
				return StubServer.error(2015);
			}
			String phone = s.db.getAsJsonObject("tokens").get(c.request.getHeader("token")).getAsString();
			if (!used(s, phone, c.param("code"))) {
				return StubServer.error(4004);
			}
			account.addProperty("password", c.param("password"));
			return done();
		});
	}

	/** Makes and keeps a new four-digit code for the phone, as sent by SMS (voice "0") or call. */
	private static int send(StubServer s, String phone, String voice) {
		int code = 1000 + RANDOM.nextInt(9000);
		JsonObject sent = new JsonObject();
		sent.addProperty("code", code);
		sent.addProperty("voice", "1".equals(voice));
		codes(s).add(phone, sent);
		return code;
	}

	/** Whether the code is the one last sent to the phone; a matching code is used up. */
	private static boolean used(StubServer s, String phone, String code) {
		JsonObject sent = codes(s).getAsJsonObject(phone);
		if (sent == null || !sent.get("code").getAsString().equals(code)) {
			return false;
		}
		codes(s).remove(phone);
		return true;
	}

	/** The reply of a call that answers only with its code: {"code":0}. */
	private static JsonObject done() {
		return StubServer.error(0);
	}

	private static JsonObject codes(StubServer s) {
		if (!s.db.has("codes")) {
			s.db.add("codes", new JsonObject());
		}
		return s.db.getAsJsonObject("codes");
	}
}
