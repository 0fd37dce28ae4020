package com.fm.castillo.http.async;

import android.os.Handler;
import android.os.Looper;

import org.apache.http.Header;

/**
 * Receives the result of one request. Created on a thread with a Looper (the main thread), it gets
 * its callbacks on that thread; the worker only posts them. A body is never null: "" stands for
 * none.
 */
public class AsyncHttpResponseHandler {
	private final Handler handler;

	public AsyncHttpResponseHandler() {
		Looper looper = Looper.myLooper();
		// Without a Looper, as on a plain worker thread, there is nothing to post to, so post()
		// runs each callback inline on the calling thread.
		handler = looper != null ? new Handler(looper) : null;
	}

	/** Status below 300. */
	public void onSuccess(int statusCode, String content) {
	}

	/**
	 * Override this to read headers; by default it drops them and calls the two-argument form.
	 */
	public void onSuccess(int statusCode, Header[] headers, String content) {
		onSuccess(statusCode, content);
	}

	/** I/O error, timeout, or status 300 and above (content is then the error body). */
	public void onFailure(Throwable error, String content) {
	}

	protected void handleSuccessMessage(int statusCode, Header[] headers, String responseBody) {
		onSuccess(statusCode, headers, responseBody);
	}

	protected void handleFailureMessage(Throwable error, String responseBody) {
		onFailure(error, responseBody);
	}

	/** Runs r on the thread that created this handler (right here when it had no Looper). */
	void post(Runnable r) {
		if (handler != null) {
			handler.post(r);
		} else {
			r.run();
		}
	}
}
