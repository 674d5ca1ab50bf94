/*
 * Displays one entrust handed over in the launching Intent, then loads its full detail and its
 * bids from the server and lets the user act on them. onCreate fills the header from the Intent
 * extra. detail() then posts to a user or lawyer endpoint, chosen from stored preferences, and
 * redraws the header, the selected-bid panel and the bid list from the JSON reply. The reply's
 * status string decides what the panel button does: start payment through a three-choice
 * ActionSheet, confirm payment, or open EvaluationActivity. A successful selection, wallet payment
 * or confirmation, and an OK evaluation result, each call detail() again, so the screen is rebuilt
 * from the server's reply instead of patched locally.
 */
package com.belmemex.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.pay.AliPay;
import com.belmemex.entity.Entrust;
import com.belmemex.entity.EntrustBid;
import com.belmemex.entity.Lawyer;
import com.belmemex.thread.HttpAsyncTask;
import com.belmemex.thread.RequestStatus;
import com.belmemex.utils.BitmapUtilsConfig;
import com.belmemex.utils.Commd;
import com.belmemex.utils.SharedPrefUtil;
import com.belmemex.utils.ToastUtil;
import com.belmemex.utils.UserLocal;
import com.belmemex.view.ActionSheet;
import com.zaldelix.sdk.pay.WXPay;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EntrustBidDetailActivity extends FragmentActivity {
	private TextView tvName, tvTxt, tvTime, tvCreate;
	private LinearLayout mListView;
	/**
	 * Entrust rebuilt from the latest detail() reply. The panel listeners read it only when
	 * clicked, so they act on whichever reply was parsed last.
	 */
	Entrust e;
	/**
	 * Entrust passed by the caller under the "TAG" extra. It fills the header before the network
	 * reply arrives and supplies the id that detail() sends, so callers must provide it.
	 */
	private Entrust entrust;
	/**
	 * Working holder for the bid currently being parsed; it is reassigned for every element of the
	 * bid array.
	 */
	EntrustBid entrustBid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_entrust_bid_detail);
		entrust = (Entrust) getIntent().getSerializableExtra("TAG");
		// initView must run first, because initData and the detail() callback write into the views
		// it looks up.
		initView();
		initData();
		detail();
	}

	private void initData() {
		if (entrust != null) {
			// Concatenating with an empty string makes a String; passing the int directly would
			// pick the setText(int) overload, which expects a resource id.
			tvName.setText(entrust.getBidCount() + "");
			tvTxt.setText(entrust.getEntrustContent());
			tvTime.setText(entrust.getSurplusTime());
			tvCreate.setText(entrust.getCreateTime());
		}
	}

	private void initView() {
		tvName = (TextView) findViewById(R.id.pub_tv_name);
		tvTxt = (TextView) findViewById(R.id.pub_tv_content);
		tvTime = (TextView) findViewById(R.id.pub_tv_three);
		tvCreate = (TextView) findViewById(R.id.pub_tv_createtime);
		mListView = (LinearLayout) findViewById(R.id.entrust_bid_listview);

		// These views form the selected-bid panel. They are filled only when a bid in the reply
		// has select set to true.
		chatIcon = findViewById(R.id.titlebar_btn_add);
		sView = findViewById(R.id.entrust_bid_detail_select_layout);
		ivAvatar = (ImageView) findViewById(R.id.item_lawyer_entrust_tv_avatar);
		tvsName = (TextView) findViewById(R.id.item_lawyer_entrust_tv_name);
		tvsTime = (TextView) findViewById(R.id.item_lawyer_entrust_time);
		tvsDetail = (TextView) findViewById(R.id.item_lawyer_entrust_detail);
		tvsTxt = (TextView) findViewById(R.id.item_lawyer_entrust_txt);
		tvPay = (TextView) findViewById(R.id.item_lawyer_entrust_check);

		findViewById(R.id.titlebar_btn_left).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						EntrustBidDetailActivity.this.finish();
					}
				});
	}

	View chatIcon;
	ImageView ivAvatar;
	TextView tvsName, tvsTime, tvsDetail, tvsTxt, tvPay;
	View sView;

	/**
	 * get bid detail
	 * */
	private void detail() {
		// The account type comes from the "KDLS_USER" preferences; when no type is stored, it
		// falls back to "user".
		SharedPrefUtil share = new SharedPrefUtil(EntrustBidDetailActivity.this, "KDLS_USER");
		final String type = share.getString(Commd.TAG_TYPE, "user");
		List<NameValuePair> params = new ArrayList<>();
		// Only non-user accounts send lawyerId, and that same type check also picks the endpoint
		// below.
		if (!"user".equals(type)) {
			params.add(new BasicNameValuePair("lawyerId", UserLocal
					.getUserId(EntrustBidDetailActivity.this)));
		}
		params.add(new BasicNameValuePair("id", entrust.getId() + ""));

		HttpAsyncTask asyncTask = new HttpAsyncTask(
				EntrustBidDetailActivity.this, HttpAsyncTask.REQUESTTYPE_POST,
				"user".equals(type) ? "https://www.lawapp.example/api/entrust/detailToUser.do"
						: "https://www.lawapp.example/api/entrust/detailToLawyer.do", params,
				new HttpAsyncTask.HttpCallBack() {

					@Override
					public void onSuccess(RequestStatus result) {
						// Only code 0 updates the screen. Other codes, and onError, leave whatever
						// is already shown.
						switch (result.getCode()) {
						case 0:

							try {
								JSONObject o = result.getDataJsonObject();
								e = new Entrust();
								e.setId(o.getLong("id"));
								e.setEndTime(o.getString("endTime"));
								e.setStatus(o.getString("status"));
								e.setUserAvatar(o.getString("userAvatar"));
								// Optional keys are guarded with isNull. A missing required key
								// makes getString or getLong throw JSONException, which skips the
								// rest of this block, including the header refresh and the list
								// rebuild.
								if (!o.isNull("lawyerId"))
									e.setLawyerId(o.getLong("lawyerId"));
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

								e.setNickName(o.getString("lawyerNickName"));
								e.setLawyerAccount(o.getString("lawyerAccount"));
								e.setContacts(o.getString("contacts"));
								e.setCreateTime(o.getString("createTime"));
								e.setSurplusTime(o.getString("surplusTime"));
								ArrayList<EntrustBid> bidList = new ArrayList<>();
								if (!o.isNull("bidList")) {
									// getString returns the array's JSON text when the value is an
									// array, so reparsing accepts either a real array or a string
									// that holds one.
									String bidLists = o.getString("bidList");
									JSONArray bid = new JSONArray(bidLists);
									for (int j = 0; j < bid.length(); j++) {
										final JSONObject obj = (JSONObject) bid
												.opt(j);
										entrustBid = new EntrustBid();
										entrustBid.setUserAvatar(obj
												.getString("userAvatar"));
										entrustBid.setEntrustId(obj
												.getLong("entrustId"));
										entrustBid.setLawyerId(obj
												.getLong("lawyerId"));
										entrustBid.setMoney(obj
												.getDouble("money"));
										entrustBid.setNickName(obj
												.getString("nickName"));
										entrustBid.setBidTime(obj
												.getString("bidTime"));
										// select is read only when present; otherwise the bid
										// keeps EntrustBid's own default.
										if (!obj.isNull("select")) {
											entrustBid.setSelect(obj
													.getBoolean("select"));
										}
										entrustBid.setMessage(obj
												.getString("message"));
										entrustBid.setId(obj.getLong("id"));
										bidList.add(entrustBid);

										// Each bid flagged as selected rewrites the panel, so if
										// several are flagged, the last one in the array is the
										// one shown.
										if (entrustBid.isSelect()) {
											// keep the selected bid; the field is overwritten by later bids
											final EntrustBid selectedBid = entrustBid;
											sView.setVisibility(View.VISIBLE);
											tvsName.setText(entrustBid
													.getNickName());
											tvsTime.setText(entrustBid
													.getMoney() + "");
											tvsTxt.setText(entrustBid
													.getMessage());
											tvsDetail.setText(entrustBid
													.getBidTime());
											// The listener captures selectedBid rather than the
											// entrustBid field, so it still opens this bidder
											// after later bids are parsed.
											ivAvatar.setOnClickListener(new View.OnClickListener() {
												
												@Override
												public void onClick(View arg0) {
													Intent intent = new Intent(EntrustBidDetailActivity.this, LawyerDetailActivity.class);
													Lawyer lawyer = new Lawyer();
													lawyer.setId(selectedBid.getLawyerId());
													lawyer.setNickName(selectedBid.getNickName());
													intent.putExtra("TAG", lawyer);
													startActivity(intent);
												}
											});
											// The server returns a relative avatar path, which is
											// appended to the site root before loading.
											BitmapUtilsConfig
													.getInstance()
													.getBitmapUtils(
															EntrustBidDetailActivity.this)
													.display(
															ivAvatar,
															"https://www.lawapp.example/"
																	+ entrustBid
																			.getUserAvatar(),
															BitmapUtilsConfig
																	.getInstance().callback);
											
											// The entrust status picks the panel action. "已选择"
											// shows "待付款" and opens the payment sheet, while the
											// chat icon stays hidden.
											if ("已选择".equals(e.getStatus())) {
												tvPay.setText("待付款");
												chatIcon.setVisibility(View.INVISIBLE);
												
												tvPay.setOnClickListener(new View.OnClickListener() {
													
													@Override
													public void onClick(View arg0) {
														// These values are read from e when clicked, so a
														// refreshed reply changes what gets paid.
														alertDialog(e.getEntrustContent(),e.getBidNumber(),e.getMoney());
														
													}
												});
											} else if ("已付款".equals(e.getStatus())) {
												// Once the status is "已付款", chat opens with the
												// lawyer account and nickname taken from e, and with
												// the selected bid's avatar.
												chatIcon.setVisibility(View.VISIBLE);
												chatIcon.setOnClickListener(new View.OnClickListener() {
													@Override
													public void onClick(View arg0) {
														Intent intent = new Intent(
																EntrustBidDetailActivity.this,
																ChatActivity.class);
														intent.putExtra(
																"userName",
																e.getNickName());
														intent.putExtra(
																"userId",
																e.getLawyerAccount());
														intent.putExtra(
																"avatar",selectedBid.getUserAvatar());
														intent.putExtra(
																"isCarOrder",
																false);
														intent.putExtra(
																"orderNumber",
																e.getBidNumber());
														startActivity(intent);
													}
												});
												// In this state the pay button calls confirmPay with
												// the entrust's bidNumber instead of starting a
												// payment.
												tvPay.setText("确认付款");
												tvPay.setOnClickListener(new View.OnClickListener() {
													
													@Override
													public void onClick(View arg0) {
														confirmPay(e.getBidNumber());
														
													}
												});
											} else if("已确认".equals(e.getStatus())){
												// At "已确认" the button opens EvaluationActivity with
												// the selected bid's lawyer and entrust ids.
												chatIcon.setVisibility(View.INVISIBLE);
												tvPay.setText("去评价");
												tvPay.setOnClickListener(new View.OnClickListener() { // 评价
													
													@Override
													public void onClick(View arg0) {
														Intent intent = new Intent(EntrustBidDetailActivity.this, EvaluationActivity.class);
														intent.putExtra("ID", selectedBid.getLawyerId()+"");
														intent.putExtra("entrustId", selectedBid.getEntrustId()+"");
														// Request code 1111 is matched in onActivityResult,
														// which reloads the detail after an OK result.
														startActivityForResult(intent, 1111);
													}
												});
											}else{
												// Any other status hides the action button.
												tvPay.setVisibility(View.GONE);
											}
										}
									}
								}
								// The header is redrawn from the reply, replacing the Intent-based
								// values set by initData.
								e.setBidList(bidList);
								tvName.setText(e.getBidCount() + "");
								tvTxt.setText(e.getEntrustContent());
								tvTime.setText(e.getSurplusTime());
								tvCreate.setText(e.getCreateTime());
								// The second argument is true for every status except "竞价中".
								// Per-bid select buttons therefore show only while bidding is
								// open: "竞价中" gives false, which makes them visible.
								createBidList(bidList,
										!"竞价中".equals(e.getStatus()));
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
	 * Loop counter shared at class level. Click handlers never read it, because it equals
	 * bidList.size() once the loop ends.
	 */
	int i = 0;

	/**
	 * createBidList concat bid list data
	 * */
	protected void createBidList(ArrayList<EntrustBid> bidList, boolean isSelect) {
		// Clearing first lets every detail() refresh rebuild the list without stacking duplicate
		// rows.
		mListView.removeAllViews();
		i = 0;
		
		for (i = 0; i < bidList.size(); i++) {
			final ImageView ivAvatar;
			TextView tvName;
			TextView tvTime;
			TextView tvDetail,tvCheck;
			TextView tvTxt;
			// Inflated without a parent; the row is attached by addView at the end of each
			// iteration.
			View view = getLayoutInflater().inflate(
					R.layout.listview_item_lawyer_entrust_bid_list_item, null);
			ivAvatar = (ImageView) view.findViewById(R.id.item_lawyer_entrust_tv_avatar);
			tvName = (TextView) view.findViewById(R.id.item_lawyer_entrust_tv_name);
			tvTime = (TextView) view.findViewById(R.id.item_lawyer_entrust_time);
			tvDetail = (TextView) view.findViewById(R.id.item_lawyer_entrust_detail);
			tvTxt = (TextView) view.findViewById(R.id.item_lawyer_entrust_txt);
			tvCheck = (TextView) view.findViewById(R.id.item_lawyer_entrust_check);
			
			tvName.setText(bidList.get(i).getNickName());
			tvTime.setText(bidList.get(i).getMoney() + "");
			tvTxt.setText(bidList.get(i).getMessage());
			tvDetail.setText(bidList.get(i).getBidTime());
			// The bid is stored as the view's tag, so the listener retrieves its own row's bid
			// instead of relying on the loop counter.
			ivAvatar.setTag(bidList.get(i));
			ivAvatar.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(EntrustBidDetailActivity.this, LawyerDetailActivity.class);
					Lawyer lawyer = new Lawyer();
					lawyer.setId(((EntrustBid)(v.getTag())).getLawyerId());
					lawyer.setNickName(((EntrustBid)(v.getTag())).getNickName());
					intent.putExtra("TAG", lawyer);
					startActivity(intent);
				}
			});
			BitmapUtilsConfig
					.getInstance()
					.getBitmapUtils(EntrustBidDetailActivity.this)
					.display(
							ivAvatar,
							"https://www.lawapp.example/"
									+ bidList.get(i).getUserAvatar(),
							BitmapUtilsConfig.getInstance().callback);
			// isSelect true hides this row's select button; false shows it.
			if (isSelect) {
				tvCheck.setVisibility(View.GONE);
			} else {
				tvCheck.setVisibility(View.VISIBLE);
			}
			tvCheck.setTag(bidList.get(i));
			tvCheck.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg) {
					 // Sends the bid's own id, not its lawyer id, to selectLawyer.
					 selectLawyer(((EntrustBid)(arg.getTag())).getId()+"");
				}
			});
			mListView.addView(view);
		}
	}

	/**
	 * select Lawyer
	 * */
	private void selectLawyer(String id) {
		List<NameValuePair> params = new ArrayList<>();
		// The only parameter is the chosen bid's id, as a string.
		params.add(new BasicNameValuePair("id", id));
		HttpAsyncTask asyncTask = new HttpAsyncTask(
				EntrustBidDetailActivity.this, HttpAsyncTask.REQUESTTYPE_POST,
				"https://www.lawapp.example/api/entrust/selectLawyer.do", params, new HttpAsyncTask.HttpCallBack() {
					@Override
					public void onSuccess(RequestStatus result) {
						switch (result.getCode()) {
						case 0:
							ToastUtil.show(EntrustBidDetailActivity.this, "选择成功");
							// On success the whole screen reloads, so the new selection and status
							// come from the server.
							detail();
							break;
						default:
							ToastUtil.show(EntrustBidDetailActivity.this, "选择失败");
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
	 * confirmPay
	 * */
	protected void confirmPay(String bidNumber) {
		List<NameValuePair> params = new ArrayList<>();
		// Confirmation is keyed only by the entrust's bid number.
		params.add(new BasicNameValuePair("bidNumber", bidNumber));
		HttpAsyncTask asyncTask = new HttpAsyncTask(
				EntrustBidDetailActivity.this, HttpAsyncTask.REQUESTTYPE_POST,
				"https://www.lawapp.example/api/entrust/confirmPay.do", params, new HttpAsyncTask.HttpCallBack() {
					@Override
					public void onSuccess(RequestStatus result) {
						switch (result.getCode()) {
						case 0:
							ToastUtil.show(EntrustBidDetailActivity.this, "确认成功");
							detail();
							break;
						default:
							ToastUtil.show(EntrustBidDetailActivity.this, "确认失败");
							break;
						}
					}

					@Override
					public void onError(String error) {
						ToastUtil.show(EntrustBidDetailActivity.this, "确认失败");
					}
				});
		asyncTask.execute();
	}

	/**
	 * alert Dialog payment for ChoiceLawyer
	 * 
	 * @param body
	 *            order describe
	 * @param orderNumber
	 * @param money
	 */

	protected void alertDialog(final String body, final String orderNumber,
			final Double money) {
		// Button indexes follow setOtherButtonTitles order: 0 is "支付宝", 1 is "微信", 2 is "钱包".
		// Cancel goes to onDismiss instead.
		ActionSheet.createBuilder(EntrustBidDetailActivity.this,
				getSupportFragmentManager())
				.setCancelButtonTitle("取消")
				.setOtherButtonTitles("支付宝", "微信", "钱包")
				.setCancelableOnTouchOutside(true)
				.setListener(new ActionSheet.ActionSheetListener() {
						@Override
						public void onOtherButtonClick(ActionSheet actionSheet,
								int index) {
							switch (index) {
							case 0:		// AliPay
								AliPay aliPay = new AliPay(
										EntrustBidDetailActivity.this);
								// body serves as both title and description, and the amount is the
								// Double's decimal text. For example, 12.5 becomes "12.5".
								aliPay.pay(body, body, money + "", orderNumber,
										"https://www.lawapp.example/api/entrust/alipay/notify.do");
								break;
							case 1:		// WeiXinPay
								WXPay weChatPay = new WXPay(EntrustBidDetailActivity.this);
								// The amount is sent in hundredths as an integer string: 12.5
								// gives "1250". Rounding matters because 0.29 * 100 is
								// 28.999999999999996, which a plain cast would cut to 28;
								// Math.round gives 29.
								weChatPay.pay(
										body,
										(int) Math.round(money * 100) + "",
										orderNumber,
										"https://www.lawapp.example/api/entrust/wx/notify.do"
										);
								break;
							case 2:		// WalletPay
								AlertDialog.Builder builder = new AlertDialog.Builder(EntrustBidDetailActivity.this);
								builder.setTitle("钱包支付");
								View v = getLayoutInflater().inflate(R.layout.textview, null);
								// Reuses a layout holding a single EditText as the password field.
								final EditText etPwd = (EditText) v.findViewById(R.id.textview_id);
								etPwd.setHint("请输入支付密码");
								
								builder.setView(v);
								builder.setPositiveButton("支付", new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface arg0, int arg1) {
										String pwd = etPwd.getText().toString();
										// The password is sent exactly as typed, even if empty.
										// The server's result code reports whether it was
										// accepted.
										walletPay(orderNumber,money+"",pwd);
									}
								});
								builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface arg0, int arg1) {
										
									}
								});
								builder.show();
								break;

							default:
								break;
							}
						}

						@Override
						public void onDismiss(ActionSheet actionSheet,
								boolean isCancel) {

						}
					}).show();
	}

	/**
	 * walletPay
	 * */
	protected void walletPay(String orderNumber,String money, String payPwd) {
		List<NameValuePair> params = new ArrayList<>();
		// The payer is the locally stored user, and the amount is the same decimal text built from
		// the Double in alertDialog.
		params.add(new BasicNameValuePair("userId", UserLocal.getUserId(EntrustBidDetailActivity.this)));
		params.add(new BasicNameValuePair("bidNumber",orderNumber));
		params.add(new BasicNameValuePair("money", money));
		params.add(new BasicNameValuePair("payPwd", payPwd));
		
		HttpAsyncTask asyncTask = new HttpAsyncTask(
				EntrustBidDetailActivity.this, HttpAsyncTask.REQUESTTYPE_POST,
				"https://www.lawapp.example/api/entrust/walletPay.do", params, new HttpAsyncTask.HttpCallBack() {
					@Override
					public void onSuccess(RequestStatus result) {
						// Only code 0 reloads the detail. As the toasts show, -8 means a wrong
						// payment password and -9 means the balance is too low; any other code
						// gets a generic failure toast.
						switch (result.getCode()) {
						case 0:

							ToastUtil.show(EntrustBidDetailActivity.this, "支付成功");
							detail();
							break;
						case -8:
							ToastUtil.show(EntrustBidDetailActivity.this, "支付密码错误，请去个人资料修改支付密码");
							break;
						case -9:
							ToastUtil.show(EntrustBidDetailActivity.this, "余额不足，支付失败");
							break;
						default:
							ToastUtil.show(EntrustBidDetailActivity.this, "支付失败");
							break;
						}
					}

					@Override
					public void onError(String error) {
						ToastUtil.show(EntrustBidDetailActivity.this, "支付失败");
					}
				});
		asyncTask.execute();
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		// Only request code 1111 with RESULT_OK triggers a reload, which picks up the status
		// change after an evaluation.
		switch (arg0) {
		case 1111 :
			if (arg1 == RESULT_OK) {
				detail();
			}
			break;
		default:
			break;
		}
		super.onActivityResult(arg0, arg1, arg2);
	}
}
