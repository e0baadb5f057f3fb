/*
 * Helpers for the SDK: blocking HTTP, URL query encoding and parsing, MD5, debug logging,
 * HMAC-SHA256 signed requests, and device and package lookups. openUrl blocks and is run on
 * AsyncRequest's background thread; callers treat its null answer as failure.
 * generateSignedRequest and decodeSignedRequest share one format and one set of Base64 flags, so a
 * value signed with a key verifies with the same key.
 */
package com.dorrara.android;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;

import com.dorrara.sdk.Thai.BuildConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public final class Util {

	public enum Method {
		get, post
	}

	/**
	 * URL-safe, unpadded and unwrapped, so a signed request holds no '+', '/', '=' or line break;
	 * signing and checking must use the same flags.
	 */
	private static final int BASE64_FLAGS = Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP;

	/**
	 * Answers the reply body, or null when the request fails or the server answers an error.
	 */
	public static String openUrl(String url, Method method, Bundle params) {
		HttpURLConnection conn = null;
		try {
			// One encoded query serves both methods: it is appended to the URL for GET and written
			// as the form body for POST.
			String query = params == null ? "" : encodeUrl(params);
			if (method == Method.get && query.length() > 0) {
				// A URL without '?' gets "?game_id=7", while one that already ends in "?x=1" gets
				// "&game_id=7" instead.
				url = url + (url.contains("?") ? "&" : "?") + query;
			}
			log("Util", method + " " + url);
			conn = (HttpURLConnection) new URL(url).openConnection();
			if (method == Method.post) {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(query.getBytes("UTF-8"));
				out.close();
			}
			// Any 4xx or 5xx status answers null with the body unread, the same answer that a
			// network failure or bad URL gets in the catch below.
			if (conn.getResponseCode() >= 400) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				body.write(buffer, 0, n);
			}
			return body.toString("UTF-8");
		} catch (Exception e) {
			log("Util", "openUrl failed: " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Joins the bundle's values as a URL query; null values are left out.
	 */
	public static String encodeUrl(Bundle params) {
		StringBuilder sb = new StringBuilder();
		try {
			for (String key : params.keySet()) {
				Object value = params.get(key);
				// Null values are skipped; other values go through String.valueOf, so an int 5 is
				// sent as "5".
				if (value == null) {
					continue;
				}
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(key, "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	/**
	 * Reads the query of a URL into a bundle.
	 */
	public static Bundle parseUrl(String url) {
		Bundle params = new Bundle();
		int start = url.indexOf('?');
		// With no '?', the whole string is read as the query, so a bare query parses too.
		String query = start < 0 ? url : url.substring(start + 1);
		try {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				// Pairs with no '=' or an empty name are dropped, and a repeated name keeps its
				// last value: "a=1&a=2" gives a="2".
				if (eq > 0) {
					params.putString(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
							URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return params;
	}

	public static String md5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Masking gives a value from 0 to 255, so each byte prints as two lowercase hex
				// digits; byte -1 prints "ff".
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static void log(String tag, String msg) {
		// BuildConfig.DEBUG is fixed at build time, so release builds log nothing.
		if (BuildConfig.DEBUG) {
			Log.d(tag, msg);
		}
	}

	/**
	 * Signs the bundle's values: the HMAC-SHA256 of the encoded JSON payload, a dot, then the
	 * payload, both in URL-safe Base64.
	 */
	public static String generateSignedRequest(Bundle params, String key) {
		JSONObject payload = new JSONObject();
		try {
			for (String name : params.keySet()) {
				payload.put(name, params.get(name));
			}
			String encoded = Base64.encodeToString(payload.toString().getBytes("UTF-8"), BASE64_FLAGS);
			// The signature covers the Base64 payload text, not the JSON. For example, {"a":1}
			// encodes to "eyJhIjoxfQ", and the result is the Base64 HMAC of that text, then a dot,
			// then "eyJhIjoxfQ".
			return Base64.encodeToString(hmac(encoded, key), BASE64_FLAGS) + "." + encoded;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Answers "error" "false" and the payload's JSON text as "payload" when the signature holds
	 * for the key, and "error" "true" otherwise.
	 */
	public static Bundle decodeSignedRequest(String signedRequest, String key) {
		Bundle result = new Bundle();
		// The result starts as failure, so every early return or caught exception answers error
		// "true" with no payload.
		result.putString("error", "true");
		int dot = signedRequest == null ? -1 : signedRequest.indexOf('.');
		if (dot < 0) {
			return result;
		}
		try {
			// Splits at the first dot; any later dots stay in the payload part.
			byte[] signature = Base64.decode(signedRequest.substring(0, dot), BASE64_FLAGS);
			String encoded = signedRequest.substring(dot + 1);
			if (MessageDigest.isEqual(signature, hmac(encoded, key))) {
				result.putString("error", "false");
				result.putString("payload", new String(Base64.decode(encoded, BASE64_FLAGS), "UTF-8"));
			}
		} catch (Exception e) {
			log("Util", "bad signed request: " + e);
		}
		return result;
	}

	private static byte[] hmac(String data, String key) throws Exception {
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256"));
		return mac.doFinal(data.getBytes("UTF-8"));
	}

	/**
	 * Facebook is offered unless the share's "fb_share" says "false".
	 */
	public static boolean isFBShareShow(Bundle params) {
		// A null bundle answers false, and a bundle with no fb_share answers true.
		return params != null && !"false".equals(params.getString("fb_share"));
	}

	public static boolean checkApplicationExist(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * The phone's device id, or the Android id where the phone won't tell it.
	 */
	public static String getIMEI(Context context) {
		String id = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// getDeviceId may answer null, or throw SecurityException without phone-state
			// permission; either way the Android id is used.
			id = tm.getDeviceId();
		} catch (SecurityException e) {
			log("Util", "no device id: " + e.getMessage());
		}
		return id != null ? id : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
