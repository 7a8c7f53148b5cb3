/*
 * A v1 Json type holding one string under the key "value", written nested as {"value":"x"} and
 * inside a JSON_ARRAY as {"Test1":{"value":"A"}}.
 */
package com.fenreto.commons.json.v1.test;

import com.fenreto.commons.json.annotations.JSONField;
import com.fenreto.commons.json.annotations.JSONObject;
import com.fenreto.commons.json.v1.abs.Json;

/**
 * Nested object of JSonTest. The name "Test1" wraps each element of a JSON_ARRAY of these.
 */
@JSONObject(name="Test1")
public class JsonTest1 extends Json {
	@JSONField(name="value")
	private String value;

	public JsonTest1(String value) {
		this.value = value;
	}
}
