/*
 * A test bean for the v1 generator, holding one field of each JSONField type: a plain string, a
 * nested object, a boxed-integer array and an object array, each with its JSON key set in its
 * annotation. TestMain fills instances of it and passes them to JSONGenerater.toArrayJson, which
 * wraps each one under the key "Test" from the class annotation.
 */
package com.fenreto.commons.json.v1.test;

import com.fenreto.commons.json.annotations.JSONField;
import com.fenreto.commons.json.annotations.JSONObject;
import com.fenreto.commons.json.commons.JSONCommon;
import com.fenreto.commons.json.v1.abs.Json;

@JSONObject(name="Test")
public class JSonTest extends Json {
	@JSONField(name="name")
	private String name;
	@JSONField(name="user_name")
	public String aname = "abcdjjejd";
	@JSONField(name="jsonobject",type=JSONCommon.JSONType.JSON_OBJECT)
	private JsonTest1 test1;
	
	@JSONField(name="arrayprimitive",type=JSONCommon.JSONType.ARRAY)
	private Integer[] arrp;
	
	/**
	 * Only the name is set here; the other fields stay null until their setters are called.
	 */
	public JSonTest(String name) {
		this.name = name;
	}

	
	@JSONField(name="arrayJson",type=JSONCommon.JSONType.JSON_ARRAY)
	private JsonTest1[] arrayJson;
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public JsonTest1 getTest1() {
		return test1;
	}

	public void setTest1(JsonTest1 test1) {
		this.test1 = test1;
	}

	public Integer[] getArrp() {
		return arrp;
	}

	public void setArrp(Integer[] arrp) {
		this.arrp = arrp;
	}

	public String getAname() {
		return aname;
	}

	public void setAname(String aname) {
		this.aname = aname;
	}

	public JsonTest1[] getArrayJson() {
		return arrayJson;
	}

	public void setArrayJson(JsonTest1[] arrayJson) {
		this.arrayJson = arrayJson;
	}
}
