/*
 * Shows the signed-in user's saved lawyers. Every onStart posts a list request and parses the
 * "data" array into Lawyer objects. It then installs a fresh adapter with click and long-click
 * listeners. A tap opens LawyerDetailActivity for that lawyer. A long press asks for confirmation,
 * then starts a delete request for that entry followed by a new list request. collectList is
 * shared by the parse step and both listeners, which look rows up in it by position.
 */
package com.belmemex.app;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belmemex.adapter.CollectLawyerListAdapter;
import com.belmemex.entity.Lawyer;
import com.belmemex.thread.HttpAsyncTask;
import com.belmemex.thread.RequestStatus;
import com.belmemex.utils.ToastUtil;
import com.belmemex.utils.UIAlertDialog;
import com.belmemex.utils.UserLocal;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 收藏
 */
public class CollectLawyerListActivity extends Activity {

	private ListView mListView;
	/**
	 * Rebuilt on each successful list reply. Row positions index into it directly, which holds
	 * because the adapter is built from this same list.
	 */
	private List<Lawyer> collectList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect_lawyer_list);
		initView();

	}

	/**
	 * Loading here rather than in onCreate reloads the collection each time the screen becomes
	 * visible again, for example after coming back from the detail screen.
	 */
	@Override
	protected void onStart() {
		list();
		super.onStart();
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.collect_lawyer_list);
		findViewById(R.id.titlebar_btn_left).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						CollectLawyerListActivity.this.finish();

					}
				});

	}

	private void list() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("page", "1"));
		// A page size of Integer.MAX_VALUE (2147483647) on page 1 asks for the whole collection in
		// one reply. No further pages are ever requested.
		params.add(new BasicNameValuePair("pagesize", "" + Integer.MAX_VALUE));
		params.add(new BasicNameValuePair("userId", UserLocal
				.getUserId(CollectLawyerListActivity.this)));
		HttpAsyncTask asyncTask = new HttpAsyncTask(
				CollectLawyerListActivity.this, HttpAsyncTask.REQUESTTYPE_POST,
				"https://www.legalapp.example/api/user/collect/list.do", params,
				new HttpAsyncTask.HttpCallBack() {

					@Override
					public void onSuccess(RequestStatus status) {
						switch (status.getCode()) {
						// Only code 0 is handled. Any other code, like onError, leaves whatever
						// list is already shown.
						case 0:

							try {
								// A new list is made for each reply, so reloading after a delete
								// does not append rows twice.
								collectList = new ArrayList<Lawyer>();
								JSONArray jsonArray = new JSONArray(
										status.getJSONObject().getString(
												"data"));
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject o = (JSONObject) jsonArray
											.opt(i);
									Lawyer l = new Lawyer();
									// Each key is required. A missing key throws, the catch below
									// drops the rest of the reply, and no new adapter is set.
									l.setId(o.getLong("id"));
									l.setLawyerId(o.getInt("lawyerId"));
									l.setOfficeName(o.getString("officeName"));
									l.setUserAvatar(o.getString("userAvatar"));
									l.setPracticeAge(o.getInt("practiceAge"));
									l.setNickName(o.getString("nickName"));
									collectList.add(l);
								}
								mListView
										.setAdapter(new CollectLawyerListAdapter(
												CollectLawyerListActivity.this,
												collectList));
								mListView
										.setOnItemClickListener(new AdapterView.OnItemClickListener() {

											@Override
											public void onItemClick(
													AdapterView<?> arg0,
													View arg1, int arg2,
													long arg3) {

												Intent intentDetail = new Intent(
														CollectLawyerListActivity.this,
														LawyerDetailActivity.class);
												// The entry's id holds the collection record's "id",
												// which delete needs. It is overwritten with
												// lawyerId before the object goes to the detail
												// screen, so that screen reads the lawyer's id from
												// getId.
												Lawyer l = collectList
														.get(arg2);
												Long id = (long) l
														.getLawyerId();
												l.setId(id);
												intentDetail.putExtra("TAG", l);
												startActivity(intentDetail);
											}
										});
								mListView
										.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

											@Override
											public boolean onItemLongClick(
													AdapterView<?> arg0,
													View arg1, final int arg2,
													long arg3) {

												new UIAlertDialog(
														CollectLawyerListActivity.this,
														"确定删除该收藏吗？",
														new DialogInterface.OnClickListener() {

															@Override
															public void onClick(
																	DialogInterface arg0,
																	int arg1) {
																// arg2 is final so this dialog callback can still
																// read the long-pressed position after
																// onItemLongClick has returned.
																delete(collectList
																		.get(
																				arg2)
																		.getId());
																list();
															}
														},
														new DialogInterface.OnClickListener() {

															@Override
															public void onClick(
																	DialogInterface arg0,
																	int arg1) {

															}
														}).show();
												// Returning true consumes the long press, so the
												// item click listener does not also open the detail
												// screen.
												return true;
											}
										});
							} catch (Exception e) {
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

	/**
	 * Posts the collection record id and reports success (code 0) or failure (any other code) as a
	 * toast. Network errors show nothing.
	 */
	private void delete(long id) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("id", id + ""));
		HttpAsyncTask asyncTask = new HttpAsyncTask(
				CollectLawyerListActivity.this, HttpAsyncTask.REQUESTTYPE_POST,
				"https://www.legalapp.example/api/user/collect/delete.do", params,
				new HttpAsyncTask.HttpCallBack() {

					@Override
					public void onSuccess(RequestStatus status) {
						switch (status.getCode()) {
						case 0:
							ToastUtil.show(CollectLawyerListActivity.this,
									"删除成功");

							break;

						default:
							ToastUtil.show(CollectLawyerListActivity.this,
									"删除失败");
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
