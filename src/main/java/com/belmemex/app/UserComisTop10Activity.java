/*
 * Shows a top-ten commission list. onCreate binds the views, then posts a request with no
 * parameters. Its success callback turns the response into Comis objects, sets a
 * ComisTop10ListAdapter, and wires row taps to open TopComis10DetailActivity with the tapped
 * record.
 */
package com.belmemex.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belmemex.adapter.ComisTop10ListAdapter;
import com.belmemex.entity.Comis;
import com.belmemex.thread.HttpAsyncTask;
import com.belmemex.thread.RequestStatus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserComisTop10Activity extends Activity {

	private ListView mListView;
	/**
	 * Replaced at the start of each successful parse; the row click handler reads this field at
	 * tap time rather than capturing it.
	 */
	private List<Comis> comisList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comis_top10);
		initView();
		queryUserComisFlowTop10();
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.comistop10_list);

		findViewById(R.id.titlebar_btn_left).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						UserComisTop10Activity.this.finish();
					}
				});
	}

	private void queryUserComisFlowTop10() {
		// Empty parameter list: unlike the personal commission flow, the request carries no user
		// id and no paging values.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		HttpAsyncTask asyncTask = new HttpAsyncTask(this,
				HttpAsyncTask.REQUESTTYPE_POST, "https://www.app-backend.example/api/user/queryUserComisFlowTop10.do", params,
				new HttpAsyncTask.HttpCallBack() {

					@Override
					public void onSuccess(RequestStatus requestStatus) {
						switch (requestStatus.getCode()) {
						case 0:
							try {
								comisList = new ArrayList<Comis>();
								JSONObject jObject = requestStatus
										.getJSONObject();
								JSONArray jArray = new JSONArray(jObject
										.getString("data"));
								// Each record supplies textDesc, nickName and an int userId. A
								// missing key throws JSONException, caught below, before the
								// adapter is set.
								for (int i = 0; i < jArray.length(); i++) {
									jObject = (JSONObject) jArray.opt(i);
									Comis comis = new Comis();
									comis.setTextDesc(jObject
											.getString("textDesc"));
									comis.setNickName(jObject
											.getString("nickName"));
									comis.setUserId(jObject.getInt("userId"));
									comisList.add(comis);
								}
								mListView
										.setAdapter(new ComisTop10ListAdapter(
												UserComisTop10Activity.this,
												comisList, 1));
								mListView
										.setOnItemClickListener(new AdapterView.OnItemClickListener() {

											@Override
											public void onItemClick(
													AdapterView<?> arg0,
													View arg1, int arg2,
													long arg3) {
												// arg2 is the tapped row's position and is used
												// directly as an index into comisList. The record
												// travels under the extra key TAG, so the detail
												// screen must read it with that key.
												Intent intent = new Intent(
														UserComisTop10Activity.this,
														TopComis10DetailActivity.class);
												intent.putExtra("TAG",
														(Serializable) comisList
																.get(arg2));
												startActivity(intent);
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
