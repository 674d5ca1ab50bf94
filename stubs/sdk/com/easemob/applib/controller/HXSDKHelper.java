// Stand-in for the Easemob demo helper (applib): the chat account of this app. The last helper made is the
// instance; its HX id and password are kept in the SharedPreferences file "hx_sdk" of the context given to onInit.
package com.easemob.applib.controller;

import java.util.Map;

import android.content.Context;
import android.content.SharedPreferences;

import com.easemob.EMCallBack;
import com.easemob.chatuidemo.domain.User;

public class HXSDKHelper {

	private static HXSDKHelper instance;

	private Context context;
	private Map<String, User> contactList;

	public HXSDKHelper() {
		instance = this;
	}

	public static HXSDKHelper getInstance() {
		return instance;
	}

	public boolean onInit(Context context) {
		this.context = context;
		return true;
	}

	public Context getContext() {
		return context;
	}

	private SharedPreferences prefs() {
		return context.getSharedPreferences("hx_sdk", Context.MODE_PRIVATE);
	}

	public String getHXId() {
		return prefs().getString("hx_id", null);
	}

	public void setHXId(String hxId) {
		prefs().edit().putString("hx_id", hxId).commit();
	}

	public String getPassword() {
		return prefs().getString("hx_pwd", null);
	}

	public void setPassword(String password) {
		prefs().edit().putString("hx_pwd", password).commit();
	}

	public boolean isLogined() {
		return getHXId() != null && getPassword() != null;
	}

	public void logout(boolean unbindDeviceToken, EMCallBack callback) {
		prefs().edit().remove("hx_id").remove("hx_pwd").commit();
		if (callback != null)
			callback.onSuccess();
	}

	public void setContactList(Map<String, User> contactList) {
		this.contactList = contactList;
	}
}
