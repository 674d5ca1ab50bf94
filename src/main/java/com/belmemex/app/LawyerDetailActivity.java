/*
 * Shows one lawyer's profile with its prices and user comments, and lets the user favorite the
 * lawyer, create service or card orders, and pay for them. onCreate reads an optional Lawyer
 * extra, builds the views, then calls lawyerDetail, which fills the shared lawyer field from the
 * server. On success it binds the views through init and fetches comments, which createCommentList
 * renders. Order buttons call orderCreate, whose response either opens ChatActivity, shows a
 * toast, or opens the payment sheet in alertDialog. From that sheet, the wallet option calls
 * walletPay, which may open the chat after it succeeds.
 */
package com.belmemex.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alipay.sdk.pay.AliPay;
import com.belmemex.entity.CommentByUser;
import com.belmemex.entity.Lawyer;
import com.belmemex.thread.HttpAsyncTask;
import com.belmemex.thread.RequestStatus;
import com.belmemex.utils.BitmapUtilsConfig;
import com.belmemex.utils.ToastUtil;
import com.belmemex.utils.UserLocal;
import com.belmemex.view.ActionSheet;
import com.lidroid.xutils.BitmapUtils;
import com.zaldelix.sdk.pay.WXPay;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LawyerDetailActivity extends FragmentActivity {

	private BitmapUtils bitmapUtils;
	private TextView title;
	private TextView name;
	private TextView status;
	private TextView chat;
	private TextView book;
	private TextView tiaojie;
	private TextView monthCard;
	private TextView threeMonthCard;
	private TextView workAge;
	private TextView workSp;
	private TextView info;
	private TextView exp;
	private TextView remark;
	private LinearLayout mListView;

	private ImageView avatar;
	/**
	 * Shared profile state: it comes from the intent, or is created on the first successful detail
	 * response. Every order, favorite and comment request reads its id.
	 */
	private Lawyer lawyer;

	/**
	 * Rebuilt from scratch on each successful comment fetch and then handed to createCommentList.
	 */
	ArrayList<CommentByUser> userCommentList;
	/**
	 * Serves as the loop counter of createCommentList, so it holds the comment count after each
	 * render.
	 */
	int i=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lawyer_detail);
		// The lawyer must be read before initView, because initView decides from it whether the
		// favorite button and the bottom order bar are usable.
		lawyer = (Lawyer) getIntent().getSerializableExtra("TAG");
		initView();
		// With no lawyer passed, the logged-in user's id is sent as the lawyer id, so the screen
		// shows the current user's own lawyer profile.
		if (lawyer == null) {
			lawyerDetail(UserLocal.getUserId(this));
		} else {
			lawyerDetail(lawyer.getId() + "");
			// The title is shown at once from the passed object, and lawyerDetail overwrites it
			// when the fresh record arrives.
			this.title.setText(lawyer.getNickName());
		}
	}

	

	private void initView() {
		bitmapUtils = new BitmapUtils(this);
		
		title = (TextView) findViewById(R.id.titlebar_tv_title);
		name = (TextView) findViewById(R.id.lawyer_detail_tv_name);
		status = (TextView) findViewById(R.id.lawyer_detail_tv_status);
		chat = (TextView) findViewById(R.id.lawyer_detail_tv_price);
		book = (TextView) findViewById(R.id.lawyer_detail_tv_book);
		tiaojie = (TextView) findViewById(R.id.lawyer_detail_tv_tiaojie);
		monthCard = (TextView) findViewById(R.id.lawyer_detail_tv_monthcard);
		threeMonthCard = (TextView) findViewById(R.id.lawyer_detail_tv_jicard);
		workAge = (TextView) findViewById(R.id.lawyer_detail_tv_age);
		workSp = (TextView) findViewById(R.id.lawyer_detail_tv_info);
		info = (TextView) findViewById(R.id.lawyer_detail_tv_inro);
		exp = (TextView) findViewById(R.id.lawyer_detail_tv_exp);
		remark = (TextView) findViewById(R.id.lawyer_detail_tv_remark);
		avatar = (ImageView) findViewById(R.id.lawyer_detail_iv_img);
		mListView = (LinearLayout) findViewById(R.id.lawyer_detail_pingjie);
		// Tapping the comment area opens the full comment list, keyed by the current lawyer id as
		// a string.
		mListView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(LawyerDetailActivity.this, CommentListByLawyerActivity.class);
				intent.putExtra("ID", lawyer.getId() + "");
				startActivity(intent);
			}
		});
		findViewById(R.id.titlebar_btn_left).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						finish();
					}
				});

		// This check runs once at creation, so the bars stay hidden for the own-profile view even
		// after lawyerDetail later fills the lawyer field.
		if (lawyer == null) {
			findViewById(R.id.titlebar_btn_add).setVisibility(View.INVISIBLE);
			findViewById(R.id.lawyer_detail_bottom_layout).setVisibility(View.INVISIBLE);
		} else {
			findViewById(R.id.titlebar_btn_add).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {

							add(UserLocal.getUserId(LawyerDetailActivity.this),
									lawyer.getId());
						}
					});
		}
		
		// Each order button calls orderCreate with a fixed type code. The mapping is chart→ZX,
		// write→DX, dtiaojie→DT, month_card→YK and ji_card→JK. Only YK and JK take the card branch
		// when the response is handled.
		findViewById(R.id.lawyer_detail_tv_chart).setOnClickListener(
				new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {

						orderCreate("ZX");
					}
				});
		
		findViewById(R.id.lawyer_detail_tv_write).setOnClickListener(
				new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						orderCreate("DX");
					}
				});
		
		findViewById(R.id.lawyer_detail_tv_dtiaojie).setOnClickListener(
				new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						orderCreate("DT");
					}
				});
		
		findViewById(R.id.lawyer_detail_tv_month_card).setOnClickListener(
				new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						orderCreate("YK");
					}
				});
		
		findViewById(R.id.lawyer_detail_tv_ji_card).setOnClickListener(
				new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						orderCreate("JK");
					}
				});
	}

	/**
	 * Posts user id, lawyer id and type code. On code 0 the data object must carry isCardOrder and
	 * isPay, plus orderNumber and money whenever a payment or order chat follows. A missing key
	 * throws JSONException and ends in the failure toast.
	 */
	protected void orderCreate(final String orderType) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("userId", UserLocal.getUserId(this)));
		params.add(new BasicNameValuePair("lawyerId", lawyer.getId()+""));
		params.add(new BasicNameValuePair("orderType", orderType));
		
		HttpAsyncTask asyncTask = new HttpAsyncTask(this, HttpAsyncTask.REQUESTTYPE_POST,
				
				"https://www.app-host.example/api/order/create.do", params, new HttpAsyncTask.HttpCallBack() {
					
					@Override
					public void onSuccess(RequestStatus status) {
						switch (status.getCode()) {
						case 0:
							JSONObject data = status.getDataJsonObject();
							try {
								boolean isCardOrder = data.getBoolean("isCardOrder");
								boolean isPay = data.getBoolean("isPay");
								// For the YK and JK card types, isPay false means the card is
								// already owned. Otherwise payment opens with openChat false, so
								// no chat follows paying. The break leaves the switch before the
								// service-order branch.
								if ("YK".equals(orderType) || "JK".equals(orderType)) {
									if (!isPay) {
										ToastUtil.show(LawyerDetailActivity.this, "已经购买过");
									} else {
										String orderNumber = data.getString("orderNumber");
										Double money = data.getDouble("money");
										alertDialog(false, orderType,orderNumber,money,null,null,null,null);
									}
									
									break;
								}
								// A service order covered by an existing card goes straight to
								// chat with the isCarOrder and chatState flags and no order
								// number.
								if (isCardOrder) {
									Intent intent = new Intent(LawyerDetailActivity.this, ChatActivity.class);
			        				intent.putExtra("userName", lawyer.getNickName());
			        				intent.putExtra("userId", lawyer.getUserAccount());
			        				intent.putExtra("avatar", lawyer.getUserAvatar());
			        				intent.putExtra("isCarOrder", true);
			        				intent.putExtra("chatState", true);
			        				
			        				startActivity(intent);
								} else {
									String orderNumber = data.getString("orderNumber");
									Double money = data.getDouble("money");
									// When the service needs no payment, the chat opens with the
									// new order number. Otherwise the payment sheet gets the
									// lawyer's chat data and the same order number twice, once to
									// pay and once for the chat opened after a wallet payment.
									if (!isPay) {
										Intent intent = new Intent(LawyerDetailActivity.this, ChatActivity.class);
				        				intent.putExtra("userName", lawyer.getNickName());
				        				intent.putExtra("userId", lawyer.getUserAccount());
				        				intent.putExtra("avatar", lawyer.getUserAvatar());
				        				intent.putExtra("orderNumber", orderNumber);
				        				
				        				startActivity(intent);
									} else {
										
										alertDialog(true, orderType,orderNumber,money,lawyer.getNickName(),lawyer.getUserAccount(),lawyer.getUserAvatar(), orderNumber);
									}
								
								}
							} catch (JSONException e) {
		        				ToastUtil.show(LawyerDetailActivity.this, "创建订单失败");
								e.printStackTrace();
							}
							break;
							
						// Code -4 from the order endpoint is reported as the service already being
						// bought.
						case -4:
							ToastUtil.show(LawyerDetailActivity.this, "您已购买相关服务");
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
	 * Builds the three-option payment sheet. The button index follows the title order: 0 is
	 * Alipay, 1 is WeChat, 2 is the wallet. The openChat and chat arguments are used only by the
	 * wallet branch; the Alipay and WeChat calls never open a chat here.
	 */
	protected void alertDialog(final boolean openChat, final String orderType, final String orderNumber, final Double money,
			final String userName,
			final String userId,
			final String avatar,
			final String chatOrderNumber) {
		ActionSheet.createBuilder(this, getSupportFragmentManager())
				.setCancelButtonTitle("取消")
				.setOtherButtonTitles("支付宝", "微信","钱包")
				.setCancelableOnTouchOutside(true)
				.setListener(new ActionSheet.ActionSheetListener() {

					@Override
					public void onOtherButtonClick(ActionSheet actionSheet,
							int index) {
						switch (index) {
						case 0:
							// Alipay gets the amount as a decimal string (99.5 → "99.5"), the
							// order type as both subject and body, and the Alipay notify URL.
							new AliPay(LawyerDetailActivity.this).pay(orderType, orderType, String.valueOf(money), orderNumber, "https://www.app-host.example/api/order/alipay/notify.do");
							break;
						case 1:
							// WeChat takes the amount as an integer count of hundredths, so money
							// is scaled by 100 and rounded. For 19.99, 19.99*100 is
							// 1998.9999999999998 in double arithmetic, which a plain int cast
							// would truncate to 1998; Math.round gives 1999.
							new WXPay(LawyerDetailActivity.this).pay(orderType, (int) Math.round(money*100)+"",orderNumber,"https://www.app-host.example/api/order/wx/notify.do");
							break;

						case 2:
							// The wallet asks for the payment password in a dialog. Only its
							// positive button sends the request; cancel does nothing.
							android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(LawyerDetailActivity.this);
							builder.setTitle("钱包支付");
							View v = getLayoutInflater().inflate(R.layout.textview, null);
							final EditText etPwd = (EditText) v.findViewById(R.id.textview_id);
							etPwd.setHint("请输入支付密码");
							builder.setView(v);
							builder.setPositiveButton("支付", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									String pwd = etPwd.getText().toString();
									// The money goes out as Double.toString text, e.g. 50.0 →
									// "50.0".
									walletPay(orderNumber,String.valueOf(money),pwd,openChat,userName,userId,avatar,chatOrderNumber);	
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
	 * Sends the password and amount to the wallet endpoint. Code 0 shows success and, when
	 * openChat is set, opens the order chat with the values carried from orderCreate. Code -9
	 * means insufficient balance, -8 a wrong password, and any other code or a transport error a
	 * generic failure.
	 */
	protected void walletPay(final String orderNumber, String money, String payPwd, final boolean openChat, final String userName,
			final String userId, final String avatar, final String chatOrderNumber) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("userId", UserLocal.getUserId(this)));
		params.add(new BasicNameValuePair("orderNumber", orderNumber));
		params.add(new BasicNameValuePair("money", money));
		params.add(new BasicNameValuePair("payPwd", payPwd));
		
		HttpAsyncTask asyncTask = new HttpAsyncTask(this, HttpAsyncTask.REQUESTTYPE_POST,
				
				"https://www.app-host.example/api/order/walletPay.do", params, new HttpAsyncTask.HttpCallBack() {
					
					@Override
					public void onSuccess(RequestStatus status) {
						switch (status.getCode()) {
						case 0:
							ToastUtil.show(LawyerDetailActivity.this, "支付成功");
							if (openChat) {
								Intent intent = new Intent(LawyerDetailActivity.this, ChatActivity.class);
		        				intent.putExtra("userName", userName);
		        				intent.putExtra("userId", userId);
		        				intent.putExtra("avatar", avatar);
		        				intent.putExtra("orderNumber", chatOrderNumber);
		        				startActivity(intent);
							}
							break;
							
						case -9:
							ToastUtil.show(LawyerDetailActivity.this, "余额不足，支付失败");
							break;
							
						case -8:
							ToastUtil.show(LawyerDetailActivity.this, "支付密码错误，请去个人资料修改支付密码");
							break;
							
						default:
							ToastUtil.show(LawyerDetailActivity.this, "支付失败");
							break;
						}
					}
					
					@Override
					public void onError(String error) {
						ToastUtil.show(LawyerDetailActivity.this, "支付失败");
						
					}
				});
		asyncTask.execute();
	}



	/**
	 * Fetches the full profile by id and copies each field onto lawyer, creating it when absent.
	 * Each getX throws on a missing key, so a bad response leaves lawyer partly filled. The title
	 * update and the comment fetch are then skipped, but init still runs after the catch and shows
	 * whatever was set.
	 */
	private void lawyerDetail(String id) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("id", id));

		HttpAsyncTask asyncTask = new HttpAsyncTask(this,
				HttpAsyncTask.REQUESTTYPE_POST, "https://www.app-host.example/api/lawyer/detail.do", params,
				new HttpAsyncTask.HttpCallBack() {

					@Override
					public void onSuccess(RequestStatus status) {
						switch (status.getCode()) {
						case 0:
							JSONObject data = status.getDataJsonObject();
							try {
								if (lawyer == null) {
									lawyer = new Lawyer();
								}
								lawyer.setId(data.getLong("id"));
								lawyer.setUserAvatar(data
										.getString("userAvatar"));
								lawyer.setUserAccount(data
										.getString("userAccount"));
								lawyer.setOnline(data.getString("online"));
								lawyer.setWorkTypeId(data
										.getString("workTypeId"));
								lawyer.setNickName(data.getString("nickName"));
								lawyer.setCity(data.getString("city"));
								lawyer.setAddr(data.getString("addr"));
								lawyer.setLng(data.getDouble("lng"));
								lawyer.setLat(data.getDouble("lat"));
								lawyer.setAddTime(data.getString("addTime"));
								lawyer.setSex(data.getString("sex"));
								lawyer.setMoney(data.getDouble("money"));
								lawyer.setPracticeAge(data.getInt("practiceAge"));
								lawyer.setPracticeIdea(data.getString("practiceIdea"));
								lawyer.setResume(data.getString("resume"));
								lawyer.setClassicCase(data
										.getString("classicCase"));
								lawyer.setOtherExplain(data
										.getString("otherExplain"));
								lawyer.setConsultationServiceCharge(data.getDouble("consultationServiceCharge"));
								lawyer.setWriteServiceCharge(data.getDouble("writeServiceCharge"));
								lawyer.setMediationServiceCharge(data.getDouble("mediationServiceCharge"));
								lawyer.setMonthCard(data.getDouble("monthCard"));
								lawyer.setQuarterCard(data.getDouble("quarterCard"));
								lawyer.setOfficeId(data.getLong("officeId"));
								lawyer.setOfficeName(data.getString("officeName"));
								lawyer.setWorkTypeName(data.getString("workTypeName"));
								title.setText(lawyer.getNickName());
								// The comment request needs lawyer's id, so it starts only after
								// the detail fields are set.
								lawyerCommentListByLawyer();
							} catch (JSONException e) {

								e.printStackTrace();
							}
							init(lawyer);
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
	 * Adds the lawyer to the user's favorites. Code 0 confirms the favorite, -2 means it already
	 * exists, and other codes and errors are silent.
	 */
	private void add(String userId, long lawyerId) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("userId", userId));
		params.add(new BasicNameValuePair("lawyerId", lawyerId + ""));
		HttpAsyncTask asyncTask = new HttpAsyncTask(this, HttpAsyncTask.REQUESTTYPE_POST,

		"https://www.app-host.example/api/user/collect/add.do", params, new HttpAsyncTask.HttpCallBack() {

			@Override
			public void onSuccess(RequestStatus status) {
				switch (status.getCode()) {
				case 0:
					ToastUtil.show(LawyerDetailActivity.this, "收藏成功");
					break;

				case -2:
					ToastUtil.show(LawyerDetailActivity.this, "已经收藏过该律师");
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
	 * Binds the profile to the views; a null lawyer is ignored. Prices are prefixed with "￥:" and
	 * use the double's default text, so 50 shows as "￥:50.0". Any exception stops the remaining
	 * bindings and is only printed.
	 */
	protected void init(Lawyer lawyer) {
		if (lawyer != null) {
			try {
				name.setText(lawyer.getNickName());
				status.setText(lawyer.getOnline());
				chat.setText("￥:" + lawyer.getConsultationServiceCharge());
				book.setText("￥:" + lawyer.getWriteServiceCharge());
				tiaojie.setText("￥:" + lawyer.getMediationServiceCharge());
				monthCard.setText("￥:" + lawyer.getMonthCard());
				threeMonthCard.setText("￥:" + lawyer.getQuarterCard());
				workAge.setText(lawyer.getPracticeAge() + "年");
				workSp.setText(lawyer.getPracticeIdea() + "");
				info.setText(lawyer.getResume());
				exp.setText(lawyer.getClassicCase());
				remark.setText(lawyer.getOtherExplain());
				// The avatar URL is the host plus the stored relative path, loaded through the
				// activity's own BitmapUtils with the rounded-corner callback.
				bitmapUtils.display(this.avatar,
						"https://www.app-host.example/" + lawyer.getUserAvatar(),
						BitmapUtilsConfig.getInstance().callbackRounded);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Requests page 1 with a page size of 2000, so a single call loads at most 2000 comments and
	 * no further pages are requested.
	 */
	private void lawyerCommentListByLawyer() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("lawyerId", lawyer.getId() + ""));
		params.add(new BasicNameValuePair("page", "1"));
		params.add(new BasicNameValuePair("pagesize", "2000"));
		
		HttpAsyncTask asyncTask = new HttpAsyncTask(this, HttpAsyncTask.REQUESTTYPE_POST,
				
				"https://www.app-host.example/api/lawyer/comment/listByLawyer.do", params, new HttpAsyncTask.HttpCallBack() {
					
					@Override
					public void onSuccess(RequestStatus status) {
						switch (status.getCode()) {
						case 0:
							try {
								userCommentList = new ArrayList<CommentByUser>();
								// The data field is read as a string from the raw JSON object and
								// parsed again as an array.
								JSONArray data = new JSONArray(status.getJSONObject().getString("data"));
								for (int i = 0; i < data.length(); i++) {
									JSONObject o = (JSONObject) data.opt(i);
									CommentByUser user = new CommentByUser();
									user.setCommentText(o.getString("commentText"));
									user.setCommentTime(o.getString("commentTime"));
									user.setId(o.getInt("id"));
									user.setLawyerId(o.getInt("lawyerId"));
									user.setNickName(o.getString("nickName"));
									// A fractional score is truncated by the cast, so 4.7 becomes
									// 4.
									user.setScore((int)o.getDouble("score"));
									user.setUserAvatar(o.getString("userAvatar"));
									user.setUserId(o.getInt("userId"));
									userCommentList.add(user);
								}
								// Rendering happens only when every entry parses; one bad entry
								// skips the whole list.
								createCommentList(userCommentList);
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
		// Unlike the other requests in this activity, this task has its toast flag switched off
		// before it runs.
		asyncTask.setToast(false);
		asyncTask.execute();
	}
	
	/**
	 * Clears the container first, so repeated fetches replace the rows instead of appending to
	 * them. Each comment becomes one inflated row added in list order.
	 */
	protected void createCommentList(ArrayList<CommentByUser> commentList) {
		mListView.removeAllViews();
		for (i = 0; i < commentList.size(); i++) {
			View view = getLayoutInflater().inflate(R.layout.listview_item_comment_lawyer_list_item, null);
			ImageView ivAvatar = (ImageView) view.findViewById(R.id.item_lawyer_entrust_tv_avatar);
			TextView tvsName = (TextView) view.findViewById(R.id.item_lawyer_entrust_tv_name);
			TextView tvsTime = (TextView) view.findViewById(R.id.item_lawyer_entrust_time);
			TextView tvsTxt = (TextView) view.findViewById(R.id.item_lawyer_entrust_txt);
			RatingBar ratingBar = (RatingBar) view.findViewById(R.id.item_lawyer_entrust_rat);
			tvsName.setText(commentList.get(i).getNickName());
			tvsTime.setText(commentList.get(i).getCommentTime());
			tvsTxt.setText(commentList.get(i).getCommentText());
			ratingBar.setMax(5);
			// Scores above 5 are capped to 5, e.g. 7 → 5; lower values pass through unchanged.
			ratingBar.setProgress(commentList.get(i).getScore() > 5 ? 5 : commentList.get(i).getScore());
			// Comment avatars use the shared BitmapUtils from BitmapUtilsConfig with its plain
			// callback, not the activity's bitmapUtils field.
			BitmapUtilsConfig.getInstance().getBitmapUtils(this).display(ivAvatar, "https://www.app-host.example/" + commentList.get(i).getUserAvatar(), BitmapUtilsConfig.getInstance().callback);
			mListView.addView(view);
		}
	}

}
