/*
 * Sends GET, POST, PUT and DELETE requests through one shared static client and hands the results
 * back to the caller's Handler. Each method can add the backend and token headers and fires the
 * request. On success it parses the body into the caller's class; on failure it shows a toast. A
 * success reaches the Handler as a direct handleMessage call whose Bundle holds baseData and
 * jsonBack, with what left at 0. A failure, including a body that cannot be parsed, arrives as an
 * empty queued message with what set to 5555.
 */
package com.fm.castillo.http;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.fm.castillo.bean.BaseBean;
import com.fm.castillo.db.SharePutils;
import com.fm.castillo.http.async.AsyncHttpClient;
import com.fm.castillo.http.async.AsyncHttpResponseHandler;
import com.fm.castillo.http.async.RequestParams;
import com.fm.castillo.utils.JsonUtils;
import com.google.gson.Gson;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

public class AsyncHttp {


	/**
	 * Every request in the app goes through this one client, so header and timeout calls made for
	 * one request act on this same object.
	 */
	public static final AsyncHttpClient client = new AsyncHttpClient();

	/**
	 * Parses the body into mClass; if that throws, the body is reparsed as BaseBean. If that also
	 * throws (no JSON, e.g. an error page), the exception reaches the caller, which handles the
	 * reply as a failure.
	 */
	private static Object parse(String json, Class<?> mClass) {
		Gson gson = new Gson();
		try {
			return gson.fromJson(json, mClass);
		} catch (Exception e) {
			return gson.fromJson(json, BaseBean.class);
		}
	}

	public static void asynHttpGet(final Context context,HashMap<String, String> params,
			HashMap<String, String> headers, String url, final Class<?> mClass, final Handler mHandler) {
		SharePutils sp = SharePutils.getInstance();
		RequestParams p = new RequestParams(params);
		// Only whether headers is null matters, since its entries are never read. The token comes
		// from the saved preference and is an empty string when none is stored.
		if (headers != null) {
			client.addHeader("backend", "MerchantAuthBackend");
			client.addHeader("token", sp.getInfo("token"));
		}
		client.get(context, url, p, new AsyncHttpResponseHandler() {

			@Override
			protected void handleSuccessMessage(int statusCode, Header[] header, String json) {
				Log.e("json==", json);
				Object baseData;
				try {
					baseData = parse(json, mClass);
				} catch (Exception e) {
					// A body that fits neither mClass nor BaseBean takes the failure path, so the
					// caller sees the same toast and 5555 message as for a network error.
					handleFailureMessage(e, json);
					return;
				}

				Message msg = new Message();
				Bundle bundle = new Bundle();
				// The parsed object must implement Serializable, or this cast throws
				// ClassCastException.
				bundle.putSerializable("baseData", (Serializable) baseData);
				bundle.putString("jsonBack", json);
				msg.setData(bundle);
				// handleMessage runs at once on the thread that delivered the callback instead of
				// being queued, unlike the failure path's sendEmptyMessage.
				mHandler.handleMessage(msg);
			}

			@Override
			protected void handleFailureMessage(Throwable arg0, String arg1) {
				Toast.makeText(context, "网络请求失败,请稍后再试", Toast.LENGTH_SHORT).show();
				mHandler.sendEmptyMessage(5555);
			}
		});
	}

	public static void asynHttpPost(final Context context,HashMap<String, String> params,
			HashMap<String, String> headers, String url, final Class<?> mClass, final Handler mHandler) {
		SharePutils sp = SharePutils.getInstance();
		// Params go out as form fields, as in the GET call; the PUT and DELETE versions send JSON
		// instead.
		RequestParams p = new RequestParams(params);
		if (headers != null) {
			client.addHeader("backend", "MerchantAuthBackend");
			client.addHeader("token", sp.getInfo("token"));
			
		}
		client.post(context, url, p, new AsyncHttpResponseHandler() {

			@Override
			protected void handleSuccessMessage(int statusCode, Header[] header, String json) {
				Log.e("json==", json);
				Object baseData;
				try {
					baseData = parse(json, mClass);
				} catch (Exception e) {
					handleFailureMessage(e, json);
					return;
				}

				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putSerializable("baseData", (Serializable) baseData);
				bundle.putString("jsonBack", json);
				msg.setData(bundle);
				mHandler.handleMessage(msg);
			}

			@Override
			protected void handleFailureMessage(Throwable arg0, String arg1) {
				Toast.makeText(context, "网络请求失败,请稍后再试", Toast.LENGTH_SHORT).show();
				mHandler.sendEmptyMessage(5555);
			}
		});
	}

	public static void asynHttpPut(final Context context,HashMap<String, String> params,
			HashMap<String, String> headers, String url, final Class<?> mClass, final Handler mHandler) {
		SharePutils sp = SharePutils.getInstance();
		// Params are turned into one JSON string and sent as a UTF-8 application/json body rather
		// than as form fields.
		String json = JsonUtils.toJson(params);
		if (headers != null) {
			client.addHeader("backend", "MerchantAuthBackend");
			client.addHeader("token", sp.getInfo("token"));
		}
		HttpEntity entity = null;
		try {
			entity = new StringEntity(json, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		client.put(context, url, entity, "application/json", new AsyncHttpResponseHandler() {

			@Override
			protected void handleSuccessMessage(int statusCode, Header[] header, String json) {
				Log.e("json==", json);
				Object baseData;
				try {
					baseData = parse(json, mClass);
				} catch (Exception e) {
					handleFailureMessage(e, json);
					return;
				}

				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putSerializable("baseData", (Serializable) baseData);
				bundle.putString("jsonBack", json);
				msg.setData(bundle);
				mHandler.handleMessage(msg);
			}

			@Override
			protected void handleFailureMessage(Throwable arg0, String arg1) {
				Toast.makeText(context, "网络请求失败,请稍后再试", Toast.LENGTH_SHORT).show();
				mHandler.sendEmptyMessage(5555);
			}
		});
	}

	public static void asynHttpDelete(final Context context,HashMap<String, String> params,
			HashMap<String, String> headers, String url, final Class<?> mClass, final Handler mHandler) {
		SharePutils sp = SharePutils.getInstance();
		// The 9000 ms timeout is set on the shared client before the DELETE; the GET, POST and PUT
		// methods do not set one.
		client.setTimeout(9000);
		if (headers != null) {
			client.addHeader("backend", "MerchantAuthBackend");
			client.addHeader("token", sp.getInfo("token"));
		}
		// With params the DELETE carries a JSON body. With null params it goes out without a body,
		// and its callbacks override onSuccess and onFailure instead of the handle...Message
		// methods, with the same outcome for the Handler.
		if (params != null) {
			String json = JsonUtils.toJson(params);
			HttpEntity entity = null;
			try {
				entity = new StringEntity(json, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			client.delete(context, url, entity, "application/json", new AsyncHttpResponseHandler() {

				@Override
				protected void handleSuccessMessage(int statusCode, Header[] header, String json) {
					Log.e("json==", json);
					Object baseData;
					try {
						baseData = parse(json, mClass);
					} catch (Exception e) {
						handleFailureMessage(e, json);
						return;
					}

					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putSerializable("baseData", (Serializable) baseData);
					bundle.putString("jsonBack", json);
					msg.setData(bundle);
					mHandler.handleMessage(msg);
				}

				@Override
				protected void handleFailureMessage(Throwable arg0, String arg1) {
					Toast.makeText(context, "网络请求失败,请稍后再试", Toast.LENGTH_SHORT).show();
					mHandler.sendEmptyMessage(5555);
				}
			});
		} else {
			client.delete(context, url, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int arg0, String json) {
					Log.e("json==", json);
					Object baseData;
					try {
						baseData = parse(json, mClass);
					} catch (Exception e) {
						onFailure(e, json);
						return;
					}

					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putSerializable("baseData", (Serializable) baseData);
					bundle.putString("jsonBack", json);
					msg.setData(bundle);
					mHandler.handleMessage(msg);
				}

				@Override
				public void onFailure(Throwable arg0, String arg1) {
					Log.e("json==", arg1);
					Toast.makeText(context, "网络请求失败,请稍后再试", Toast.LENGTH_SHORT).show();
					mHandler.sendEmptyMessage(5555);
				}
			});
		}
	}

}
