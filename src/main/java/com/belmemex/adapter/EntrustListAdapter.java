/*
 * Lists the user's entrusts and turns each row's status string into a layout and an action. The
 * status decides which time, alert and status views are visible and what the second status button
 * does: open an evaluation, open a chat with the lawyer, or start payment. Payment goes through
 * alertDialog, an action sheet offering Alipay, WeChat or wallet. The wallet choice asks for a
 * password and hands off to walletPay, which posts the order to the server. On code 0 with
 * openChat set, walletPay then opens a chat with the lawyer.
 */
package com.belmemex.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.pay.AliPay;
import com.belmemex.app.ChatActivity;
import com.belmemex.app.EvaluationActivity;
import com.belmemex.app.R;
import com.belmemex.entity.Entrust;
import com.belmemex.thread.HttpAsyncTask;
import com.belmemex.thread.RequestStatus;
import com.belmemex.utils.ToastUtil;
import com.belmemex.utils.UserLocal;
import com.belmemex.view.ActionSheet;
import com.lidroid.xutils.BitmapUtils;
import com.zaldelix.sdk.pay.WXPay;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class EntrustListAdapter extends BaseAdapter {

	FragmentActivity context;
	List<Entrust> list;
	LayoutInflater inflater;
	BitmapUtils bitmapUtils;

	public EntrustListAdapter(FragmentActivity context, List<Entrust> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		bitmapUtils = new BitmapUtils(context);
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Entrust getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is ignored and a new row is inflated on every call, and the holder is only a
		// local bundle that is never stored as a tag. No listener or visibility set for one
		// position can therefore reach another.
		ViewHolder holder = new ViewHolder();
		View view = inflater.inflate(R.layout.listview_item_entrust_list_item,
				null);
		holder.tvName = (TextView) view
				.findViewById(R.id.item_collect_lawyer_tv_office);
		holder.tvTime = (TextView) view
				.findViewById(R.id.item_collect_lawyer_tv_time);
		holder.tvAlert = (TextView) view
				.findViewById(R.id.item_collect_lawyer_tv_time_alert);
		holder.tvStartTime = (TextView) view
				.findViewById(R.id.item_collect_lawyer_tv_starttime);
		holder.tvNum = (TextView) view
				.findViewById(R.id.item_collect_lawyer_tv_num);
		holder.tvStatus = (TextView) view
				.findViewById(R.id.item_collect_lawyer_tv_status);
		holder.tvStatus2 = (TextView) view
				.findViewById(R.id.item_collect_lawyer_tv_status2);
		holder.view = view
				.findViewById(R.id.item_collect_lawyer_tv_status2_view);

		holder.tvName.setText(list.get(position).getEntrustContent());
		holder.tvTime.setText(list.get(position).getSurplusTime());
		holder.tvStartTime.setText(list.get(position).getCreateTime());
		// Concatenation with "" renders the bid count as text.
		holder.tvNum.setText(list.get(position).getBidCount() + "");

		// The status is compared with the constant on the left of equals, so a null status fails
		// every test and lands in the final else branch.
		String status = list.get(position).getStatus();
		if ("已确认".equals(status)) {
			// Confirmed: only the second button is visible, and it opens EvaluationActivity with
			// the lawyer id and entrust id as strings; the status label gets its text but stays
			// hidden.
			holder.tvStatus2.setText("去评价");
			holder.tvStatus2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							EvaluationActivity.class);
					intent.putExtra("ID", list.get(position).getLawyerId() + "");
					intent.putExtra("entrustId", list.get(position).getId() + "");
					context.startActivity(intent);
				}
			});
			holder.tvStatus.setText("已确认");

			holder.tvTime.setVisibility(View.GONE);
			holder.tvAlert.setVisibility(View.GONE);
			holder.tvStatus2.setVisibility(View.VISIBLE);
			holder.view.setVisibility(View.VISIBLE);
			holder.tvStatus.setVisibility(View.GONE);
		} else if ("已评价".equals(status)) {

			// Evaluated: there is nothing left to do, so time, alert, both status views and the
			// extra view are all hidden.
			holder.tvTime.setVisibility(View.GONE);
			holder.tvAlert.setVisibility(View.GONE);
			holder.tvStatus2.setVisibility(View.GONE);
			holder.tvStatus.setVisibility(View.GONE);
			holder.view.setVisibility(View.GONE);
		} else if ("待确认".equals(status) || "已付款".equals(status)) {
			// Awaiting confirmation or paid: the second button opens ChatActivity with the
			// lawyer's nickname, account and avatar, isCarOrder false and the bid number as
			// orderNumber, while the status view shows 确认付款 beside it.
			holder.tvStatus2.setText("联系律师");
			holder.tvStatus2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, ChatActivity.class);
					intent.putExtra("userName",
							list.get(position).getLawyerNickName());
					intent.putExtra("userId", list.get(position)
							.getLawyerAccount());
					intent.putExtra("avatar", list.get(position)
							.getLawyerAvatar());
					intent.putExtra("isCarOrder", false);
					intent.putExtra("orderNumber",
							list.get(position).getBidNumber());
					context.startActivity(intent);
				}
			});
			holder.tvStatus.setText("确认付款");
			holder.tvTime.setVisibility(View.GONE);
			holder.tvAlert.setVisibility(View.GONE);
			holder.tvStatus2.setVisibility(View.VISIBLE);
			holder.tvStatus.setVisibility(View.VISIBLE);
			holder.view.setVisibility(View.VISIBLE);
		} else if ("已选择".equals(status)) {
			// Selected: the second button starts payment with openChat true and the fixed body
			// "WT". The bid number is passed as both the payment order number and the chat order
			// number, so a successful wallet payment opens a chat about that same order.
			holder.tvStatus2.setText("去付款");
			holder.tvStatus2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					alertDialog(true, "WT", list.get(position).getBidNumber(),
							list.get(position).getMoney(),
							list.get(position).getLawyerNickName(), list.get(position)
							.getLawyerAccount(), list.get(position)
							.getLawyerAvatar(), list.get(position).getBidNumber());
				}
			});
			holder.tvStatus.setText("待付款");

			holder.tvTime.setVisibility(View.GONE);
			holder.tvAlert.setVisibility(View.GONE);
			holder.tvStatus2.setVisibility(View.VISIBLE);
			holder.tvStatus.setVisibility(View.VISIBLE);
			holder.view.setVisibility(View.VISIBLE);
		} else {
			// Any other status, null included, is treated as still open: remaining time and its
			// alert show, and both status views and the extra view are hidden.
			holder.tvTime.setVisibility(View.VISIBLE);
			holder.tvAlert.setVisibility(View.VISIBLE);
			holder.tvStatus2.setVisibility(View.GONE);
			holder.tvStatus.setVisibility(View.GONE);
			holder.view.setVisibility(View.GONE);
		}
		return view;
	}

	public static class ViewHolder {
		TextView tvName;
		TextView tvTime;
		TextView tvStartTime;
		TextView tvNum;
		TextView tvStatus;
		TextView tvStatus2;
		TextView tvAlert;
		View view;
	}

	/**
	 * AlertDialog 选择支付方式
	 * 
	 * @param openChat
	 *            标识:是否发起聊天
	 * @param body
	 *            交易内容
	 * @param orderNumber
	 *            订单编号
	 * @param money
	 *            付款金额
	 * @param nickName
	 *            律师姓名
	 * @param account
	 *            聊天帐号
	 * @param avatar
	 *            律师头像
	 * @param orderNumber2
	 *            订单号
	 */
	protected void alertDialog(final boolean openChat, final String body,
			final String orderNumber, final Double money,
			final String nickName, final String account, final String avatar,
			final String orderNumber2) {
		// The sheet is built anew on each call; cancel and a touch outside only dismiss it, and
		// the other buttons map to indexes 0, 1 and 2 in the order listed.
		ActionSheet
				.createBuilder(context, context.getSupportFragmentManager())
				.setCancelButtonTitle("取消")
				.setOtherButtonTitles("支付宝", "微信", "钱包")
				.setCancelableOnTouchOutside(true)
				.setListener(new ActionSheet.ActionSheetListener() {
					@Override
					public void onOtherButtonClick(ActionSheet actionSheet,
							int index) {
						switch (index) {
						case 0: // 支付宝
							AliPay aliPay = new AliPay(context);
							// Alipay gets body for both of its first two arguments and the amount
							// as the Double's string form, so 128.5 is sent as "128.5".
							aliPay.pay(
									body,
									body,
									money + "",
									orderNumber,
									"https://www.lawyer-app.example/api/order/alipay/notify.do");
							break;
						case 1: // 微信支付
							WXPay weChatPay = new WXPay(context);
							weChatPay
									.pay(body,
											(int) Math.round(money * 100) + "",
											orderNumber,
											"https://www.lawyer-app.example/api/order/wx/notify.do");
							break;
						case 2:// 钱包支付
							// Wallet: a plain dialog around one password field from the textview
							// layout; the cancel button's empty listener still closes the dialog,
							// since AlertDialog buttons dismiss it by default.
							AlertDialog.Builder builder = new AlertDialog.Builder(
									context);
							builder.setTitle("钱包支付");
							View contentView = context.getLayoutInflater()
									.inflate(R.layout.textview, null);
							final EditText etPwd = (EditText) contentView
									.findViewById(R.id.textview_id);
							etPwd.setHint("请输入支付密码");
							builder.setView(contentView);
							builder.setPositiveButton("支付",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// The password is read only when 支付 is tapped and is
											// passed on unchanged, even when empty.
											String payPwd = etPwd.getText()
													.toString();
											// The amount is turned back into text with the same
											// Double formatting that Alipay receives, and the chat
											// details are forwarded for use after success.
											walletPay(orderNumber,
													money + "", payPwd,
													openChat, nickName, account,
													avatar, orderNumber2);
										}
									});
							builder.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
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
	 * 钱包支付
	 * 
	 * @param orderNumber
	 * @param money
	 * @param payPwd
	 *            支付密码
	 * @param openChat
	 *            标识:是否发起聊天
	 * @param nickName
	 *            对方姓名
	 * @param account
	 *            对方聊天帐号
	 * @param avatar
	 *            对方头像
	 * @param orderNumber2
	 *            订单号
	 */
	protected void walletPay(String orderNumber, String money, String payPwd,
			final boolean openChat, final String nickName,
			final String account, final String avatar,
			final String orderNumber2) {

		// 异步URL提交
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The posted form carries the locally stored user id, the order number, the amount string
		// and the typed payment password.
		params.add(new BasicNameValuePair("userId", UserLocal
				.getUserId(context)));
		params.add(new BasicNameValuePair("orderNumber", orderNumber));
		params.add(new BasicNameValuePair("money", money));
		params.add(new BasicNameValuePair("payPwd", payPwd));
		HttpAsyncTask task = new HttpAsyncTask(context, HttpAsyncTask.REQUESTTYPE_POST,
				"https://www.lawyer-app.example/api/order/walletPay.do", params,
				new HttpAsyncTask.HttpCallBack() {
					@Override
					public void onSuccess(RequestStatus status) {
						// Result codes: 0 means paid, -9 insufficient balance, -8 wrong payment
						// password; any other code, and any request error, show the generic
						// failure toast.
						switch (status.getCode()) {
						case 0:
							ToastUtil.show(context, "支付成功");
							// 是否发起聊天
							if (openChat) {
								// The chat is given orderNumber2 rather than orderNumber; from a
								// 已选择 row both hold the same bid number. Unlike the 联系律师 button,
								// no isCarOrder extra is added here.
								Intent intent = new Intent(context,
										ChatActivity.class);
								intent.putExtra("userName", nickName);
								intent.putExtra("userId", account);
								intent.putExtra("avatar", avatar);
								intent.putExtra("orderNumber", orderNumber2);
								context.startActivity(intent);
							}
							break;
						case -9:
							ToastUtil.show(context, "余额不足，支付失败");
							break;
						case -8:
							ToastUtil.show(context, "支付密码错误，请去个人资料修改支付密码");
							break;
						default:
							ToastUtil.show(context, "支付失败");
							break;
						}
					}

					@Override
					public void onError(String error) {
						ToastUtil.show(context, "支付失败");
					}
				});
		task.execute();
	}
}
