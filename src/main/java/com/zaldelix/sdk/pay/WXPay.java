/*
 * Builds a signed pay request for the IWXAPI and sends it to the SDK app. The six request fields
 * go into a TreeMap so they join in key order as key=value&. The account key is appended, and the
 * MD5 of that string in upper-case hex becomes the signature. The nonce is a random UUID without
 * dashes, and the timestamp is in seconds.
 */
package com.zaldelix.sdk.pay;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import android.app.Activity;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付：生成签名的支付请求交给微信，结果由 wxapi.WXPayEntryActivity 显示。
 */
public class WXPay {

	private Activity activity;

	public WXPay(Activity activity) {
		this.activity = activity;
	}

	public void pay(String body, String totalFeeFen, String orderNumber, String notifyUrl) {
		IWXAPI api = WXAPIFactory.createWXAPI(activity, Constants.APP_ID);
		api.registerApp(Constants.APP_ID);

		PayReq req = new PayReq();
		req.appId = Constants.APP_ID;
		req.partnerId = Constants.MCH_ID;
		req.prepayId = orderNumber;
		req.nonceStr = UUID.randomUUID().toString().replace("-", "");
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		req.packageValue = "Sign=WXPay";

		Map<String, String> params = new TreeMap<String, String>();
		params.put("appid", req.appId);
		params.put("noncestr", req.nonceStr);
		params.put("package", req.packageValue);
		params.put("partnerid", req.partnerId);
		params.put("prepayid", req.prepayId);
		params.put("timestamp", req.timeStamp);
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet())
			sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
		sb.append("key=").append(Constants.API_KEY);
		// The signed string must match the fields sent exactly, so changing any field after this
		// line invalidates the sign.
		req.sign = md5(sb.toString());

		api.sendReq(req);
	}

	private static String md5(String s) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8")))
				hex.append(String.format("%02X", b & 0xff));
			return hex.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
