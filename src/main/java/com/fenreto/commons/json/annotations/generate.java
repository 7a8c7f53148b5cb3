/*
 * Runtime-retained boolean flag for methods and fields, shaped like Mapping and read through
 * reflection.
 */
package com.fenreto.commons.json.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ ElementType.METHOD, ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface generate
{
	/** Active flag */
	public boolean value();
}
