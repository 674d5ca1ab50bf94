/*
 * Shows one user's commission flow as a list. onCreate builds the view and then posts a request
 * for the user named by the Comis passed in the intent extra "TAG". When the response code is 0,
 * the "data" array is parsed into Comis entries and bound to the list. Tapping an entry starts
 * this same activity again with that entry as its "TAG" extra. Error callbacks and non-zero codes
 * leave the list empty.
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
import com.belmemex.utils.UserLocal;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 佣金明细详情
 */
public class TopComis10DetailActivity extends Activity {
	private ListView mListView;
	/**
	 * Replaced on each successful response; the item click handler looks entries up by position in
	 * this list, so it must stay the same list the adapter was given.
	 */
	private List<Comis> comisList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comis_detail);
		initView();
		// Runs after initView because the response callback writes to mListView.
		getRewardMechanismInfo();
	}

	private void initView() {
		mListView = (ListView) this.findViewById(R.id.comis_list);
		this.findViewById(R.id.titlebar_btn_left).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
	}

	private void getRewardMechanismInfo() {
		// 创建集合来存放键值对
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The "TAG" extra is cast to Comis; if it is absent, getSerializableExtra returns null and
		// this line throws a NullPointerException.
		params.add(new BasicNameValuePair("userId", ((Comis) getIntent()
				.getSerializableExtra("TAG")).getUserId() + ""));
		params.add(new BasicNameValuePair("page", "1"));
		// Integer.MAX_VALUE as the page size, with page 1, asks for every record in a single page.
		params.add(new BasicNameValuePair("pagesize", "2147483647"));
		HttpAsyncTask asyncTask = new HttpAsyncTask(
				TopComis10DetailActivity.this, HttpAsyncTask.REQUESTTYPE_POST,
				"https://www.lawservice.example/api/user/queryUserComisFlow.do",
				params, new HttpAsyncTask.HttpCallBack() {

					@Override
					public void onSuccess(RequestStatus status) {
						switch (status.getCode()) {
						case 0:
							try {
								comisList = new ArrayList<Comis>();
								JSONArray jsonArray = new JSONArray(status
										.getJSONObject().getString("data"));
								// Any element missing comisDesc, crTime or id throws
								// JSONException, which ends parsing before the adapter is set.
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject job = (JSONObject) jsonArray
											.opt(i);
									Comis comis = new Comis();
									comis.setComisDesc(job
											.getString("comisDesc"));
									comis.setCrTime(job.getString("crTime"));
									comis.setId(job.getString("id"));
									comisList.add(comis);
								}
								mListView
										.setAdapter(new ComisTop10ListAdapter(
												TopComis10DetailActivity.this,
												comisList, 2));
								mListView
										.setOnItemClickListener(new AdapterView.OnItemClickListener() {

											@Override
											public void onItemClick(
													AdapterView<?> arg0,
													View arg1, int arg2,
													long arg3) {
												// Opens another instance of this activity for the
												// tapped entry, so the request repeats with that
												// entry's user id.
												Intent intent = new Intent(TopComis10DetailActivity.this, TopComis10DetailActivity.class);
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
					public void onError(String result) {
					}
				});
		asyncTask.execute();
	}

}
