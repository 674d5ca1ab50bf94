/*
 * Tops up the user's balance. The typed amount goes to the recharge-order endpoint, and the order
 * it returns is paid through AliPay or WXPay, depending on which checkbox is ticked. The two
 * checkboxes act like radio buttons, and the submit button creates an order only when an amount
 * has been typed.
 */
package com.belmemex.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.alipay.sdk.pay.AliPay;
import com.belmemex.thread.HttpAsyncTask;
import com.belmemex.thread.RequestStatus;
import com.belmemex.utils.ToastUtil;
import com.belmemex.utils.UserLocal;
import com.zaldelix.sdk.pay.WXPay;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PushMoneyActivity extends Activity {
	private EditText etMoney;
	private CheckBox checkBoxAli;
	private CheckBox checkBoxWechat;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push_money);
		initView();
	}
	private void initView() {
		etMoney = (EditText) findViewById(R.id.push_et_msg);
		
		checkBoxAli = (CheckBox) findViewById(R.id.car_buy_checkbox_ali);
		checkBoxWechat = (CheckBox) findViewById(R.id.car_buy_checkbox_wechat);
		// Makes the boxes exclusive: ticking one unticks the other, and unticking the only ticked
		// box ticks it again. For example, with Ali ticked, ticking WeChat makes its listener
		// untick Ali. Ali's listener then sees WeChat ticked and sets it to true, which is already
		// its state, so the chain stops.
		checkBoxAli.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (!(checkBoxWechat.isChecked() || isChecked)) {
					checkBoxAli.setChecked(true);
				} else {
					checkBoxWechat.setChecked(!isChecked ? true : false);
				}
			}
		});
		checkBoxWechat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Mirrors the Ali listener, so at most one box is ticked and a ticked box cannot
				// be cleared directly.
				if (!checkBoxAli.isChecked() && !isChecked) {
					checkBoxWechat.setChecked(true);
				} else {
					checkBoxAli.setChecked(!isChecked ? true : false);
				}
			}
		});
		findViewById(R.id.titlebar_btn_left).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		findViewById(R.id.language_btn_next).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only emptiness is checked here; the typed text is sent to the server
						// unchanged.
						if (etMoney.getText().toString().length() == 0) {
							ToastUtil.show(PushMoneyActivity.this, "请输入金额");
						} else {
							createRechargeOrder();
						}
					}
				});
	}
	private void createRechargeOrder(){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", UserLocal
				.getUserId(this)));
		params.add(new BasicNameValuePair("money", etMoney.getText().toString()));
		HttpAsyncTask asyncTask = new HttpAsyncTask(this,
				HttpAsyncTask.REQUESTTYPE_POST, "https://www.lawyer.example/api/user/createRechargeOrder.do",
				params, new HttpAsyncTask.HttpCallBack() {
					@Override
					public void onSuccess(RequestStatus status) {
						switch (status.getCode()) {
						case 0:
							try {
								// Payment uses the money and orderNumber returned by the server,
								// not the typed text.
								JSONObject o = status.getDataJsonObject();
								String orderNumber = o.getString("orderNumber");
								double money = o.getDouble("money");
								// Anything other than a ticked Ali box falls through to WXPay,
								// including the case where neither box is ticked.
								if (checkBoxAli.isChecked()) {
									AliPay ali = new AliPay(PushMoneyActivity.this);
									// The amount is passed as the double's string form, so 10
									// becomes "10.0".
									ali.pay("支付宝充值", "支付宝充值", money + "", 
											orderNumber, "https://www.lawyer.example/api/user/alipay/notify.do");
								}else {
									// WXPay receives whole cents. For example, 0.29 * 100
									// evaluates to 28.999999999999996, which rounds to 29, whereas
									// a plain cast would give 28.
									WXPay wx = new WXPay(PushMoneyActivity.this);
									// amount in cents, rounded to avoid floating point truncation
									wx.pay("微信充值", (int) Math.round(money * 100) + "", 
											orderNumber, "https://www.lawyer.example/api/user/wx/notify.do");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							break;
						// Non-zero codes, JSON errors and onError all leave the screen as it is
						// and show no message.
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
}
