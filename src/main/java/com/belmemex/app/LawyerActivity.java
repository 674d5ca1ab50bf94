/*
 * Replaces the home tabs with two: the entrust hall and the lawyer's own page.
 */
package com.belmemex.app;

/**
 * 律师主页
 */
public class LawyerActivity extends UserActivity {

	@Override
	protected void addTabs() {
		addTab("委托大厅", EntrusRoomFragment.newInstance("委托大厅"));
		addTab("我的", LawyerMeActivity.newInstance("我的"));
	}
}
