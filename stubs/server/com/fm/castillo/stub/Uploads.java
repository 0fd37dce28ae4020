package com.fm.castillo.stub;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.MultipartReader;
import okhttp3.mockwebserver.MockResponse;

/**
 * Qiniu as the app meets it: the upload tokens the backend hands out (POST /token/qiniu/, kept
 * in "upload_tokens": token to bucket), the private-download tokens (GET /token/qiniu/private/)
 * and, standing in for Qiniu's upload host, the form upload (POST /qiniu/ with token, key and file)
 * that stores the file under "<bucket>:<key>" in "images" for the image host. An upload with a
 * token the backend never gave is refused with 401, as Qiniu does.
 */
class Uploads {
	private static final String AK = "castillo-ak";

	static void register(final StubServer s) {
		s.on("POST", "/token/qiniu/", c -> {
			if (c.account() == null) {
				return StubServer.error(2015);
			}
			// Bucket-scoped: the app pairs token replies with its names in arrival order.
			JsonObject policy = new JsonObject();
			policy.addProperty("scope", c.param("bucket_name"));
			policy.addProperty("deadline", deadline());
			// Unlike Qiniu, the middle part is random rather than an HMAC-SHA1 of the encoded
			// policy, and an upload is checked only against tokens handed out, never against the
			// deadline.
			String token = AK + ":" + sign() + ":" + Base64.getUrlEncoder()
					.encodeToString(policy.toString().getBytes(StandardCharsets.UTF_8));
			tokens(s).addProperty(token, c.param("bucket_name"));
			JsonObject data = new JsonObject();
			data.addProperty("token", token);
			return StubServer.ok(data);
		});
		s.on("GET", "/token/qiniu/private/", c -> {
			if (c.account() == null) {
				return StubServer.error(2015);
			}
			// A query string the app appends to the image address after "?".
			JsonObject data = new JsonObject();
			data.addProperty("token", "e=" + deadline() + "&token=" + AK + ":" + sign());
			return StubServer.ok(data);
		});
		s.on("POST", "/qiniu/", c -> {
			Map<String, byte[]> form = form(c);
			String token = form.containsKey("token") ? new String(form.get("token"), StandardCharsets.UTF_8) : null;
			if (token == null || !tokens(s).has(token) || !form.containsKey("key") || !form.containsKey("file")) {
				return new MockResponse().setResponseCode(401).setHeader("X-Reqid", sign())
						.setHeader("Content-Type", "application/json").setBody("{\"error\":\"bad token\"}");
			}
			String key = new String(form.get("key"), StandardCharsets.UTF_8);
			s.db.getAsJsonObject("images").addProperty(tokens(s).get(token).getAsString() + ":" + key,
					Base64.getEncoder().encodeToString(form.get("file")));
			JsonObject reply = new JsonObject();
			// Random here, whereas Qiniu returns a hash of the file's content.
			reply.addProperty("hash", sign());
			reply.addProperty("key", key);
			// The SDK takes a reply as Qiniu's only with this header, named exactly so.
			return new MockResponse().setHeader("X-Reqid", sign())
					.setHeader("Content-Type", "application/json").setBody(reply.toString());
		});
	}

	private static JsonObject tokens(StubServer s) {
		if (!s.db.has("upload_tokens")) {
			s.db.add("upload_tokens", new JsonObject());
		}
		return s.db.getAsJsonObject("upload_tokens");
	}

	private static long deadline() {
		return System.currentTimeMillis() / 1000 + 3600;
	}

	private static String sign() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/** The fields of a multipart form, by name. */
	private static Map<String, byte[]> form(Call c) {
		Map<String, byte[]> form = new HashMap<String, byte[]>();
		MediaType type = MediaType.parse(String.valueOf(c.request.getHeader("Content-Type")));
		if (type == null || type.parameter("boundary") == null) {
			return form;
		}
		try (MultipartReader reader = new MultipartReader(c.request.getBody(), type.parameter("boundary"))) {
			MultipartReader.Part part;
			while ((part = reader.nextPart()) != null) {
				Matcher m = Pattern.compile("name=\"([^\"]*)\"")
						.matcher(String.valueOf(part.headers().get("Content-Disposition")));
				if (m.find()) {
					form.put(m.group(1), part.body().readByteArray());
				}
			}
		} catch (IOException e) {
			form.clear();
		}
		return form;
	}
}
