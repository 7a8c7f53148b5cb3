/*
 * Carries one message of a framed protocol and converts it to and from bytes. getBytePackage
 * serializes dataobj to JSON with Jackson and writes a 32-byte header, then the session key bytes,
 * then the JSON bytes. getObject goes the other way, parsing databyte as JSON into a requested
 * class. The two directions use separate fields: dataobj is only read when sending, and databyte
 * only when receiving.
 */
package com.fenreto.commons.net.data;

import java.nio.ByteBuffer;
import java.util.Arrays;

import org.codehaus.jackson.map.ObjectMapper;

public class DataTransferAbs {

	private byte[] databyte;
	private boolean isEncrypt;
	private char command;
	/**
	 * Written into every header unless setAttr replaces it.
	 */
	private long attr = 123l;
	private Object dataobj;
	/**
	 * Sent as byte 'R' when true and 'r' when false.
	 */
	private boolean isReq = true;
	int key;
	private String sessionKey;

	public boolean isReq() {
		return isReq;
	}

	public void setReq(boolean isReq) {
		this.isReq = isReq;
	}

	public DataTransferAbs() {
	}

	public byte[] getDatabyte() {
		return databyte;
	}

	public void setDatabyte(byte[] databyte) {
		this.databyte = databyte;
	}

	public boolean isEncrypt() {
		return isEncrypt;
	}

	public void setEncrypt(boolean isEncrypt) {
		this.isEncrypt = isEncrypt;
	}

	public char getCommand() {
		return command;
	}

	public void setCommand(char command) {
		this.command = command;
	}

	public long getAttr() {
		return attr;
	}

	public void setAttr(long attr) {
		this.attr = attr;
	}

	public Object getDataobj() {
		return dataobj;
	}

	public void setDataobj(Object dataobj) {
		this.dataobj = dataobj;
	}

	public void setKey(int key) {
		this.key = key;
	}

	public String getSessionKey() {
		return sessionKey;
	}

	public void setSessionKey(String sessionKey) {
		this.sessionKey = sessionKey;
	}

	public ByteBuffer getBytePackage() {

		String data = null;
		if (dataobj != null) {
			ObjectMapper mapper = new ObjectMapper();
			try {
				data = mapper.writeValueAsString(dataobj);
			} catch (Exception e) {
				// A payload that fails to serialize is sent with length 0 and no payload bytes.
				data = "";
			}
		}

		String headers = "NIPSERVER";
		int length = 0;
		int session_length = 0;

		if (sessionKey != null && !sessionKey.isEmpty()) {
			// Byte counts use the platform default charset, the same one used when the bytes are
			// written below, so the length fields match the data.
			session_length = sessionKey.getBytes().length;
		}

		if (data != null && !data.isEmpty()) {
			length = data.getBytes().length;
		}
		// header(9) + req flag(1) + command(1) + encrypt flag(1) + key(4) + data length(4) + session length(4) + attr(8)
		ByteBuffer data_byte = ByteBuffer.allocate(9 + 1 + 1 + 1 + 4 + 4 + 4 + 8 + length
				+ session_length);
		// Header chars are cast straight to bytes. Example: session key "abc" and JSON "{}" give a
		// 32 + 3 + 2 = 37 byte buffer.
		for (char v : headers.toCharArray()) {
			data_byte.put((byte) v);
		}

		data_byte.put(isReq ? (byte) 'R' : (byte) 'r');
		data_byte.put((byte) command);
		data_byte.put(isEncrypt ? (byte) 'Y' : (byte) 'N');
		data_byte.putInt(getKey());
		data_byte.putInt(length);
		data_byte.putInt(session_length);
		data_byte.putLong(attr);
		if (session_length > 0) {
			data_byte.put(sessionKey.getBytes());
		}
		if (length > 0) {
			data_byte.put(data.getBytes());
		}

		// Sets limit to the bytes written and position to 0, so the buffer can be read from the
		// start.
		data_byte.flip();

		return data_byte;
	}

	private int getKey() {
		return 0;
	}

	public <T> T getObject(Class<T> clazz) throws Exception {
		ObjectMapper mapper = new ObjectMapper();
		if (databyte == null) {
			return null;
		}
		// Decodes with the platform default charset; a null databyte gives null instead of an
		// exception.
		return mapper.readValue(new String(databyte), clazz);
	}

	@Override
	public String toString() {
		return "["
				+ "databyte=" + Arrays.toString(databyte) + ", "
				+ "isEncrypt=" + isEncrypt + ", command=" + command
				+ ", attr=" + attr + ", dataobj=" + dataobj+ ", isReq=" + isReq
				+ ", key=" + key + ", sessionKey=" + sessionKey + "]";
	}

}
