/*
 * Shows a text conversation with the user named by the userId extra, reading every message of that
 * conversation from the Easemob chat manager and listing each as a sender: text line. Sending a
 * non-empty message hands it to the chat manager, clears the input and rebuilds the list. When an
 * orderNumber extra is present and isCarOrder is false, a complete button posts the order number
 * to the orderComplete endpoint and hides itself on code 0.
 */
package com.belmemex.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belmemex.thread.HttpAsyncTask;
import com.belmemex.thread.RequestStatus;
import com.belmemex.utils.Request;
import com.belmemex.utils.ToastUtil;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 聊天界面
 */
public class ChatActivity extends Activity {

	/**
	 * Id of the other party, set in onCreate before initView and refresh, which both read it.
	 */
	private String peer;
	private ListView mListView;
	private EditText etMsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		peer = getIntent().getStringExtra("userId");
		// initView must run first because refresh writes its adapter into mListView.
		initView();
		refresh();
	}

	private void initView() {
		((TextView) findViewById(R.id.titlebar_tv_title)).setText(getIntent().getStringExtra("userName"));
		mListView = (ListView) findViewById(R.id.chat_list);
		etMsg = (EditText) findViewById(R.id.chat_et_msg);
		findViewById(R.id.titlebar_btn_left).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		findViewById(R.id.chat_btn_send).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Empty input is skipped, so no blank message is sent.
				if (etMsg.getText().toString().length() > 0) {
					EMChatManager.getInstance().sendMessage(EMMessage.createTxtSendMessage(etMsg.getText().toString(), peer));
					etMsg.setText("");
					// The list is rebuilt from the stored conversation after each send.
					refresh();
				}
			}
		});
		final String orderNumber = getIntent().getStringExtra("orderNumber");
		// The button stays hidden without an order number or for a car order, so orderComplete is
		// reachable only for other orders.
		if (orderNumber != null && !getIntent().getBooleanExtra("isCarOrder", false)) {
			findViewById(R.id.chat_btn_complete).setVisibility(View.VISIBLE);
			findViewById(R.id.chat_btn_complete).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					orderComplete(orderNumber);
				}
			});
		}
	}

	/**
	 * Builds a new adapter on each call instead of updating one, so the whole list is redrawn from
	 * getAllMessages.
	 */
	private void refresh() {
		List<String> msgs = new ArrayList<String>();
		for (EMMessage m : EMChatManager.getInstance().getConversation(peer).getAllMessages()) {
			msgs.add(m.getFrom() + ": " + m.getText());
		}
		mListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, msgs));
	}

	private void orderComplete(String orderNumber) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("orderNumber", orderNumber));
		HttpAsyncTask asyncTask = new HttpAsyncTask(this, HttpAsyncTask.REQUESTTYPE_POST, Request.orderComplete, params, new HttpAsyncTask.HttpCallBack() {

			@Override
			public void onSuccess(RequestStatus status) {
				switch (status.getCode()) {
				// Only code 0 counts as success, and hiding the button then stops a second
				// completion from this screen.
				case 0:
					ToastUtil.show(ChatActivity.this, "订单已完成");
					findViewById(R.id.chat_btn_complete).setVisibility(View.GONE);
					break;
				default:
					ToastUtil.show(ChatActivity.this, "操作失败");
					break;
				}
			}

			// Nothing happens on error, so the button stays visible for another try.
			@Override
			public void onError(String error) {
			}
		});
		asyncTask.execute();
	}
}
