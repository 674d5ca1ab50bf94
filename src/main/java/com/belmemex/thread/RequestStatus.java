/*
 * Parses a response body into its desc, data and code fields, and keeps the parsed JSONObject for
 * callers that need other keys. code stays -1 when the body is empty, is not JSON or has no code,
 * so isSuccess is true only for an explicit code of 0.
 */
package com.belmemex.thread;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestStatus {

	JSONObject object;
	String data;
	String title;
	String json;
	String flag = "code";
	int code = -1;

	public RequestStatus(String json) {
		this.json = json;
		if (TextUtils.isEmpty(json))
			return;
		try {
			object = new JSONObject(json);
			if (!object.isNull("desc")) {
				title = object.getString("desc");
			}
			if (!object.isNull("data")) {
				data = object.getString("data");
			}
			if (!object.isNull("code")) {
				// code is read as a string and then parsed, so both 0 and "0" give 0.
				code = Integer.parseInt(object.getString("code"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public int getCode() {
		return this.code;
	}

	public String getTitle() {
		return title;
	}

	public JSONObject getJSONObject() {
		return object;
	}

	/**
	 * Returns null when data is absent or is not a JSON object, for example when it is a JSON
	 * array.
	 */
	public JSONObject getDataJsonObject() {
		JSONObject object = null;
		try {
			if (data != null)
				object = new JSONObject(data);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	public Boolean isSuccess() {
		return code == 0 ? true : false;
	}
}
