/*
 * Shows a home tab with a banner carousel, a work-type picker and a grid of recommended lawyers
 * for the current city, all loaded by POST requests through HttpAsyncTask. onCreateView inflates
 * the layout and wires listeners in initView, then starts the banner and work-type requests. When
 * the type list arrives, its first entry becomes the selected type, which also triggers the lawyer
 * request. The selected type is kept in workTypeId and in the tvType tag, and pull-to-refresh, the
 * picker and a city change all reuse it. Search text and the type tag go to LawyerListActivity,
 * and a tapped grid item goes to LawyerDetailActivity.
 */
package com.belmemex.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.belmemex.adapter.GuideViewPagerAdapter;
import com.belmemex.adapter.LawyerListAdapter;
import com.belmemex.entity.Lawyer;
import com.belmemex.thread.HttpAsyncTask;
import com.belmemex.thread.HttpAsyncTask.HttpCallBack;
import com.belmemex.thread.RequestStatus;
import com.belmemex.utils.Adv;
import com.belmemex.utils.BitmapUtilsConfig;
import com.belmemex.utils.ListViewHeightUtil;
import com.belmemex.view.ActionSheet;
import com.belmemex.view.ActionSheet.ActionSheetListener;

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

public class LawyerFragment extends Fragment {
	public static final String ARG_TEXT = "com.belmemex.app.LawyerFragment.text";

	/**
	 * Stores the text in the arguments bundle under ARG_TEXT, so it survives when the framework
	 * re-creates the fragment.
	 */
	public static LawyerFragment newInstance(String text) {
		LawyerFragment f = new LawyerFragment();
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

		View parent = inflater.inflate(R.layout.activity_lawyer, container,
				false);
		initView(parent);
		// The two requests run independently. The lawyer grid is not requested here; it is
		// requested only once getTypeList's callback has picked the first work type.
		getAdvList();
		getTypeList();
		return parent;
	}

	private void initView(View parent) {
		tvAddress = (TextView) parent.findViewById(R.id.office_tv_address);
		tvAddress.setText(KDApplication.currentCity);
		etSearch = (EditText) parent.findViewById(R.id.office_et_search);
		etSearch.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acts only on the ENTER key-up, so one press starts the search once instead of on
				// both down and up. Returning false still passes the event on to the EditText.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
					((InputMethodManager) getActivity().getSystemService(
							getActivity().INPUT_METHOD_SERVICE))
							.hideSoftInputFromWindow(getActivity()
									.getCurrentFocus().getWindowToken(), 2);
					// The raw text, which may be empty, is passed as extra S. LawyerListActivity
					// sends it as nickName only when it is non-empty.
					String s = etSearch.getText().toString();
					Intent intent = new Intent(getActivity(),
							LawyerListActivity.class);
					intent.putExtra("S", s);
					startActivity(intent);
				}
				return false;
			}
		});
		tvType = (TextView) parent.findViewById(R.id.id_content);
		mViewPager = (ViewPager) parent.findViewById(R.id.office_viewpager);
		mGridView = (GridView) parent.findViewById(R.id.lawyer_list);
		mPullToRefreshScrollView = (PullToRefreshScrollView) parent
				.findViewById(R.id.pull_refresh_scrollview);
		mPullToRefreshScrollView
				.setOnRefreshListener(new OnRefreshListener<ScrollView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// Reloads with the current city and selected type but no name filter. If
						// the type list has not loaded yet, workTypeId is null and the type filter
						// is left out.
						getList(KDApplication.currentCity, workTypeId, "");
					}

				});
		tvType.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(),
						LawyerListActivity.class);
				// The tag holds the selected type id as a Long, set by the picker or by
				// getTypeList. It is sent as a string, or as null before any type is chosen, and
				// null makes LawyerListActivity skip the workTypeId filter.
				intent.putExtra("ID",
						tvType.getTag() != null ? tvType.getTag().toString()
								: null);
				startActivity(intent);
			}
		});
		parent.findViewById(R.id.container_his_list).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View view) {
						// types is filled only by getTypeList, in the same order as typeList, so
						// the sheet's button index maps straight to a typeList entry.
						ActionSheet
								.createBuilder(getActivity(),
										getActivity().getSupportFragmentManager())
								.setCancelButtonTitle("取消")
								.setOtherButtonTitles(types)
								.setCancelableOnTouchOutside(true)
								.setListener(new ActionSheetListener() {
									@Override
									public void onOtherButtonClick(
											ActionSheet actionSheet, int index) {
										// Picking a type updates the tag, the label and workTypeId
										// together and then reloads the grid, so later refreshes
										// and the list button use the same type.
										tvType.setTag(typeList.get(index)
												.getId());
										tvType.setText(types[index]);
										workTypeId = typeList.get(index)
												.getId() + "";
										getList(KDApplication.currentCity,
												workTypeId, "");
									}

									@Override
									public void onDismiss(
											ActionSheet actionSheet,
											boolean isCancel) {

									}
								}).show();
					}
				});
		parent.findViewById(R.id.office_tv_address).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// onActivityResult reads the new city from KDApplication.currentCity
						// rather than from the result intent.
						Intent intent = new Intent(getActivity(),
								CityListActivity.class);
						startActivityForResult(intent, 1234);
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is checked, not the request code. Any child that finishes with
		// RESULT_OK refreshes the city label and reloads the grid, keeping the type filter.
		switch (resultCode) {
		case Activity.RESULT_OK:
			tvAddress.setText(KDApplication.currentCity);
			getList(KDApplication.currentCity, workTypeId, "");
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private Adv currentAdv;
	private ViewPager mViewPager;
	private TextView tvType;
	private TextView tvAddress;
	public GridView mGridView;
	private PullToRefreshScrollView mPullToRefreshScrollView;
	/**
	 * Backs the grid adapter and is looked up by position when an item is clicked. It is replaced
	 * as a whole on each successful load.
	 */
	private List<Lawyer> officeList;
	private ArrayList<Adv> advList;
	private EditText etSearch;
	/**
	 * Selected work type id as a string. It stays null until getTypeList or the picker sets it,
	 * and while null it is left out of the request.
	 */
	private String workTypeId = null;
	/**
	 * Posts the city, an optional workTypeId and an optional nickName, with page 1 and a page size
	 * of Integer.MAX_VALUE, so every match comes back in a single page. name must not be null;
	 * every caller in this class passes an empty string.
	 */
	private void getList(String city, String workTypeId, String name) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("page", "1"));
		params.add(new BasicNameValuePair("pagesize", "2147483647"));
		params.add(new BasicNameValuePair("city", city));
		if (workTypeId != null) {
			params.add(new BasicNameValuePair("workTypeId", workTypeId));
		}
		if (!name.equals("")) {
			params.add(new BasicNameValuePair("nickName", name));
		}
		HttpAsyncTask asyncTask = new HttpAsyncTask(getActivity(),
				HttpAsyncTask.REQUESTTYPE_POST,
				"https://www.lawapp.example/api/lawyer/rec/list.do", params,
				new HttpCallBack() {

					@Override
					public void onSuccess(RequestStatus status) {
						// Stops the pull-to-refresh indicator on every response, whatever the code
						// and whether or not parsing succeeds.
						mPullToRefreshScrollView.onRefreshComplete();
						switch (status.getCode()) {
						// Code 0 means success. Any other code leaves the previous grid in place.
						case 0:
							try {
								officeList = new ArrayList<Lawyer>();
								// The data field is read as a string and parsed again as an array.
								// A missing key or a missing field in an element throws
								// JSONException, and the adapter is then not replaced.
								JSONArray data = new JSONArray(status
										.getJSONObject().getString("data"));
								for (int i = 0; i < data.length(); i++) {
									JSONObject object = (JSONObject) data
											.opt(i);
									Lawyer office = new Lawyer();
									office.setCity(object.getString("city"));
									// lawyerId fills both the long id and the int lawyerId fields.
									office.setId(object.getLong("lawyerId"));
									office.setUserAvatar(object
											.getString("userAvatar"));
									office.setLawyerId(object
											.getInt("lawyerId"));
									office.setWorkTypeId(object
											.getString("workTypeId"));
									office.setNickName(object
											.getString("nickName"));
									office.setWorkTypeId(object
											.getString("workTypeId"));
									office.setRecTime(object.getString("recTime"));
									office.setOrderNum(object.getInt("orderNum"));
									officeList.add(office);
								}
								mGridView
										.setAdapter(new LawyerListAdapter(
												getActivity(), officeList));
								ListViewHeightUtil.setPullLvHeight(mGridView);
								// The listener is bound again on each load. It reads the
								// officeList field at click time, so it indexes the list that is
								// currently shown.
								mGridView
										.setOnItemClickListener(new OnItemClickListener() {

											@Override
											public void onItemClick(
													AdapterView<?> parent,
													View view, int position,
													long id) {
												Intent intent = new Intent(
														getActivity(),
														LawyerDetailActivity.class);
												// The cast selects the Serializable overload of
												// putExtra, and LawyerDetailActivity receives the
												// lawyer under TAG.
												intent.putExtra(
														"TAG",
														(Serializable) officeList
																.get(position));
												startActivity(intent);
											}
										});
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
						mPullToRefreshScrollView.onRefreshComplete();
					}
				});
		asyncTask.execute();
	}

	/**
	 * Loads the banner entries for posId 2, builds one ImageView per entry for the pager, then
	 * starts automatic rotation.
	 */
	private void getAdvList() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("posId", "2"));
		HttpAsyncTask asyncTask = new HttpAsyncTask(getActivity(),
				HttpAsyncTask.REQUESTTYPE_POST,
				"https://www.lawapp.example/api/adv/list.do", params,
				new HttpCallBack() {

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
									JSONObject advObject = (JSONObject) data
											.opt(i);
									currentAdv = new Adv();
									currentAdv.setId(advObject.getLong("id"));
									currentAdv.setAddTime(advObject
											.getString("addTime"));
									currentAdv.setAdvDesc(advObject
											.getString("advDesc"));
									String url = advObject.getString("advUrl");
									if (!url.startsWith("http://") && !url.startsWith("https://")) {
										url = "http://" + url;
									}
									currentAdv
											.setAdvUrl(url);
									currentAdv.setPicture(advObject
											.getString("picture"));
									currentAdv.setPosId(advObject
											.getLong("posId"));
									currentAdv.setPos(advObject
											.getString("pos"));
									advList.add(currentAdv);
									// currentAdv is a field that is reassigned on every pass. The
									// listener captures this final copy so that each image opens
									// its own entry's URL and not the last one parsed.
									final Adv clickedAdv = currentAdv;
									ImageView view = new ImageView(getActivity());
									view.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											Uri uri = Uri
													.parse(clickedAdv.getAdvUrl());
											Intent intent = new Intent(
													Intent.ACTION_VIEW, uri);
											startActivity(intent);
										}
									});
									view.setScaleType(ScaleType.FIT_XY);
									// The picture path is appended to the fixed site root and
									// displayed in the view through the shared BitmapUtils
									// instance.
									BitmapUtilsConfig.getInstance()
											.getBitmapUtils(getActivity())
											.display(view,
													"https://www.lawapp.example/" + currentAdv
															.getPicture());
									mListViews.add(view);
								}
								mViewPager
										.setAdapter(new GuideViewPagerAdapter(
												getActivity(), mListViews,
												advList));
								// Rotation starts only after the adapter is set, because
								// setAutoSwitch reads the page count from it.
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
	 * Single rotation timer. setAutoSwitch replaces it and onDestroy cancels it, so no tick runs
	 * after the fragment is destroyed.
	 */
	Timer timer;
	/**
	 * Next page to show. It is advanced on the timer thread and reset to 0 by setAutoSwitch.
	 */
	int index = 0;

	@Override
	public void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	// Cycles the banner pages every three seconds
	private void setAutoSwitch() {
		// The count is read once for this adapter. A later banner load calls this method again, so
		// the cycle follows the new page count.
		final int count = mViewPager.getAdapter().getCount();
		index = 0;
		// Cancels any earlier timer, so repeated loads never leave two tasks moving the pager.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		// The first tick comes after 1000 ms and then one every 3000 ms, all on the Timer's own
		// thread.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// page is copied before index moves on, because the UI runnable runs later and
				// must show the value from this tick.
				final int page = index;
				// The ViewPager may only be changed on the UI thread, so the change is posted
				// through runOnUiThread.
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mViewPager.setCurrentItem(page);
					}
				});
				index++;
				// Wraps back to the start; with count 3 the pages shown are 0, 1, 2, 0, 1 and so
				// on.
				if(index >= count){
					index = 0;
				}
			}
		}, 1000, 3000);
	}

	/**
	 * Type names shown as the action sheet buttons, matching typeList by index.
	 */
	String[] types = null;
	/**
	 * Work types reuse Adv: id holds the type id and the addTime field holds typeName.
	 */
	private ArrayList<Adv> typeList;

	/**
	 * Posts with no parameters, fills types and typeList, and makes the first type the default,
	 * which also triggers the first lawyer load. setToast(false) is applied before the request
	 * runs.
	 */
	private void getTypeList() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		HttpAsyncTask asyncTask = new HttpAsyncTask(getActivity(),
				HttpAsyncTask.REQUESTTYPE_POST,
				"https://www.lawapp.example/api/lawyer/workType/list.do", params,
				new HttpCallBack() {
					@Override
					public void onSuccess(RequestStatus status) {
						switch (status.getCode()) {
						case 0:
							try {
								typeList = new ArrayList<Adv>();
								JSONArray data = new JSONArray(status
										.getJSONObject().getString("data"));
								types = new String[data.length()];
								for (int i = 0; i < data.length(); i++) {
									JSONObject typeObject = (JSONObject) data
											.opt(i);
									Adv adv = new Adv();
									adv.setId(typeObject.getLong("id"));
									adv.setAddTime(typeObject
											.getString("typeName"));
									types[i] = adv.getAddTime();
									typeList.add(adv);
									// Only the first entry becomes the default. If the list is
									// empty, no type is set and no lawyer load starts from here.
									if (i == 0) {
										tvType.setTag(adv.getId());
										tvType.setText(adv.getAddTime());
										workTypeId = adv.getId() + "";
										getList(KDApplication.currentCity,workTypeId,"");
									}
								}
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
		asyncTask.setToast(false);
		asyncTask.execute();
	}
}
