/*
 * Builds a quoted key=value order string from the arguments and hands it to PayTask.pay on a new
 * background thread. The result is then posted back to the activity's UI thread to show a success
 * or failure message.
 */
package com.alipay.sdk.pay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.belmemex.utils.ToastUtil;

/**
 * 支付宝支付：订单交给支付宝 PayTask（在子线程中），结果在 UI 线程中提示。
 */
public class AliPay {

	private Activity activity;

	public AliPay(Activity activity) {
		this.activity = activity;
	}

	public void pay(String subject, String body, String price, String orderNumber, String notifyUrl) {
		final String orderInfo = "out_trade_no=\"" + orderNumber + "\"&subject=\"" + subject + "\"&body=\"" + body
				+ "\"&total_fee=\"" + price + "\"&notify_url=\"" + notifyUrl + "\"";
		new Thread() {
			@Override
			public void run() {
				final String result = new PayTask(activity).pay(orderInfo);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Only a result starting with status=paid; counts as success; any other
						// text shows the failure message.
						ToastUtil.show(activity, result.startsWith("status=paid;") ? "支付成功" : "支付失败");
					}
				});
			}
		}.start();
	}
}
