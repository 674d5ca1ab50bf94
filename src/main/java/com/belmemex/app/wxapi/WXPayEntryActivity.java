/*
 * Receives payment results from the WeChat SDK and shows them in a status text view. onCreate
 * builds the API object and passes the launching intent to handleIntent, with this activity as the
 * handler. onNewIntent does the same for intents delivered to a running instance, and each handled
 * response arrives in onResp. Only responses of type 5 change the text, which is chosen by
 * errCode.
 */
package com.belmemex.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.belmemex.app.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

	private IWXAPI api;
	private TextView tvStatus;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
		tvStatus = ((TextView) findViewById(R.id.weixin_pay_tv_status));

		findViewById(R.id.titlebar_btn_left).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						finish();
					}
				});

		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return the new intent rather than the one that
		// first started the activity.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {

		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);

		// 5 is the WeChat pay command type
		if (resp.getType() == 5) {
			if (resp.errCode == 0) {
				tvStatus.setText("支付成功");
			} else if (-2 == resp.errCode) {
				tvStatus.setText("支付取消");
			} else {
				tvStatus.setText(String.format("支付失败(%s)",
						resp.errStr + ";code=" + String.valueOf(resp.errCode)));
			}
		}

	}
}
