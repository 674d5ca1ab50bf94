/*
 * Shows the logged-in lawyer a pull-to-refresh list of entrusts in three views: open for bidding
 * in the current city, already bid on, and finished. Each view posts to its own endpoint through
 * HttpAsyncTask and parses the response's "data" array into Entrust objects. It then installs a
 * fresh adapter and item-click handler on the shared ListView. The index field holds the view
 * chosen on the segment control, so pull-to-refresh and a return from the city picker re-run the
 * matching query. The city is read from KDApplication.currentCity each time rather than being
 * stored here.
 */
package com.belmemex.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belmemex.adapter.LawyerEntrustBidListAdapter;
import com.belmemex.adapter.LawyerEntrustListAdapter;
import com.belmemex.adapter.LawyerEntrustVoListAdapter;
import com.belmemex.entity.Entrust;
import com.belmemex.thread.HttpAsyncTask;
import com.belmemex.thread.RequestStatus;
import com.belmemex.utils.UserLocal;
import com.belmemex.view.SegmentControl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EntrusRoomFragment extends Fragment {

	/**
	 * Bundle key under which newInstance stores its text argument.
	 */
	public static final String ARG_TEXT = "com.belmemex.app.EntrusRoomFragment.text";

	private PullToRefreshListView mPullRefreshListView;
	/**
	 * The ListView inside the pull-to-refresh wrapper; every query swaps its adapter and click
	 * listener, so only one view's data is ever bound at a time.
	 */
	private ListView mGridView;
	/**
	 * The three lists are each rebuilt on every successful response and serve both as adapter data
	 * and as the lookup source when a row is tapped.
	 */
	private List<Entrust> entrustList;
	private List<Entrust> entrustVoList;
	private List<Entrust> entrustBidList;
    private TextView tvAddress;
	/**
	 * Selected view: 0 is open for bidding, 1 already bid, 2 finished. It starts at 0 to match the
	 * query that onCreateView runs first.
	 */
	private int index=0;

	/**
	 * Creates the fragment with the given text stored in its arguments.
	 */
	public static EntrusRoomFragment newInstance(String text) {
		EntrusRoomFragment f = new EntrusRoomFragment();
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
		View view = inflater.inflate(R.layout.activity_entrus_fragment, container,
				false);
		// initView must run before the first query, because the query callbacks use
		// mPullRefreshListView and mGridView.
		initView(view);
		queryEntrustKJJ(KDApplication.currentCity);
		return view;
	}

	private void initView(View view) {
        // 位置显示
        tvAddress = (TextView) view.findViewById(R.id.office_tv_address);
        tvAddress.setText(KDApplication.currentCity);

		mPullRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.office_list);
		// Set a listener to be invoked when the list should be refreshed.
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
                        // Re-runs the query for the view last chosen on the segment control; an
                        // index outside 0–2 starts no request.
                        switch (index){
                            case 0:
                                queryEntrustKJJ(KDApplication.currentCity);
                                break;
                            case 1:
                                queryEntrustYBJ();
                                break;
                            case 2:
                                queryEntrustYWC();
                                break;
                        }
					}
				});
		// BOTH lets the user pull from either end to trigger the same onRefresh. Every query asks
		// for page 1, so both directions reload the whole list rather than paging.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mGridView = mPullRefreshListView.getRefreshableView();
		
		SegmentControl sg = (SegmentControl) view.findViewById(R.id.segment_control);
		sg.setOnSegmentControlClickListener(new SegmentControl.OnSegmentControlClickListener() {
			
			@Override
			public void onSegmentControlClick(int index) {
                // The index is stored before querying so that later refreshes and the city-picker
                // result reload the same view.
                EntrusRoomFragment.this.index = index;
				switch (index) {
				case 0:// 可接单
					queryEntrustKJJ(KDApplication.currentCity);
					break;
				case 1:// 已报价
					queryEntrustYBJ();
					break;
				case 2:// 已完成
					queryEntrustYWC();
					break;
				default:
					break;
				}
			}
		});
        // 可接委托
		view.findViewById(R.id.entrus_room_kjj)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						queryEntrustKJJ(KDApplication.currentCity);
					}
				});
        // 已竞价委托
		view.findViewById(R.id.entrus_room_haveprice)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						queryEntrustYBJ();
					}
				});
        // 已完成委托
		view.findViewById(R.id.entrus_room_finish).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						queryEntrustYWC();
					}
				});

        // Tapping the city label opens CityListActivity with request code 1234; the outcome is
        // handled in onActivityResult.
        view.findViewById(R.id.office_tv_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), CityListActivity.class);
                startActivityForResult(intent,1234);
            }
        });

	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        this.getActivity();
        // Only RESULT_OK triggers a reload, and the request code is not checked. The new city is
        // taken from KDApplication.currentCity, not from the returned Intent.
        if ( Activity.RESULT_OK == resultCode) {
            tvAddress.setText(KDApplication.currentCity);
            switch (index) {
                case 0:// 可接单
                    queryEntrustKJJ(KDApplication.currentCity);
                    break;
                case 1:// 已报价
                    queryEntrustYBJ();
                    break;
                case 2:// 已完成
                    queryEntrustYWC();
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 可竞价委托
     */
	private void queryEntrustKJJ(String city) {
		// All three queries send the same paging and lawyerId parameters; only this one adds a
		// city filter.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("page", "1"));
		// Page 1 with a page size of Integer.MAX_VALUE, sent as "2147483647", asks the server for
		// every matching entrust in a single response.
		params.add(new BasicNameValuePair("pagesize", Integer.MAX_VALUE + ""));
		// The lawyer id comes from UserLocal for the current activity and identifies whose
		// entrusts are requested.
		params.add(new BasicNameValuePair("lawyerId", UserLocal
				.getUserId(getActivity())));
		params.add(new BasicNameValuePair("city", city));
		HttpAsyncTask asyncTask = new HttpAsyncTask(getActivity(),
				HttpAsyncTask.REQUESTTYPE_POST,
				"https://www.service.example/api/entrust/queryEntrustKJJ.do",
				params, new HttpAsyncTask.HttpCallBack() {

					@Override
					public void onSuccess(RequestStatus pRequestStatus) {
						// The refresh indicator is stopped before the status code is checked, so
						// it ends whether or not the data is usable.
						mPullRefreshListView.onRefreshComplete();
						// Only code 0 is parsed; any other code leaves the current adapter and
						// list on screen unchanged.
						switch (pRequestStatus.getCode()) {
						case 0:
							try {
								// A new list replaces the old one before parsing starts. If a
								// JSONException is thrown, the adapter is not replaced and the
								// exception is only printed.
								entrustList = new ArrayList<Entrust>();
								JSONArray data = new JSONArray(pRequestStatus
										.getJSONObject().getString("data"));
								for (int i = 0; i < data.length(); i++) {
									// Each element of the "data" array is expected to be a JSON
									// object; opt returns it without throwing.
									JSONObject o = (JSONObject) data.opt(i);
									Entrust e = new Entrust();
									// Each getX call throws JSONException when its key is absent,
									// which aborts the whole parse. Only the fields checked with
									// isNull are optional.
									e.setId(o.getLong("id"));
									e.setEndTime(o.getString("endTime"));
									e.setStatus(o.getString("status"));
									e.setUserAvatar(o.getString("userAvatar"));
									// isNull is true both for a missing key and for an explicit
									// JSON null, so in either case lawyerId, money and dayNum keep
									// Entrust's defaults.
									if (!o.isNull("lawyerId")) {
										e.setLawyerId(o.getLong("lawyerId"));
									}
									if (!o.isNull("money")) {
										e.setMoney(o.getDouble("money"));
									}
									e.setBidCount(o.getInt("bidCount"));
									e.setUserId(o.getLong("userId"));
									if (!o.isNull("dayNum")) {
										e.setDayNum(o.getInt("dayNum"));
									}
									 e.setContacts(o.getString("contacts"));
									e.setEntrustContent(o
											.getString("entrustContent"));
									e.setCity(o.getString("city"));
									e.setBidNumber(o.getString("bidNumber"));
									e.setPayPwd(o.getString("payPwd"));
									 e.setPayType(o.getString("payType"));
									e.setNickName(o.getString("nickName"));
									e.setCreateTime(o.getString("createTime"));
									e.setSurplusTime(o.getString("surplusTime"));
									entrustList.add(e);
								}
								// A new adapter is created for each response instead of updating
								// the old one.
								mGridView
										.setAdapter(new LawyerEntrustListAdapter(
												getActivity(), entrustList));
								mGridView
										.setOnItemClickListener(new AdapterView.OnItemClickListener() {

											@Override
											public void onItemClick(
													AdapterView<?> arg0,
													View arg1, int arg2,
													long arg3) {
												Intent intent = new Intent(
														getActivity(),
														EntrustDetailActivity.class);
												// Positions reported by the ListView include the
												// header row that the pull-to-refresh list adds, so
												// position 1 maps to entrustList index 0. The
												// entrust is passed as a Serializable extra.
												intent.putExtra(
														"TAG",
														(Serializable) entrustList
																.get(arg2 - 1));
												// FLAG true is sent only when a detail screen is
												// opened from the open-for-bidding view.
												intent.putExtra("FLAG", true);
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
						// On error the refresh is ended and the previous list stays visible.
						mPullRefreshListView.onRefreshComplete();
					}
				});
		// Starts the request; the list is only filled later, when the callback runs.
		asyncTask.execute();
	}

    /**
     * 已竞价委托
     */
	private void queryEntrustYBJ() {
		// Same paging and lawyerId parameters as queryEntrustKJJ, without the city filter.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("page", "1"));
		params.add(new BasicNameValuePair("pagesize", Integer.MAX_VALUE + ""));
		params.add(new BasicNameValuePair("lawyerId", UserLocal
				.getUserId(getActivity())));
		HttpAsyncTask asyncTask = new HttpAsyncTask(getActivity(),
				HttpAsyncTask.REQUESTTYPE_POST,
				"https://www.service.example/api/entrust/queryEntrustYBJ.do",
				params, new HttpAsyncTask.HttpCallBack() {

					@Override
					public void onSuccess(RequestStatus pRequestStatus) {
						// Ends the refresh before the status check, as in the other two queries.
						mPullRefreshListView.onRefreshComplete();
						switch (pRequestStatus.getCode()) {
						case 0:
							try {
								// Rebuilds the already-bid list from scratch on every successful
								// response.
								entrustVoList = new ArrayList<Entrust>();
								JSONArray data = new JSONArray(pRequestStatus
										.getJSONObject().getString("data"));
								for (int i = 0; i < data.length(); i++) {
									JSONObject o = (JSONObject) data.opt(i);
									Entrust e = new Entrust();
									e.setStatus(o.getString("status"));
									e.setUserAvatar(o.getString("userAvatar"));
									// In this response the entrust id arrives as "entrustId", not
									// "id".
									e.setId(o.getLong("entrustId"));
									e.setUserId(o.getLong("userId"));
									e.setNickName(o.getString("nickName"));
									e.setUserAccount(o.getString("userAccount"));
									e.setCreateTime(o.getString("createTime"));
									// bidNumber and bidCount may be absent or null here, unlike in
									// the open-for-bidding response, where a missing value fails
									// the parse.
									if (!o.isNull("bidNumber")) {
										e.setBidNumber(o.getString("bidNumber"));
									}
									if (!o.isNull("bidCount")) {
										e.setBidCount(o.getInt("bidCount"));
									}
									entrustVoList.add(e);
								}
								mGridView
										.setAdapter(new LawyerEntrustVoListAdapter(
												getActivity(), entrustVoList));
								mGridView
										.setOnItemClickListener(new AdapterView.OnItemClickListener() {

											@Override
											public void onItemClick(
													AdapterView<?> arg0,
													View arg1, int arg2,
													long arg3) {
												Intent intent = new Intent(
														getActivity(),
														EntrustDetailActivity.class);
												// Offsets by one for the header row, as in
												// queryEntrustKJJ. No FLAG extra is sent from this
												// view.
												intent.putExtra(
														"TAG",
														(Serializable) entrustVoList
																.get(arg2 - 1));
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
						// On error the refresh is ended and the current list is kept.
						mPullRefreshListView.onRefreshComplete();
					}
				});
		asyncTask.execute();
	}

    /**
     * 已完成委托
     */
	private void queryEntrustYWC() {
		// Same parameters as queryEntrustYBJ: page 1, unlimited page size and the lawyer's id.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("page", "1"));
		params.add(new BasicNameValuePair("pagesize", Integer.MAX_VALUE + ""));
		params.add(new BasicNameValuePair("lawyerId", UserLocal
				.getUserId(getActivity())));
		HttpAsyncTask asyncTask = new HttpAsyncTask(getActivity(),
				HttpAsyncTask.REQUESTTYPE_POST,
				"https://www.service.example/api/entrust/queryEntrustYWC.do",
				params, new HttpAsyncTask.HttpCallBack() {

					@Override
					public void onSuccess(RequestStatus pRequestStatus) {
						mPullRefreshListView.onRefreshComplete();
						switch (pRequestStatus.getCode()) {
						case 0:
							try {
								// Rebuilds the finished list from scratch on every successful
								// response.
								entrustBidList = new ArrayList<Entrust>();
								JSONArray data = new JSONArray(pRequestStatus
										.getJSONObject().getString("data"));
								for (int i = 0; i < data.length(); i++) {
									JSONObject o = (JSONObject) data.opt(i);
									Entrust e = new Entrust();
									e.setUserId(o.getLong("userId"));
									// The id is again read from "entrustId". Only userId,
									// entrustId, status, userAvatar, nickName and createTime are
									// required fields.
									e.setId(o.getLong("entrustId"));
									e.setStatus(o.getString("status"));
									e.setUserAvatar(o.getString("userAvatar"));
									if (!o.isNull("lawyerId")) {
										e.setLawyerId(o.getLong("lawyerId"));
									}
									if (!o.isNull("money")) {
										e.setMoney(o.getDouble("money"));
									}
									// dayNum, money, lawyerId and bidCount are optional and keep
									// Entrust's defaults when missing or null.
									if (!o.isNull("dayNum")) {
										e.setDayNum(o.getInt("dayNum"));
									}
									if (!o.isNull("bidCount")) {
										e.setBidCount(o.getInt("bidCount"));
									}
									 e.setNickName(o.getString("nickName"));
									 e.setCreateTime(o.getString("createTime"));
									entrustBidList.add(e);
								}
								mGridView
										.setAdapter(new LawyerEntrustBidListAdapter(
												getActivity(), entrustBidList));
								mGridView
										.setOnItemClickListener(new AdapterView.OnItemClickListener() {

											@Override
											public void onItemClick(
													AdapterView<?> arg0,
													View arg1, int arg2,
													long arg3) {
												Intent intent = new Intent(
														getActivity(),
														EntrustDetailActivity.class);
												// Uses the same header offset as the other views; no
												// FLAG extra is sent.
												intent.putExtra(
														"TAG",
														(Serializable) entrustBidList
																.get(arg2 - 1));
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
						// On error the refresh is ended and the current list is kept.
						mPullRefreshListView.onRefreshComplete();
					}
				});
		asyncTask.execute();
	}
}
