/*
 * Builds the lawyer's account screen as a fragment: it inflates the layout, binds the views, and
 * wires each row to open another screen or to log out. It then loads the lawyer's record from the
 * server so the balance field can be filled. The request starts from onCreateView after initView
 * has bound moneyTextView, because the async callback writes into that view. Logging out clears
 * the chat session and the app before returning to the start screen.
 */
package com.belmemex.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belmemex.thread.HttpAsyncTask;
import com.belmemex.thread.RequestStatus;
import com.belmemex.utils.UIAlertDialog;
import com.belmemex.utils.UserLocal;
import com.easemob.applib.controller.HXSDKHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 律师页面管理页面
 */
public class LawyerMeActivity extends Fragment{
	/**
	 * Bundle key under which newInstance stores its text argument; it is namespaced with the class
	 * name so it cannot clash with other argument keys.
	 */
	public static final String ARG_TEXT = "com.belmemex.app.LawyerMeActivity.text";
	private TextView tvTitle,moneyTextView;
	
	/**
	 * Factory that puts the given text into the fragment's arguments. Using arguments rather than
	 * a constructor parameter lets the framework restore the value when it recreates the fragment.
	 */
	public static LawyerMeActivity newInstance(String text) {
		LawyerMeActivity f = new LawyerMeActivity();
		Bundle b = new Bundle();
		b.putString(ARG_TEXT, text);
		f.setArguments(b);
		return f;
	}
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View parent = inflater.inflate(R.layout.activity_lawyer_me,container, false);
		// initView must run before getRewardMechanismInfo: the response handler uses
		// moneyTextView, which is null until initView assigns it.
		initView(parent);
		getRewardMechanismInfo();
		return parent;
	}



	private void initView(View rootView){
		moneyTextView=(TextView)rootView.findViewById(R.id.user_tv_money);
		tvTitle=(TextView)rootView.findViewById(R.id.titlebar_tv_title);
		// The back button finishes the host activity, not just this fragment, so the user leaves
		// the whole screen.
		rootView.findViewById(R.id.titlebar_btn_left).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				getActivity().finish();
			}
		});
		
		rootView.findViewById(R.id.user_item_tv_profile).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(getActivity(), LawyerDetailActivity.class));
			}
		});
		rootView.findViewById(R.id.user_item_tv_suggest).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(getActivity(), SuggestActivity.class));
			}
		});
		
		rootView.findViewById(R.id.user_item_tv_shouhou).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(getActivity(), CustomerServiceActivity.class));
			}
		});
		rootView.findViewById(R.id.user_item_tv_record).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(getActivity(), UserBillFlowToXFActivity.class));
			}
		});
		
		
		rootView.findViewById(R.id.user_tv_user_bill_flow).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(getActivity(), UserBillFlowActivity.class);
				startActivity(intent);
			}
		});
		
		rootView.findViewById(R.id.user_tv_tixian).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(getActivity(), WithdrawActivity.class));
			}
		});
		
		rootView.findViewById(R.id.user_item_tv_share_app).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(getActivity(), ShareAppActivity.class));
			}
		});
		
		rootView.findViewById(R.id.user_item_tv_update_pwd).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(getActivity(), UpdateUserPwdActivity.class));
			}
		});
		
		rootView.findViewById(R.id.user_item_tv_exit).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Asks for confirmation first; the positive button carries out the logout and the
				// negative button's listener is empty, so cancelling changes nothing.
				new UIAlertDialog(getActivity(), "温馨提示", "您确认要退出登录吗？", "注销",new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// Signs out of the chat SDK before the app-level exit, so the next start
						// does not find an existing chat session.
						HXSDKHelper.getInstance().logout(true, null);
						KDApplication.getApplication().exit();
						// The "TAG" extra is set to true. LoginActivity reads the same extra and,
						// when it is true, only fills in the saved credentials instead of logging
						// in automatically.
						Intent intent=new Intent(getActivity(),LogoActivity.class);
						intent.putExtra("TAG", true);
						startActivity(intent);
						// getActivity() is still used after startActivity, so finishing the host
						// has to come last.
						getActivity().finish();
					}
				}, "取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						
					}
				}).show();
			}
		});
	}
	
	
	/**
	 * 获取用户基本资料
	 */
	private void getRewardMechanismInfo(){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The lawyer is identified by the locally stored user id, which LoginActivity saved after
		// a successful login.
		params.add(new BasicNameValuePair("id", UserLocal.getUserId(getActivity())));
		HttpAsyncTask asyncTask = new HttpAsyncTask(getActivity(), HttpAsyncTask.REQUESTTYPE_POST,
				"https://www.lawapp.example/api/lawyer/detail.do",params, new HttpAsyncTask.HttpCallBack() {
			@Override
			public void onSuccess(RequestStatus status){
				// Only code 0 updates the screen. Any other code, or a failed request handled by
				// the empty onError, leaves the balance as the layout shows it.
				switch (status.getCode()) {
				case 0://成功
					try {
						JSONObject obj=status.getDataJsonObject();
						obj.getString("userAvatar");
						obj.getString("nickName");
						obj.getString("userAccount");
						double money=obj.getDouble("money");
						
						// The double is turned into text by string concatenation, so 12.5 shows as
						// "12.5" and a whole 100 shows as "100.0". A missing "money" key throws
						// JSONException, and the text is then left unchanged.
						moneyTextView.setText(money+"");
						
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					break;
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
