/*
 * Turns an amount of commission typed by the user into balance. Submit checks only that the field
 * is not empty. It then posts the stored user id and the text as typed, and reports the server's
 * result code as a toast.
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

public class ComisToMoneyActivity extends Activity {

	private EditText etMoney;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comis_to_money);
		initView();

	}

	private void initView() {
		etMoney=(EditText) findViewById(R.id.comis_et_msg);
		findViewById(R.id.titlebar_btn_left).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						
						ComisToMoneyActivity.this.finish();
					}
				});
		findViewById(R.id.comis_tv_submit).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// Only emptiness is checked here. Whether the text is a valid number is left to
				// the field's input settings and to the server.
				if(etMoney.getText().toString().length()==0){
					ToastUtil.show(ComisToMoneyActivity.this, "请输入金额");
				}else {
					comisToMoney(etMoney.getText().toString());
				}
			}
		});
	}

	private void comisToMoney(String comis) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("id", UserLocal
				.getUserId(ComisToMoneyActivity.this)));
		params.add(new BasicNameValuePair("comis", comis));
		HttpAsyncTask asyncTask = new HttpAsyncTask(ComisToMoneyActivity.this,
				HttpAsyncTask.REQUESTTYPE_POST, "https://www.legalapp.example/api/user/comisToMoney.do", params,
				new HttpAsyncTask.HttpCallBack() {

					@Override
					public void onSuccess(RequestStatus status) {
						// Code 0 means converted and -2 means not enough commission. Any other
						// code, or a network error, gives the user no message.
						switch (status.getCode()) {
						case 0:
							ToastUtil.show(ComisToMoneyActivity.this, "转换成功");
							break;
						case -2:
							ToastUtil.show(ComisToMoneyActivity.this, "佣金不足");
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
