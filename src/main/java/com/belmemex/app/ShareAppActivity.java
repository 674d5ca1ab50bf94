/*
 * Offers a back button and a share button that sends a plain-text recommendation naming the app
 * through the system share chooser.
 */
package com.belmemex.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * 分享应用
 */
public class ShareAppActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_app);
		findViewById(R.id.titlebar_btn_left).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		findViewById(R.id.share_btn_share).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
						.putExtra(Intent.EXTRA_TEXT, "我在用" + getString(R.string.app_name) + "：在线咨询律师、发布委托、查找律所，推荐给你！");
				// The chooser lists every app that handles ACTION_SEND for text/plain.
				startActivity(Intent.createChooser(intent, "分享到"));
			}
		});
	}
}
