/*
 * Holds the prefix lists, digit-length range and lazily built validator that drive parsing and
 * formatting. The list setters append, so repeated calls add to earlier entries, and order matters
 * because the validator takes the first matching entry. Getters return the lists themselves.
 */
package com.fenreto.commons.PhoneNumber;

import java.util.ArrayList;
import java.util.List;

public class SimplePhoneValidateConfig {
	private final List<String> prefix = new ArrayList<String>();
	private final List<String> nation_prefix= new ArrayList<String>();
	private final List<String> international_prefix= new ArrayList<String>();
	private final List<String> network_prefix= new ArrayList<String>();
	/**
	 * By default only exactly seven remaining digits are accepted.
	 */
	private int max_length = 7 ;
	private int min_length = 7 ;
	
	private static final List<String> specail_character = new ArrayList<String>(); 
	private ISimplePhoneValidator formater;
	
	static{
		specail_character.add("+");
	}
	
	public void setPerfix(String ... params ){
		for (String i : params) {
			prefix.add(i);
		}
	}
	public void setNation(String ... params ){
		for (String i : params) {
			nation_prefix.add(i);
		}
	}
	public void setInternational(String ... params ){
		for (String i : params) {
			international_prefix.add(i);
		}
	}
	
	public void setNetwork(String ... params ){
		for (String i : params) {
			network_prefix.add(i);
		}
	}
	
	public int getMax_length() {
		return max_length;
	}
	public void setMax_length(int max_length) {
		this.max_length = max_length;
	}
	public int getMin_length() {
		return min_length;
	}
	public void setMin_length(int min_length) {
		this.min_length = min_length;
	}
	public List<String> getPrefix() {
		return prefix;
	}
	public List<String> getNation_prefix() {
		return nation_prefix;
	}
	public List<String> getInternational_prefix() {
		return international_prefix;
	}
	public List<String> getNetwork_prefix() {
		return network_prefix;
	}
	/**
	 * Example: min 9 and max 10 give (\d{9,10}), which String.matches tests against the whole
	 * remainder.
	 */
	public String toNumberPatterm(){
		return "(\\d{"+this.min_length+","+this.max_length+"})";
	}
	
	/**
	 * One validator is created on the first call and reused; each call re-parses into it, so a
	 * previously returned validator reflects the newest number.
	 */
	public ISimplePhoneValidator getFormater(String msisdn){
		if(this.formater==null){
			this.formater = new SimplePhoneValidatorImpl(this);
		}
		return this.formater.build(msisdn);
	}
}
