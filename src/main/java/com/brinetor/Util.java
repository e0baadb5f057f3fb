package com.brinetor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONObject;

public class Util {

	public static String encodeJson(Map<String, Object> params) {
		return new JSONObject(params).toString();
	}

	/**
	 * Posts the body and blocks until the reply, whatever its status, has been read. The reply's
	 * bytes are answered as ISO-8859-1 text, so a caller can take them back with getBytes("iso8859-1").
	 */
	public static String doPost(String url, String body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; in != null && (n = in.read(buffer)) > 0;) {
				reply.write(buffer, 0, n);
			}
			return new String(reply.toByteArray(), "ISO-8859-1");
		} finally {
			conn.disconnect();
		}
	}
}
