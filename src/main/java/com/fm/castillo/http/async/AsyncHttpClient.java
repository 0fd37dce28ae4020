package com.fm.castillo.http.async;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EncodingUtils;

/**
 * Asynchronous HTTP client on HttpURLConnection. Headers and the timeout are client-wide and apply
 * to every later request; requests run on a small pool of worker threads and are tracked under the
 * Context that started them, so cancelRequests can drop them.
 */
public class AsyncHttpClient {
	private final Map<String, String> headers = new HashMap<String, String>();
	/**
	 * Default of 10 s, used for both connect and read.
	 */
	private int timeout = 10 * 1000;
	/**
	 * At most three requests run at once; the rest wait in the pool's queue.
	 */
	private final ExecutorService pool = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			// daemon threads, so the pool never keeps the process alive
			Thread thread = new Thread(r, "AsyncHttpClient");
			thread.setDaemon(true);
			return thread;
		}
	});
	/**
	 * Weak keys: once a Context is otherwise unreferenced its list goes. Replies for it then find
	 * no list and are dropped.
	 */
	private final Map<Context, List<Request>> requests = new WeakHashMap<Context, List<Request>>();

	/** Sends this header with every later request, replacing an earlier value of the same name. */
	public synchronized void addHeader(String name, String value) {
		headers.put(name, value);
	}

	/** Connect and read timeout of every later request, in milliseconds. */
	public synchronized void setTimeout(int millis) {
		timeout = millis;
	}

	/** GET with the params as a URL-encoded query string. */
	public void get(Context context, String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		// params must be non-null. url must not already carry a query, since "?" is always added.
		String query = params.getParamString();
		send(context, "GET", query.length() > 0 ? url + "?" + query : url, null, null,
				responseHandler);
	}

	/** POST with the params as a form body. */
	public void post(Context context, String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		// the UTF-8 URL-encoded form is plain ASCII
		HttpEntity entity = new ByteArrayEntity(EncodingUtils.getAsciiBytes(params.getParamString()));
		send(context, "POST", url, entity, "application/x-www-form-urlencoded", responseHandler);
	}

	/** PUT with the entity as body; a null entity sends none. */
	public void put(Context context, String url, HttpEntity entity, String contentType,
			AsyncHttpResponseHandler responseHandler) {
		send(context, "PUT", url, entity, contentType, responseHandler);
	}

	/** DELETE with the entity as body, which HttpURLConnection sends since Java 8. */
	public void delete(Context context, String url, HttpEntity entity, String contentType,
			AsyncHttpResponseHandler responseHandler) {
		send(context, "DELETE", url, entity, contentType, responseHandler);
	}

	public void delete(Context context, String url, AsyncHttpResponseHandler responseHandler) {
		send(context, "DELETE", url, null, null, responseHandler);
	}

	/** Cancels every request started with this Context; none of their callbacks runs after this. */
	public synchronized void cancelRequests(Context context, boolean mayInterruptIfRunning) {
		// Removing the list makes finished false for these requests, which drops even a result
		// already posted.
		List<Request> list = requests.remove(context);
		if (list == null) {
			return;
		}
		for (Request request : list) {
			request.future.cancel(mayInterruptIfRunning);
		}
	}

	private synchronized void send(Context context, String method, String url, HttpEntity entity,
			String contentType, AsyncHttpResponseHandler responseHandler) {
		// Headers and timeout are copied now, so later addHeader or setTimeout calls do not touch
		// requests already sent.
		Request request = new Request(context, method, url, new HashMap<String, String>(headers),
				timeout, entity, contentType, responseHandler);
		List<Request> list = requests.get(context);
		if (list == null) {
			list = new ArrayList<Request>();
			requests.put(context, list);
		}
		list.add(request);
		// The future is set inside the lock, and cancelRequests holds the same lock, so it never
		// sees a null future.
		request.future = pool.submit(request);
	}

	/** Unlists a request whose result is being delivered; false if it was cancelled. */
	private synchronized boolean finished(Request request) {
		List<Request> list = requests.get(request.context);
		// Requests are matched by identity. An emptied list stays in the map until its Context
		// goes.
		return list != null && list.remove(request);
	}

	/** One request, run on a worker thread. */
	private class Request implements Runnable {
		final Context context;
		final String method;
		final String url;
		final Map<String, String> headers;
		final int timeout;
		final HttpEntity entity;
		final String contentType;
		final AsyncHttpResponseHandler responseHandler;
		Future<?> future;

		Request(Context context, String method, String url, Map<String, String> headers,
				int timeout, HttpEntity entity, String contentType,
				AsyncHttpResponseHandler responseHandler) {
			this.context = context;
			this.method = method;
			this.url = url;
			this.headers = headers;
			this.timeout = timeout;
			this.entity = entity;
			this.contentType = contentType;
			this.responseHandler = responseHandler;
		}

		@Override
		public void run() {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				// Method, timeouts and headers must all be set before getOutputStream or
				// getResponseCode connects.
				conn.setRequestMethod(method);
				conn.setConnectTimeout(timeout);
				conn.setReadTimeout(timeout);
				for (Map.Entry<String, String> header : headers.entrySet()) {
					conn.setRequestProperty(header.getKey(), header.getValue());
				}
				if (contentType != null) {
					conn.setRequestProperty("Content-Type", contentType);
				}
				if (entity != null) {
					conn.setDoOutput(true);
					OutputStream out = conn.getOutputStream();
					try {
						entity.writeTo(out);
					} finally {
						// Closed before the status is read, so the whole body is sent first.
						out.close();
					}
				}
				int status = conn.getResponseCode();
				// Error bodies come from the error stream. A 3xx seen here is a redirect
				// HttpURLConnection did not follow, such as one between http and https.
				String body = read(status >= 400 ? conn.getErrorStream() : conn.getInputStream());
				// Any status of 300 or more is a failure that carries the body but no headers.
				if (status >= 300) {
					deliver(status, null,
							new IOException("HTTP " + status + " " + conn.getResponseMessage()), body);
				} else {
					deliver(status, headers(conn), null, body);
				}
			} catch (Exception e) {
				// Status 0 with an empty body means no response was read, for example on a bad
				// URL, a refused connection or a timeout.
				deliver(0, null, e, "");
			}
		}

		/** Posts the result to the handler's thread, where it is dropped if cancelled by then. */
		private void deliver(final int status, final Header[] responseHeaders, final Throwable error,
				final String body) {
			responseHandler.post(new Runnable() {
				@Override
				public void run() {
					// This runs under the client lock, so a cancel either comes first and the
					// result is dropped, or comes after and the callback runs.
					if (!finished(Request.this)) {
						return;
					}
					if (error == null) {
						responseHandler.handleSuccessMessage(status, responseHeaders, body);
					} else {
						responseHandler.handleFailureMessage(error, body);
					}
				}
			});
		}
	}

	private static Header[] headers(HttpURLConnection conn) {
		List<Header> list = new ArrayList<Header>();
		for (Map.Entry<String, List<String>> field : conn.getHeaderFields().entrySet()) {
			// the null key holds the status line
			if (field.getKey() != null) {
				for (String value : field.getValue()) {
					list.add(new BasicHeader(field.getKey(), value));
				}
			}
		}
		return list.toArray(new Header[list.size()]);
	}

	/** The stream as UTF-8 text; "" for none. */
	private static String read(InputStream in) throws IOException {
		if (in == null) {
			return "";
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			// Always decoded as UTF-8, whatever charset the response names.
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
