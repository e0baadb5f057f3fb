/*
 * Posts form bodies to the push endpoints under DorraraBase.getBaseUrl() and records each success
 * in DorraraPush's preferences. Every call retries a failed post up to five times, sleeping a
 * fixed time after each IOException, and blocks the calling thread throughout. DorraraPush
 * therefore calls register, bindUser and feedback from AsyncTasks. register signs the registration
 * id and stores the user id from the reply, unregister clears the on-server flag, bindUser sets
 * the bind flag, and feedback changes no state.
 */
package com.dorrara.android.push;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.dorrara.android.DorraraBase;
import com.dorrara.android.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class ServerUtilities {
	
	private static final int MAX_ATTEMPT = 5;

	/**
	 * The backoff is never increased. Each failed attempt waits the same 2000 ms before the next
	 * one.
	 */
	private static final int BACKOFF_MILLI_SECONDS = 2000;

	private static final String TAG = "ServerUtilities";

	/**
	 * Register the GCM id on the server
	 * 
	 * @param context
	 * @param regId
	 *            GCM id
	 */
	static boolean register(Context context, String regId) {
		DorraraPush.log(TAG, "begin register");
		String serverUrl = DorraraBase.getBaseUrl() + "push/reg";
		Map<String, String> params = new HashMap<String, String>();
		
		Bundle b = new Bundle();
		b.putString("reg_id", regId);
		// reg_id is sent only inside the signed_request value, which is built from a Bundle with
		// the app key.
		params.put("signed_request", Util.generateSignedRequest(b, DorraraPush.getAppKey()));
		params.put("game_id", DorraraPush.getAppId());
		params.put("sdk", "android");
		params.put("support", DorraraPush.getSupport(context));

		long backoff = BACKOFF_MILLI_SECONDS;

		for (int i = 0; i < MAX_ATTEMPT; i++) {
			try {
				String ret = post(serverUrl, params);
				// The flag is set as soon as the post succeeds, before the reply is parsed. A reply
				// without the user id is not posted again, and the flag stays true.
				DorraraPush.setRegisteredOnServer(context, true);
				// The reply must be JSON with data.id, e.g. {"data":{"id":"42"}} stores push user
				// id "42". Any JSON error stops the loop and returns false without retrying.
				JSONObject obj = new JSONObject(ret);
				obj = obj.getJSONObject("data");
				String userId = obj.getString("id");
				DorraraPush.log(TAG, "set push user id = " + userId);
				DorraraPush.setPushUserId(context, userId);
				return true;
			} catch (IOException e) {

				DorraraPush.log(TAG, e.getMessage());

				if (i == MAX_ATTEMPT) {
					break;
				}
				try {
					Thread.sleep(backoff);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			} catch (JSONException e) {
				DorraraPush.log(TAG, e.getMessage()	+ "");
				break;
			}
		}

		return false;
	}
	
	/**
	 * On success this clears the on-server flag, so the next GCMRegister with a stored id posts
	 * that id again.
	 */
	static boolean unregister(Context context, String regId) {
		DorraraPush.log(TAG, "unregister");
		String serverUrl = DorraraBase.getBaseUrl() + "push/unreg";
		Map<String, String> params = new HashMap<String, String>();
		params.put("game_id", DorraraPush.getAppId());
		// This line logs through Log.d directly, so it appears whether or not debug mode is on.
		Log.d(TAG, "game_id " + params.get("game_id"));

		Bundle b = new Bundle();
		b.putString("reg_id", regId);
		params.put("signed_request", Util.generateSignedRequest(b, DorraraPush.getAppKey()));
		long backoff = BACKOFF_MILLI_SECONDS;

		for (int i = 0; i < MAX_ATTEMPT; i++) {
			try {
				post(serverUrl, params);
				DorraraPush.setRegisteredOnServer(context, false);
				return true;
			} catch (IOException e) {

				DorraraPush.log(TAG, e.getMessage());

				try {
					Thread.sleep(backoff);
				} catch (InterruptedException e1) {
				}
			}
		}

		return false;
	}
	
	/**
	 * Any post that returns status 200 counts as bound. The reply body is ignored.
	 */
	public static boolean bindUser(Context context, String accessToken){
		DorraraPush.log(TAG, "start bind user");
		DorraraPush.log(TAG, "accessToken " + (accessToken == null ? "(null)" : "(set)"));
		String serverUrl = DorraraBase.getBaseUrl() + "push/binduser";
		Map<String, String> params = new HashMap<String, String>();
		params.put("access_token", accessToken);
		
		// The registration id is taken from preferences and is null if none has been saved.
		params.put("reg_id", DorraraPush.getRegisterId(context));
		DorraraPush.log(TAG, "reg id = " + DorraraPush.getRegisterId(context));
		
		long backoff = BACKOFF_MILLI_SECONDS;

		for (int i = 0; i < MAX_ATTEMPT; i++) {
			try {
				post(serverUrl, params);
				DorraraPush.setBindUser(context, true);
				return true;
			} catch (IOException e) {
				DorraraPush.log(TAG, e.getMessage());
				try {
					Thread.sleep(backoff);
				} catch (InterruptedException e1) {
				}
			}
		}
		return false;
	}
	
	/**
	 * Returns true as soon as one post succeeds. Nothing is stored.
	 */
	public static boolean feedback(Context context, String pushUserId,String pushHistoryId){
		DorraraPush.log(TAG, "feedback " + pushHistoryId);
		
		String serverUrl = DorraraBase.getBaseUrl() + "push/feedback";
		Map<String, String> params = new HashMap<String, String>();
		params.put("push_user_id", pushUserId);
		params.put("push_history_id", pushHistoryId);

		long backoff = BACKOFF_MILLI_SECONDS;

		for (int i = 0; i < MAX_ATTEMPT; i++) {
			try {
				post(serverUrl, params);
				DorraraPush.log(TAG, "feedback success " + pushHistoryId);
				return true;
			} catch (IOException e) {

				DorraraPush.log(TAG, e.getMessage());

				try {
					Thread.sleep(backoff);
				} catch (InterruptedException e1) {
				}
			}
		}

		return false;
	}
	
	/**
	 * A malformed endpoint throws IllegalArgumentException. That is not an IOException, so it
	 * escapes the retry loops in the callers.
	 */
	private static String post(String endpoint, Map<String, String> params)
			throws IOException {
		URL url;
		try {
			url = new URL(endpoint);
		} catch (MalformedURLException e) {
			throw new IllegalArgumentException("Invalid url " + endpoint);
		}
		StringBuilder bodyBuilder = new StringBuilder();
		Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
		// constructs the POST body using the parameters
		while (iterator.hasNext()) {
			Map.Entry<String, String> param = iterator.next();
			bodyBuilder.append(param.getKey()).append('=')
					.append(param.getValue());
			if (iterator.hasNext()) {
				bodyBuilder.append('&');
			}
		}
		String body = bodyBuilder.toString();
		byte[] bytes = body.getBytes();
		HttpURLConnection conn = null;
		BufferedReader br = null;
		try {
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			// post the request
			conn.setFixedLengthStreamingMode(bytes.length);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded;charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(bytes);
			out.close();
			// For error statuses, HttpURLConnection.getInputStream throws an IOException, so those
			// fail here before the status check.
			br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			StringBuilder result = new StringBuilder();
			String line = br.readLine();
			while (line != null) {
				result.append(line);
				line = br.readLine();
			}
			DorraraPush.log(TAG, "result = " + result);
			// handle the response
			int status = conn.getResponseCode();
			// If response is not success
			if (status != 200) {
				throw new IOException("post failed with error code " + status);
			}
			return result.toString();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			if (br != null)
				br.close();
		}
	}
}
