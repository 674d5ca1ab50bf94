/*
 * Changes the login password for either account kind. The three fields hold the old password, the
 * new password and its confirmation. Submit checks that none is empty and that the two new values
 * are equal. It then calls updateUserInfo or updateLawyerInfo depending on UserLocal.isUser. Both
 * methods post the same three parameters and differ only in the endpoint.
 */
package com.belmemex.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.belmemex.thread.HttpAsyncTask;
import com.belmemex.thread.RequestStatus;
import com.belmemex.utils.ToastUtil;
import com.belmemex.utils.UserLocal;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 修改密码
 */
public class UpdateUserPwdActivity extends Activity {
	/**
	 * Despite the names, etUserPwd holds the old login password and etPayPwd/etPayPwdRe hold the
	 * new login password and its confirmation; no payment password is involved here.
	 */
	private EditText etUserPwd;
	private EditText etPayPwd;
	private EditText etPayPwdRe;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_user_pwd);
		initView();
	}

	private void initView() {
		this.etUserPwd = (EditText) this.findViewById(R.id.login_et_account);
		this.etPayPwd = (EditText) this.findViewById(R.id.login_et_pwd);
		this.etPayPwdRe = (EditText) this.findViewById(R.id.login_et_pwd2);
		this.findViewById(R.id.titlebar_btn_left).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
		this.findViewById(R.id.login_btn_login).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (etUserPwd.getText().toString().length() == 0
								|| etPayPwd.getText().toString().length() == 0
								|| etPayPwdRe.getText().toString().length() == 0) {
							ToastUtil.show(UpdateUserPwdActivity.this, "请填写完整信息");
						} else {
							if (etPayPwd.getText().toString()
									.equals(etPayPwdRe.getText().toString())) {
								// The account kind picks the endpoint: true posts to the user
								// update endpoint, false to the lawyer password endpoint.
								if (UserLocal
										.isUser(UpdateUserPwdActivity.this)) {
									updateUserInfo(etUserPwd.getText()
											.toString(), etPayPwd.getText()
											.toString());
								} else {
									updateLawyerInfo(etUserPwd.getText()
											.toString(), etPayPwd.getText()
											.toString());
								}
							} else {
								ToastUtil.show(UpdateUserPwdActivity.this,
										"确认密码不一致");
							}
						}
					}
				});
		
	}

	/**
	 * Sends the old password for the server to check, together with the new one; the result is
	 * shown as a toast from the response code.
	 */
	private void updateUserInfo(String oldUserPwd, String userPwd) {
		// 创建集合来存放键值对
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("id", UserLocal
				.getUserId(UpdateUserPwdActivity.this)));
		params.add(new BasicNameValuePair("oldUserPwd", oldUserPwd));
		params.add(new BasicNameValuePair("userPwd", userPwd));
		HttpAsyncTask asyncTask = new HttpAsyncTask(
				UpdateUserPwdActivity.this, HttpAsyncTask.REQUESTTYPE_POST,
				"https://www.lawservice.example/api/user/updateUserInfo.do", params,
				new HttpAsyncTask.HttpCallBack() {

					@Override
					public void onSuccess(RequestStatus status) {
						switch (status.getCode()) {
						case 0:
							ToastUtil.show(UpdateUserPwdActivity.this, "修改成功");
							break;
						default:
							ToastUtil.show(UpdateUserPwdActivity.this, "修改失败");
							break;
						}
					}

					@Override
					public void onError(String result) {
					}
				});
		asyncTask.execute();
	}
	
	/**
	 * Mirrors updateUserInfo with identical parameter names but a lawyer-specific URL, so any
	 * parameter change has to be made in both methods.
	 */
	private void updateLawyerInfo(String oldUserPwd, String userPwd) {
		// 创建集合来存放键值对
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("id", UserLocal
				.getUserId(UpdateUserPwdActivity.this)));
		params.add(new BasicNameValuePair("oldUserPwd", oldUserPwd));
		params.add(new BasicNameValuePair("userPwd", userPwd));
		HttpAsyncTask asyncTask = new HttpAsyncTask(
				UpdateUserPwdActivity.this, HttpAsyncTask.REQUESTTYPE_POST,
				"https://www.lawservice.example/api/lawyer/modifyPwd.do", params,
				new HttpAsyncTask.HttpCallBack() {

			@Override
			public void onSuccess(RequestStatus status) {
				// Code 0 shows success and any other code shows failure; onError is empty, so a
				// network error gives no feedback.
				switch (status.getCode()) {
				case 0:
					ToastUtil.show(UpdateUserPwdActivity.this, "修改成功");
					break;
				default:
					ToastUtil.show(UpdateUserPwdActivity.this, "修改失败");
					break;
				}
			}
			
			@Override
			public void onError(String result) {
			}
		});
		asyncTask.execute();
	}
}
