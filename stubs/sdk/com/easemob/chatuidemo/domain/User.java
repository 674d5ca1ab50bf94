// Stand-in for the Easemob demo contact (chatuidemo): a contact entry with user name, nick and header.
package com.easemob.chatuidemo.domain;

public class User {

	private String username;
	private String nick;
	private String header;

	public void setUsername(String username) {
		this.username = username;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public void setHeader(String header) {
		this.header = header;
	}
}
