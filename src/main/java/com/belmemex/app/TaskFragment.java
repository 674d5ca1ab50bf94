/*
 * Shows the user's entrusts under a rotating ad banner inside a pull-to-refresh scroll view.
 * onCreateView builds the views and loads the ads once, while onStart and every pull reload the
 * entrust list, so it is fetched again each time the fragment restarts. The ad callback fills the
 * ViewPager and starts a Timer that changes pages from a background thread through runOnUiThread,
 * and onDestroy cancels it. Tapping the address opens a city picker, and tapping a row opens the
 * bid detail for that entrust.
 */
package com.belmemex.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.belmemex.adapter.GuideViewPagerAdapter;
import com.belmemex.adapter.TaskEntrustListAdapter;
import com.belmemex.entity.Entrust;
import com.belmemex.thread.HttpAsyncTask;
import com.belmemex.thread.RequestStatus;
import com.belmemex.utils.Adv;
import com.belmemex.utils.BitmapUtilsConfig;
import com.belmemex.utils.ListViewHeightUtil;
import com.belmemex.utils.UserLocal;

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

public class TaskFragment extends Fragment {

	/**
	 * Bundle key for the text given to newInstance; nothing here reads it back.
	 */
	public static final String ARG_TEXT = "com.belmemex.app.TaskFragment.text";

	private ViewPager mViewPager;
	private ListView mListView;

	/**
	 * Rebuilt on each successful ad load and handed to the pager adapter with the banner views.
	 */
	private ArrayList<Adv> advList;
	/**
	 * Drives the banner; index is the next page to show and wraps to 0 at the page count.
	 */
	Timer timer;
	int index = 0;
	private TextView tvAddress;
	/**
	 * Reassigned on each loop pass in getAdvList, so after loading it holds only the last ad.
	 */
	Adv adv;

	private PullToRefreshScrollView mPullToRefreshScrollView;

	/**
	 * Replaced by each successful list load; the row click listener reads it at click time to find
	 * the tapped entrust.
	 */
	private ArrayList<Entrust> entrustList;

	/**
	 * Factory method for this fragment class. Constructs a new fragment with the given text argument.
	 */
	public static TaskFragment newInstance(String accountText) {
		TaskFragment f = new TaskFragment();

		Bundle args = new Bundle();
		args.putString(ARG_TEXT, accountText);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View parent = inflater.inflate(R.layout.activity_task, container, false);
		initView(parent);
		getAdvList();
		return parent;
	}

	@Override
	public void onStart() {
		// Loading here rather than in onCreateView refetches the list every time the fragment
		// starts again, for example after returning from the publish screen.
		getList();
		super.onStart();
	}

	private void initView(View parent) {
		tvAddress = (TextView) parent.findViewById(R.id.office_tv_address);
		tvAddress.setText(KDApplication.currentCity);
		tvAddress.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), CityListActivity.class);
				// Request code 1234; onActivityResult checks only the result code.
				startActivityForResult(intent, 1234);
			}
		});
		mViewPager = (ViewPager) parent.findViewById(R.id.office_viewpager);
		mListView = (ListView) parent.findViewById(R.id.task_list);

		parent.findViewById(R.id.task_tv_publish).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), PublishTaskActivity.class);
				startActivity(intent);
			}
		});
		parent.findViewById(R.id.id_content).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), EntrustByUserListActivity.class);
				startActivity(intent);
			}
		});
		mPullToRefreshScrollView = (PullToRefreshScrollView) parent.findViewById(R.id.pull_refresh_scrollview);
		// A pull reloads only the entrust list; the banner is loaded once per view creation.
		mPullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				getList();
			}

		});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// On RESULT_OK the label re-reads KDApplication.currentCity; any other result keeps the
		// old text.
		switch (resultCode) {
		case Activity.RESULT_OK:
			tvAddress.setText(KDApplication.currentCity);
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void getList() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("page", "1"));
		// Asks for page 1 with Integer.MAX_VALUE (2147483647) as the page size, so the whole list
		// is requested in one call and there is no paging.
		params.add(new BasicNameValuePair("pagesize", Integer.MAX_VALUE + ""));
		params.add(new BasicNameValuePair("userId", UserLocal.getUserId(getActivity())));
		HttpAsyncTask asyncTask = new HttpAsyncTask(getActivity(), HttpAsyncTask.REQUESTTYPE_POST, "https://www.lawservice.example/api/entrust/queryEntrustByUser.do", params, new HttpAsyncTask.HttpCallBack() {

			@Override
			public void onSuccess(RequestStatus status) {
				// Called in both onSuccess and onError so the pull indicator stops whatever the
				// reply.
				mPullToRefreshScrollView.onRefreshComplete();
				switch (status.getCode()) {
				case 0:
					try {
						entrustList = new ArrayList<Entrust>();
						// The "data" value is read as a string and then parsed again as a JSON
						// array.
						JSONArray data = new JSONArray(status.getJSONObject().getString("data"));
						for (int i = 0; i < data.length(); i++) {
							JSONObject object = (JSONObject) data.opt(i);
							Entrust entrust = new Entrust();
							// Each of these keys is required: a missing one throws, the catch
							// below logs it, and the adapter is not replaced, so the list on
							// screen keeps its old contents.
							entrust.setStatus(object.getString("status"));
							entrust.setId(object.getLong("id"));
							entrust.setEndTime(object.getString("endTime"));
							entrust.setUserAvatar(object.getString("userAvatar"));
							entrust.setContacts(object.getString("contacts"));
							entrust.setEntrustContent(object.getString("entrustContent"));
							entrust.setCreateTime(object.getString("createTime"));
							entrust.setNickName(object.getString("nickName"));
							entrust.setBidCount(object.getInt("bidCount"));
							entrust.setUserId(object.getLong("userId"));
							entrust.setSurplusTime(object.getString("surplusTime"));
							entrust.setBidNumber(object.getString("bidNumber"));
							// isNull is true for a missing key or JSON null, so the four lawyer
							// fields are set only when the reply carries them.
							if (!object.isNull("lawyerId")) {
								entrust.setLawyerId(object.getLong("lawyerId"));
							}
							if (!object.isNull("lawyerAccount")) {
								entrust.setLawyerAccount(object.getString("lawyerAccount"));
							}
							if (!object.isNull("lawyerNickName")) {
								entrust.setLawyerNickName(object.getString("lawyerNickName"));
							}
							if (!object.isNull("lawyerAvatar")) {
								entrust.setLawyerAvatar(object.getString("lawyerAvatar"));
							}
							entrustList.add(entrust);
						}
						System.out.println("count:>" + entrustList.size());

						mListView.setAdapter(new TaskEntrustListAdapter(getActivity(), entrustList));
						ListViewHeightUtil.setPullLvHeight(mListView);
						mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
								Intent intent = new Intent(getActivity(), EntrustBidDetailActivity.class);
								// The entrust goes to the detail screen as a Serializable extra
								// under "TAG", so the cast needs Entrust to be Serializable.
								intent.putExtra("TAG", (Serializable) entrustList.get(position));
								startActivity(intent);
							}
						});

					} catch (Exception e) {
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

	private void getAdvList() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("posId", "3"));
		HttpAsyncTask asyncTask = new HttpAsyncTask(getActivity(), HttpAsyncTask.REQUESTTYPE_POST, "https://www.lawservice.example/api/adv/list.do", params, new HttpAsyncTask.HttpCallBack() {

			@Override
			public void onSuccess(RequestStatus status) {
				switch (status.getCode()) {
				case 0:
					try {
						advList = new ArrayList<Adv>();
						JSONArray data = new JSONArray(status.getJSONObject().getString("data"));
						ArrayList<View> mListViews = new ArrayList<View>();
						for (int i = 0; i < data.length(); i++) {
							JSONObject o = (JSONObject) data.opt(i);
							adv = new Adv();
							adv.setId(o.getLong("id"));
							adv.setAddTime(o.getString("addTime"));
							adv.setAdvDesc(o.getString("advDesc"));
							String url = o.getString("advUrl");
							if (!url.startsWith("http://") && !url.startsWith("https://")) {
								url = "http://" + url;
							}
							adv.setAdvUrl(url);
							adv.setPicture(o.getString("picture"));
							adv.setPosId(o.getLong("posId"));
							adv.setPos(o.getString("pos"));
							advList.add(adv);
							ImageView view = new ImageView(getActivity());
							view.setScaleType(ImageView.ScaleType.FIT_XY);
							// each banner opens its own ad link
							final String advUrl = adv.getAdvUrl();
							// advUrl is a final local because adv is reassigned on the next pass;
							// reading the field at click time would open the last ad's link.
							view.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Uri uri = Uri.parse(advUrl);
									Intent intent = new Intent(Intent.ACTION_VIEW, uri);
									startActivity(intent);
								}
							});
							// The picture value is treated as a path appended to the fixed server
							// root.
							BitmapUtilsConfig.getInstance().getBitmapUtils(getActivity()).display(view, "https://www.lawservice.example/" + adv.getPicture());
							mListViews.add(view);
						}
						// One ImageView per ad, in server order; the timer starts only after the
						// adapter is set, since setAutoSwitch reads its page count.
						mViewPager.setAdapter(new GuideViewPagerAdapter(getActivity(), mListViews, advList));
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

	@Override
	public void onDestroy() {
		// Stops the background ticks that would otherwise keep posting page changes after the
		// fragment is destroyed.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	private void setAutoSwitch() {
		// The page count is fixed when the timer starts; index resets to 0 and any earlier timer
		// is cancelled, so reloading ads never leaves two timers running.
		final int count = mViewPager.getAdapter().getCount();
		index = 0;
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		// First tick after 1000 ms, then every 3000 ms; with 3 pages the ticks show pages 0, 1, 2,
		// 0, 1 and so on.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				// The page is copied before index changes, because the Runnable runs later on the
				// UI thread and would otherwise see the incremented value.
				final int page = index;
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						mViewPager.setCurrentItem(page);
					}
				});
				index++;
				if (index >= count) {
					index = 0;
				}
			}
		}, 1000, 3000);
	}

}
