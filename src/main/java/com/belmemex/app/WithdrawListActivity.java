/*
 * Shows the current user's withdrawal records in a list. onCreate inflates the layout, binds the
 * list view and back button in initView, then calls takeList, which posts the user type, user id
 * and paging values through HttpAsyncTask. On a response with code 0 the callback parses the data
 * array into WithDraw objects and installs a WithdrawListAdapter. Other codes and request errors
 * leave the list without an adapter.
 */
package com.belmemex.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.belmemex.adapter.WithdrawListAdapter;
import com.belmemex.entity.WithDraw;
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

public class WithdrawListActivity extends Activity {

	private ArrayList<WithDraw> withdrawList;
	private ListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdraw_list);
		// initView must run before takeList, because the success callback writes to mListView.
		initView();
		takeList();
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.comis_et_msg);

		findViewById(R.id.titlebar_btn_left).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
	}

	private void takeList() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// userType is "1" when UserLocal.isUser returns true and "2" otherwise.
		params.add(new BasicNameValuePair("userType",
				UserLocal.isUser(WithdrawListActivity.this) ? "1" : "2"));
		params.add(new BasicNameValuePair("userId", UserLocal
				.getUserId(WithdrawListActivity.this)));
		params.add(new BasicNameValuePair("page", "1"));
		// 2147483647 is Integer.MAX_VALUE, so with page 1 the request asks for every record in a
		// single page.
		params.add(new BasicNameValuePair("pagesize", "2147483647"));

		HttpAsyncTask asyncTask = new HttpAsyncTask(this,
				HttpAsyncTask.REQUESTTYPE_POST,
				"https://www.lawapp.example/api/take/list.do", params,
				new HttpAsyncTask.HttpCallBack() {

					@Override
					public void onSuccess(RequestStatus requestStatus) {
						switch (requestStatus.getCode()) {
						case 0:
							// A missing or mistyped field in any entry throws JSONException, which
							// skips setAdapter, so no partial list is shown.
							try {
								withdrawList = new ArrayList<WithDraw>();
								// The data field is read again from the full response object, as a
								// string holding a JSON array.
								JSONArray array = new JSONArray(requestStatus
										.getJSONObject().getString("data"));
								for (int i = 0; i < array.length(); i++) {
									JSONObject obj = (JSONObject) array.opt(i);
									WithDraw bean = new WithDraw();
									bean.setApplyTime(obj
											.getString("applyTime"));
									bean.setMoney(obj.getDouble("money"));
									bean.setState(obj.getString("state"));
									bean.setTakeAcc(obj.getString("takeAcc"));
									bean.setTakeAccType(obj
											.getString("takeAccType"));
									bean.setUserAccount(obj
											.getString("userAccount"));
									withdrawList.add(bean);
								}
								mListView.setAdapter(new WithdrawListAdapter(
										WithdrawListActivity.this, withdrawList));
							} catch (JSONException e) {
								e.printStackTrace();
							}
							break;

						default:
							break;
						}
					}

					@Override
					public void onError(String errorMsg) {

					}
				});
		asyncTask.execute();
	}
}
