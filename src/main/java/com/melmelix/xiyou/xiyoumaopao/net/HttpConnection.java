/*
 * Sends a blocking form POST and reads the whole reply back as one string. The version check and
 * the tests' account helper both go through it.
 */
package com.melmelix.xiyou.xiyoumaopao.net;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpConnection {

	/**
	 * POSTs the parameters form-encoded in UTF-8 and returns the reply body; "" on any failure.
	 */
	public static String dopost(Map<String, String> params, String url) {
		HttpURLConnection conn = null;
		try {
			StringBuilder body = new StringBuilder();
			// Joins the pairs as key=value separated by '&', in the map's iteration order, with
			// each side URL-encoded. For example, {type=update, chid=10001} becomes
			// type=update&chid=10001 or the reverse.
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// Any status other than 200 yields "" without reading the body, the same as a failure.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			StringBuffer buffer = new StringBuffer();
			String line;
			// readLine drops line breaks, so a reply of several lines comes back with its lines
			// run together.
			while ((line = in.readLine()) != null) {
				buffer.append(line);
			}
			in.close();
			return buffer.toString();
		} catch (Exception e) {
			return "";
		} finally {
			// Runs on every return path, including the early ones and the catch.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
