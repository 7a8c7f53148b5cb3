/*
 * Small Json subtype whose self-typed json field defaults to null, so it is left out.
 */
package com.fenreto.commons.json.v2;

public class _JsonObject extends Json {
	protected int age = 10;
	protected String name = "demouser";
	protected _JsonObject json;
}
