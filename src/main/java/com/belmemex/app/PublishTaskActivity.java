/*
 * Lets a user post a request for help: a contact name, a message and a 3- or 7-day period are sent
 * along with the user id and the current city. onCreate wires the views and prefills the name from
 * the nickname stored in "KDLS_USER" preferences. A successful publish shows a toast and closes
 * the screen.
 */
package com.belmemex.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;

import com.belmemex.thread.HttpAsyncTask;
import com.belmemex.thread.RequestStatus;
import com.belmemex.utils.Commd;
import com.belmemex.utils.SharedPrefUtil;
import com.belmemex.utils.ToastUtil;
import com.belmemex.utils.UserLocal;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PublishTaskActivity extends Activity{
	
	private EditText userName;
	private EditText msg;
	
	/**
	 * The duration in days, sent as dayNum. It stays "3" unless the seven-day button is checked.
	 */
	private String day = "3";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_task);
		SharedPrefUtil share = new SharedPrefUtil(this, "KDLS_USER");
		
		// Must run before setText, because initView assigns userName.
		initView();
		
		// Returns "" when no nickname is stored, which leaves the field blank for the user to
		// fill.
		String name = share.getString(Commd.TAG_NICK_NAME, "");
		userName.setText(name);
		
	}
	private void initView(){
		userName = (EditText) findViewById(R.id.pub_tv_name);
		msg = (EditText) findViewById(R.id.pub_tv_msg);
		findViewById(R.id.titlebar_btn_left).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		findViewById(R.id.publish_btn_sumbit).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both fields must be non-empty; otherwise the tap is ignored with no message.
				if(userName.getText().toString().length()!=0){
					if(msg.getText().toString().length()!=0){
						publish();
					}
				}
			}
		});
		
		RadioButton radioThree = (RadioButton) findViewById(R.id.pub_tv_three);
		radioThree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Only a check, not an uncheck, writes day, so the other button's uncheck callback
				// cannot overwrite the value.
				if (isChecked) {
					day = "3";
				}
			}
		});
		
		RadioButton radioSeven = (RadioButton) findViewById(R.id.pub_tv_seven);
		radioSeven.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					day = "7";
				}
			}
		});
	}
	
	private void  publish(){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// userId comes from UserLocal and city from KDApplication.currentCity, not from the form.
		params.add(new BasicNameValuePair("userId", UserLocal.getUserId(this)));
		params.add(new BasicNameValuePair("contacts", userName.getText().toString()));
		params.add(new BasicNameValuePair("entrustContent", msg.getText().toString()));
		params.add(new BasicNameValuePair("city", KDApplication.currentCity));
		params.add(new BasicNameValuePair("dayNum", day));
		HttpAsyncTask asyncTask = new HttpAsyncTask(this,
				HttpAsyncTask.REQUESTTYPE_POST, "https://www.lawyer.example/api/entrust/publish.do",
				params, new HttpAsyncTask.HttpCallBack() {
					@Override
					public void onSuccess(RequestStatus status) {
						switch (status.getCode()) {
						case 0:
							// Code 0 shows a success toast and closes the screen. Any other code
							// shows a failure toast and keeps the form open so it can be sent
							// again.
							ToastUtil.show(PublishTaskActivity.this, "发布成功");
							finish();
							break;
						default:
							ToastUtil.show(PublishTaskActivity.this, "发布失败");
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
