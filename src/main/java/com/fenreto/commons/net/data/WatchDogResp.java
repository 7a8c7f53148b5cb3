/*
 * Bean carrying only a session key, with a no-argument constructor and a setter that let Jackson's
 * ObjectMapper fill it from JSON.
 */
package com.fenreto.commons.net.data;

public class WatchDogResp {

	private String sessionKey;

	
	public WatchDogResp(String sessionKey) {
		super();
		this.sessionKey = sessionKey;
	}

	public WatchDogResp() {
	}
	
	@Override
	public String toString() {
		return "[" + "sessionKey=" + sessionKey + "]";
	}
	public String getSessionKey() {
		return sessionKey;
	}

	public void setSessionKey(String sessionKey) {
		this.sessionKey = sessionKey;
	}
	
}
