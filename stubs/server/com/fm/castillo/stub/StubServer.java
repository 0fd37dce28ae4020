package com.fm.castillo.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the merchant backend the app talks to (and, in the areas that add them, Qiniu's
 * upload host and the image hosts): a small server on loopback. Its state is the seed JSON file,
 * loaded into memory, and every reply is computed from that state. Application errors are HTTP 200
 * with a non-zero code, as the app expects. Each area of the API registers its calls in its own
 * class.
 */
public class StubServer extends Dispatcher {

	/** One call of the API: computes the reply body (serialized with Gson) or a MockResponse. */
	public interface Handler {
		Object handle(Call call);
	}

	/** A call about one row of the caller's store, e.g. one of its technicians. */
	public interface RowCall {
		Object handle(Call c, JsonObject store, JsonObject row);
	}

	private static final Gson GSON = new Gson();
	/** The state: what the seed holds, changed by the calls. */
	public final JsonObject db;
	private final MockWebServer server = new MockWebServer();
	private final List<Object[]> routes = new ArrayList<Object[]>();

	/**
	 * Loads the seed (a classpath resource) and starts on loopback. The first server of the JVM
	 * picks a free port and sets the castillo.server setting to it; later ones reuse that port,
	 * because the app reads the setting once, when its Urls class loads.
	 */
	public StubServer(String seed) throws IOException {
		db = (JsonObject) dated(JsonParser.parseReader(new InputStreamReader(
				StubServer.class.getResourceAsStream("/" + seed), StandardCharsets.UTF_8)));
		Catalog.register(this);
		Accounts.register(this);
		Stores.register(this);
		Images.register(this);
		Uploads.register(this);
		Techs.register(this);
		Services.register(this);
		Orders.register(this);
		Apprises.register(this);
		Money.register(this);
		server.setDispatcher(this);
		String url = System.getProperty("castillo.server");
		// Started on a given port, MockWebServer lets the address be reused, so a later server can
		// take the port while the app's connections to this one close.
		server.start(InetAddress.getByName("127.0.0.1"), url == null ? freePort() : URI.create(url).getPort());
		System.setProperty("castillo.server", "http://127.0.0.1:" + server.getPort());
	}

	/**
	 * Seed dates may be given from the day the server starts: "today-1 10:00:00" is yesterday at
	 * ten, "today" is today's date.
	 */
	private static JsonElement dated(JsonElement e) {
		if (e.isJsonObject()) {
			for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
				m.setValue(dated(m.getValue()));
			}
		} else if (e.isJsonArray()) {
			JsonArray a = e.getAsJsonArray();
			for (int i = 0; i < a.size(); i++) {
				a.set(i, dated(a.get(i)));
			}
		} else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
			Matcher m = Pattern.compile("^today([+-]\\d+)?").matcher(e.getAsString());
			if (m.find()) {
				LocalDate day = LocalDate.now().plusDays(m.group(1) == null ? 0 : Integer.parseInt(m.group(1)));
				return new JsonPrimitive(day + e.getAsString().substring(m.end()));
			}
		}
		return e;
	}

	private static int freePort() throws IOException {
		ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		int port = socket.getLocalPort();
		socket.close();
		return port;
	}

	public void stop() throws IOException {
		server.shutdown();
	}

	/** Registers a call; path segments such as <store_id> match one segment, read by Call.path. */
	public void on(String method, String path, Handler handler) {
		List<String> names = new ArrayList<String>();
		Matcher m = Pattern.compile("<(\\w+)>").matcher(path);
		while (m.find()) {
			names.add(m.group(1));
		}
		Pattern p = Pattern.compile(path.replaceAll("<\\w+>", "([^/]+)"));
		routes.add(new Object[] { method, p, names, handler });
	}

	@Override
	@SuppressWarnings("unchecked")
	public synchronized MockResponse dispatch(RecordedRequest request) {
		String path = request.getRequestUrl().encodedPath();
		for (Object[] r : routes) {
			Matcher m = ((Pattern) r[1]).matcher(path);
			if (r[0].equals(request.getMethod()) && m.matches()) {
				Call call = new Call(this, request, (List<String>) r[2], m);
				Object reply = ((Handler) r[3]).handle(call);
				if (reply instanceof MockResponse) {
					return (MockResponse) reply;
				}
				return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8")
						.setBody(GSON.toJson(reply));
			}
		}
		return new MockResponse().setResponseCode(404);
	}

	/** The rows of a seed list whose field has the value, e.g. the techs of a store. */
	public List<JsonObject> rows(String list, String field, int value) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		if (db.has(list)) {
			for (JsonElement e : db.getAsJsonArray(list)) {
				if (e.getAsJsonObject().get(field).getAsInt() == value) {
					rows.add(e.getAsJsonObject());
				}
			}
		}
		return rows;
	}

	/**
	 * Runs the call with the caller's store and its row of the list whose id the path parameter
	 * names. A call without a known token or store is refused with 2015; a row of another store is
	 * not found (4002).
	 */
	public Handler owned(final String list, final String param, final RowCall call) {
		return c -> {
			JsonObject store = c.store();
			if (store == null) {
				return error(2015);
			}
			for (JsonObject row : rows(list, "store_id", store.get("id").getAsInt())) {
				if (row.get("id").getAsString().equals(c.path(param))) {
					return call.handle(c, store, row);
				}
			}
			return error(4002);
		};
	}

	/** The id a new row of the list gets: one more than the highest, 1 for the first. */
	public int nextId(String list) {
		if (!db.has(list)) {
			db.add(list, new JsonArray());
		}
		int id = 1;
		for (JsonElement e : db.getAsJsonArray(list)) {
			id = Math.max(id, e.getAsJsonObject().get("id").getAsInt() + 1);
		}
		return id;
	}

	/** The rows, newest first (by time_added, then by id for rows added in the same second). */
	public static JsonArray newest(List<JsonObject> rows) {
		Collections.sort(rows, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				int by = b.get("time_added").getAsString().compareTo(a.get("time_added").getAsString());
				return by != 0 ? by : b.get("id").getAsInt() - a.get("id").getAsInt();
			}
		});
		JsonArray data = new JsonArray();
		for (JsonObject row : rows) {
			data.add(row);
		}
		return data;
	}

	/** The reply of a successful call. */
	public static JsonObject ok(JsonElement data) {
		JsonObject o = error(0);
		o.add("data", data);
		return o;
	}

	/** The reply of a refused call: HTTP 200 with the code. */
	public static JsonObject error(int code) {
		JsonObject o = new JsonObject();
		o.addProperty("code", code);
		return o;
	}
}
