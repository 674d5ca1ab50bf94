// Stand-in for the Easemob chat SDK chat manager: login accepts any non-empty account and password (answering on a
// background thread); conversations live in memory for the process, one per unordered pair of accounts.
package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;

import com.easemob.EMCallBack;
import com.easemob.applib.controller.HXSDKHelper;

public class EMChatManager {

	private static final EMChatManager instance = new EMChatManager();
	private static final Map<String, EMConversation> conversations = new HashMap<String, EMConversation>();

	public static EMChatManager getInstance() {
		return instance;
	}

	public void login(final String username, final String password, final EMCallBack callback) {
		new Thread() {
			@Override
			public void run() {
				if (username != null && username.length() > 0 && password != null && password.length() > 0)
					callback.onSuccess();
				else
					callback.onError(-1, "用户名或密码为空");
			}
		}.start();
	}

	public void loadAllConversations() {
	}

	public boolean updateCurrentUserNick(String nick) {
		return true;
	}

	public String getCurrentUser() {
		return HXSDKHelper.getInstance().getHXId();
	}

	public EMConversation getConversation(String peer) {
		return conversation(getCurrentUser(), peer);
	}

	public void sendMessage(EMMessage message) {
		conversation(message.getFrom(), message.getTo()).getAllMessages().add(message);
	}

	private static synchronized EMConversation conversation(String a, String b) {
		String key = a.compareTo(b) < 0 ? a + "\n" + b : b + "\n" + a;
		EMConversation conversation = conversations.get(key);
		if (conversation == null) {
			conversation = new EMConversation();
			conversations.put(key, conversation);
		}
		return conversation;
	}
}
