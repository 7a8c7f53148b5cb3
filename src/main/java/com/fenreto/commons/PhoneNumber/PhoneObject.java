/*
 * Holds the parts a validator cut off a phone number (leading prefix, international, national and
 * network codes, remaining digits) plus whether those digits passed the length check.
 */
package com.fenreto.commons.PhoneNumber;

public class PhoneObject {
	/**
	 * Set from the regex match on the leftover digits; stays false until a parse sets it.
	 */
	private boolean isvalidae =false;
	private String number;
	private String network;
	private String nation;
	private String international;
	private String prefix;
	/**
	 * kiểm tra xem đã validate thành công hay không
	 */
	public boolean isValid(){
		// The flag alone is not enough: an empty remaining number is reported invalid even when
		// the flag is set.
		if(!this.number.isEmpty() && isvalidae){
			return true;
		}
		return false;
	}
	
	public boolean isIsvalidae() {
		return isvalidae;
	}
	public void setIsvalidae(boolean isvalidae) {
		this.isvalidae = isvalidae;
	}
	
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public String getNetwork() {
		return network;
	}
	public void setNetwork(String network) {
		this.network = network;
	}
	public String getNation() {
		return nation;
	}
	public void setNation(String nation) {
		this.nation = nation;
	}
	public String getInternational() {
		return international;
	}
	public void setInternational(String international) {
		this.international = international;
	}
	public String getPrefix() {
		return prefix;
	}
	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}
	
	
	
}
