/*
 * Shows the reward rules text: onCreate binds the views and at once posts an empty parameter list
 * to the reward-info endpoint, and the "textContent" of a code 0 reply is written into the text
 * view.
 */
package com.belmemex.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belmemex.thread.HttpAsyncTask;
import com.belmemex.thread.RequestStatus;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;

public class RewardActivity extends Activity {

	private TextView subEd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jiangli);
		initView();
		getRewardMechanismInfo();
	}

	private void initView() {

		subEd = (TextView) findViewById(R.id.suggest_et_msg);
		findViewById(R.id.titlebar_btn_left).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	private void getRewardMechanismInfo() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		HttpAsyncTask asyncTask = new HttpAsyncTask(this, HttpAsyncTask.REQUESTTYPE_POST, "https://www.lawservice.example/api/user/getRewardMechanismInfo.do", params, new HttpAsyncTask.HttpCallBack() {

			@Override
			public void onSuccess(RequestStatus status) {
				switch (status.getCode()) {
				case 0:
					try {
						// Two line breaks are appended after the server text before it is shown.
						subEd.setText(status.getDataJsonObject().getString("textContent") + "\n\n");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				// Any other code, a missing "textContent" key (logged as a JSONException) or a
				// network error leaves the view as the layout set it.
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
