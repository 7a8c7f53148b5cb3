/*
 * Runtime class marker that Json.toJson requires, throwing JSONException without it; its name
 * becomes the key wrapping each element of a JSON_ARRAY field.
 */
package com.fenreto.commons.json.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Cấu trúc của lớp được Mapping thành dữ liệu Json.
 * 
 *
 *	"tone":{"param1":1234,"param2":"mobile","thread":null},
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface JSONObject
{
	public String name() ;
}
