/*
 * Hosts a row of text tabs, each bound to a fragment; addTabs builds them, and subclasses override
 * it to change the set. The first tab added is shown at once. A later tap hides the current
 * fragment and shows or adds the chosen one in home_content, so each fragment instance is added
 * once and then only hidden or shown.
 */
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
 * 用户主页
 */
public class UserActivity extends FragmentActivity {

	/**
	 * The fragment now visible, null until the first tab is added.
	 */
	private Fragment current;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		KDApplication.getApplication().putActivity(this);
		// Must follow setContentView because addTab adds views to the home_tabs layout.
		addTabs();
	}

	protected void addTabs() {
		addTab("委托", TaskFragment.newInstance("委托"));
		addTab("律所", OfficeFragment.newInstance("律所"));
		addTab("律师", LawyerFragment.newInstance("律师"));
		addTab("我的", UserMeActivity.newInstance("我的"));
	}

	protected void addTab(String text, final Fragment fragment) {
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
		// Only the first tab added shows its fragment without a tap.
		if (current == null)
			show(fragment);
	}

	private void show(Fragment fragment) {
		// Tapping the tab that is already shown does nothing.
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
