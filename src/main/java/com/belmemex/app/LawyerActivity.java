package com.belmemex.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 律师主页
 */
public class LawyerActivity extends FragmentActivity {

	private Fragment current;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		KDApplication.getApplication().putActivity(this);
		addTab("委托大厅", EntrusRoomFragment.newInstance("委托大厅"));
		addTab("我的", LawyerMeActivity.newInstance("我的"));
	}

	private void addTab(String text, final Fragment fragment) {
		TextView tab = new TextView(this);
		tab.setText(text);
		tab.setGravity(Gravity.CENTER);
		tab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				show(fragment);
			}
		});
		((LinearLayout) findViewById(R.id.home_tabs)).addView(tab,
				new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		if (current == null)
			show(fragment);
	}

	private void show(Fragment fragment) {
		if (fragment == current)
			return;
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (current != null)
			ft.hide(current);
		if (fragment.isAdded())
			ft.show(fragment);
		else
			ft.add(R.id.home_content, fragment);
		ft.commit();
		current = fragment;
	}
}
