/*
 * Collects a withdrawal amount, a payout account and a real name, then posts a withdrawal request.
 * The submit button checks the three fields in order and toasts about the first empty one; only
 * when all three are filled does it call applyTake. applyTake adds the stored user id, account and
 * user type, and turns the server's status code into a toast.
 */
package com.belmemex.app;

import android.app.Activity;
import android.content.Intent;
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
 * 佣金提现
 *
 */
public class WithdrawActivity extends Activity {
	private EditText etMoney;
	private EditText etAli;
	private EditText etName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdraw);
		initView();
	}

	private void initView() {
		etMoney = (EditText) findViewById(R.id.comis_et_msg);
		etAli = (EditText) findViewById(R.id.comis_et_ali);
		etName = (EditText) findViewById(R.id.comis_et_name);
		findViewById(R.id.titlebar_btn_left).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						WithdrawActivity.this.finish();
					}
				});
		findViewById(R.id.titlebar_btn_add).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
                      // The title bar's add button opens WithdrawListActivity.
                      startActivity(new Intent(WithdrawActivity.this, WithdrawListActivity.class));
					}
				});
		findViewById(R.id.comis_tv_submit).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Only emptiness is checked here; the amount is sent exactly as typed.
						if(etMoney.getText().toString().length()==0){
							ToastUtil.show(WithdrawActivity.this, "请输入金额");
						}else if(etAli.getText().toString().length()==0){
							ToastUtil.show(WithdrawActivity.this, "请输入支付宝账户");
						}else if(etName.getText().toString().length()==0){
							ToastUtil.show(WithdrawActivity.this, "请输入真实姓名");
						}else{
							applyTake(UserLocal.getUserAccount(WithdrawActivity.this), 
									  etName.getText().toString(), 
									  etAli.getText().toString(), 
									  etMoney.getText().toString());
						}
					}
				});


	}
	
	//佣金提现
   private void  applyTake(String userAccount,String takeAccName,String takeAcc,String money){
	   List<NameValuePair> params = new ArrayList<NameValuePair>();  
	   params.add(new BasicNameValuePair("userId", UserLocal.getUserId(this)));
	   // User type is "1" when UserLocal.isUser returns true and "2" otherwise.
	   params.add(new BasicNameValuePair("userType",UserLocal.isUser(this)?"1":"2"));
	   params.add(new BasicNameValuePair("userAccount",userAccount));
	   params.add(new BasicNameValuePair("takeAccName",takeAccName));
	   params.add(new BasicNameValuePair("takeAcc",takeAcc));
	   params.add(new BasicNameValuePair("money",money));
		HttpAsyncTask asyncTask = new HttpAsyncTask(
				this,HttpAsyncTask.REQUESTTYPE_POST, "https://www.app-host.example/api/take/applyTake.do",
				params, new HttpAsyncTask.HttpCallBack() { 			
					@Override
					public void onSuccess(RequestStatus status) {
						// Code 0 means success, -2 means the commission is too low, and any other
						// code means a general failure; network errors reach onError and show
						// nothing.
						switch (status.getCode()) {
						case 0:
							ToastUtil.show(WithdrawActivity.this, "提现成功");
							break;		
						case -2:
							ToastUtil.show(WithdrawActivity.this, "佣金不足");
							break;
						default:
							ToastUtil.show(WithdrawActivity.this, "提现失败");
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
