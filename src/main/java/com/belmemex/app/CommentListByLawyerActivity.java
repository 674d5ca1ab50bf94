/*
 * Lists the comments left for one lawyer, whose id arrives as the "ID" string extra. onCreate
 * binds the views and then makes a single request: the lawyer id, page 1 and the largest int page
 * size. The reply's "data" array is parsed into CommentByUser objects and shown through
 * CommentByLawyerListAdapter. Row taps are accepted but do nothing.
 */
package com.belmemex.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belmemex.adapter.CommentByLawyerListAdapter;
import com.belmemex.entity.CommentByUser;
import com.belmemex.thread.HttpAsyncTask;
import com.belmemex.thread.RequestStatus;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 律师评论列表
 */
public class CommentListByLawyerActivity extends Activity {

	private ListView mListView;
	private List<CommentByUser> userCommentList;
	/**
	 * Taken from the intent as a string and sent as-is. If the extra is absent it is null.
	 */
	private String lawyerId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_list_lawyer);
		lawyerId = getIntent().getStringExtra("ID");
		initView();
		// Loaded once in onCreate, so the list is not refreshed when the user returns to this
		// screen.
		lawyerCommentListByLawyer();
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.comment_user_list);
		findViewById(R.id.titlebar_btn_left).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						CommentListByLawyerActivity.this.finish();

					}
				});

	}

	private void lawyerCommentListByLawyer() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("lawyerId", lawyerId));
		params.add(new BasicNameValuePair("page", "1"));
		// Integer.MAX_VALUE as the page size fetches all comments for the lawyer in one reply,
		// with no paging.
		params.add(new BasicNameValuePair("pagesize", "" + Integer.MAX_VALUE));
		HttpAsyncTask asyncTask = new HttpAsyncTask(
				CommentListByLawyerActivity.this, HttpAsyncTask.REQUESTTYPE_POST,
				"https://www.legalapp.example/api/lawyer/comment/listByLawyer.do", params,
				new HttpAsyncTask.HttpCallBack() {

					@Override
					public void onSuccess(RequestStatus status) {
						switch (status.getCode()) {
						// Only code 0 fills the list. Other codes and onError leave the list
						// empty.
						case 0:
							try {
								userCommentList = new ArrayList<CommentByUser>();
								JSONArray jsonArray = new JSONArray(
										status.getJSONObject().getString(
												"data"));
								for (int i = 0; i < jsonArray.length(); i++) {
									// opt returns the element as a plain Object. The cast assumes
									// every entry of "data" is a JSON object.
									JSONObject o = (JSONObject) jsonArray
											.opt(i);
									CommentByUser c = new CommentByUser();
									// All eight keys are required. One missing key raises
									// JSONException, which is printed below, and the adapter is
									// never set.
									c.setCommentText(o.getString("commentText"));
									c.setCommentTime(o.getString("commentTime"));
									c.setId(o.getInt("id"));
									c.setLawyerId(o.getInt("lawyerId"));
									c.setNickName(o.getString("nickName"));
									c.setScore(o.getInt("score"));
									c.setUserAvatar(o.getString("userAvatar"));
									c.setUserId(o.getInt("userId"));

									userCommentList.add(c);
								}

								mListView
										.setAdapter(new CommentByLawyerListAdapter(
												CommentListByLawyerActivity.this,
												userCommentList));
								mListView
										.setOnItemClickListener(new AdapterView.OnItemClickListener() {

											@Override
											public void onItemClick(
													AdapterView<?> arg0,
													View arg1, int arg2,
													long arg3) {

											}
										});

							} catch (JSONException e) {
								e.printStackTrace();
							}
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
