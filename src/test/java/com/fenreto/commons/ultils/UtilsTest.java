/*
 * Unit tests that pin the exact outputs expected from StringUtils.likePercent, DuarationUtil,
 * TransIdMaker and JsonUtils. Each test builds its own objects and shares no state with the
 * others. The duration test reuses one DuarationUtil throughout, to show that a second begin()
 * resets what the first recorded. The nested classes Base, Child and Mixed serve only as inputs
 * for the JSON tests, and their field values and annotations fix the exact strings asserted.
 */
package com.fenreto.commons.ultils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenreto.commons.json.annotations.JSONField;
import com.fenreto.commons.json.annotations.generate;
import com.fenreto.commons.json.v2._JsonObject;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class UtilsTest {

	@Test
	public void likePercentScoresAgainstTheErrorBudget() {
		assertEquals(100.0, StringUtils.likePercent("JOHN SAMPLE DOE", "JOHN SAMPLE DOE", 0.1), 0);
		// Two extra characters on a 17-character string are about 0.12, past the 0.1 budget, and
		// the expected score is 0.
		assertEquals(0.0, StringUtils.likePercent("JOHN SAMPLE DOE B", "JOHN SAMPLE DOE", 0.1), 0);
		assertEquals(100.0, StringUtils.likePercent("ANNA", "ANNA", 0.1), 0);
		// One differing character in 20 is 0.05, half of the 0.1 budget, which matches the
		// expected 50.
		assertEquals(50.0, StringUtils.likePercent("ABCDEFGHIJKLMNOPQRST", "ABXDEFGHIJKLMNOPQRST", 0.1), 0);
		// A null first argument is expected to score 0 rather than throw.
		assertEquals(0.0, StringUtils.likePercent(null, "x", 0.1), 0);
	}

	@Test
	public void duarationCountsOnlyAfterBegin() throws Exception {
		DuarationUtil util = new DuarationUtil();
		// Before begin() is called, end() gives an empty string, endDuaration() gives 0 and
		// duaration() gives null.
		assertEquals("", util.end());
		assertEquals(0, util.endDuaration());
		assertNull(util.duaration());
		util.begin();
		// The 20 ms sleep gives the lower bound that is asserted on the measured time below.
		Thread.sleep(20);
		assertNotNull(util.match("step"));
		assertNotNull(util.getTime("step"));
		long time = util.endDuaration();
		assertTrue(time >= 20);
		assertEquals(Long.valueOf(time), util.duaration());
		// Calling begin() a second time is expected to drop the step marks recorded after the
		// first call.
		util.begin();
		assertNull(util.getTime("step"));
	}

	@Test
	public void tranIdsAreDistinctUuids() {
		String id = TransIdMaker.getTranId();
		// 36 is the length of a UUID in its canonical hyphenated text form.
		assertEquals(36, id.length());
		assertNotEquals(id, TransIdMaker.getTranId());
	}

	public static class Base {
		int age = 10;
		String note;
	}

	/**
	 * Child's annotations drive the JSON test: JSONField renames name to label, and
	 * generate(false) keeps hidden out of the output.
	 */
	public static class Child extends Base {
		@JSONField(name = "label")
		String name = "c";
		@generate(false)
		int hidden = 1;
		Integer[] numbers = { 1, 2 };
	}

	@Test
	public void jsonUtilsWritesDeclaredOrInheritedFields() {
		Child child = new Child();
		// getJson writes only the fields Child declares itself, and wraps each array element as an
		// object under the key $.
		assertEquals("{\"label\":\"c\",\"numbers\":[{\"$\":1},{\"$\":2}]}", JsonUtils.getJson(Child.class, child));
		// getSuperJson also writes the fields inherited up to Object, after Child's own, and
		// writes the null String as the text "null".
		assertEquals("{\"label\":\"c\",\"numbers\":[{\"$\":1},{\"$\":2}],\"age\":10,\"note\":\"null\"}",
				JsonUtils.getSuperJson(Child.class, Object.class, child));
		assertEquals("{}", JsonUtils.getJson(Child.class, null));
	}

	public static class Mixed {
		String text = "a\"b";
		int[] counts = { 1, 2 };
		List<Object> items = Arrays.asList(null, "x");
		_JsonObject[] objects = { new _JsonObject(), null };
	}

	@Test
	public void jsonUtilsEscapesTextAndWritesPrimitiveArraysAndNullElements() {
		// The quote in text is escaped with a backslash, and a null list element becomes the
		// string "null". A null _JsonObject array element stays a bare null, and a new _JsonObject
		// is expected to write the fields shown.
		assertEquals("{\"text\":\"a\\\"b\",\"counts\":[{\"$\":1},{\"$\":2}],\"items\":[{\"$\":\"null\"},{\"$\":\"x\"}],"
				+ "\"objects\":[{\"$\":{\"age\":10,\"name\":\"demouser\"}},{\"$\":null}]}", JsonUtils.getJson(Mixed.class, new Mixed()));
	}
}
