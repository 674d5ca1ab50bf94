/*
 * Offers two ways to reach customer service. The online button opens ChatActivity with a fixed
 * support identity in its extras. The phone button first asks for confirmation and then opens the
 * dialer with the service number filled in.
 */
package com.belmemex.app;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.belmemex.utils.UIAlertDialog;

/**
 * 客服界面
 */
public class CustomerServiceActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kefu);
		initView();

	}

	private void initView() {
		findViewById(R.id.titlebar_btn_left).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						CustomerServiceActivity.this.finish();
					}
				});
		findViewById(R.id.kefu_tv_online).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(CustomerServiceActivity.this, ChatActivity.class);
						// These extra keys must match what ChatActivity reads from its intent. The
						// values are fixed, so every user is routed to the same support account.
						intent.putExtra("userName", "在线客服");// 用户姓名
						intent.putExtra("userId", "support_account");// 用户id
						intent.putExtra("avatar", "");// 用户头像
						intent.putExtra("isCarOrder", true);
						intent.putExtra("chatState", true);
						startActivity(intent);

					}
				});
		findViewById(R.id.kefu_tv_tel).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				new UIAlertDialog(CustomerServiceActivity.this,"确定拨打0100-1234567吗？", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// ACTION_DIAL only opens the dialer with the number filled in. The user
						// still places the call, so no call permission is required.
						Intent intent=new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
								+ "01001234567"));
						startActivity(intent);
					}
				}, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						
					}
				}).show();
			
			}
		});
	}
}
