/*
 * Bean for a response payload. Its no-arg constructor and setters let JSON mapping fill it.
 * NIPTest reads result 0 for accepted data and 101 with SESSION_INVALID for a session key the
 * server never issued.
 */
package com.fenreto.commons.net.data;

/**
 * Server answer to a data frame: a result code and its message.
 */
public class DataResp {
	private int result;
	private String message;

	public DataResp(int result, String message) {
		super();
		this.result = result;
		this.message = message;
	}

	public DataResp() {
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

	@Override
	public String toString() {
		return "[" + "result=" + result + ", message=" + message + "]";
	}
}
