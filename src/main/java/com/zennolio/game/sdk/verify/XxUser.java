/*
 * Mutable holder for one login: the numeric user id and name, the sdk id and name, the token, an
 * extension string and a success flag. Each of the three constructors fills a different set of
 * these, and leaves the rest null or 0.
 */
package com.zennolio.game.sdk.verify;

/**
 * The logged-in user; token is the session id the game server verifies.
 */
public class XxUser {
	/**
	 * userID is an int while sdkUserID is text; getOrder sends userID as the uid field.
	 */
	private int userID;
	private String sdkUserID;
	private String username;
	private String sdkUsername;
	private String token;
	private String extension;
	private boolean suc;

	/**
	 * Sets only the flag; the ids stay 0 and the strings stay null.
	 */
	public XxUser(boolean suc) {
		this.suc = suc;
	}

	/**
	 * Sets the numeric id, the name and the token; the sdk fields and the extension stay null.
	 */
	public XxUser(int userID, String username, String token, boolean suc) {
		this.userID = userID;
		this.username = username;
		this.token = token;
		this.suc = suc;
	}

	public XxUser(int userID, String sdkUserID, String username, String sdkUsername, String token,
			String extension, boolean suc) {
		this.userID = userID;
		this.sdkUserID = sdkUserID;
		this.username = username;
		this.sdkUsername = sdkUsername;
		this.token = token;
		this.extension = extension;
		this.suc = suc;
	}

	public int getUserID() {
		return userID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public String getSdkUserID() {
		return sdkUserID;
	}

	public void setSdkUserID(String sdkUserID) {
		this.sdkUserID = sdkUserID;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setSdkUsername(String sdkUsername) {
		this.sdkUsername = sdkUsername;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public boolean isSuc() {
		return suc;
	}

	public void setSuc(boolean suc) {
		this.suc = suc;
	}

	/** Leaves out the token: the callers write this to the log. */
	@Override
	public String toString() {
		return "XxUser{userID=" + userID + ", sdkUserID=" + sdkUserID + ", username=" + username
				+ ", sdkUsername=" + sdkUsername + ", suc=" + suc + "}";
	}
}
