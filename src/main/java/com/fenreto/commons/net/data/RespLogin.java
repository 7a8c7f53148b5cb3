/*
 * Login answer that adds the session key to DataResp; a client counts itself logged in once an 'L'
 * answer with RespLogin(1, "success", key) arrives.
 */
package com.fenreto.commons.net.data;

/**
 * Server answer to a login: result 1 is success, and sessionKey is the key of the new session.
 */
public class RespLogin extends DataResp {
	private String sessionKey;

	public RespLogin(int result, String message, String sessionKey) {
		super(result, message);
		this.sessionKey = sessionKey;
	}

	public RespLogin() {
	}

	public String getSessionKey() {
		return sessionKey;
	}

	public void setSessionKey(String sessionKey) {
		this.sessionKey = sessionKey;
	}

	/**
	 * Reads the parent's fields through getters because DataResp keeps them private.
	 */
	@Override
	public String toString() {
		return "[" + "result=" + getResult() + ", message=" + getMessage() + ", sessionKey=" + sessionKey + "]";
	}
}
