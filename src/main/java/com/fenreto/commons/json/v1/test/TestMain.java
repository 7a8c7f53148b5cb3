/*
 * Builds ten JSonTest objects named Demouser0 to Demouser9, each with a nested JsonTest1, a
 * seven-integer array and a five-slot JsonTest1 array. It then prints the JSON array that
 * JSONGenerater.toArrayJson makes from them, or the stack trace of a JSONException.
 */
package com.fenreto.commons.json.v1.test;

import com.fenreto.commons.json.exception.JSONException;
import com.fenreto.commons.json.v1.utils.JSONGenerater;

import java.util.ArrayList;
import java.util.List;

public class TestMain {
	public static void main(String[] args) {
		List<JSonTest> list = new ArrayList<JSonTest>();
		for (int i = 0; i < 10; i++) {
			JSonTest json = new JSonTest("Demouser" + i);
			JsonTest1 test = new JsonTest1("abbcjadhhda" + i);
			json.setTest1(test);
			json.setArrp(new Integer[]{1,2,3,4,5,6,7});
			JsonTest1[] tests = new JsonTest1[5];
			tests[0] = new JsonTest1("A");
			tests[1] = new JsonTest1("B");
			tests[2] = new JsonTest1("C");
			// Slot 3 is never filled and stays null.
			tests[4] = new JsonTest1("D");
			json.setArrayJson(tests);
			list.add(json);
		}
		try {
			// The array is sized to the list, so toArray fills it in place.
			JSonTest[] arr = new JSonTest[list.size()];
			list.toArray(arr);
			String json = JSONGenerater.toArrayJson(arr);
			System.out.println(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
