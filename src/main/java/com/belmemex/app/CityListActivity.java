/*
 * Lists the cities from the cities string array and finishes with RESULT_OK when one is tapped.
 * With the boolean TAG extra true, the chosen city goes back to the caller in the CITY extra.
 * Otherwise it is stored in KDApplication.currentCity and no data is returned.
 */
package com.belmemex.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * 城市选择
 */
public class CityListActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_list);
		findViewById(R.id.titlebar_btn_left).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		final String[] cities = getResources().getStringArray(R.array.cities);
		ListView mListView = (ListView) findViewById(R.id.city_list);
		mListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, cities));
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				if (getIntent().getBooleanExtra("TAG", false)) {
					// arg2 is the tapped position, which indexes the same array the adapter
					// displays.
					setResult(RESULT_OK, new Intent().putExtra("CITY", cities[arg2]));
				} else {
					KDApplication.currentCity = cities[arg2];
					setResult(RESULT_OK);
				}
				finish();
			}
		});
	}
}
