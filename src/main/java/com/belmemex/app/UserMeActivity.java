/*
 * Fragment for the user's personal center. It builds its views in onCreateView, and every onStart
 * posts a profile request. On success that request fills the name, intro, counters, referral code,
 * balances and avatar, and stores a partial User for the edit screen. A score is cached in the
 * KDLS_USER shared preferences: initView shows it when present, and onActivityResult replaces it
 * with the value returned from UserTopicActivity. The other click handlers start further screens,
 * copy the referral code or confirm logout.
 */
package com.belmemex.app;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.applib.controller.HXSDKHelper;
import com.belmemex.entity.User;
import com.belmemex.thread.HttpAsyncTask;
import com.belmemex.thread.RequestStatus;
import com.belmemex.utils.BitmapUtilsConfig;
import com.belmemex.utils.SharedPrefUtil;
import com.belmemex.utils.ToastUtil;
import com.belmemex.utils.UIAlertDialog;
import com.belmemex.utils.UserLocal;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心
 */
public class UserMeActivity extends Fragment {

	/** The argument fragment should use to get its text to display. */
	public static final String ARG_TEXT = "com.belmemex.app.UserMeActivity.text";

	/**
	 * Assigned in initView and written by the profile callback; getUser runs from onStart, after
	 * onCreateView has filled them.
	 */
	private TextView tvScore, nickNameTextView, infoTextView, numTextView,
			codeTextView, personCountTextView, moneyTextView,
			lastMonthTextView, comisTextView, expeComisTextView;
	private ImageView avatarImageView;

	/**
	 * Created in initView with the hosting activity and used to load the avatar at the end of a
	 * successful profile response.
	 */
	private BitmapUtils bitmapUtils;

	/**
	 * Holds the nickname, avatar, city, sex and profile from the latest successful response. It is
	 * null until a response arrives and is passed as-is to UserProfileActivity by the edit button.
	 */
	User user;

	/**
	 * Factory that places the text in the arguments bundle under ARG_TEXT, which the fragment
	 * keeps when it is re-created.
	 */
	public static UserMeActivity newInstance(String text) {
		UserMeActivity f = new UserMeActivity();
		Bundle args = new Bundle();
		args.putString(ARG_TEXT, text);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with attachToRoot false because the fragment manager attaches the returned view
		// itself.
		View v = inflater.inflate(R.layout.activity_user, container, false);
		initView(v);
		return v;
	}

	@Override
	public void onStart() {
		// Fetching in onStart rather than onCreateView refreshes the profile every time the
		// fragment becomes visible again, such as after returning from the edit or withdrawal
		// screens.
		getUser(UserLocal.getUserId(getActivity()));
		super.onStart();
	}

	private void initView(View v) {
		bitmapUtils = new BitmapUtils(getActivity());
		tvScore = (TextView) v.findViewById(R.id.user_item_tv_topic_score);
		// -1 marks "no stored score", and in that case the label keeps its layout text. A stored
		// 80 is shown as 80 followed by the unit suffix.
		int score = new SharedPrefUtil(getActivity(), "KDLS_USER").getInt(
				"SCORE", -1);
		if (score != -1)
			tvScore.setText(score + "分");

		nickNameTextView = (TextView) v.findViewById(R.id.user_tv_user_name);
		infoTextView = (TextView) v.findViewById(R.id.user_tv_user_intro);
		numTextView = (TextView) v
				.findViewById(R.id.user_tv_user_save_lawyer_num);

		codeTextView = (TextView) v.findViewById(R.id.user_tv_user_code);
		personCountTextView = (TextView) v
				.findViewById(R.id.user_tv_user_persion);
		moneyTextView = (TextView) v.findViewById(R.id.user_tv_money);
		lastMonthTextView = (TextView) v.findViewById(R.id.user_tv_last_money);
		comisTextView = (TextView) v.findViewById(R.id.user_tv_get_money);
		expeComisTextView = (TextView) v.findViewById(R.id.user_tv_put_money);

		avatarImageView = (ImageView) v
				.findViewById(R.id.user_image_user_icon);

		v.findViewById(R.id.me_iv_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});
		v.findViewById(R.id.user_tv_user_code_copy).setOnClickListener(
				new View.OnClickListener() {

					@SuppressLint("NewApi")
					@Override
					public void onClick(View v) {
						// The label is empty until the profile response sets it, so a tap before
						// then copies nothing.
						if (codeTextView.getText().toString().length() != 0) {
							ClipboardManager cmb = (ClipboardManager) getActivity()
									.getSystemService(Context.CLIPBOARD_SERVICE);
							// Strips the prefix that the profile callback puts before the code, so
							// only the recommendation code itself reaches the clipboard.
							cmb.setText(codeTextView.getText().toString()
									.replace("我的推荐码:", ""));
							ToastUtil.show(getActivity(), "已经复制到剪贴板");
						}
					}
				});
		v.findViewById(R.id.user_item_tv_suggest).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(new Intent(getActivity(),
								SuggestActivity.class));
					}
				});

		v.findViewById(R.id.user_item_tv_class).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(new Intent(getActivity(),
								LawyClassActivity.class));
					}
				});
		v.findViewById(R.id.user_item_tv_jiangli).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(new Intent(getActivity(),
								RewardActivity.class));
					}
				});
		v.findViewById(R.id.user_item_tv_comis_top_10).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(new Intent(getActivity(),
								UserComisTop10Activity.class));
					}
				});
		v.findViewById(R.id.user_item_tv_shouhou).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(new Intent(getActivity(),
								CustomerServiceActivity.class));

					}
				});
		v.findViewById(R.id.user_item_tv_yongjin).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(new Intent(getActivity(),
								ComisToMoneyActivity.class));
					}
				});
		v.findViewById(R.id.user_tv_user_bill_flow).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(new Intent(getActivity(),
								UserBillFlowActivity.class));
					}
				});
		v.findViewById(R.id.user_item_tv_record).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(new Intent(getActivity(),
								UserBillFlowToXFActivity.class));
					}
				});
		v.findViewById(R.id.user_item_tv_card).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(new Intent(getActivity(),
								MonthCardListActivity.class));
					}
				});
		v.findViewById(R.id.user_item_tv_pingjia).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(new Intent(getActivity(),
								CommentListByUserActivity.class));
					}
				});
		v.findViewById(R.id.user_item_tv_topic).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Request code 12345 is matched in onActivityResult to pick up the score
						// this screen returns.
						startActivityForResult(new Intent(getActivity(),
								UserTopicActivity.class), 12345);
					}
				});

		numTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),
						CollectLawyerListActivity.class));

			}
		});
		v.findViewById(R.id.user_item_tv_task).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(new Intent(getActivity(),
								EntrustByUserListActivity.class));
					}
				});
		v.findViewById(R.id.user_item_tv_shareapp).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(getActivity(),
								ShareAppActivity.class));
					}
				});
		v.findViewById(R.id.user_item_tv_exit).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The confirm button logs out; the cancel listener does nothing, so
						// choosing it only closes the dialog.
						new UIAlertDialog(getActivity(),
								"温馨提示",
								"您确认要退出登录吗？",
								"注销",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Logs out of HXSDKHelper first, then exits through
										// KDApplication, and only then starts LogoActivity with
										// TAG set to true and finishes the host activity.
										// getActivity must still be non-null here for the intent
										// and finish to work.
										HXSDKHelper.getInstance().logout(true,
												null);

										KDApplication.getApplication().exit();
										Intent intent = new Intent(
												getActivity(),
												LogoActivity.class);
										intent.putExtra("TAG", true);
										startActivity(intent);
										getActivity().finish();
									}
								}, "取消",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
									}
								}).show();
					}
				});

		v.findViewById(R.id.user_tv_push).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(new Intent(getActivity(),
								PushMoneyActivity.class));
					}
				});
		v.findViewById(R.id.user_tv_tixian).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(new Intent(getActivity(),
								WithdrawActivity.class));
					}
				});

		v.findViewById(R.id.user_tv_user_edit).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								UserProfileActivity.class);
						intent.putExtra("TAG", user);
						startActivity(intent);
					}
				});
		v.findViewById(R.id.user_item_tv_comis_list).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(new Intent(getActivity(),
								UserComisFlowActivity.class));
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the topic screen's result is handled. The score defaults to 0 when the returned
		// intent has no SCORE extra, and the new value is both shown and written back to KDLS_USER
		// so initView shows it next time.
		if (resultCode == getActivity().RESULT_OK
				&& requestCode == 12345) {
			int score = data.getIntExtra("SCORE", 0);
			tvScore.setText(score + "分");
			
			SharedPrefUtil share = new SharedPrefUtil(getActivity(), "KDLS_USER");
			share.putInt("SCORE", score);
			share.commit();
		}
	}

	/**
	 * Posts the id to the profile endpoint and parses getDataJsonObject on status 0; other codes
	 * and errors leave every view unchanged.
	 */
	private void getUser(String id) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("id", id));
		HttpAsyncTask asyncTask = new HttpAsyncTask(getActivity(),
				HttpAsyncTask.REQUESTTYPE_POST, "https://www.app-backend.example/api/user/getUserProfile.do", params,
				new HttpAsyncTask.HttpCallBack() {

					@Override
					public void onSuccess(RequestStatus requestStatus) {
						switch (requestStatus.getCode()) {
						case 0:
							try {
								JSONObject jsonObject = requestStatus
										.getDataJsonObject();
								String userAvatar = jsonObject
										.getString("userAvatar");
								String nickName = jsonObject
										.getString("nickName");
								// These reads discard their values but still act as presence
								// checks: a missing key throws JSONException and skips every view
								// update below.
								jsonObject.getString("userAccount");
								String presProfile = jsonObject
										.getString("presProfile");
								String city = jsonObject.getString("city");
								String sex = jsonObject.getString("sex");
								jsonObject.getString("regTime");
								String recCode = jsonObject.getString("recCode");
								jsonObject.getString("userPwd");
								// money and comis are doubles, while expeComis, lastMonthComis,
								// recPersonCount and collectCount are read as ints. getInt
								// truncates a fractional number, so 12.7 becomes 12.
								double money = jsonObject.getDouble("money");
								double comis = jsonObject.getDouble("comis");
								int expecomis = jsonObject.getInt("expeComis");
								int lastMonthComis = jsonObject
										.getInt("lastMonthComis");
								int recPersonCount = jsonObject
										.getInt("recPersonCount");
								int collectLawCount = jsonObject
										.getInt("collectCount");
								jsonObject.getString("userType");
								jsonObject.getString("code");
								// A new User replaces the old one each time and carries only five
								// of the fields read above.
								user = new User();
								user.setNickName(nickName);
								user.setUserAvatar(userAvatar);
								user.setCity(city);
								user.setSex(sex);
								user.setPresProfile(presProfile);

								nickNameTextView.setText(nickName);
								infoTextView.setText(presProfile);
								// The count and its caption share one TextView, split over two
								// lines by the newline.
								numTextView
										.setText(collectLawCount + "\n" + "收藏的律师");
								codeTextView.setText("我的推荐码:" + recCode);
								personCountTextView
										.setText("已推荐人数:" + recPersonCount);
								// Doubles are rendered with Java's default formatting, so a
								// balance of 5 shows as 5.0.
								moneyTextView.setText(money + "");
								lastMonthTextView.setText(lastMonthComis + "");
								comisTextView.setText(comis + "");
								expeComisTextView.setText(expecomis + "");

								// The avatar value is appended to the server root, so it must be a
								// relative path. display loads it into avatarImageView with the
								// shared callback from BitmapUtilsConfig.
								bitmapUtils.display(avatarImageView, "https://www.app-backend.example/"
										+ userAvatar, BitmapUtilsConfig
										.getInstance().callback);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							break;
						default:
							break;
						}
					}

					@Override
					public void onError(String msg) {

					}

				});
		asyncTask.execute();
	}
}
