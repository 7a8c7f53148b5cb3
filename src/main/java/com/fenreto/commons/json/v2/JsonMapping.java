/*
 * Builds an object of a given class from JSON text in the layout Json.toJson writes. getObject
 * parses the text with org.json, creates the object through its no-argument constructor, and fills
 * each field declared in that class, not inherited ones, whose Mapping annotation is absent or
 * true. Each key comes from JSONField or else the field name. Scalars and scalar arrays are
 * converted by Jackson's ObjectMapper, Dates are parsed with the shared date format, and other
 * types, including arrays of them, are built by recursive getObject calls on nested JSON objects.
 * A missing or unconvertible value leaves the constructor's value in place.
 */
package com.fenreto.commons.json.v2;

import com.fenreto.commons.json.annotations.JSONField;
import com.fenreto.commons.json.annotations.Mapping;
import com.fenreto.commons.ultils.ClazzUtils;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonMapping {
	/**
	 * Until formatDate is called, this uses SimpleDateFormat's default pattern for the locale.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat();

	/**
	 * Converts each JSON value to its field's type.
	 */
	private final ObjectMapper mapper = new ObjectMapper();

	public static JsonMapping newInstance() {
		return new JsonMapping();
	}

	/**
	 * Changes the pattern in place and returns this, so it can be chained before getObject.
	 */
	public JsonMapping formatDate(final String pattern) {
		sdf.applyPattern(pattern);
		return this;
	}

	public <E> E getObject(final String jsonStr, Class<E> objectClass) throws InstantiationException, IllegalAccessException {
		// Null or empty text returns null, not an empty object.
		if(jsonStr == null || jsonStr.isEmpty()) return null;
		JSONObject json = new JSONObject(jsonStr);
		// Needs an accessible no-argument constructor; a failure propagates out of this call and
		// any recursive caller.
		E object = objectClass.newInstance();
		for(Field field : objectClass.getDeclaredFields()) {
			field.setAccessible(true);
			Mapping mapping = field.getAnnotation(Mapping.class);
			if(mapping != null && !mapping.value()) continue;
			
			Class<?> type = field.getType();
			JSONField jsonField = field.getAnnotation(JSONField.class);
			String name = field.getName();
			if(jsonField != null) {
				name = jsonField.name();
			}
			if(ClazzUtils.isPrimitiveOrWrapped(type)) {
				try {
					// A missing key throws JSONException, and a JSON value that cannot be converted
					// to the field's type throws IllegalArgumentException; either way the field
					// keeps its default value.
					Object value = mapper.convertValue(json.get(name), type);
					field.set(object, value);
				} catch (JSONException | IllegalArgumentException e) {
					continue;
				}
			} else if(type.equals(Date.class)) {
				try {
					String valueStr = json.getString(name);
					Date date = sdf.parse(valueStr);
					field.set(object, date);
				} catch (Exception e) {
					continue;
				}
				
			} else if(type.isArray()) {
				Class<?> componentType = type.getComponentType();
				List<Object> listValue = new ArrayList<Object>();
				// A missing key or non-array value gives null, so the field keeps its value.
				JSONArray jsonArray = json.optJSONArray(name);
				if(jsonArray != null) {
					if(ClazzUtils.isPrimitiveOrWrapped(componentType)) {
						try {
							for(int i = 0; i < jsonArray.length(); i++) {
								listValue.add(mapper.convertValue(jsonArray.get(i), componentType));
							}
						} catch (JSONException | IllegalArgumentException e) {
							// One bad element drops the whole array, so [1,"x"] for an Integer[]
							// field leaves the field unchanged.
							continue;
						}
					} else {
						try {
							for(int i = 0; i < jsonArray.length(); i++) {
								// An element that is not a JSON object throws JSONException, which
								// is printed, and the field is left unchanged.
								listValue.add(getObject(jsonArray.getJSONObject(i).toString(), componentType));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							continue;
						}
					}
					// An empty JSON array leaves the field as it was, rather than setting an empty
					// array.
					if(!listValue.isEmpty()) {
						Object array = Array.newInstance(componentType, listValue.size());
						// Array.set unboxes the elements for a primitive component type.
						for(int i = 0; i < listValue.size(); i++) Array.set(array, i, listValue.get(i));
						field.set(object, array);
					} else {
						continue;
					}
				} else {
					continue;
				}
			} else {
				// Any other type, including a List, is read with getJSONObject; a value that is
				// not a JSON object throws JSONException, and the field is left unchanged.
				try {
					field.set(object, getObject(json.getJSONObject(name).toString(), type));
				} catch (JSONException e) {
					continue;
				}
			}
		}
		return object;
	}
	
}
