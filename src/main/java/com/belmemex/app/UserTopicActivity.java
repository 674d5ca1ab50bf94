/*
 * Runs an assessment questionnaire and returns its total score to the caller. onCreate wires the
 * title bar and calls topic, which posts to the server and parses each topic and its scored
 * options from the response's "data" array. The parsed list goes to initList, which builds a
 * heading and a RadioGroup for each topic. Checking a button stores that option's score in
 * scoreMap under the topic's index. The title bar's add button submits only when scoreMap has an
 * entry for every group, summing the scores into the result's "SCORE" extra.
 */
package com.belmemex.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belmemex.entity.EvalOption;
import com.belmemex.entity.UserTopic;
import com.belmemex.thread.HttpAsyncTask;
import com.belmemex.thread.RequestStatus;
import com.belmemex.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户评估
 */
public class UserTopicActivity extends Activity {

	private LinearLayout mLayout;
	private List<UserTopic> TopicList;
	private List<RadioGroup> groupList;
	/**
	 * Keyed by question index as a string; a later choice in the same question replaces the
	 * earlier score, so the map's size counts answered questions.
	 */
	private HashMap<String, Integer> scoreMap;
	/**
	 * Total score, built up from scoreMap when the form is submitted.
	 */
	int allScore = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_topic);

		initView();
		topic();

	}

	private void initView() {
		scoreMap = new HashMap<String, Integer>();
		mLayout = (LinearLayout) findViewById(R.id.user_topic);

		findViewById(R.id.titlebar_btn_left).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						UserTopicActivity.this.finish();
					}
				});
		findViewById(R.id.titlebar_btn_add).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (groupList != null && scoreMap != null) {
							// Each answered question holds exactly one key, so a size reaching the
							// group count means every question is answered; for example, 5 groups
							// need 5 keys.
							if (scoreMap.size() >= groupList.size()) {
								for (Integer score : scoreMap.values()) {
									allScore += score;
								}
								// Puts the total into the launching intent and returns that intent
								// as the result.
								setResult(RESULT_OK, getIntent().putExtra("SCORE", allScore));
								finish();
							} else {
								ToastUtil.show(UserTopicActivity.this, "请回答完所有问题再提交");
							}

						}
					}
				});

	}

	// 评估主题
	private void topic() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		HttpAsyncTask asyncTask = new HttpAsyncTask(this,
				HttpAsyncTask.REQUESTTYPE_POST, "https://www.app-host.example/api/user/topic.do",
				params, new HttpAsyncTask.HttpCallBack() {

					@Override
					public void onSuccess(RequestStatus status) {
						switch (status.getCode()) {
						case 0:
							try {
								TopicList = new ArrayList<UserTopic>();
								// The "data" field is a string holding a JSON array; each
								// element's "evalOption" is itself a JSON array string and is
								// parsed the same way.
								JSONArray array = new JSONArray(status
										.getJSONObject().getString("data"));
								
								for (int i = 0; i < array.length(); i++) {
									JSONObject obj = (JSONObject) array.opt(i);
									UserTopic u = new UserTopic();
									
									u.setSolution(obj.getString("solution"));									
									u.setTopicText(obj.getString("topicText"));						
									 JSONArray option = new JSONArray(obj.getString("evalOption"));
										List<EvalOption>elist = new ArrayList<EvalOption>();									
								   for(int j=0;j<option.length();j++){
									   JSONObject evalOption = (JSONObject) option.opt(j);
									    EvalOption  evaloption = new   EvalOption();
									    // Each option carries its integer score, a label and its
									    // text.
									    evaloption.setSocre(evalOption.getInt("socre"));
									    evaloption.setOption(evalOption.getString("option"));
									    evaloption.setOptionText(evalOption.getString("optionText"));
									     elist.add(evaloption);
									     
								   }
								   u.setEvalOption(elist);
								   TopicList.add(u);
								}
								initList(TopicList);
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

	
	//////实现问题界面
	private void initList(final List<UserTopic> topicList) {
		groupList = new ArrayList<RadioGroup>();
		// Questions are numbered from 1 in their titles; for example, index 0 shows "1、" before
		// the topic text.
		for(int i=0;i<topicList.size();i++){
			UserTopic userTopic = topicList.get(i);
            TextView title = new TextView(this);
            title.setTextSize(13);
       	    title.setText(new StringBuilder(String.valueOf(i+1)).append("、").append(userTopic.getTopicText()).toString());
            mLayout.addView(title); 		
			final RadioGroup group = new  RadioGroup(this);	
			groupList.add(group);		
			group.setOrientation(RadioGroup.VERTICAL);			
			final List<EvalOption> list = userTopic.getEvalOption();
			for(int j=0;j<list.size();j++){
				final  EvalOption eval =  list.get(j);
				final RadioButton button = new RadioButton(this);	
				button.setTextSize(13);
				// tag holds "questionIndex,score"
				button.setTag(new StringBuilder(String.valueOf(i)).append(",").append(eval.getSocre()).toString());
				button.setText(new StringBuilder(String.valueOf(eval.getOption())).append(":").append(eval.getOptionText()).toString());
				button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {					
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {						
						if(isChecked){							
							// Splits the tag back into index and score; for example, tag "2,5"
							// stores 5 under key "2".
							String [] s = (button.getTag().toString()).split(",");
							System.out.println(new StringBuilder(String.valueOf(s[0])).append(s[1]).toString());
							scoreMap.put(s[0], Integer.parseInt(s[1]));							
						}						
					}
				});	
				group.addView(button);
			}		
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);			
			// The last group gets a bottom margin of 30 and the others 10, leaving extra room
			// after the final question.
			params.setMargins(0, 0, 0, i==topicList.size()-1?30:10);
			group.setLayoutParams(params);
			mLayout.addView(group);				
		}
	}

}
