package com.fenreto.commons.json.annotations;

import com.fenreto.commons.json.commons.JSONCommon;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Định nghĩa các trường của bản tin JSON
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface JSONField
{
	/** Tên field*/
	public String name();

	/** Kiểu mẩu tự*/
	public JSONCommon.JSONType type() default JSONCommon.JSONType.PRIMITIVE;
}
