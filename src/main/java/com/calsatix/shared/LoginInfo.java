/*
 * Login state sent over GWT RPC: user id, email, nickname, logged-in flag, user record, logout URL
 * and the password typed at login. Every field starts non-null, with "" for strings and an empty
 * BmoUser, so it can be read before any setter runs.
 */
package com.calsatix.shared;

import com.calsatix.shared.sf.BmoUser;
import com.google.gwt.user.client.rpc.IsSerializable;

public class LoginInfo implements IsSerializable {
	private int userId;
	private String emailAddress = "";
	private String nickname = "";
	/**
	 * False until setLoggedIn(true) is called.
	 */
	private boolean loggedIn;
	private BmoUser bmoUser = new BmoUser();
	private String logoutUrl = "";
	// Solo viaja del cliente a createParams, que lo valida y lo borra
	private String password = "";

	public LoginInfo() {
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getEmailAddress() {
		return emailAddress;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public boolean isLoggedIn() {
		return loggedIn;
	}

	public void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}

	public BmoUser getBmoUser() {
		return bmoUser;
	}

	public void setBmoUser(BmoUser bmoUser) {
		this.bmoUser = bmoUser;
	}

	public String getLogoutUrl() {
		return logoutUrl;
	}

	public void setLogoutUrl(String logoutUrl) {
		this.logoutUrl = logoutUrl;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
