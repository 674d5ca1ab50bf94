// Stand-in for the Alipay SDK payment entry: there is no Alipay here and a payment never passes, so every order
// answers "status=unpaid".
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		return "status=unpaid;memo=未支付";
	}
}
