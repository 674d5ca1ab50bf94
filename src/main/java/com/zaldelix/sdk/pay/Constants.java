/*
 * AppRegister passes APP_ID to the WeChat SDK when it registers the app.
 */
package com.zaldelix.sdk.pay;

public class Constants {
	// 商户号
	public static final String MCH_ID = "YOUR_MCH_ID";

	// app_id
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	// 微信开放平台和商户约定的密钥
	public static final String API_KEY = "YOUR_API_KEY";
}
