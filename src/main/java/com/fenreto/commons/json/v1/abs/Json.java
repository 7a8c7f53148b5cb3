/*
 * Serialises a subclass into a JSON-like string by reflection over its own declared fields that
 * carry @JSONField, choosing an encoding by the field's kind. toJson requires @JSONObject on the
 * class, appends each field as key:value followed by a comma, then removes the trailing commas by
 * text replacement. Nested objects and array elements recurse through toJson, so they must be Json
 * subclasses. Inherited fields are skipped because only getDeclaredFields is read.
 */
package com.fenreto.commons.json.v1.abs;

import com.fenreto.commons.json.annotations.JSONField;
import com.fenreto.commons.json.annotations.JSONObject;
import com.fenreto.commons.json.commons.JSONCommon;
import com.fenreto.commons.json.exception.JSONException;

import java.lang.reflect.Field;

public class Json
{
	public String toJson() throws JSONException
	{
		JSONObject jsonObject = getClass().getAnnotation(JSONObject.class);
		if (jsonObject == null) throw new JSONException("Object not define @JSONObject(name=?)");
		
		StringBuilder sb = new StringBuilder("{");
		for (Field field : getClass().getDeclaredFields())
		{
			field.setAccessible(true);
			JSONField jField = field.getAnnotation(JSONField.class);
			
			if (jField != null)
			{	
				sb.append(toJsonValue(field, jField) + ",");
			}
		}
		
		sb.append("}");
		// For example {"a":1,"b":"x",} becomes {"a":1,"b":"x"}; a class with no annotated fields
		// gives {}.
		return sb.toString().trim().replace(",}", "}").replace(",]", "]");
	}

	private String toJsonValue(Field field, JSONField jField) throws JSONException
	{
		String key = "\"" + jField.name() + "\":";
		
		switch (jField.type())
		{
		case PRIMITIVE:
			return key + getPrimitiveValue(field);
		case ARRAY:
			return key + getArrayPrimitiveValue(field);
		case JSON_OBJECT:
			// A null nested value makes the toJson call throw NullPointerException, which is
			// written as the quoted text "null"; a value that is not Json fails the cast and
			// becomes a JSONException.
			try
			{
				return key + ((Json) field.get(this)).toJson();
			}
			catch (NullPointerException e)
			{
				return key + "\"null\"";
			}
			catch (Exception e)
			{
				throw new JSONException(e);
			}
		case JSON_ARRAY:
			return key + getArrayJsonObject(field);
		default:
			throw new JSONException("Unsuport Json field type " + jField.type());
		}
	}
	
	/**
	 * Không hỗ trợ Multi-tiering json
	 */
	private String getArrayJsonObject(Field field) throws JSONException
	{
		// Each element is written as {key:object}; e.g. two elements of a class named tone give
		// [{"tone":{...}},{"tone":{...}}], and a null or empty array gives [].
		StringBuilder sb = new StringBuilder("[");
		
		try
		{
			Object[] objects = (Object[]) field.get(this);
			if (objects != null && objects.length > 0)
			{
				Json t = null;
				
				// Only the first non-null element sets the key, so all elements share its name,
				// and the key stays "$" when every element is null.
				for (Object element : objects)
				{
					if (element != null)
					{
						t = (Json) element;
						break;
					}
				}
				
				String key = JSONCommon.ELEMENT_DEFAULT;
				if (t != null)
				{
					JSONObject jsonObject = t.getClass().getAnnotation(JSONObject.class);
					if (jsonObject == null) throw new JSONException("Object " + t.getClass().getCanonicalName() + " not define @JSONObject(name=?)");
					key = jsonObject.name();
				}
				
				for (Object o : objects)
				{
					sb.append("{\"" + key + "\":");
					if (o == null)
						sb.append("\"null\"},");
					else
						sb.append(((Json) o).toJson() + "},");
				}
			}
		}
		catch(NullPointerException e)
		{
			// Do nothing
		}
		catch (Exception e)
		{
			throw new JSONException(e);
		}
		
		sb.append("]");
		// If a NullPointerException stopped the loop, the elements written so far are still closed
		// with ].
		return sb.toString().replace(",]", "]");
	}

	private String getArrayPrimitiveValue(Field field) throws JSONException
	{
		// An Object[] such as {"a", null, 5} gives [{"$":"a"},{"$":"null"},{"$":5}]; a primitive
		// array such as int[] fails the cast and becomes a JSONException.
		StringBuilder sb = new StringBuilder("[");
		
		try
		{
			Object[] objects = (Object[]) field.get(this);
			if (objects != null)
			{
				for (Object o : objects)
				{
					sb.append("{\"" + JSONCommon.ELEMENT_DEFAULT + "\":");
					if (o == null || o.getClass().getName().equals(String.class.getName()))
						sb.append(org.json.JSONObject.quote(String.valueOf(o)) + "},");
					else
						sb.append(o + "},");
				}
			}
		}
		catch(NullPointerException e)
		{
			// Do nothing
		}
		catch (Exception e)
		{
			throw new JSONException(e);
		}
		
		sb.append("]");
		return sb.toString().replace(",]", "]");
	}

	/**
	 * Never throws: a null value trips value.getClass() and becomes the quoted text "null", and
	 * any other error is written as its quoted toString.
	 */
	private String getPrimitiveValue(Field field)
	{
		try
		{
			Object value = field.get(this);
			if (value.getClass().getName().equals(String.class.getName()))
			{
				return org.json.JSONObject.quote(value.toString());
			}
			else
			{
				return value.toString();
			}
		}
		catch(NullPointerException e)
		{
			return "\"null\"";
		}
		catch (Exception e)
		{
			return "\"" + e.toString() + "\"";
		}
	}
}
