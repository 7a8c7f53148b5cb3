/*
 * Session state tied to a fixed key; the login fields are set through setters, refresh marks
 * activity, and validate combines the login flag with the activity age.
 */
package com.fenreto.commons.net.session;

/**
 * State of one accepted client channel. A session is valid while it is logged in and was refreshed
 * within the last 60 seconds; the client's watchdog refreshes it every 30 s.
 */
public class Session {
	/**
	 * Milliseconds; because the check uses <=, a gap of exactly 60000 still passes.
	 */
	private static final long TIMEOUT = 60000L;

	private final String sessionKey;
	private boolean isLogin = false;
	private String username;
	private String pwd;
	private int type;
	private long lastActivity;

	public Session(String sessionKey) {
		this.sessionKey = sessionKey;
		// Starts the activity clock at creation, so a new session is fresh but still fails
		// validate until setLogin(true).
		refresh();
	}

	public String getSessionKey() {
		return sessionKey;
	}

	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void refresh() {
		lastActivity = System.currentTimeMillis();
	}

	/**
	 * Example: logged in and refreshed at t=0, validate is true at t=60000 and false at t=60001.
	 */
	public boolean validate() {
		return isLogin && System.currentTimeMillis() - lastActivity <= TIMEOUT;
	}

	@Override
	public String toString() {
		return "[" + "sessionKey=" + sessionKey + ", username=" + username + ", type=" + type
				+ ", isLogin=" + isLogin + "]";
	}
}
