/*
 * Bean holding a sequence number and a session key; its no-argument constructor and setters are
 * what Jackson's ObjectMapper needs to build it from JSON.
 */
package com.fenreto.commons.net.data;

public class WatchDogReq {
	private int sequence;
	private String sessionKey;

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public String getSessionKey() {
		return sessionKey;
	}

	public void setSessionKey(String sessionKey) {
		this.sessionKey = sessionKey;
	}

	public WatchDogReq(int sequence, String sessionKey) {
		super();
		this.sequence = sequence;
		this.sessionKey = sessionKey;
	}

	public WatchDogReq() {
	}

	@Override
	public String toString() {
		return "[" + "sequence=" + sequence + ", sessionKey=" + sessionKey
				+ "]";
	}
	
}
