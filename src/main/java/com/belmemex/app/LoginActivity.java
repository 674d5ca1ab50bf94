/*
 * Logs a user in with phone number and password, first against the app server and then against the
 * chat SDK, and only then opens the home screen that fits the user's type. On server success the
 * credentials and profile fields go into the "KDLS_USER" preferences, and on later launches those
 * values are read back to log in again automatically. The progress dialog stays open across both
 * logins and each exit path closes it itself. After the chat login, default contact entries are
 * written to memory and to the database before navigation.
 */
package com.belmemex.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.User;
import com.belmemex.thread.HttpAsyncTask;
import com.belmemex.thread.RequestStatus;
import com.belmemex.utils.Commd;
import com.belmemex.utils.SharedPrefUtil;
import com.belmemex.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 登录页面
 */
public class LoginActivity extends Activity implements View.OnClickListener{
	EditText etAccount,etPwd;
	HttpAsyncTask asyncTask;
	/**
	 * type and nickName are fields rather than locals because they are set in the server callback
	 * and read later inside the nested chat-login callback.
	 */
	String type="";
	String nickName="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initView();
		bindView();
	}
	
	
	
	private void bindView() {
		SharedPrefUtil share=new SharedPrefUtil(this, "KDLS_USER");
		String account=share.getString(Commd.TAG_ACCOUNT, null);
		String pwd=share.getString(Commd.TAG_PWD, null);
		// Auto-login only happens when both the account and the password were saved earlier, and
		// only when the launching intent does not carry a true "TAG" extra. With that extra the
		// fields are just pre-filled.
		if((account!=null)&&(pwd!=null)){
			etAccount.setText(account);
			etPwd.setText(pwd);
			if(!getIntent().getBooleanExtra("TAG", false))
				login(account,pwd);
		}
		
	}



	private void initView(){
		etAccount=(EditText)findViewById(R.id.login_et_account);
		etPwd=(EditText)findViewById(R.id.login_et_pwd);
		
		findViewById(R.id.login_btn_register).setOnClickListener(this);
		findViewById(R.id.login_btn_forget_pwd).setOnClickListener(this);
		findViewById(R.id.login_btn_login).setOnClickListener(this);
	}
	
	
	private void login(final String tel,final String pwd){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userAccount", tel));
		params.add(new BasicNameValuePair("userPwd", pwd));
		// tel and pwd are final so both nested callbacks can store them and reuse them for the
		// chat login.
		asyncTask = new HttpAsyncTask(this, HttpAsyncTask.REQUESTTYPE_POST,
				"https://www.lawapp.example/api/user/login.do",params, new HttpAsyncTask.HttpCallBack() {
			
			@Override
			public void onSuccess(RequestStatus status) {
				
				switch (status.getCode()) {
				case 0://登录成功
					SharedPrefUtil share=new SharedPrefUtil(LoginActivity.this, "KDLS_USER");
					share.putString(Commd.TAG_ACCOUNT, tel);
					share.putString(Commd.TAG_PWD, pwd);
					// A JSONException stops the remaining puts, but the values already written are
					// still committed. If "userType" is missing, type stays "" and the user is
					// later routed to LawyerActivity, because only "user" selects UserActivity.
					try {
						type=status.getDataJsonObject().getString("userType");
						share.putString(Commd.TAG_TYPE, type);
						share.putString(Commd.TAG_USER_ID, status.getDataJsonObject().getString("id"));
						nickName=status.getDataJsonObject().getString("nickName");
						share.putString(Commd.TAG_NICK_NAME, nickName);
						String pay=status.getDataJsonObject().getString("payPwd");
						String user=status.getDataJsonObject().getString("userPwd");
						String userAvatar=status.getDataJsonObject().getString("userAvatar");
						share.putString(Commd.TAG_PAY_PWD, pay);
						share.putString(Commd.TAG_USER_PWD, user);
						share.putString(Commd.TAG_AVATAR, userAvatar);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					share.commit();
					
					
					// The nick is stored application-wide before the chat login, because the chat
					// success handler trims it and sends it to the chat server.
					KDApplication.currentUserNick=nickName;
					// 调用sdk登陆方法登陆聊天服务器
					if(!HXSDKHelper.getInstance().isLogined()){
						// The chat server login reuses the same phone number and password, so both
						// accounts must share these credentials.
						EMChatManager.getInstance().login(tel, pwd, new EMCallBack() {

							@Override
							public void onSuccess() {

								// 登录成功
								KDApplication.getInstance().setUserName(tel);
								KDApplication.getInstance().setPassword(pwd);
								// If loading groups or conversations, or building the contacts,
								// throws, the chat session is logged out again and the home screen
								// is not opened. The dialog and toast are posted to the UI thread.
								try {
									// ** 第一次登录或者之前logout后再登录，加载所有本地群和回话
									 EMGroupManager.getInstance().loadAllGroups();
									 EMChatManager.getInstance().loadAllConversations();
									// 处理好友和群组
									initializeContacts();
								} catch (Exception e) {
									e.printStackTrace();
									// 取好友或者群聊失败，不让进入主页面
									runOnUiThread(new Runnable() {
										public void run() {
											asyncTask.cancelDialog();
											HXSDKHelper.getInstance().logout(true,null);
											Toast.makeText(getApplicationContext(),R.string.login_failure_failed, Toast.LENGTH_LONG).show();
										}
									});
									return;
								}
								// 更新当前用户的nickname 此方法的作用是在ios离线推送时能够显示用户nick
								boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(KDApplication.currentUserNick.trim());
								if (!updatenick) {
									Log.e("LoginActivity", "update current user nick fail");
								}
								// 进入主页面
								asyncTask.cancelDialog();
								// This is the normal path once both logins succeed; a failed nick
								// update is only logged and does not block it.
								startActivity(new Intent(LoginActivity.this, 
										"user".equals(type)?UserActivity.class:LawyerActivity.class));
								finish();
							}

							@Override
							public void onProgress(int progress, String status) {
							}

							@Override
							public void onError(int code, final String message) {
								// Chat login errors are posted to the UI thread, where the SDK's
								// message is added to the localized failure text.
								runOnUiThread(new Runnable() {
									public void run() {
										asyncTask.cancelDialog();
										Toast.makeText(getApplicationContext(), getString(R.string.Login_failed) + message, Toast.LENGTH_SHORT).show();
									}
								});
							}
						});
					}else{
						// When the chat SDK already reports a login, the second login is skipped
						// and the user goes straight to the home screen.
						asyncTask.cancelDialog();
						startActivity(new Intent(LoginActivity.this, 
								"user".equals(type)?UserActivity.class:LawyerActivity.class));
						finish();
					}
					break;
				// Server code -2 means an unknown account and -3 a wrong password, as the toasts
				// show. Other non-zero codes only close the dialog.
				case -2:
					asyncTask.cancelDialog();
					ToastUtil.show(LoginActivity.this, "用户不存在");
					break;
				case -3:
					asyncTask.cancelDialog();
					ToastUtil.show(LoginActivity.this, "密码错误");
					break;
				default:
					asyncTask.cancelDialog();
					break;
				}
			}
			@Override
			public void onError(String error) {
				asyncTask.cancelDialog();
				ToastUtil.show(LoginActivity.this, error);
			}
		});
		// Automatic dismissal is turned off so the dialog stays up through the chat login that
		// follows. Because of this, each branch above must call cancelDialog itself.
		asyncTask.isAutoCancelDialog(false);
		asyncTask.execute();
	}
	
	
	/**
	 * 双方请求完毕后，处理联系人列表
	 */
	private void initializeContacts() {
		// Adds three fixed entries keyed by username, for the friend-request, group and robot
		// items. The same map is set as the SDK's in-memory contact list and saved to the
		// database, so both hold the same entries.
		Map<String, User> userlist = new HashMap<String, User>();
		// 添加user"申请与通知"
		User newFriends = new User();
		newFriends.setUsername("item_new_friends");
		String strChat = getResources().getString(R.string.Application_and_notify);
		newFriends.setNick(strChat);

		userlist.put("item_new_friends", newFriends);
		// 添加"群聊"
		User groupUser = new User();
		String strGroup = getResources().getString(R.string.group_chat);
		groupUser.setUsername("item_groups");
		groupUser.setNick(strGroup);
		groupUser.setHeader("");
		userlist.put("item_groups", groupUser);

		// 添加"Robot"
		User robotUser = new User();
		String strRobot = getResources().getString(R.string.robot_chat);
		robotUser.setUsername("item_robots");
		robotUser.setNick(strRobot);
		robotUser.setHeader("");
		userlist.put("item_robots", robotUser);
		
		// 存入内存
		HXSDKHelper.getInstance().setContactList(userlist);
		// 存入db
		UserDao dao = new UserDao(LoginActivity.this);
		List<User> users = new ArrayList<User>(userlist.values());
		dao.saveContactList(users);
	}
	
	
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.login_btn_register:
			startActivity(new Intent(this, RegisterActivity.class));
			break;
		case R.id.login_btn_forget_pwd:
			// The forgot-password button opens the same registration screen as register, but with
			// the "FLAG" extra set to true.
			Intent i=new Intent(this, RegisterActivity.class);
			i.putExtra("FLAG", true);
			startActivity(i);
			break;
		case R.id.login_btn_login:
			// Empty fields are rejected here with a toast, so login is only called from this
			// button with non-empty text.
			if(etAccount.getText().toString().length()==0){
				ToastUtil.show(this, "请填写手机号码");
				return;
			}
			if(etPwd.getText().toString().length()==0){
				ToastUtil.show(this, "请填写密码");
				return;
			}
			login(etAccount.getText().toString(),etPwd.getText().toString());
			break;
		default:
			break;
		}
	}
}
