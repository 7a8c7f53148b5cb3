/*
 * Checks the v1 JSON generator. Classes need @JSONObject, whose name wraps each element of an
 * outer array. @JSONField fields and @JSONElement getters become members. Null input, or a class
 * without the annotation, is refused with JSONException. Nulls come out differently by source:
 * unset fields and field arrays write the text "null", while getters write JSON null or drop the
 * element. Two tests parse the output with org.json, which fails on unescaped quotes, to show it
 * stays valid.
 */
package com.fenreto.commons.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fenreto.commons.json.annotations.JSONElement;
import com.fenreto.commons.json.annotations.JSONField;
import com.fenreto.commons.json.annotations.JSONObject;
import com.fenreto.commons.json.commons.JSONCommon.JSONType;
import com.fenreto.commons.json.exception.JSONException;
import com.fenreto.commons.json.v1.abs.Json;
import com.fenreto.commons.json.v1.test.JSonTest;
import com.fenreto.commons.json.v1.test.JsonTest1;
import com.fenreto.commons.json.v1.utils.JSONGenerater;

import org.junit.Test;

public class JsonV1Test {

	@Test
	public void arrayOfAnnotatedObjectsAsTestMainBuildsIt() throws Exception {
		JSonTest json = new JSonTest("Demouser0");
		json.setTest1(new JsonTest1("x"));
		json.setArrp(new Integer[] { 1, 2 });
		json.setArrayJson(new JsonTest1[] { new JsonTest1("A"), null });
		// Each object is wrapped under its @JSONObject name "Test". Primitive array items become
		// {"$":value}. A null JSON_ARRAY element becomes {"Test1":"null"}, the text and not JSON
		// null. user_name comes from JSonTest itself, not from the constructor argument.
		assertEquals("[{\"Test\":{\"name\":\"Demouser0\",\"user_name\":\"abcdjjejd\",\"jsonobject\":{\"value\":\"x\"},"
				+ "\"arrayprimitive\":[{\"$\":1},{\"$\":2}],\"arrayJson\":[{\"Test1\":{\"value\":\"A\"}},{\"Test1\":\"null\"}]}}]",
				JSONGenerater.toArrayJson(new JSonTest[] { json }));
		// An empty input array gives an empty JSON array.
		assertEquals("[]", JSONGenerater.toArrayJson(new JSonTest[0]));
	}

	@Test
	public void unsetFieldsAreWrittenAsNullText() throws Exception {
		// With only the name given, jsonobject is the quoted text "null" and both arrays come out
		// empty.
		assertEquals("{\"name\":\"n\",\"user_name\":\"abcdjjejd\",\"jsonobject\":\"null\",\"arrayprimitive\":[],\"arrayJson\":[]}",
				new JSonTest("n").toJson());
	}

	@Test
	public void objectsWithoutJsonObjectAreRefused() {
		try {
			// Plain Json lacks @JSONObject, so toJson refuses it.
			new Json().toJson();
			fail();
		} catch (JSONException e) {
		}
		try {
			// A String element has no @JSONObject either.
			JSONGenerater.toArrayJson(new Object[] { "x" });
			fail();
		} catch (JSONException e) {
		}
		try {
			JSONGenerater.toJson(null);
			fail();
		} catch (JSONException e) {
		}
	}

	@JSONObject(name = "elements")
	public static class Elements {
		@JSONElement(name = "text")
		public String getText() {
			return "a\"b";
		}

		@JSONElement(name = "none")
		public Integer getNone() {
			return null;
		}

		@JSONElement(name = "child", type = JSONType.JSON_OBJECT)
		public Child getChild() {
			return new Child();
		}

		/**
		 * Null from a JSON_OBJECT getter becomes JSON null, unlike the unset field at 812, which
		 * gives the text "null".
		 */
		@JSONElement(name = "nochild", type = JSONType.JSON_OBJECT)
		public Child getNoChild() {
			return null;
		}

		@JSONElement(name = "items", type = JSONType.ARRAY)
		public Object[] getItems() {
			return new Object[] { "s", null, 2 };
		}

		@JSONElement(name = "children", type = JSONType.JSON_ARRAY)
		public Child[] getChildren() {
			return new Child[] { new Child(), null };
		}
	}

	@JSONObject(name = "child")
	public static class Child {
		@JSONElement(name = "n")
		public int getN() {
			return 7;
		}
	}

	@JSONObject(name = "quoted")
	public static class Quoted extends Json {
		@JSONField(name = "text")
		String text = "say \"hi\"";
		@JSONField(name = "items", type = JSONType.ARRAY)
		Object[] items = { "a\"b", null, 3 };
	}

	@Test
	public void quotesAndNullElementsKeepTheJsonValid() throws Exception {
		// org.json rejects text with a quote left unescaped, so this parse itself checks the
		// escaping.
		org.json.JSONObject json = new org.json.JSONObject(new Quoted().toJson());
		assertEquals("say \"hi\"", json.get("text"));
		// Field arrays write a null element as {"$":"null"}, the text, while getter arrays write
		// JSON null.
		assertEquals("[{\"$\":\"a\\\"b\"},{\"$\":\"null\"},{\"$\":3}]", json.getJSONArray("items").toString());
	}

	@Test
	public void generaterWritesEachElementType() throws Exception {
		// JSONGenerater.toJson accepts any @JSONObject class, not only Json subclasses.
		org.json.JSONObject json = new org.json.JSONObject(JSONGenerater.toJson(new Elements()));
		// The quote inside the getter's value survives the escape and parse.
		assertEquals("a\"b", json.get("text"));
		assertTrue(json.isNull("none"));
		assertEquals(7, json.getJSONObject("child").get("n"));
		assertTrue(json.isNull("nochild"));
		assertEquals("[{\"$\":\"s\"},{\"$\":null},{\"$\":2}]", json.getJSONArray("items").toString());
		assertEquals("[{\"children\":{\"n\":7}}]", json.getJSONArray("children").toString());
	}
}
