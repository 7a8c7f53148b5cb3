/*
 * Sets the INI section key that NIPCfg uses for an ICfg class instead of its simple name.
 */
package com.fenreto.commons.cfg;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = ElementType.TYPE)
public @interface Name {
	String value();
}
