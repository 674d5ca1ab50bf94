/*
 * Shows the signed-in user's commission records. onCreate binds the list view and back button,
 * then posts a single request. That request's success callback parses the response into UserComis
 * objects and installs a UserComisFlowListAdapter over them. initView must run before the query
 * because the callback writes to mListView.
 */
package com.belmemex.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belmemex.adapter.UserComisFlowListAdapter;
import com.belmemex.entity.UserComis;
import com.belmemex.thread.HttpAsyncTask;
import com.belmemex.thread.RequestStatus;
import com.belmemex.utils.UserLocal;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserComisFlowActivity extends Activity {

	private ListView mListView;
	/**
	 * Rebuilt from scratch on each successful response and handed to the adapter; null until the
	 * first one arrives.
	 */
	private List<UserComis> comisList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_comis_flow);
		initView();
		
		queryUserBillFlow();
		
	}

	private void initView() {
		
		mListView = (ListView) findViewById(R.id.user_bill_flow_list);
		
		findViewById(R.id.titlebar_btn_left).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UserComisFlowActivity.this.finish();
			}
		});
	}

	private void queryUserBillFlow() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", UserLocal
				.getUserId(this)));
		// Page 1 with a page size of Integer.MAX_VALUE asks for every record in a single page, so
		// no paging logic follows.
		params.add(new BasicNameValuePair("page", "1"));
		params.add(new BasicNameValuePair("pagesize","2147483647"));

		HttpAsyncTask asyncTask = new HttpAsyncTask(this, HttpAsyncTask.REQUESTTYPE_POST,
				"https://www.app-backend.example/api/user/queryUserComisFlow.do", params,
				new HttpAsyncTask.HttpCallBack() {

					@Override
					public void onSuccess(RequestStatus requestStatus) {
						switch (requestStatus.getCode()) {
						// Only status code 0 is parsed; every other code leaves the list as it
						// was.
						case 0:
							try {
								comisList = new ArrayList<UserComis>();
								JSONObject jObject = requestStatus.getJSONObject();
								// The text of the data field is parsed into an array; three
								// records there, for example, become three list rows in the order
								// the server sent them.
								JSONArray jArray = new JSONArray(jObject.getString("data"));
								for (int i = 0; i < jArray.length(); i++) {
									jObject = (JSONObject) jArray.opt(i);
									UserComis userComis = new UserComis();
									// Each getter throws JSONException if its key is missing or
									// not convertible. That jumps to the catch before setAdapter,
									// so one bad record leaves the screen without the new adapter.
									userComis.setMoney(jObject.getDouble("money"));
									userComis.setId(jObject.getLong("id"));
									userComis.setUserId(jObject.getLong("userId"));
									userComis.setCrTime(jObject.getString("crTime"));
									userComis.setComisDesc(jObject.getString("comisDesc"));
									comisList.add(userComis);
								}
								mListView.setAdapter(new UserComisFlowListAdapter(UserComisFlowActivity.this, comisList));
								mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(
											AdapterView<?> arg0, View arg1,
											int arg2, long arg3) {
									}

								});
							} catch (JSONException e) {
								e.printStackTrace();
							}
							break;
						default:
							break;
						}
					}

					@Override
					public void onError(String msg) {

					}

				});
		asyncTask.execute();
	}
}
