/*
 * On each broadcast it receives, creates a WeChat API handle for the incoming context and
 * registers the app ID with it; it keeps no state of its own.
 */
package com.alipay.sdk.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		IWXAPI wxapi = WXAPIFactory.createWXAPI(context, null);
		// 将该app注册到微信
		wxapi.registerApp("YOUR_WX_APP_ID");

	}

}
