/*
 * Posts form data to the URL held by the instance and returns the response body as one string.
 * Both sendPostRequest versions build a fresh PostMethod on each call, run it on the instance's
 * HttpClient and read the body through getResponse. The request methods never set success back to
 * true, so after one failed call the flag stays false for every later call on the same instance
 * until setSuccess(true) is called.
 */
package com.fm.castillo.http;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.PostMethod;

/**
 * Blocking helper using Commons HttpClient, so it must be called off the main thread. Failures
 * return null, store the message and set success to false. Each request releases its connection.
 */
public class HttpService {
	private String httpCharset;
	private HttpClient httpClient;
	private String urlString;
	
	private boolean success;
	private String message;
	
	public HttpService(String urlString) {
		this.httpCharset = "UTF-8";
		this.urlString = urlString;
		this.httpClient = new HttpClient();
		// The charset reaches the client only here, so a later setHttpCharset changes the field
		// but not how request bodies are encoded.
		httpClient.getParams().setParameter("http.protocol.content-charset", this.httpCharset);
		
		setSuccess(true);
	}
	
	public String sendPostRequest(NameValuePair[] requestData) {
		String html = null;
		System.out.println("Send request to: " + urlString);
		Log.e("sdfsdfsdf", "Send request to: " + urlString);
		
		PostMethod postMethod = new PostMethod(urlString);
		postMethod.setRequestBody(requestData);
		
		
		try {
			// The status code is not checked: an error status still returns its body and leaves
			// success untouched. Only an IOException yields null.
			httpClient.executeMethod(postMethod);
			
			System.out.println("HTTP " + postMethod.getStatusText());
			html = getResponse(postMethod.getResponseBodyAsStream());
		} catch (IOException e) {
			e.printStackTrace();
			setSuccess(false);
			setMessage(e.getLocalizedMessage());
		} finally {
			postMethod.releaseConnection();
		}
		
		return html;
	}
	
	
	public String sendPostRequest(HashMap<String, String> paramap) {
		String html = null;
		System.out.println("Send request to: " + urlString);
		Log.e("sdfsdfsdf", "Send request to: " + urlString);
		
		PostMethod postMethod = new PostMethod(urlString);
		
		// A null map throws NullPointerException here. The pairs follow the HashMap's key order;
		// e.g. {a=1, b=2} posts a=1 and b=2 in whatever order the keys iterate.
		NameValuePair[] requestData = new NameValuePair[paramap.size()];
		ArrayList<NameValuePair> netList = new ArrayList<NameValuePair>();
		Set<String> keys = paramap.keySet();
		for(String key : keys) {
			NameValuePair nv = new NameValuePair();
			nv.setName(key);
			nv.setValue(paramap.get(key));
			netList.add(nv);
		}
		for(int i=0; i<netList.size(); i++) {
			requestData[i] = netList.get(i);
		}
		postMethod.setRequestBody(requestData);
		
		try {
			httpClient.executeMethod(postMethod);
			
			System.out.println("HTTP " + postMethod.getStatusText());
			html = getResponse(postMethod.getResponseBodyAsStream());
		} catch (IOException e) {
			e.printStackTrace();
			setSuccess(false);
			setMessage(e.getLocalizedMessage());
		} finally {
			postMethod.releaseConnection();
		}
		
		return html;
	}
	
	/**
	 * Line breaks are dropped when the lines are joined. The default platform charset is used; the
	 * stream is closed when the request releases its connection.
	 */
	private String getResponse(InputStream responseStream) throws IOException {
		String tempBf = null;
		
		BufferedReader reader = new BufferedReader(new InputStreamReader(responseStream));
		
		StringBuffer html = new StringBuffer();
		while((tempBf=reader.readLine())!=null) {
			html.append(tempBf);
		}
		
		return html.toString();
	}
	
	public String getUrlString() {
		return urlString;
	}
	/**
	 * Each request builds its PostMethod from this field, so a new URL applies from the next call
	 * on.
	 */
	public void setUrlString(String urlString) {
		this.urlString = urlString;
	}
	public String getHttpCharset() {
		return httpCharset;
	}
	public void setHttpCharset(String httpCharset) {
		this.httpCharset = httpCharset;
	}
	public boolean isSuccess() {
		return success;
	}
	public void setSuccess(boolean success) {
		this.success = success;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
}
