/*
 * Shows the current user's purchased month-card records in a list. onCreate binds the list view
 * and then posts a request for the records. Each record in the response's "data" array becomes a
 * MonthCard. Tapping a row opens the lawyer detail screen for that card's lawyer.
 */
package com.belmemex.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belmemex.adapter.MonthCardListAdapter;
import com.belmemex.entity.Lawyer;
import com.belmemex.entity.MonthCard;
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

public class MonthCardListActivity extends Activity {
	
	private ListView mListView;
	private List<MonthCard> cardList;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_month_card_list);
		initView();
		getRewardMechanismInfo();
	}
	
	
	private void initView(){
		mListView=(ListView)findViewById(R.id.month_card_list);
		findViewById(R.id.titlebar_btn_left).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	
	/**
	 * 获取用户购买的月卡记录
	 */
	private void getRewardMechanismInfo(){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", UserLocal.getUserId(MonthCardListActivity.this)));
		params.add(new BasicNameValuePair("page", "1"));
		// Asks for page 1 with a page size equal to Integer.MAX_VALUE, so all the records are
		// requested in one page.
		params.add(new BasicNameValuePair("pagesize", "2147483647"));
		HttpAsyncTask asyncTask = new HttpAsyncTask(MonthCardListActivity.this, HttpAsyncTask.REQUESTTYPE_POST,
				"https://www.lawapp.example/api/user/queryUserBuyCardRecord.do",params, new HttpAsyncTask.HttpCallBack() {
			@Override
			public void onSuccess(RequestStatus status){
				switch (status.getCode()) {
				case 0://成功
					try {
						// The list is created again on each successful response, and the click
						// handler reads from this same list.
						cardList=new ArrayList<MonthCard>();
						// Unlike LawyerMeActivity, this reads the top-level "data" value as a
						// string and parses it as an array. A JSONException anywhere, including
						// one bad record, skips the adapter setup, and no list is shown.
						JSONArray dataArray=new JSONArray(status.getJSONObject().getString("data"));
						for (int i = 0; i < dataArray.length(); i++) {
							JSONObject obj=(JSONObject)dataArray.opt(i);
							MonthCard card=new MonthCard();
							card.setBeginDate(obj.getString("beginDate"));
							card.setCardType(obj.getString("cardType"));
							card.setEndDate(obj.getString("endDate"));
							card.setId(obj.getInt("id"));
							card.setLawyerId(obj.getInt("lawyerId"));
							card.setNickName(obj.getString("nickName"));
							card.setSurplusTime(obj.getString("surplusTime"));
							card.setUserId(obj.getInt("userId"));
							cardList.add(card);
						}
						// The adapter and the click handler get the same cardList, so a row
						// position arg2 points to the matching card.
						mListView.setAdapter(new MonthCardListAdapter(MonthCardListActivity.this, cardList));
						
						mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							
							@Override
							public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
									long arg3) {
								Intent intent=new Intent(MonthCardListActivity.this,LawyerDetailActivity.class);
								Lawyer l=new Lawyer();
								// Only the lawyer's id and nick name are copied into the Lawyer
								// passed under "TAG"; its other fields keep their default values.
								l.setId(cardList.get(arg2).getLawyerId());
								l.setNickName(cardList.get(arg2).getNickName());
								intent.putExtra("TAG", l);
								startActivity(intent);
								
							}
						});
						
						
					} catch (JSONException e1) {
						e1.printStackTrace();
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
