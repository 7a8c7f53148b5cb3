/*
 * Parses a number by stripping, in fixed order, the first matching leading prefix, international
 * code, national code and network code, then tests the leftover digits against the configured
 * length pattern. build stores the resulting PhoneObject; validate and formater read it, and
 * validate returns false before any build.
 */
package com.fenreto.commons.PhoneNumber;

public class SimplePhoneValidatorImpl implements ISimplePhoneValidator {

	private SimplePhoneValidateConfig config = null;
	private PhoneObject phone ;
	
	public SimplePhoneValidatorImpl(SimplePhoneValidateConfig config){
		this.config = config;
	}
	
	@Override
	public boolean validate() {
		if(phone==null){
			return false;
		}
		return phone.isIsvalidae();
	}

	public void setConfig(SimplePhoneValidateConfig config) {
		this.config = config;
	}

	@Override
	public ISimplePhoneFomarter formater() {
		// The formatter keeps the current PhoneObject, so a later build does not change formatters
		// already returned.
		return new SimplePhoneFormaterImpl(this.phone, this.config);
	}

	private PhoneObject getPhoneObject(String msisdn){
		PhoneObject object = new PhoneObject();
		// With prefixes "+","0", international "84" and nation "0", input "0912345678" loses "0"
		// here, so the nation loop sees "912345678" and leaves nation unset.
		for (String prefix : this.config.getPrefix()) {
			if(msisdn.startsWith(prefix)){
				object.setPrefix(prefix);
				msisdn  = msisdn.substring(prefix.length() , msisdn.length());
				break;
			}
		}
		
		for (String international : this.config.getInternational_prefix()) {
			if(msisdn.startsWith(international)){
				object.setInternational(international);
				msisdn  = msisdn.substring(international.length() , msisdn.length());
				break;
			}
		}
		
		for (String national : this.config.getNation_prefix()) {
			if(msisdn.startsWith(national)){
				object.setNation(national);
				msisdn  = msisdn.substring(national.length() , msisdn.length());
				break;
			}
		}
		
		for (String network : this.config.getNetwork_prefix()) {
			if(msisdn.startsWith(network)){
				object.setNetwork(network);
				msisdn  = msisdn.substring(network.length() , msisdn.length());
				break;
			}
		}
		object.setNumber(msisdn);
		object.setIsvalidae(msisdn.matches(this.config.toNumberPatterm()));
		return object;
	}

	@Override
	public ISimplePhoneValidator build(String msisdn) {
		this.phone = this.getPhoneObject(msisdn);
		return this;
	}
	
	
	
}
