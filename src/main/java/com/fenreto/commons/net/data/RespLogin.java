package com.fenreto.commons.net.data;

/**
 * Server answer to a login: result 1 is success, and sessionKey is the key of the new session.
 */
public class RespLogin {
	private int result;
	private String message;
	private String sessionKey;

	public RespLogin(int result, String message, String sessionKey) {
		super();
		this.result = result;
		this.message = message;
		this.sessionKey = sessionKey;
	}

	public RespLogin() {
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getSessionKey() {
		return sessionKey;
	}

	public void setSessionKey(String sessionKey) {
		this.sessionKey = sessionKey;
	}

	@Override
	public String toString() {
		return "[" + "result=" + result + ", message=" + message + ", sessionKey=" + sessionKey + "]";
	}
}
