/*
 * Collects user feedback: the submit button posts the typed message as the "opinion" field, and
 * the reply code decides between a success and a failure toast. The title bar's left button only
 * finishes the activity.
 */
package com.belmemex.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.belmemex.thread.HttpAsyncTask;
import com.belmemex.thread.RequestStatus;
import com.belmemex.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SuggestActivity extends Activity {

	private EditText subEd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suggest);
		initView();
	}

	private void initView() {

		subEd = (EditText) findViewById(R.id.suggest_et_msg);
		findViewById(R.id.titlebar_btn_left).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		findViewById(R.id.suggest_btn_summit).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Empty input is ignored without a message; any non-empty text is sent as typed.
				if (subEd.getText().toString().length() > 0) {
					submit(subEd.getText().toString());
				}
			}
		});
	}
	/**
	 * Each tap starts a new request, and after either toast the text stays in the field and the
	 * screen stays open.
	 */
	private void submit(String msg) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("opinion", msg));
		HttpAsyncTask asyncTask = new HttpAsyncTask(this, HttpAsyncTask.REQUESTTYPE_POST, "https://www.lawservice.example/api/feedback/submit.do", params, new HttpAsyncTask.HttpCallBack() {

			@Override
			public void onSuccess(RequestStatus status) {
				switch (status.getCode()) {
				case 0:
					ToastUtil.show(SuggestActivity.this, "提交成功");
					break;
				default:
					ToastUtil.show(SuggestActivity.this, "提交失败");
					break;
				}
			}

			// Network errors show no toast.
			@Override
			public void onError(String error) {
			}
		});
		asyncTask.execute();
	}
	
}
