/*
 * Checks the v2 Json writer and the JsonMapping reader. A demo object survives a round trip apart
 * from its "now" member. @JSONField renames a field, @generate(false) keeps it out of the output,
 * and @Mapping(false) keeps it from being read. Null fields are omitted, and dates use
 * Date.toString or a format set on the object. Number types and primitive arrays round trip, and
 * JsonArray joins its elements with commas.
 */
package com.fenreto.commons.json;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fenreto.commons.json.annotations.JSONField;
import com.fenreto.commons.json.annotations.Mapping;
import com.fenreto.commons.json.annotations.generate;
import com.fenreto.commons.json.v2.Json;
import com.fenreto.commons.json.v2.JsonArray;
import com.fenreto.commons.json.v2.JsonMapping;
import com.fenreto.commons.json.v2._JsonDemo;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;

public class JsonV2Test {

	@Test
	public void demoRoundTripsThroughJsonMapping() throws Exception {
		_JsonDemo demo = new _JsonDemo();
		demo.set_class("Class demo");
		demo.setVariable(5);
		String text = demo.toJson();
		// formatDate gives the pattern for parsing date text back into Date fields.
		_JsonDemo copy = JsonMapping.newInstance().formatDate("yyyy/MM/dd HH:mm:ss.S").getObject(text, _JsonDemo.class);
		assertEquals("Class demo", copy.get_class());
		assertEquals(5, copy.getVariable());
		JSONObject expected = new JSONObject(text);
		JSONObject actual = new JSONObject(copy.toJson());
		// "now" is removed from both before comparing; every other member must match exactly.
		expected.remove("now");
		actual.remove("now");
		assertEquals(expected.toString(), actual.toString());
		// Empty text gives null rather than an exception.
		assertNull(JsonMapping.newInstance().getObject("", _JsonDemo.class));
	}

	public static class Sample extends Json {
		/**
		 * Written under "id" instead of the field name.
		 */
		@JSONField(name = "id")
		Integer number = 3;
		@generate(false)
		String hidden = "h";
		/**
		 * Null fields are left out, and hidden is suppressed, so only id and when appear; that is
		 * why the length is 2.
		 */
		String missing;
		Date when = new Date(0);
	}

	public static class Dated {
		Date when;
		@Mapping(false)
		String skipped = "kept";
	}

	@Test
	public void fieldsFollowTheirAnnotationsAndDatesTheirFormat() throws Exception {
		Sample sample = new Sample();
		JSONObject json = new JSONObject(sample.toJson());
		assertEquals(3, json.get("id"));
		assertEquals(2, json.length());
		// Without a format, a Date is written with Date.toString, which depends on the default
		// time zone, so the expected value is computed the same way.
		assertEquals(new Date(0).toString(), json.get("when"));

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		// setSdf switches this instance's date output to the given format.
		sample.setSdf(format);
		String day = format.format(new Date(0));
		assertEquals(day, new JSONObject(sample.toJson()).get("when"));

		Dated dated = JsonMapping.newInstance().formatDate("yyyy-MM-dd")
				.getObject("{\"when\":\"" + day + "\",\"skipped\":\"x\"}", Dated.class);
		// Compared through the same format, because "yyyy-MM-dd" drops the time and the parsed
		// Date is midnight of that day.
		assertEquals(day, format.format(dated.when));
		assertEquals("kept", dated.skipped);
	}

	public static class Numbers extends Json {
		int[] counts = { 1, 2 };
		Long total = 5L;
		double rate = 1.5;
	}

	@Test
	public void primitiveArraysAndOtherNumberTypesRoundTrip() throws Exception {
		Numbers numbers = new Numbers();
		numbers.counts = new int[] { 3, 4 };
		numbers.total = 9L;
		numbers.rate = 2.5;
		String text = numbers.toJson();
		// The int array becomes a JSON array and Long and double become plain numbers, in field
		// declaration order with no spaces.
		assertEquals("{\"counts\":[3,4],\"total\":9,\"rate\":2.5}", text);
		Numbers copy = JsonMapping.newInstance().getObject(text, Numbers.class);
		assertArrayEquals(new int[] { 3, 4 }, copy.counts);
		assertEquals(Long.valueOf(9), copy.total);
		assertEquals(2.5, copy.rate, 0);
		// Missing counts keeps its initializer, a null total also keeps 5, and the integer 3 is
		// read into the double.
		copy = JsonMapping.newInstance().getObject("{\"total\":null,\"rate\":3}", Numbers.class);
		assertArrayEquals(new int[] { 1, 2 }, copy.counts);
		assertEquals(Long.valueOf(5), copy.total);
		assertEquals(3.0, copy.rate, 0);
	}

	@Test
	public void arrayJoinsItsElements() {
		JsonArray array = new JsonArray();
		// An array with no elements gives [].
		assertEquals("[]", array.toJson());
		array.put(new Sample());
		array.put(new Sample());
		String one = new Sample().toJson();
		// Each element is its own toJson text, joined by commas with no spaces.
		assertEquals("[" + one + "," + one + "]", array.toJson());
	}
}
