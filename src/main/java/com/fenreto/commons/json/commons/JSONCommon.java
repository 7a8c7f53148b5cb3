/*
 * Encoding kinds that Json switches on, and the default array-element key.
 */
package com.fenreto.commons.json.commons;

public class JSONCommon
{
	public enum JSONType
	{
		PRIMITIVE,
		ARRAY,
		JSON_OBJECT,
		JSON_ARRAY;
	}
	
	/** "$": Sử dụng cho ARRAY và JSON_ARRAY*/
	public static final String ELEMENT_DEFAULT = "$";
}
