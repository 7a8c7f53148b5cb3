/*
 * Runs a round trip: main writes a filled _JsonDemo with toJson, feeds that text to JsonMapping
 * with the same date pattern, and prints the rebuilt object's JSON. The fields cover a string
 * renamed to the key "hello", an int marked generate(true), a boxed array, a string List, a nested
 * Json object and an array of them, plus the base class's ints and Date.
 */
package com.fenreto.commons.json.v2;

import com.fenreto.commons.json.annotations.JSONField;
import com.fenreto.commons.json.annotations.Mapping;
import com.fenreto.commons.json.annotations.generate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class _JsonDemo extends _JsonDemoBase {

	@JSONField(name="hello")
	@Mapping(true)
	private String _class;
	
	@generate(true)
	private int variable = 1;
	
	public String get_class() {
		return _class;
	}


	public void set_class(String _class) {
		this._class = _class;
	}


	public int getVariable() {
		return variable;
	}


	public void setVariable(int variable) {
		this.variable = variable;
	}
	
	protected Integer[] arr = {1,2,3,4,5,6,7,8,9,10};
	
	/**
	 * JsonMapping cannot read a List, so the rebuilt object keeps the three names added by its
	 * constructor.
	 */
	private List<String> list = new ArrayList<String>();
	
	protected _JsonObject json = new _JsonObject();
	
	_JsonObject[] arrJson = {new _JsonObject(), new _JsonObject(), new _JsonObject()};
	
	public _JsonDemo() {
		list.add("demouser1");
		list.add("demouser2");
		list.add("demouser3");
		// The same pattern is passed to formatDate in main, so the written date can be parsed
		// back.
		setSdf(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.S"));
	}
	
	public static void main(String[] args) {
		_JsonDemo obj1 = new _JsonDemo();
		obj1.set_class("Class demo");
		System.out.println(obj1.toJson());
		
		try {
			// Inherited fields such as now are not read back, because getObject fills only fields
			// declared in _JsonDemo.
			_JsonDemo obj = JsonMapping.newInstance().formatDate("yyyy/MM/dd HH:mm:ss.S").getObject(obj1.toJson(), _JsonDemo.class);
			System.out.println(obj.toJson());
			
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}
}
