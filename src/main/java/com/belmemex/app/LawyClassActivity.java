/*
 * Fetches the classroom text with a POST to getClassroomInfo when the screen opens and shows the
 * textContent field of the returned data. A non-zero code, a missing field or a transport error
 * leaves the text view as laid out.
 */
package com.belmemex.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belmemex.thread.HttpAsyncTask;
import com.belmemex.thread.RequestStatus;
import com.belmemex.utils.Request;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;

/**
 * 法律学堂
 */
public class LawyClassActivity extends Activity {

	private TextView tvMsg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lawy_class);
		tvMsg = (TextView) findViewById(R.id.class_tv_msg);
		findViewById(R.id.titlebar_btn_left).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		getClassroomInfo();
	}

	private void getClassroomInfo() {
		// The request sends an empty but non-null parameter list.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		HttpAsyncTask asyncTask = new HttpAsyncTask(this, HttpAsyncTask.REQUESTTYPE_POST, Request.getClassroomInfo, params, new HttpAsyncTask.HttpCallBack() {

			@Override
			public void onSuccess(RequestStatus status) {
				switch (status.getCode()) {
				case 0:
					try {
						// A missing textContent key throws JSONException, which only prints its
						// stack trace.
						tvMsg.setText(status.getDataJsonObject().getString("textContent"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
			}

			@Override
			public void onError(String error) {
			}
		});
		asyncTask.execute();
	}
}
