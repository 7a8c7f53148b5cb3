/*
 * Checked exception built from a message or a cause; JsonV1Test expects it for null input or a
 * class without @JSONObject.
 */
package com.fenreto.commons.json.exception;

/**
 * Checked exception for an object that cannot be written as JSON.
 */
public class JSONException extends Exception
{
	private static final long serialVersionUID = 1L;

	public JSONException(String message)
	{
		super(message);
	}

	public JSONException(Throwable cause)
	{
		super(cause);
	}
}
