package com.fm.castillo.stub;

import com.google.gson.JsonObject;

import java.util.Base64;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

/**
 * Stand-in for the image hosts: serves each stored image ("images": key "bucket:name" to its bytes
 * in base64) at /img/<host>/<name>, with Qiniu's "-ov" and "-h1280" style suffixes and any query
 * (a private-download token) accepted.
 */
class Images {

	static void register(final StubServer s) {
		s.on("GET", "/img/<host>/<name>", c -> {
			String name = c.path("name").replaceAll("-(ov|h1280)$", "");
			JsonObject images = s.db.getAsJsonObject("images");
			String key = "delos-" + c.path("host") + ":" + name;
			if (!images.has(key)) {
				return new MockResponse().setResponseCode(404);
			}
			byte[] bytes = Base64.getDecoder().decode(images.get(key).getAsString());
			return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(bytes));
		});
	}
}
