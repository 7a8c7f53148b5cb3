/*
 * Builds JSON text by reflection over declared fields. getJson covers one class's own fields.
 * getSuperJson walks from clazz up the superclass chain, stops before superclazz and joins the
 * levels with commas. Only fields typed as primitive-like, a Json subclass, an array, List itself
 * or Date are written; other fields get no key. A field marked @generate(false) is skipped, and
 * @JSONField renames the key.
 */
package com.fenreto.commons.ultils;

import com.fenreto.commons.json.annotations.JSONField;
import com.fenreto.commons.json.annotations.generate;
import com.fenreto.commons.json.v2.Json;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class JsonUtils {
	public static String getJson(Class<?> clazz, Object data) {
		if (data == null) {
			return "{}";
		}
		// Example: int a = 1 and String s = "x" give {"a":1,"s":"x"}.
		return "{" + _getJson(clazz, data) + "}";
	}

	public static String getSuperJson(Class<?> clazz, Class<?> superclazz, Object data) {
		if (data == null) {
			return "{}";
		}
		return "{" + _getSuperJson(clazz, superclazz, data) + "}";
	}

	private static String _getSuperJson(Class<?> clazz, Class<?> superclazz, Object data) {
		String json = "";
		// Uses equals, so superclazz itself is excluded; when superclazz is null the walk reaches
		// Object, which adds nothing.
		if (clazz == null || (superclazz != null && clazz.equals(superclazz))) {
			return json;
		}
		// For B { b = 2 } extends A { a = 1 } with superclazz Object, level A yields "a":1 plus a
		// comma, which is stripped, and B yields "b":2,"a":1.
		json = _getJson(clazz, data) + "," + _getSuperJson(clazz.getSuperclass(), superclazz, data);
		json = json.trim();
		if (!json.isEmpty()) {
			int end = json.length();
			int begin = 0;
			// Only one leading and one trailing comma are stripped.
			if (json.lastIndexOf(",") == json.length() - 1) {
				end = json.length() - 1;
			}
			if (json.indexOf(",") == 0) {
				begin = 1;
			}
			json = json.substring(begin, end);
		}
		return json;
	}

	private static String _getJson(Class<?> clazz, Object data) {
		StringBuilder sb = new StringBuilder();
		for (Field field : clazz.getDeclaredFields()) {
			field.setAccessible(true);
			if (ClazzUtils.isPrimitiveOrWrapped(field.getType()) || ClazzUtils.isExtendOf(field.getType(), Json.class)
					|| field.getType().isArray() || ClazzUtils.isExtendOf(field.getType(), List.class)
					|| field.getType().equals(Date.class)) {
				generate gene = field.getAnnotation(generate.class);
				JSONField jField = field.getAnnotation(JSONField.class);
				// An absent @generate counts as true.
				if (gene == null || gene.value()) {
					if (jField != null) {
						sb.append("\"" + jField.name() + "\"" + ":");
					} else {
						sb.append("\"" + field.getName() + "\"" + ":");
					}

					if (ClazzUtils.isPrimitiveOrWrapped(field.getType()) || field.getType().equals(Date.class)) {
						Object value = null;
						try {
							value = field.get(data);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// A null value of any listed type is written as the quoted text "null".
						// Strings and chars are quoted and escaped.
						if ((value == null) || field.getType().getSimpleName()
								.equalsIgnoreCase(String.class.getSimpleName()) || value instanceof Character) {
							sb.append(JSONObject.quote(String.valueOf(value)) + ",");
						} else {
							if (field.getType().equals(Date.class)) {
								// Written as Date.toString() inside quotes, with no escaping.
								sb.append("\"" + value + "\","); // ngay thang

							} else {
								sb.append(value + ",");
							}
						}

					} else if (ClazzUtils.isExtendOf(field.getType(), Json.class)) {
						try {

							// toJson is looked up with no parameters through the superclass chain,
							// and its result is appended as it stands, so it must already be JSON.
							// A null field or a missing toJson writes null.
							Method method = ClazzUtils.getMethod(field.getType(), "toJson");
							Object value = null;
							if (method != null) {
								if (field.get(data) != null) {
									value = method.invoke(field.get(data));
								}
							}
							sb.append(value + ",");
						} catch (Exception e) {
							e.printStackTrace();
							sb.append("null,");
						}

					} else if (field.getType().isArray()) {
						String json = "";
						try {
							// Primitive arrays are boxed first; a null array, like a null list
							// below, becomes [].
							Object[] arrObj = ClazzUtils.toObjectArray(field.get(data));
							json = getJsonArray(arrObj);
						} catch (Exception e) {
							json = "";
						}
						sb.append("[" + json + "],");
					} else if (ClazzUtils.isExtendOf(field.getType(), List.class)) {

						String json = "";
						try {
							List<?> arrObj = (List<?>) field.get(data);
							if (arrObj != null) {
								json = getJsonArray(arrObj.toArray());
							}
						} catch (Exception e) {
							json = "";
						}
						sb.append("[" + json + "],");

					} else {
						// trong truong hop field khong thoa man bat ky dieu kien tren
						sb.append("null,");
					}
				}

			}

		}
		// Each entry ends in ",", so removing the last character drops the final comma.
		String value = sb.toString().trim();
		if (!value.isEmpty())
			value = value.substring(0, value.length() - 1);
		return value;
	}

	/**
	 * The first element that is not null alone decides how every element is written. ["a", 2]
	 * gives {"$":"a"},{"$":2}. A null, empty or all null array, or one whose first such element is
	 * neither primitive-like nor Json, gives "".
	 */
	private static String getJsonArray(Object[] arrObj) {
		String json = "";
		Object first = null;
		// Skips leading nulls to find the element that decides the format.
		for (int i = 0; arrObj != null && first == null && i < arrObj.length; i++) {
			first = arrObj[i];
		}
		if (first != null) {
			if (ClazzUtils.isPrimitiveOrWrapped(first.getClass())) {
				for (Object obj : arrObj) {
					json += "{" + getJsonObj("$", obj) + "},";
				}
				if (!json.isEmpty())
					json = json.substring(0, json.length() - 1);
				return json;

			} else {
				if (ClazzUtils.isExtendOf(first.getClass(), Json.class)) {
					for (Object obj : arrObj) {
						// Each element's toJson result goes in as {"$":...}; a null element gives
						// {"$":null}.
						json += "{" + getJsonMethod("$", obj) + "},";
					}
					if (!json.isEmpty())
						json = json.substring(0, json.length() - 1);
					return json;
				}
			}

		}
		return json;
	}

	/**
	 * Each element is keyed "$" and written as its toJson() result, a null element as null.
	 */
	private static String getJsonMethod(String key, Object obj) {
		Method method = (obj == null) ? null : ClazzUtils.getMethod(obj.getClass(), "toJson");
		Object value = null;
		String json = "\"" + key + "\":";
		if (method != null && obj != null) {
			try {
				value = method.invoke(obj);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return json + value;
	}

	private static String getJsonObj(String key, Object obj) {
		// Strings, chars and null are quoted and escaped, so null becomes "$":"null". Other values
		// are written by toString, so 2 gives "$":2.
		if (obj == null || (obj.getClass().getSimpleName().equalsIgnoreCase(String.class.getSimpleName())) || obj instanceof Character) {
			return "\"" + key + "\":" + JSONObject.quote(String.valueOf(obj));
		}
		return "\"" + key + "\":" + obj;
	}

}
