package com.fenreto.commons.json.annotations;

import com.fenreto.commons.json.commons.JSONCommon;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 
 *	Định nghĩa phần tử trong phương thức.<br>
 * 
 * <pre>
 * eg:
 * 	&#64JSONElement(name="tones", type=JSONType.JSON_ARRAY)
 *	public JSONObject[] getTones()
 *	{
 *		return this.tones;
 *	}
 *	
 *	Sinh ra json chứa toàn bộ phần tử trong tones thuộc kiểu Json Objects
 *	{"tones":[{"$":{},{}},"maps":{}]}	
 *
 *	&#64JSONElement(name="tones", type=JSONType.ARRAY)
 *	public String[] getTones()
 *	{
 *		return this.tones;
 *	}
 *
 *	Sinh ra json chứa toàn bộ phần tử trong tones thuộc kiểu nguyên thủy
 *  {"tones":{"$":"1234","$":"456","$":"xxx","$":""}}
 </pre>
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface JSONElement
{
	/** Tên của phần tử*/
	public String name();
	
	/** Kiểu phần tử*/
	public JSONCommon.JSONType type() default JSONCommon.JSONType.PRIMITIVE;
}
