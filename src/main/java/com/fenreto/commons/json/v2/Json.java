/*
 * Base class whose toJson writes an object's own declared fields, then those of each superclass up
 * to Json, as one JSON object built by reflection. For each class, getJson keeps fields of
 * primitive or wrapper type, Date, array, List or Json subtype, skips those whose generate
 * annotation is false, and takes each key from JSONField or else the field name. Nested Json
 * values and Json array elements are written through a toJson method looked up by name, so nesting
 * recurses. The date format set through setSdf is used for every Date field of the instance;
 * without it, a Date is written by its toString.
 */
package com.fenreto.commons.json.v2;

import com.fenreto.commons.json.annotations.JSONField;
import com.fenreto.commons.json.annotations.generate;
import com.fenreto.commons.ultils.ClazzUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public abstract class Json {
	private SimpleDateFormat sdf = null;
	
	public void setSdf(SimpleDateFormat sdf) {
		this.sdf = sdf;
	}

	public String toJson() {
		return "{" + getSuperJson(this.getClass()) + "}";
	}
	
	/**
	 * Joins this class's part and its superclasses' part with a comma, so a subclass part "a":1
	 * and an empty base part give "a":1, before the edge commas are removed.
	 */
	private String getSuperJson(Class<?> clazz) {
		// Stops at Json itself, so fields declared in Json are never written.
		if(clazz == null || clazz.equals(Json.class)) {
			return "";
		}
		String json = getJson(clazz) + "," + getSuperJson(clazz.getSuperclass());
		json = json.trim();
		if(!json.isEmpty()) {
			// strip the comma left over when one of the parts is empty
			int end = json.length();
			int begin = 0;
			if(json.lastIndexOf(",") == json.length() - 1) {
				end = json.length() - 1;
			}
			if(json.indexOf(",") == 0) {
				begin = 1;
			}
			// When both parts are empty the string is ",", so begin is 1 and end is 0, and the
			// result is "".
			json = begin < end ? json.substring(begin, end) : "";
		}
		return json;
	}
	
	private String getJson(Class<?> clazz) {
		StringBuilder sb = new StringBuilder();
		for(Field field : clazz.getDeclaredFields()) {
			// Lets private and protected fields be read.
			field.setAccessible(true);
			// A field of any other type is left out, with no key.
			if(ClazzUtils.isPrimitiveOrWrapped(field.getType()) || 
					ClazzUtils.isExtendOf(field.getType(), Json.class) ||
					field.getType().isArray() ||
					ClazzUtils.isExtendOf(field.getType(), List.class) ||
					field.getType().equals(Date.class)) {
				generate gene = field.getAnnotation(generate.class);
				JSONField jField = field.getAnnotation(JSONField.class);
				// A field without a generate annotation is written.
				if(gene == null || gene.value()) {
					String key = "";
					if(jField != null) {
						key = "\"" + jField.name() + "\"" + ":";
					} else {
						key = "\"" + field.getName() + "\"" + ":";
					}
					if(ClazzUtils.isPrimitiveOrWrapped(field.getType()) ||
							field.getType().equals(Date.class)){
						Object value = null;
						try {
							value = field.get(this);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// A null scalar or Date field is left out with no key, unlike arrays and
						// lists, which always get one.
						if(value != null) {
							sb.append(key);
							// The String check compares simple names ignoring case. Chars are quoted too.
							if(field.getType().getSimpleName().equalsIgnoreCase(String.class.getSimpleName()) || value instanceof Character) {
								sb.append(JSONObject.quote(String.valueOf(value)) + ",");
							} else if(field.getType().equals(Date.class)) {
								if(sdf == null) {
									sb.append(JSONObject.quote(String.valueOf(value)) + ",");
								} else {
									sb.append(JSONObject.quote(sdf.format(value)) + ",");
								}
							} else {
								sb.append(value + ",");
							}
						}
					} else if(ClazzUtils.isExtendOf(field.getType(), Json.class)) {
						try {
							Method method = ClazzUtils.getMethod(field.getType(), "toJson");
							Object value = null;
							// A null nested object, a missing toJson method or any exception
							// leaves the field out, with no key.
							if(method != null && field.get(this) != null) {
								value = method.invoke(field.get(this));
							}
							if(value != null) {
								sb.append(key);
								sb.append(value + ",");
							}
						} catch (Exception e) {
						}
					} else if(field.getType().isArray()) {
						String json = "";
						// For arrays and lists the key is always written. A null value or an
						// exception gives []. Primitive arrays are boxed first.
						sb.append(key);
						try {
							Object[] arrObj = ClazzUtils.toObjectArray(field.get(this));
							
							json = getJsonArray(arrObj);
						} catch (Exception e) {
							json = "";
						}
						sb.append("[" + json + "],");
					} else if(ClazzUtils.isExtendOf(field.getType(), List.class)) {
						String json = "";
						sb.append(key);
						try {
							// A null list gives [], and a non-null list is written element by
							// element through getJsonArray.
							List<?> arrObj = (List<?>)field.get(this);
							if(arrObj != null) {
								json = getJsonArray(arrObj.toArray());
							}
						} catch (Exception e) {
							json = "";
						}
						sb.append("[" + json + "],");
					}
				}
			}
		}
		// Every entry ends with a comma, so removing the last character turns "age":10, into
		// "age":10.
		String value = sb.toString().trim();
		if(!value.isEmpty()) {
			value = value.substring(0, value.length() - 1);
		}
		return value;
	}
	
	/**
	 * The first element that is not null decides the element kind. All null elements, or other
	 * element kinds, give "".
	 */
	private String getJsonArray(Object[] arrObj) {
		String json = "";
		if(arrObj == null || arrObj.length <= 0) return json;
		Object first = null;
		for(int i = 0; first == null && i < arrObj.length; i++) first = arrObj[i];
		if(first == null) return json;
		// Scalar elements: nulls are skipped, so {1,null,2} gives 1,2.
		if(ClazzUtils.isPrimitiveOrWrapped(first.getClass())) {
			for(Object obj : arrObj) {
				if(obj != null) {
					json += getJsonObj(obj) + ",";
				}
			}
			if(!json.isEmpty()) json = json.substring(0, json.length() - 1);
		
			return json;
			
		} else if(ClazzUtils.isExtendOf(first.getClass(), Json.class)) {
			// Json elements: a null gives the word null, so {a,null} gives {...},null.
			for(Object obj : arrObj) {
				json += getJsonMethod(obj) + ",";
			}
			if(!json.isEmpty()) json = json.substring(0, json.length() - 1);
			return json;
		}
		return json;
	}

	private String getJsonMethod(Object obj) {
		Method method = (obj == null) ? null : ClazzUtils.getMethod(obj.getClass(), "toJson");
		Object value = null;
		String json = "";
		if(method != null && obj != null) {
			try {
				value = method.invoke(obj);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// A null value concatenates to the string "null".
		return json + value;
	}
	
	private String getJsonObj(Object obj) {
		// Strings and chars are quoted by org.json, and other values use toString, so 'x' gives
		// "x" and 5 gives 5.
		if(obj != null && !obj.getClass().getSimpleName().equalsIgnoreCase(String.class.getSimpleName()) && !(obj instanceof Character)) {
			return obj + "";
		} else {
			return JSONObject.quote((obj == null) ? "" : String.valueOf(obj));
		}
	}
}
