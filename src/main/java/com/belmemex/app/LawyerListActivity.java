/*
 * Shows the full grid of lawyers for the current city, optionally narrowed by an office, a work
 * type and a nickName taken from the launching intent. onCreate reads the TAG, ID and S extras,
 * then getList posts the filters and rebuilds the grid from the response. Tapping an item opens
 * LawyerDetailActivity with that lawyer. Choosing a city through CityListActivity reloads the grid
 * with the same filters.
 */
package com.belmemex.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.TextView;

import com.belmemex.adapter.LawyerListAdapter;
import com.belmemex.entity.Lawyer;
import com.belmemex.entity.Office;
import com.belmemex.thread.HttpAsyncTask;
import com.belmemex.thread.HttpAsyncTask.HttpCallBack;
import com.belmemex.thread.RequestStatus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LawyerListActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lawyer_list);
		// Each extra is optional. A missing TAG or ID leaves office or workTypeId null, which
		// drops that filter, and a missing S becomes an empty string so that getList can safely
		// call equals on it.
		office = (Office) getIntent().getSerializableExtra("TAG");
		workTypeId = getIntent().getStringExtra("ID");
		name = getIntent().getStringExtra("S");
		if (name == null) {
			name = "";
		}
		initView();
		getList(KDApplication.currentCity,name);
	}

	private void initView() {
		tvAddress = (TextView) findViewById(R.id.titlebar_btn_add);
		tvAddress.setText(KDApplication.currentCity);
		mGridView = (GridView) findViewById(R.id.lawyer_list_list);
		findViewById(R.id.titlebar_btn_left).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
		tvAddress.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(LawyerListActivity.this,
						CityListActivity.class);
				startActivityForResult(intent, 1234);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is checked. On RESULT_OK the grid reloads using the city in
		// KDApplication.currentCity and the filters from the original intent.
		switch (resultCode) {
		case Activity.RESULT_OK:
			getList(KDApplication.currentCity,name);
			tvAddress.setText(KDApplication.currentCity);
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private GridView mGridView;
	private List<Lawyer> officeList;
	private Office office;
	private String workTypeId;
	private String name;
	private TextView tvAddress;

	/**
	 * Sends page 1 with a page size of Integer.MAX_VALUE to receive every match at once. officeId,
	 * workTypeId and nickName are added only when set. The parameter name hides the field of the
	 * same name, and each call here passes that field.
	 */
	private void getList(String city,String name) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("page", "1"));
		params.add(new BasicNameValuePair("pagesize", "2147483647"));
		params.add(new BasicNameValuePair("city", city));
		if(office != null){
			params.add(new BasicNameValuePair("officeId", office.getOfficeId()+""));
		}
		if (workTypeId != null) {
			params.add(new BasicNameValuePair("workTypeId", workTypeId));
		}
		if (!name.equals("")) {
			params.add(new BasicNameValuePair("nickName", name));
		}
		HttpAsyncTask asyncTask = new HttpAsyncTask(this,
				HttpAsyncTask.REQUESTTYPE_POST,
				"https://www.lawapp.example/api/lawyer/list.do", params,
				new HttpCallBack() {

					@Override
					public void onSuccess(RequestStatus status) {
						// Only code 0 rebuilds the grid. Other codes, parse failures and request
						// errors leave the current contents unchanged.
						switch (status.getCode()) {
						case 0:
							try {
								// A new list replaces the old one on each load, and the click
								// listener reads this field when an item is clicked.
								officeList = new ArrayList<Lawyer>();
								JSONArray data = new JSONArray(status
										.getJSONObject().getString("data"));
								for (int i = 0; i < data.length(); i++) {
									JSONObject object = (JSONObject) data
											.opt(i);
									Lawyer office = new Lawyer();
									office.setAddr(object.getString("addr"));
									office.setCity(object.getString("city"));
									office.setUserAccount(object
											.getString("userAccount"));
									office.setLat(object.getDouble("lat"));
									office.setLng(object.getDouble("lng"));
									// Unlike the recommended list, the id here comes from the id
									// key, and address, coordinates and account are filled in too;
									// if any key is missing, a JSONException stops the load.
									office.setId(object.getLong("id"));
									office.setAddTime(object
											.getString("addTime"));
									office.setUserAvatar(object
											.getString("userAvatar"));
									office.setNickName(object
											.getString("nickName"));
									officeList.add(office);
								}
								mGridView
										.setAdapter(new LawyerListAdapter(
												LawyerListActivity.this,
												officeList));
								mGridView
										.setOnItemClickListener(new OnItemClickListener() {

											@Override
											public void onItemClick(
													AdapterView<?> parent,
													View view, int position,
													long id) {
												Intent intent = new Intent(
														LawyerListActivity.this,
														LawyerDetailActivity.class);
												intent.putExtra(
														"TAG",
														(Serializable) officeList
																.get(position));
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
					public void onError(String error) {

					}
				});
		asyncTask.execute();
	}
}
