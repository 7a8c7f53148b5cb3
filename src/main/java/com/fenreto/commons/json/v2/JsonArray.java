/*
 * Collects Json objects in insertion order and writes them as a JSON array of their toJson
 * outputs; an empty collection gives [], and a null entry makes toJson throw NullPointerException.
 */
package com.fenreto.commons.json.v2;

import java.util.ArrayList;
import java.util.List;

public class JsonArray {
	
	private final List<Json> array;
	
	public JsonArray() {
		array = new ArrayList<Json>();
	}
	
	public void put(Json json) {
		array.add(json);
	}
	
	public String toJson(){
		StringBuilder sb = new StringBuilder();
		for(Json json : array) {
			sb.append(json.toJson() + ",");
		}
		String json = sb.toString().trim();
		if(!json.isEmpty()) {
			json = json.substring(0, json.length() - 1);
		}
		return "[" + json + "]";
	}
}
