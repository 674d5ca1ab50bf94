/*
 * Shows a city's recommended law offices in a pull-to-refresh grid below a rotating advert banner,
 * with a search box and a city picker that open other screens. onCreateView builds the views in
 * initView, then starts two independent HTTP POST tasks: getList fills the grid, and getAdvList
 * fills the ViewPager and then calls setAutoSwitch. KDApplication.currentCity is the shared state
 * read by every list request and by the address label, and it is read again after the city screen
 * returns. The banner Timer is replaced on each advert load and cancelled in onDestroy.
 */
package com.belmemex.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.belmemex.adapter.GuideViewPagerAdapter;
import com.belmemex.adapter.OfficeListAdapter;
import com.belmemex.entity.Office;
import com.belmemex.thread.HttpAsyncTask;
import com.belmemex.thread.RequestStatus;
import com.belmemex.utils.Adv;
import com.belmemex.utils.BitmapUtilsConfig;
import com.belmemex.utils.ListViewHeightUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * office 界面
 * 
 */
public class OfficeFragment extends Fragment {
	public static final String ARG_TEXT = "com.belmemex.app.OfficeFragment.text";

	private EditText etSearch;

	private GridView mGridView;
	private List<Office> officeList;
	private ViewPager mViewPager;

	private TextView tvAddress;

	private PullToRefreshScrollView mPullToRefreshScrollView;
	/**
	 * Storing the value in the arguments Bundle rather than in a field lets the platform restore
	 * it when it recreates the fragment.
	 */
	public static OfficeFragment newInstance(String text) {
		OfficeFragment f = new OfficeFragment();
		Bundle args = new Bundle();
		args.putString(ARG_TEXT, text);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View parent = inflater.inflate(R.layout.activity_office, container,
				false);
		initView(parent);

		// Both requests start each time the view is created, so a recreated view reloads both the
		// grid and the banner.
		getList(KDApplication.currentCity, "");

		getAdvList();
		return parent;
	}

	private void initView(View parent) {
		tvAddress = (TextView) parent.findViewById(R.id.office_tv_address);
		tvAddress.setText(KDApplication.currentCity);

		etSearch = (EditText) parent.findViewById(R.id.office_et_search);
		etSearch.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter sends both a down and an up event, so reacting only to ACTION_UP starts
				// one search per key press.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
					((InputMethodManager) getActivity().getSystemService(
							Context.INPUT_METHOD_SERVICE))
							.hideSoftInputFromWindow(getActivity()
									.getCurrentFocus().getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);

					// The typed text goes out as extra "S", which OfficeListActivity uses as its
					// name filter, using "" when the extra is absent.
					String s = etSearch.getText().toString();
					Intent intent = new Intent(getActivity(),
							OfficeListActivity.class);
					intent.putExtra("S", s);
					startActivity(intent);
				}
				// Returning false leaves the key event unconsumed, so the EditText still handles
				// it normally.
				return false;
			}
		});

		mViewPager = (ViewPager) parent.findViewById(R.id.office_viewpager);
		mGridView = (GridView) parent.findViewById(R.id.office_list);

		mPullToRefreshScrollView = (PullToRefreshScrollView) parent.findViewById(R.id.pull_refresh_scrollview);
		mPullToRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// A pull reloads the whole list for the current city, and getList ends the
						// refresh animation in both its success and error callbacks.
						getList(KDApplication.currentCity, "");
					}
				});
		
		parent.findViewById(R.id.id_content).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the list screen without an "S" extra, so it lists every office in the
				// current city.
				Intent intent = new Intent(getActivity(),
						OfficeListActivity.class);
				startActivity(intent);
			}
		});
		parent.findViewById(R.id.office_tv_address).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						CityListActivity.class);
				// onActivityResult does not check code 1234, so any RESULT_OK reply triggers the
				// reload.
				startActivityForResult(intent, 1234);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads and relabels from KDApplication.currentCity rather than from the returned
		// Intent, so the city screen must update that value before returning OK. A cancelled pick
		// leaves the grid unchanged.
		if (Activity.RESULT_OK == resultCode) {
			getList(KDApplication.currentCity, "");
			tvAddress.setText(KDApplication.currentCity);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Posts page 1 with a page size of Integer.MAX_VALUE (sent as "2147483647") so the whole list
	 * comes back in one response. name is sent only when non-empty, and this fragment always
	 * passes "".
	 */
	private void getList(String city, String name) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("page", "1"));
		params.add(new BasicNameValuePair("pagesize", Integer.MAX_VALUE + ""));
		params.add(new BasicNameValuePair("city", city));
		if (!name.equals("")) {
			params.add(new BasicNameValuePair("name", name));
		}
		HttpAsyncTask asyncTask = new HttpAsyncTask(getActivity(),
				HttpAsyncTask.REQUESTTYPE_POST, "https://www.lawyer.example/api/lawyer/office/rec/list.do", params,
				new HttpAsyncTask.HttpCallBack() {
					@Override
					public void onSuccess(RequestStatus status) {
						// Called before the code is checked, so the pull indicator stops whatever
						// the result is.
						mPullToRefreshScrollView.onRefreshComplete();
						switch (status.getCode()) {
						case 0:
							try {
								// Each element must carry city, id, name, picture, recTime,
								// officeId and orderNum. A missing or mistyped key throws
								// JSONException, which jumps to the catch before the adapter is
								// set, so the grid keeps its earlier contents.
								officeList = new ArrayList<Office>();
								JSONArray data = new JSONArray(status
										.getJSONObject().getString("data"));
								for (int i = 0; i < data.length(); i++) {
									JSONObject object = (JSONObject) data
											.opt(i);
									Office office = new Office();
									office.setCity(object.getString("city"));
									office.setId(object.getInt("id"));
									office.setName(object.getString("name"));
									office.setPicture(object
											.getString("picture"));
									office.setRecTime(object
											.getString("recTime"));
									office.setOfficeId(object.getInt("officeId"));
									office.setOrderNum(object
											.getString("orderNum"));
									officeList.add(office);
								}
								OfficeListAdapter adapter = new OfficeListAdapter(
										getActivity(), officeList);
								// A new adapter is built on every successful load instead of the
								// old one being updated.
								mGridView.setAdapter(adapter);
								
								ListViewHeightUtil.setPullLvHeight(mGridView);
								mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										Intent intent = new Intent(
												getActivity(),
												LawyerListActivity.class);
										// The listener reads officeList at tap time and hands the
										// tapped Office from the latest loaded list to
										// LawyerListActivity under "TAG".
										intent.putExtra("TAG", (Serializable) officeList.get(position));
										startActivity(intent);
									}
								});
							} catch (JSONException e) {
								e.printStackTrace();
							}
							break;

						default:
							// A non-zero code leaves the grid untouched and shows no message.
							break;
						}
					}

					@Override
					public void onError(String error) {
						mPullToRefreshScrollView.onRefreshComplete();
					}
				});
		asyncTask.execute();
	}

	/**
	 * Holds the adverts from the latest banner load and is passed to the pager adapter with the
	 * image views, so position i in both lists is the same advert.
	 */
	private ArrayList<Adv> advList;
	private void getAdvList() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// posId 1 selects which banner slot's adverts the server returns.
		params.add(new BasicNameValuePair("posId", "1"));

		HttpAsyncTask asyncTask = new HttpAsyncTask(getActivity(),
				HttpAsyncTask.REQUESTTYPE_POST, "https://www.lawyer.example/api/adv/list.do", params,
				new HttpAsyncTask.HttpCallBack() {
					@Override
					public void onSuccess(RequestStatus status) {
						switch (status.getCode()) {
						case 0:
							try {
								advList = new ArrayList<Adv>();

								JSONArray data = new JSONArray(status
										.getJSONObject().getString("data"));
								ArrayList<View> mListViews = new ArrayList<View>();
								for (int i = 0; i < data.length(); i++) {
									JSONObject o = (JSONObject) data.opt(i);

									currentAdv = new Adv();
									currentAdv.setId(o.getLong("id"));
									currentAdv.setAddTime(o.getString("addTime"));
									currentAdv.setAdvDesc(o.getString("advDesc"));
									String url = o.getString("advUrl");
									if (!url.startsWith("http://") && !url.startsWith("https://")) {
										url = "http://" + url;
									}
									currentAdv.setAdvUrl(url);
									currentAdv.setPicture(o
											.getString("picture"));
									currentAdv.setPosId(o.getLong("posId"));
									currentAdv.setPos((o.getString("pos")));
									advList.add(currentAdv);
									// each banner opens its own advert
									final Adv adv = currentAdv;
									ImageView view = new ImageView(getActivity());
									view.setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											Uri uri = Uri.parse(adv.getAdvUrl());
											Intent intent = new Intent(Intent.ACTION_VIEW, uri);
											startActivity(intent);
										}
									});
									view.setScaleType(ImageView.ScaleType.FIT_XY);
									// picture is a relative path, joined to the site root to form
									// the image URL.
									BitmapUtilsConfig
											.getInstance()
											.getBitmapUtils(getActivity())
											.display(
													view,
													"https://www.lawyer.example/"
															+ currentAdv
																	.getPicture());
									mListViews.add(view);
								}
								GuideViewPagerAdapter vpAdapter = new GuideViewPagerAdapter(
										getActivity(), mListViews, advList);
								mViewPager.setAdapter(vpAdapter);

								// Runs only after setAdapter because setAutoSwitch reads the page
								// count from the adapter.
								setAutoSwitch();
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
	/**
	 * Drives banner rotation. It is replaced on each advert load and cancelled in onDestroy.
	 */
	Timer timer;
	/**
	 * Holds the advert being parsed in getAdvList.
	 */
	Adv currentAdv;
	/**
	 * The next banner page to show, advanced on the timer's thread.
	 */
	int index = 0;
	@Override
	public void onDestroy() {
		// Stops the timer thread from posting page changes to a pager that is being destroyed.
		if(timer != null){
			timer.cancel();
		}
		super.onDestroy();
	}
	private void setAutoSwitch(){
		// count is fixed when the timer starts, so the rotation covers only the pages loaded at
		// that moment.
		final int count = mViewPager.getAdapter().getCount();
		index = 0;
		// Cancelling the previous timer keeps repeated advert loads from running two rotations at
		// once.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		// The first switch happens after 1000 ms, then every 3000 ms, on the Timer's own thread.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// page copies index before it advances, because the Runnable runs later on the UI
				// thread, after the timer thread has already changed the field.
				final int page = index;
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The ViewPager must be changed on the UI thread, which is why this is
						// posted through runOnUiThread.
						mViewPager.setCurrentItem(page);
					}
				});
				index++;
				// Wraps to the first page, so with count 3 the pager shows 0, 1, 2, 0, 1 and so
				// on.
				if(index >= count){
					index = 0;
				}
				
			}
		}, 1000, 3000);
	}
}
