/*
 * Runs one screen that either registers a new account or resets a password, chosen by the boolean
 * "FLAG" intent extra and kept in isForgetPwd. Clicks check the form, then call sendCode or
 * register, which post the fields through HttpAsyncTask to an endpoint picked by that flag. On
 * success the callback saves the credentials in the "KDLS_USER" preferences, opens UserActivity
 * and closes this screen; known error codes become toasts.
 */
package com.belmemex.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.belmemex.thread.HttpAsyncTask;
import com.belmemex.thread.RequestStatus;
import com.belmemex.utils.Commd;
import com.belmemex.utils.SharedPrefUtil;
import com.belmemex.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 用户注册Activity
 * 
 */
public class RegisterActivity extends Activity implements View.OnClickListener {
	EditText etAccount, etCode, etPwd, etRec;
	/**
	 * True for a password reset and false for registration, which is the default when the extra is
	 * missing; the button label, endpoints and request fields all branch on it.
	 */
	boolean isForgetPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		// Must be read before bindView and before any click can fire, since everything after it
		// depends on the mode.
		isForgetPwd = getIntent().getBooleanExtra("FLAG", false);
		initView();
		bindView();
	}

	private void bindView() {
		if(isForgetPwd) {
			((Button)findViewById(R.id.login_btn_register)).setText("修改密码");
		}
	}

	private void initView() {
		etAccount = (EditText) findViewById(R.id.login_et_account);
		etPwd = (EditText) findViewById(R.id.login_et_pwd);
		etCode = (EditText) findViewById(R.id.login_et_code);
		etRec = (EditText) findViewById(R.id.login_et_rec);
		findViewById(R.id.login_btn_register).setOnClickListener(this);
		findViewById(R.id.login_btn_have_account).setOnClickListener(this);
		findViewById(R.id.register_tv_code).setOnClickListener(this);
	}

	/**
	 * tel and pwd are final because the success callback stores them after the request returns.
	 */
	private void register(final String tel, String code, final String pwd) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userAccount", tel));
		params.add(new BasicNameValuePair("userPwd", pwd));
		params.add(new BasicNameValuePair("code", code));
		// Only registration sends recCode; an empty field still sends the key with an empty value,
		// so the parameter is always present in that mode.
		if (!isForgetPwd) {
			if (etRec.getText().toString().length() > 0) {
				params.add(new BasicNameValuePair("recCode", etRec.getText()
						.toString()));
			} else {
				params.add(new BasicNameValuePair("recCode", ""));
			}
		}
		HttpAsyncTask asyncTask = new HttpAsyncTask(this,
				HttpAsyncTask.REQUESTTYPE_POST, isForgetPwd ? "https://www.lawservice.example/api/user/rePwd.do"
						: "https://www.lawservice.example/api/user/reg.do", params, new HttpAsyncTask.HttpCallBack() {
					@Override
					public void onSuccess(RequestStatus status) {
						switch (status.getCode()) {
						case 0:
							// Account and password are saved in both modes and the user id only
							// after registration; a missing id is logged while the rest is still
							// committed and the user still moves on.
							SharedPrefUtil share = new SharedPrefUtil(
									RegisterActivity.this, "KDLS_USER");
							share.putString(Commd.TAG_ACCOUNT, tel);
							share.putString(Commd.TAG_PWD, pwd);
							try {
								if (!isForgetPwd) {
									share.putString(Commd.TAG_USER_ID,
											status.getDataJsonObject().getString("id"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							share.commit();
							ToastUtil.show(RegisterActivity.this, isForgetPwd ? "密码修改成功"
									: "注册成功");
							startActivity(new Intent(RegisterActivity.this,
									UserActivity.class));
							finish();
							break;
						case -3:
							ToastUtil.show(RegisterActivity.this, "邀请码错误");
							break;
						case -9:
							ToastUtil.show(RegisterActivity.this, "验证码错误");
							break;
						case -2:
							ToastUtil.show(RegisterActivity.this, "用户已经存在");
							break;
						// Any other code, and any network error through the empty onError, leaves
						// the screen as it is with no message.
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

	public void sendCode(String tel) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("phone", tel));
		HttpAsyncTask asyncTask = new HttpAsyncTask(this,
				HttpAsyncTask.REQUESTTYPE_POST, isForgetPwd ? "https://www.lawservice.example/api/sms/sendRePwdCode.do"
						: "https://www.lawservice.example/api/sms/sendRegCode.do", params, new HttpAsyncTask.HttpCallBack() {
					@Override
					public void onSuccess(RequestStatus status) {
						// Code 0 confirms the SMS was sent; any other code shows a retry message.
						switch (status.getCode()) {
						case 0:
							ToastUtil.show(RegisterActivity.this,
									"验证码已经发送到手机，有效期30分钟");
							break;
						default:
							ToastUtil.show(RegisterActivity.this,
									"发送验证码失败，请重试。");
							break;
						}
					}

					@Override
					public void onError(String error) {
					}
				});
		asyncTask.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn_register:
			// Checks run in the order account, code, password; the first empty field gets a toast
			// and no request is sent.
			if (etAccount.getText().toString().length() == 0) {
				ToastUtil.show(this, "请填写手机号码");
			} else if (etCode.getText().toString().length() == 0) {
				ToastUtil.show(this, "请填写验证码");
			} else if (etPwd.getText().toString().length() == 0) {
				ToastUtil.show(this, "请填写密码");
			} else {
				register(etAccount.getText().toString(), etCode.getText()
						.toString(), etPwd.getText().toString());
			}
			break;
		case R.id.register_tv_code:
			// Requesting a code needs only the phone number; sendCode picks the SMS endpoint for
			// the current mode.
			if (etAccount.getText().toString().length() == 0) {
				ToastUtil.show(this, "请填写手机号码");
			} else {
				sendCode(etAccount.getText().toString());
			}
			break;
		case R.id.login_btn_have_account:
			finish();
			break;
		default:
			break;
		}
	}

}
