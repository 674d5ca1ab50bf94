/*
 * Fills each row of an entrust list from an Entrust item and, for confirmed items, wires a button
 * that opens EvaluationActivity with the lawyer and entrust ids. The class also runs a payment
 * flow. alertDialog shows an action sheet of three methods, which hand the amount to AliPay as a
 * decimal string, to WXPay in fen, or to walletPay after a password prompt. walletPay posts the
 * order through HttpAsyncTask and, on result code 0, may open ChatActivity with the chat details
 * passed down from alertDialog. The context must be a FragmentActivity because the action sheet
 * needs its support fragment manager.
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

public class TaskEntrustListAdapter extends BaseAdapter {

	/**
	 * Held as a FragmentActivity rather than a plain Context so alertDialog can reach
	 * getSupportFragmentManager and getLayoutInflater.
	 */
	FragmentActivity context;
	List<Entrust> list;
	LayoutInflater inflater;
	BitmapUtils bitmapUtils;

	public TaskEntrustListAdapter(FragmentActivity context, List<Entrust> list) {
		this.context = context;
		this.list = list;

		inflater = LayoutInflater.from(context);

		bitmapUtils = new BitmapUtils(context);
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the list view never asks getItem or getView for one;
		// those methods assume a non-null list.
		return list != null ? list.size() : 0;
	}

	@Override
	public Entrust getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes if the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not used, so no text, visibility
		// or listener from another row can carry over; the holder only groups the lookups for this
		// one call.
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
		holder.view = view.findViewById(R.id.item_collect_lawyer_tv_status2_view);

		holder.tvName.setText(list.get(position).getEntrustContent());
		holder.tvTime.setText(list.get(position).getSurplusTime());
		holder.tvStartTime.setText(list.get(position).getCreateTime());
		// Concatenating with an empty string turns the bid count into text before it reaches
		// setText.
		holder.tvNum.setText("" + list.get(position).getBidCount());

		String status = list.get(position).getStatus();
		// Only an exact match on the confirmed status string turns the row into an evaluation row;
		// any other status, including null, takes the countdown branch.
		if ("已确认".equals(status)) {
			holder.tvStatus2.setText("去评价");
			holder.tvStatus2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, EvaluationActivity.class);
					// position is captured as final, so the click reads whatever item sits at that
					// index when tapped, not when the row was bound.
					intent.putExtra("ID", "" + list.get(position).getLawyerId());
					intent.putExtra("entrustId", "" + list.get(position).getId());
					context.startActivity(intent);
				}
			});

			holder.tvTime.setVisibility(View.GONE);
			holder.tvAlert.setVisibility(View.GONE);
			holder.tvStatus2.setVisibility(View.VISIBLE);
			holder.view.setVisibility(View.VISIBLE);
			// tvStatus is hidden in both branches; only tvStatus2 and its companion view switch
			// with the status.
			holder.tvStatus.setVisibility(View.GONE);
		} else {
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
		TextView tvAlert;
		TextView tvStartTime;
		TextView tvNum;
		TextView tvStatus;
		TextView tvStatus2;
		View view;
	}

	/**
	 * Button indexes in the listener follow the order of the titles: 0 for AliPay, 1 for WXPay, 2
	 * for the wallet. The chat parameters are used only after a successful wallet payment.
	 */
	protected void alertDialog(final boolean openChat, final String body,
			final String orderNumber, final Double money, final String userName,
			final String userId, final String avatar, final String chatOrderNumber) {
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
							case 0:
								// body is passed twice and money is turned into text with
								// String.valueOf, so 12.5 is sent as "12.5" and 10 as "10.0".
								new AliPay(context).pay(body, body, ""
												+ String.valueOf(money), orderNumber,
										"https://www.lawservice.example/api/order/alipay/notify.do");
								break;
							// Multiplying by 100 and rounding gives whole fen: 12.34 becomes 1234,
							// and Math.round keeps a product that lands just under a whole number,
							// such as 1233.9999, from being cut to 1233.
							case 1:
								// amount in fen
								new WXPay(context).pay(body,
										String.valueOf(Math.round(money.doubleValue() * 100.0)),
										orderNumber,
										"https://www.lawservice.example/api/order/wx/notify.do");
								break;
							case 2:
								// The wallet needs a payment password, so a dialog with a single
								// text field collects it before any request is made.
								AlertDialog.Builder builder = new AlertDialog.Builder(
										context);
								builder.setTitle("钱包支付");
								View v = context.getLayoutInflater().inflate(
										R.layout.textview, null);
								final EditText etPwd = (EditText) v
										.findViewById(R.id.textview_id);
								etPwd.setHint("请输入支付密码");
								builder.setView(v);
								builder.setPositiveButton("支付",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog,
																int which) {
												// The field is read only when the pay button is
												// pressed, so an empty field is still sent, as an
												// empty string.
												String pwd = etPwd.getText().toString();
												walletPay(orderNumber,
														"" + String.valueOf(money), pwd, openChat,
														userName, userId, avatar, chatOrderNumber);
											}
										});
								// The cancel button has no action of its own; the dialog closes on
								// the button press.
								builder.setNegativeButton("取消",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog,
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
	 * Posts the current user id, order number, amount and password as form pairs and reacts to the
	 * returned code in the callback; the user id comes from UserLocal, not from the parameters.
	 */
	protected void walletPay(final String orderNumber, String money, String payPwd,
							 final boolean openChat, final String userName,
							 final String userId, final String avatar, final String chatOrderNumber) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", UserLocal.getUserId(context)));
		params.add(new BasicNameValuePair("orderNumber", orderNumber));
		params.add(new BasicNameValuePair("money", money));
		params.add(new BasicNameValuePair("payPwd", payPwd));

		new HttpAsyncTask(context, HttpAsyncTask.REQUESTTYPE_POST,
				"https://www.lawservice.example/api/order/walletPay.do", params,
				new HttpAsyncTask.HttpCallBack() {
					@Override
					public void onSuccess(RequestStatus status) {

						// Code 0 shows a success toast and, when openChat is set, opens
						// ChatActivity with the name, id, avatar and chat order number. Code -9
						// gets its own toast, and every other code falls back to the failure
						// toast, as does onError.
						switch (status.getCode()) {
							// 成功
							case 0:
								ToastUtil.show(context, "支付成功");
								if (openChat) {
									Intent intent = new Intent(context, ChatActivity.class);
									intent.putExtra("userName", userName);
									intent.putExtra("userId", userId);
									intent.putExtra("avatar", avatar);
									intent.putExtra("orderNumber", chatOrderNumber);
									context.startActivity(intent);
								}
								break;
							// -9 余额不足
							case -9:
								ToastUtil.show(context, "余额不足");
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
				}).execute();
	}

}
