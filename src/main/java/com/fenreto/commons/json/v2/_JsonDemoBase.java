/*
 * Base for _JsonDemo, whose two ints and Date are written after the subclass's fields.
 */
package com.fenreto.commons.json.v2;

import java.util.Date;

public class _JsonDemoBase extends Json {
	protected int age1 = 10;
	protected int age2 = 20;
	protected Date now = new Date();
}
