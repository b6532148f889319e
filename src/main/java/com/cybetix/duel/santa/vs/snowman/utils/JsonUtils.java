/*
 * Fetches a URL with a GET and returns the whole response body as a UTF-8 string, or null on any
 * failure, closing the connection on every path.
 */
package com.cybetix.duel.santa.vs.snowman.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class JsonUtils {

	/**
	 * Plain HTTP GET. Returns the body, or null when the fetch fails (no connection, error status).
	 */
	public static String getJSONString(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			// getResponseCode sends the request; any status other than 200, such as 404 or 500,
			// returns null without reading the body.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			// read returns -1 at end of stream; each chunk of up to 4096 bytes is appended as
			// read.
			while ((read = in.read(buffer)) != -1) {
				body.write(buffer, 0, read);
			}
			in.close();
			// Bytes are decoded as UTF-8 whatever charset the response declares.
			return body.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// Runs after the early null return too, so every opened connection is disconnected.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
