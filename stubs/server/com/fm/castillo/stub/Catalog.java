package com.fm.castillo.stub;

/** The service categories (GET /merchant/catalog/), asked at every start of the app without auth. */
class Catalog {

	static void register(final StubServer s) {
		s.on("GET", "/merchant/catalog/", c -> StubServer.ok(s.db.get("catalog")));
	}
}
