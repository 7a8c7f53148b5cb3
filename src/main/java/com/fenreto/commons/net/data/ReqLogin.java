/*
 * Bean carrying the password, username and type of a login, sent as the data object of an 'L'
 * frame; the server accepts it when the triple matches one given to regClient.
 */
package com.fenreto.commons.net.data;

/**
 * Login request sent by the client. The no-arg constructor and the setters let JSON mapping
 * create it.
 */
public class ReqLogin {
	private String pwd;
	private String username;
	private int type;

	public ReqLogin(String pwd, String username, int type) {
		super();
		this.pwd = pwd;
		this.username = username;
		this.type = type;
	}

	public ReqLogin() {
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * The password is left out of the text.
	 */
	@Override
	public String toString() {
		return "[" + "username=" + username + ", type=" + type + "]";
	}
}
