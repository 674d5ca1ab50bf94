// Stand-in for the Easemob demo contact table (chatuidemo): keeps the saved contacts in memory for the process.
package com.easemob.chatuidemo.db;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;

import com.easemob.chatuidemo.domain.User;

public class UserDao {

	private static final List<User> contacts = new ArrayList<User>();

	public UserDao(Context context) {
	}

	public void saveContactList(List<User> contactList) {
		contacts.clear();
		contacts.addAll(contactList);
	}
}
