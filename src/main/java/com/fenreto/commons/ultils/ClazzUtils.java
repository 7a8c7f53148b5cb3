/*
 * Reflection helpers that describe objects and answer type questions. getFields reads one class's
 * declared fields into "name = value" text. getAllFields and getFieldStructs repeat this up the
 * superclass chain, giving flat or nested text and stopping at a given class.
 * isPrimitiveOrWrapped, isExtendOf and getMethod serve callers such as JsonUtils.
 */
package com.fenreto.commons.ultils;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ClazzUtils {
	/**
	 * Matched by exact class through equals, so Number matches only the class Number itself and
	 * not, for example, BigDecimal.
	 */
	private final static List<Class> primitiveList = new ArrayList<Class>();
	
	static {
		primitiveList.add(String.class);
		primitiveList.add(Integer.class);
		primitiveList.add(Double.class);
		primitiveList.add(Float.class);
		primitiveList.add(Boolean.class);
		primitiveList.add(Byte.class);
		primitiveList.add(Short.class);
		primitiveList.add(Long.class);
		primitiveList.add(Character.class);
		primitiveList.add(Number.class);
		primitiveList.add(char.class);
		primitiveList.add(int.class);
		primitiveList.add(float.class);
		primitiveList.add(double.class);
		primitiveList.add(boolean.class);
		primitiveList.add(byte.class);
		primitiveList.add(short.class);
		primitiveList.add(long.class);
	}
	
	/**
	 * @param object
	 * @return description of all field cls
	 */
	public static String getFields(Object object) {
		return getFields(object.getClass(),object);
	}
	
	/**
	 * Reads only fields declared on clazz itself, static ones included. For a = 1 and b = "x" it
	 * returns "a = 1, b = x": the trailing ", " is trimmed to "," and then removed.
	 */
	public static String getFields(Class clazz,Object object) {
		StringBuilder sb = new StringBuilder();
		for (Field field : clazz.getDeclaredFields()) {
			Object value = null;
			// Needed to read private fields; a field that still can't be read is shown as null
			// after its stack trace.
			field.setAccessible(true);
			try {
				value = field.get(object);
			} catch (Exception e) {
				e.printStackTrace();
			}
			sb.append(field.getName()+" = "+value+", ");
		}
		String params = sb.toString().trim();
		if (params != null && params.length() > 1)
			params = params.substring(0, params.length() - 1);
		return params;
	}

	/**
	 * @param object
	 * @param superClass The end of ierarchy        
	 * @return structos data of all field cls sub cls to super cls
	 */
	public static String getFieldStructs(Class clazz,Object object,Class superClass) { 
		if (clazz == null) {
			return "";
		}
		// Compared by simple name, ignoring case, so any class sharing superClass's simple name
		// also ends the walk, and superClass itself is left out.
		if (superClass != null && clazz.getSimpleName().equalsIgnoreCase(superClass.getSimpleName())) {
			return "";
		}
		String param = getFields(clazz, object);
		if (param.isEmpty()) {
			param = clazz.getSimpleName()+"[";
		} else {
			param = clazz.getSimpleName()+"["+param+", ";
		}
		
		String params = "";
		Class cls = clazz.getSuperclass();
		if (cls != null) {
			// For B { b = 2 } extends A { a = 1 } with superClass Object this yields "B[b = 2, A[a
			// = 1]]". With superClass null the walk reaches Object and adds "Object[]" inside A.
			params = getFieldStructs(cls, object,superClass);
		}
		if (!params.isEmpty()) {
			param = param + params;
		}
		if (param != null) {
			param = param.trim();
			if (param.charAt(param.length() - 1) ==',') {
				param = param.substring(0, param.length() - 1);
			}
		}
		return param+"]";
	}

	/**
	 * @param object
	 * @param superClass The end of ierarchy
	 * @return description of all field cls sub cls to super cls
	 */
	public static String getAllFields(Class clazz,Object object,Class superClass) { 
		if (clazz == null) {
			return "";
		}
		if (superClass != null && clazz.getSimpleName().equalsIgnoreCase(superClass.getSimpleName())) {
			return "";
		}
		// Same walk as getFieldStructs but flat: the same B and A give "b = 2, a = 1".
		String param = getFields(clazz, object);
		if (!param.isEmpty()) {
			param = param + ", ";
		}
		
		String params = "";
		Class cls = clazz.getSuperclass();
		if (cls != null) {
			params = getAllFields(cls, object,superClass);
		}
		if (!params.isEmpty()) {
			param = param + params;
		}
		if (!param.isEmpty()) {
			param = param.trim();
			if (param.charAt(param.length() - 1) ==',') {
				param = param.substring(0, param.length() - 1);
			}
		}
		return param;
	}
	
	/**
	 * @param clazz
	 * @return true if cls is primitive or wapper 
	 */
	public static boolean isPrimitiveOrWrapped(Class clazz) {
		return primitiveList.contains(clazz);
	}
	
	/**
	 * @param array an array of objects or of a primitive type, or null
	 * @return its elements as objects, primitives boxed; null for null
	 */
	public static Object[] toObjectArray(Object array) {
		// An Object[] comes back as the same array. A primitive array is copied element by element
		// with each value boxed. A non-array argument makes Array.getLength throw
		// IllegalArgumentException.
		if (array == null || array instanceof Object[]) {
			return (Object[]) array;
		}
		Object[] objects = new Object[Array.getLength(array)];
		for (int i = 0; i < objects.length; i++) {
			objects[i] = Array.get(array, i);
		}
		return objects;
	}
	
	public static boolean isExtendOf(Class source,Class dest) {
		// Follows getSuperclass only and never interfaces, so isExtendOf(ArrayList.class,
		// List.class) is false.
		if (source.equals(dest)) {
			return true;
		} 
		if (source.getSuperclass() != null) {
			return isExtendOf(source.getSuperclass(), dest);
		}
		return false;
	}
	
	public static Method getMethod(Class clazz,String method_name,Class ...params ) {
		if (clazz == null) {
			return null;
		}
		try {
			// getDeclaredMethod finds private methods too. When clazz lacks the method, the search
			// moves to the superclass and returns null once past Object.
			return clazz.getDeclaredMethod(method_name, params);
		} catch (Exception e) {
		}
		return getMethod(clazz.getSuperclass(), method_name, params);
	}
}
