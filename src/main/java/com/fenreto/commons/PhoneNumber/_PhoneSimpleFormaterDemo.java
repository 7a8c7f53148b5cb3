/*
 * Configures a sample validator and prints whether one sample number parses as valid.
 */
package com.fenreto.commons.PhoneNumber;

public class _PhoneSimpleFormaterDemo {

	public static void main(String[] args) {
		new _PhoneSimpleFormaterDemo();
	}
	
	public _PhoneSimpleFormaterDemo(){
		SimplePhoneValidateConfig config = new SimplePhoneValidateConfig();
		config.setInternational("84");
		config.setNation("0");
		config.setNetwork();
		config.setPerfix("+", "0");
		config.setMax_length(10);
		config.setMin_length(9);
		// "+" and "84" are stripped, leaving nine digits within 9 to 10, so this prints true.
		System.out.println(config.getFormater("+84912345678").validate());
	}
}
