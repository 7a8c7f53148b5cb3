package com.fenreto.commons.PhoneNumber;

public interface ISimplePhoneFomarter {
	/**
	 * chỉ lấy nhà mạng + number 
	 */
	public String  getNetWorkNumber();
	/**
	 * chuẩn quốc gia đã define
	 */
	public String  getNational();
	/**
	 * In the implementation, a non-empty national_perfix that is not configured throws.
	 */
	public String  getNational(String national_perfix,boolean isPerfix) throws PhoneValidateException;
	/**
	 * chuẩn quốc tế
	 */
	public String  getInterNational();
	/**
	 * prefix + chuẩn quốc tế
	 */
	public String  getInterNationalWithPerfix();
	/**
	 * When isPerfix is false, the leading prefix is left out.
	 */
	public String  getInterNational(String international_perfix,boolean isPerfix, String perfix) throws PhoneValidateException;
}
