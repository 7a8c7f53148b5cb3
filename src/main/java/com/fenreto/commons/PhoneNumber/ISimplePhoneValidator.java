/*
 * build parses a number and returns the validator itself, so validate and formater can be chained
 * after it.
 */
package com.fenreto.commons.PhoneNumber;

public interface ISimplePhoneValidator {

	public ISimplePhoneValidator build(String msisdn);
	public boolean validate();
	public ISimplePhoneFomarter formater();
	
	
}
