/*
 * Opens the guide screen unless the stored app status is -1; in that case it opens login and
 * passes the TAG extra along. Either way it finishes at once.
 */
package com.belmemex.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.belmemex.comment.Config;
import com.belmemex.utils.SharedPrefUtil;

/**
 * 启动页
 */
public class LogoActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logo);
		SharedPrefUtil share = new SharedPrefUtil(this, Config.SHARE_NAME);
		// A missing status reads as 0, so a first launch goes to the guide.
		if (share.getInt(Config.APP_STATUS, 0) != -1) {
			startActivity(new Intent(this, GuideActivity.class));
		} else {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("TAG", getIntent().getBooleanExtra("TAG", false));
			startActivity(intent);
		}
		finish();
	}
}
