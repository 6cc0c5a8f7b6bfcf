/*
 * Both public methods build an HttpClient request and pass it to request. That method makes a new
 * client for the one call, sets the connect and read timeouts, reads the body as UTF-8 text and
 * parses it as a single JSON object. It shuts the client down on every path.
 */
package com.elvano.common;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import android.util.Log;

/**
 * Fetches a JSON object from the shop's server.
 * A failed call or a body that is no JSON object gives null.
 */
public class JSONParser {

	/**
	 * Milliseconds, so 20 seconds for connecting and again for each read.
	 */
	private static final int TIMEOUT = 20000;

	/** GET the url as given. */
	public JSONObject getJSONFromUrl(String url) {
		try {
			// HttpGet throws IllegalArgumentException for a url it cannot parse, which the catch
			// below turns into null.
			return request(new HttpGet(url));
		} catch (IllegalArgumentException e) {
			Log.e("JSONParser", "Bad url " + url, e);
			return null;
		}
	}

	/** POST the params as a form. */
	public JSONObject getJSONFromUrlForUser(String url, List<NameValuePair> params) {
		try {
			HttpPost post = new HttpPost(url);
			// UrlEncodedFormEntity declares UnsupportedEncodingException, an IOException, which
			// the catch below handles.
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			return request(post);
		} catch (IOException e) {
			Log.e("JSONParser", "Bad form for " + url, e);
			return null;
		}
	}

	private JSONObject request(HttpUriRequest request) {
		DefaultHttpClient client = new DefaultHttpClient();
		HttpParams httpParams = client.getParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT);
		try {
			HttpResponse response = client.execute(request);
			String body = EntityUtils.toString(response.getEntity(), "UTF-8");
			// A body holding a JSON array or plain text throws JSONException here.
			return new JSONObject(body);
		} catch (IOException e) {
			Log.e("JSONParser", "Call failed: " + request.getURI(), e);
		} catch (JSONException e) {
			Log.e("JSONParser", "No JSON object from " + request.getURI(), e);
		} finally {
			client.getConnectionManager().shutdown();
		}
		return null;
	}
}
