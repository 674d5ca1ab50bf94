/*
 * Shows a filtered income and expense list for the signed-in account. initView retitles the screen
 * for non-user accounts. queryUserBillFlow then reads the stored account type to choose the id
 * parameter and the endpoint: the XF query for users or the SR query for lawyers. On code 0 each
 * record, including an optional nickName, is converted into a UserBillFlow with a translated trade
 * type and shown through the shared adapter.
 */
package com.belmemex.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belmemex.adapter.UserBillFlowListAdapter;
import com.belmemex.entity.UserBillFlow;
import com.belmemex.thread.HttpAsyncTask;
import com.belmemex.thread.RequestStatus;
import com.belmemex.utils.Commd;
import com.belmemex.utils.SharedPrefUtil;
import com.belmemex.utils.UserLocal;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收支流水
 */
public class UserBillFlowToXFActivity extends Activity {
	private ListView mListView;
	private List<UserBillFlow> billFlowList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_bill_flow_xf);
		initView();
		queryUserBillFlow();
	}

	private void initView() {
		// The title check uses UserLocal.isUser, while the endpoint below is chosen from the
		// TAG_TYPE preference; the two are read separately, so they agree only if both sources
		// match.
		if(!UserLocal.isUser(UserBillFlowToXFActivity.this)){
			TextView title = (TextView) this.findViewById(R.id.titlebar_tv_title);
			title.setText("收支明细");
		}
		mListView = (ListView) this.findViewById(R.id.user_bill_flow_list);
		this.findViewById(R.id.titlebar_btn_left).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
	}

	private void queryUserBillFlow() {
		SharedPrefUtil share = new SharedPrefUtil(
				UserBillFlowToXFActivity.this, "KDLS_USER");
		// Defaults to "user" when no type is stored; any other value selects the lawyer parameter
		// and endpoint.
		String type = share.getString(Commd.TAG_TYPE, "user");
		// 创建集合来存放键值对
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user".equals(type) ? "userId"
				: "lawyerId",UserLocal.getUserId(UserBillFlowToXFActivity.this)));
		params.add(new BasicNameValuePair("page", "1"));
		// Integer.MAX_VALUE as the page size on page 1 requests every record at once.
		params.add(new BasicNameValuePair("pagesize", "2147483647"));
		HttpAsyncTask asyncTask = new HttpAsyncTask(
				UserBillFlowToXFActivity.this, HttpAsyncTask.REQUESTTYPE_POST,
				"user".equals(type) ? "https://www.lawservice.example/api/user/queryUserBillFlowToXF.do"
						: "https://www.lawservice.example/api/lawyer/queryLawyerBillFlowSR.do", params,
				new HttpAsyncTask.HttpCallBack() {

					@Override
					public void onSuccess(RequestStatus status) {
						switch (status.getCode()) {
						case 0:
							try {
								billFlowList = new ArrayList<UserBillFlow>();
								JSONArray jsonArray = new JSONArray(status
										.getJSONObject().getString("data"));
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject job = (JSONObject) jsonArray
											.opt(i);
									UserBillFlow userBillFlow = new UserBillFlow();
									userBillFlow.setStatus(job
											.getString("status"));
									// status and money are mandatory; if either is missing or
									// malformed, JSONException stops the loop and no adapter is
									// set.
									userBillFlow.setMoney(job
											.getDouble("money"));
									if (!job.isNull("orderNumber"))
										userBillFlow.setOrderNumber(job
												.getString("orderNumber"));
									// nickName is read only here, not in the plain bill-flow
									// screen; it is skipped when absent or JSON null.
									if (!job.isNull("nickName"))
										userBillFlow.setNickName(job
												.getString("nickName"));
									if (!job.isNull("payType"))
										userBillFlow.setPayType(job
												.getString("payType"));
									// The trade-type code is stored as its label, for example "TX"
									// becomes "提现".
									if (!job.isNull("tradType"))
										userBillFlow
												.setTradType(matchType(job
														.getString("tradType")));
									if (!job.isNull("tradTime"))
										userBillFlow.setTradTime(job
												.getString("tradTime"));
									billFlowList.add(userBillFlow);
								}
								mListView
										.setAdapter(new UserBillFlowListAdapter(
												UserBillFlowToXFActivity.this,
												billFlowList));
								mListView
										.setOnItemClickListener(new AdapterView.OnItemClickListener() {

											// Rows are not interactive; the listener body is
											// empty.
											@Override
											public void onItemClick(
													AdapterView<?> arg0,
													View arg1, int arg2,
													long arg3) {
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
					public void onError(String result) {
					}
				});
		asyncTask.execute();
	}

	/**
	 * Same code-to-label table as UserBillFlowActivity.matchType, so a new trade code must be
	 * added in both. Unknown codes become "佣金转余额".
	 */
	private String matchType(String tradType) {
		if ("ZX".equals(tradType))
			return "咨询";
		else if ("DT".equals(tradType)) {
			return "代调解";
		} else if ("DX".equals(tradType)) {
			return "代写法律文书";
		} else if ("YK".equals(tradType)) {
			return "购买月卡";
		} else if ("JK".equals(tradType)) {
			return "购买季卡";
		} else if ("CZ".equals(tradType)) {
			return "充值";
		} else if ("WT".equals(tradType)) {
			return "委托";
		} else
			if("TX".equals(tradType)){
				return "提现";
			}
			else{
				return "佣金转余额";
			}
	}
}
