/*
 * Turns annotated objects into JSON text by reflection. toJson needs the class's JSONObject
 * annotation, then for each public method marked JSONElement it writes "key": and a value chosen
 * by the element type: a quoted or plain primitive, a nested object built by a recursive toJson
 * call, an array of {"$":value} wrappers, or an array of objects each wrapped under the element's
 * own key. Every value gets a trailing comma, and the commas before a closing brace or bracket are
 * removed in one pass at the end. toArrayJson wraps each item under its class annotation's name.
 */
package com.fenreto.commons.json.v1.utils;

import com.fenreto.commons.json.annotations.JSONElement;
import com.fenreto.commons.json.annotations.JSONObject;
import com.fenreto.commons.json.commons.JSONCommon;
import com.fenreto.commons.json.exception.JSONException;
import com.fenreto.commons.json.v1.abs.Json;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class JSONGenerater {
	public static String toJson(final Object jsonObject) throws JSONException {
		if(jsonObject  == null) throw new JSONException("Json object is null");
		JSONObject jo = jsonObject.getClass().getAnnotation(JSONObject.class);
		if(jo == null) throw new JSONException("Object is not json object.");
		StringBuilder sb = new StringBuilder("{");
		try {
			// Keys appear in the order getMethods returns, and Java does not specify that order.
			for(Method method : jsonObject.getClass().getMethods()) {
				JSONElement element = method.getAnnotation(JSONElement.class);
				if(element != null) {
					sb.append("\"" + element.name() + "\":");
					if(element.type() == JSONCommon.JSONType.PRIMITIVE) {
						getPrimitiveValue(jsonObject, sb, method);
					} else if(element.type() == JSONCommon.JSONType.JSON_OBJECT) {
						try {
							Object value = method.invoke(jsonObject);
							if(value == null) {
								sb.append("null,");
							} else {
								sb.append(toJson(value) + ",");
							}
						} catch (NullPointerException e) {
							sb.append("null,");
						}
					} else if(element.type() == JSONCommon.JSONType.ARRAY) {
						getArrayValue(jsonObject, sb, method);
					} else if(element.type() == JSONCommon.JSONType.JSON_ARRAY) {
						sb.append("[");
						try {
							// If the getter returns null, the for-each throws
							// NullPointerException, which is caught, so the output is [].
							Object[] values = (Object[]) method.invoke(jsonObject);
							for(Object ob : values) {
								if(ob != null) {
									// Null elements are skipped, and each other element is wrapped
									// under the element's key, so key "items" gives
									// {"items":{...}}.
									sb.append("{\"" + element.name() + "\":" + toJson(ob) + "},");
								}
							}
						} catch (NullPointerException e) {
						}
						sb.append("],");
					} else {
						throw new JSONException("Unsuport JSONType.");
					}
				}
			}
		} catch (Exception e) {
			throw new JSONException(e);
		}
		
		sb.append("}");
		// Strips the trailing commas, so {"a":1,"b":[1,],} becomes {"a":1,"b":[1]}.
		return sb.toString().replace(",}", "}").replace(",]","]");
	}
	/**
	 * Writes each element as {"$":value}, e.g. Integer[]{1,2} gives [{"$":1},{"$":2}],. Strings
	 * are quoted, a null element is null and other values use toString.
	 */
	private static void getArrayValue(final Object jsonObject, StringBuilder sb, Method method) throws IllegalAccessException, InvocationTargetException {
		sb.append("[");
		try {
			// A null array makes the loop throw NullPointerException, which is caught, giving [].
			Object[] values = (Object[]) method.invoke(jsonObject);
			for(Object ob : values) {
				sb.append("{\"$\":");
				if(ob != null && ob.getClass().getName().equals(String.class.getName())) {
					sb.append(org.json.JSONObject.quote(ob.toString()) + "},");
				} else {
					sb.append(ob + "},");
				}
			}
		} catch (NullPointerException e) {
		}
		sb.append("],");
	}
	private static void getPrimitiveValue(final Object jsonObject, StringBuilder sb, Method method) throws IllegalAccessException, InvocationTargetException {
		try {
			Object value = method.invoke(jsonObject);
			// A null value throws NullPointerException at getClass, which is caught and written as
			// null.
			if(value.getClass().getName().equals(String.class.getName())) {
				sb.append(org.json.JSONObject.quote(value.toString()) + ",");
			} else {
				sb.append(value + ",");
			}
		} catch (NullPointerException e) {
			sb.append("null,");
		}
	}
	
	public static String toArrayJson(final Object[] jsonObject) throws JSONException {
		// Null or empty input returns "[]", and only the first item's annotation is checked, so
		// every item is written under the first item's name.
		if(jsonObject == null || jsonObject.length == 0) return "[]";
		JSONObject jo = jsonObject[0].getClass().getAnnotation(JSONObject.class);
		if(jo == null) throw new JSONException("Object not define JsonObject");
		StringBuilder sb = new StringBuilder("[");
		String name = jo.name();
		// The first item alone decides the branch for all items; the Json branch uses each item's
		// own toJson.
		if(jsonObject[0] instanceof Json) {
			for(Object ob : jsonObject) {
				sb.append("{\"" + name + "\":");
				sb.append(((Json)ob).toJson());
				sb.append("},");
			}	
		} else {
			for(Object ob : jsonObject) {
				sb.append("{\"" + name + "\":");
				sb.append(toJson(ob));
				sb.append("},");
			}
		}
		
		sb.append("]");
		// Removes the comma after the last item, so [{"Test":{...}},] becomes [{"Test":{...}}].
		return sb.toString().trim().replace(",]","]");
	}

	public static void main(String[] args) {
	}

}
