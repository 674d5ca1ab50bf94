/*
 * Sends text fields and files to a URL as one multipart/form-data POST and returns the response
 * body decoded as UTF-8. Headers are set before the output stream opens, the parts are written
 * with a boundary built from the current time, and the status is read only after the closing
 * boundary. Any status other than 200 and any IOException give null, and the connection is
 * disconnected in every case.
 */
package com.belmemex.thread;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * A multipart/form-data POST of text fields and files; returns the response body, or null on failure.
 */
public class HttpFormUtil {

	public String post(String url, Map<String, String> params, FormFile[] files) {
		String boundary = "----" + System.currentTimeMillis();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(10 * 1000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			OutputStream out = conn.getOutputStream();
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\""
							+ entry.getKey() + "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
				}
			}
			// Text fields are written first, then files. Each file part carries its own name,
			// filename and Content-Type header, then its raw bytes and a CRLF.
			if (files != null) {
				for (FormFile file : files) {
					out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\""
							+ file.getName() + "\"; filename=\"" + file.getFileName()
							+ "\"\r\nContent-Type: " + file.getContentType() + "\r\n\r\n").getBytes("UTF-8"));
					out.write(file.getData());
					out.write("\r\n".getBytes("UTF-8"));
				}
			}
			out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
			out.close();
			// Reading the code sends the request; for example a 500 reply returns null without
			// reading the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				body.write(buffer, 0, n);
			}
			in.close();
			return new String(body.toByteArray(), "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return null;
	}
}
