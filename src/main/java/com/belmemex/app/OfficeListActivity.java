/*
 * Lists the current city's law offices in a grid, optionally filtered by the name passed as extra
 * "S", and each item opens LawyerListActivity. onCreate wires the views and then runs getList with
 * that name. Picking another city through CityListActivity reruns the same search for the new
 * city. The request callback and the item click listener share the officeList field.
 */
package com.belmemex.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.belmemex.adapter.OfficeListAdapter;
import com.belmemex.entity.Office;
import com.belmemex.thread.HttpAsyncTask;
import com.belmemex.thread.RequestStatus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfficeListActivity extends Activity {
	private GridView mListView;
	private TextView tvAddress;
	private List<Office> officeList;
	/**
	 * Keeps the search text so that a city change repeats the same name filter. It is never null
	 * after onCreate.
	 */
	private String name;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_office_list);

		initView();
		name = getIntent().getStringExtra("S");
		// A launch without "S", as from the fragment's content area, becomes "" so getList can
		// call equals and leave out the name parameter.
		if(name == null){
			name = "";
		}
		getList(KDApplication.currentCity, name);
	}

	private void initView() {
		tvAddress = (TextView) findViewById(R.id.titlebar_btn_add);
		tvAddress.setText(KDApplication.currentCity);

		mListView = (GridView) findViewById(R.id.office_list_list);

		findViewById(R.id.titlebar_btn_left).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		tvAddress.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OfficeListActivity.this, CityListActivity.class);
				// The request code is not checked, so any RESULT_OK result reloads from
				// KDApplication.currentCity.
				startActivityForResult(intent, 1234);
			}
		});
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (Activity.RESULT_OK == resultCode) {
			getList(KDApplication.currentCity, name);
			tvAddress.setText(KDApplication.currentCity);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Sends the same single-page request as the fragment, with Integer.MAX_VALUE as the page size,
	 * but to the full office list endpoint rather than the recommended one.
	 */
	private void getList(String city, String name){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("page", "1"));
		params.add(new BasicNameValuePair("pagesize", Integer.MAX_VALUE + ""));
		params.add(new BasicNameValuePair("city", city));
		if (!name.equals("")) {
			params.add(new BasicNameValuePair("name", name));
		}
		HttpAsyncTask asyncTask = new HttpAsyncTask(this,
				HttpAsyncTask.REQUESTTYPE_POST, "https://www.lawyer.example/api/lawyer/office/list.do", params,
				new HttpAsyncTask.HttpCallBack() {
					@Override
					public void onSuccess(RequestStatus status) {
						switch (status.getCode()) {
						case 0:
							try {
								officeList = new ArrayList<Office>();
								JSONArray data = new JSONArray(status
										.getJSONObject().getString("data"));
								for (int i = 0; i < data.length(); i++) {
									JSONObject object = (JSONObject) data
											.opt(i);
									Office office = new Office();
									// Items here carry addr, addTime, lat and lng instead of
									// recTime and orderNum. Any missing key throws JSONException
									// and leaves the grid as it was.
									office.setAddr(object.getString("addr"));
									office.setCity(object.getString("city"));
									office.setAddTime(object
											.getString("addTime"));
									office.setLat(object.getDouble("lat"));
									office.setLng(object.getDouble("lng"));
									office.setId(object.getInt("id"));
									office.setName(object.getString("name"));
									office.setPicture(object
											.getString("picture"));
									// This response has no separate officeId, so the office's own
									// id fills that field before the Office is passed to
									// LawyerListActivity.
									office.setOfficeId(object.getInt("id"));
									officeList.add(office);
								}
								mListView.setAdapter(new OfficeListAdapter(
										OfficeListActivity.this, officeList));
								mListView
										.setOnItemClickListener(new AdapterView.OnItemClickListener() {

											@Override
											public void onItemClick(
													AdapterView<?> parent,
													View view, int position,
													long id) {
												Intent intent = new Intent(OfficeListActivity.this,
														LawyerListActivity.class);
												// Passes the tapped Office from the latest list
												// under "TAG", the same key the fragment uses.
												intent.putExtra("TAG", (Serializable) officeList.get(position));
												startActivity(intent);
											}
										});
							} catch (JSONException e) {
								e.printStackTrace();
							}
							break;

						default:
							// Non-zero codes and onError change nothing and show no message.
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
