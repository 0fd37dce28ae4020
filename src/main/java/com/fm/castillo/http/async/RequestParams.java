package com.fm.castillo.http.async;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request parameters, sent as a query string (GET) or a form body (POST). Entries with a null key
 * or value are left out, so a caller can put null for "no filter".
 */
public class RequestParams {
	/**
	 * LinkedHashMap keeps the source map's iteration order, so the query string lists the
	 * parameters in that order.
	 */
	private final Map<String, String> params = new LinkedHashMap<String, String>();

	public RequestParams(Map<String, String> source) {
		for (Map.Entry<String, String> entry : source.entrySet()) {
			if (entry.getKey() != null && entry.getValue() != null) {
				params.put(entry.getKey(), entry.getValue());
			}
		}
	}

	/** The entries URL-encoded as UTF-8: "a=1&b=2". */
	String getParamString() {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				// URLEncoder uses form encoding: a space becomes '+' and '&' becomes %26, so "a
				// b&c" goes out as "a+b%26c".
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			// every JVM has UTF-8
			throw new RuntimeException(e);
		}
		return sb.toString();
	}
}
