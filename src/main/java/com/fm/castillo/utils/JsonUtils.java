package com.fm.castillo.utils;

import java.util.Map;

import com.google.gson.Gson;

/**
 * JSON bodies built with Gson.
 */
public class JsonUtils {

	/** A JSON object of the map, e.g. {"pics":"delos-merchant:a.jpg"}. */
	public static String toJson(Map<String, String> map) {
		// An empty map gives "{}". Entries appear in the map's own iteration order.
		return new Gson().toJson(map);
	}

	/** A JSON object of mixed values; numbers keep Gson's form (10.0, 3). */
	public static String getJsonMess(Map<String, Object> map) {
		return new Gson().toJson(map);
	}
}
