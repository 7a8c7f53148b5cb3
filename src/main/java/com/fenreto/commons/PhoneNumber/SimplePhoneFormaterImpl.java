/*
 * Rebuilds a phone number from parsed parts, joining leading prefix, international or national
 * code, network code and remaining digits in that order. Each code comes from the parsed
 * PhoneObject when present; otherwise a configured entry is picked at random, so repeated calls
 * can differ when a list has several entries. Caller-supplied codes must be in the matching
 * configured list, else PhoneValidateException is raised.
 */
package com.fenreto.commons.PhoneNumber;

import java.util.Random;

public class SimplePhoneFormaterImpl implements ISimplePhoneFomarter {

	private final PhoneObject phone;
	private final SimplePhoneValidateConfig  cfg;
	
	public SimplePhoneFormaterImpl(PhoneObject phone,
			SimplePhoneValidateConfig cfg) {
		super();
		this.phone = phone;
		this.cfg = cfg;
	}

	@Override
	public String getInterNationalWithPerfix() {
		if(!phone.isIsvalidae()){
			return phone.getNetwork();
		}
		// Example: "+84912345678" parsed with prefix "+" and international "84" gives "+" + "84" +
		// "" + "912345678" = "+84912345678".
		return this.getPerfix() + this.getIternationalNationalPerfix() +  this.getNetwork()+phone.getNumber();
	}

	
	/**
	 * Maps a missing or empty network code to "" so string concatenation never inserts "null".
	 */
	private String getNetwork(){
		if(phone.getNetwork()==null || phone.getNetwork().isEmpty()){
			return "";
		}
		return phone.getNetwork();
	}
	
	@Override
	public String getInterNational(String international_perfix,boolean isPerfix, String perfix) throws PhoneValidateException {
		if(!phone.isIsvalidae()){
			return phone.getNetwork();
		}
		String v_perfix ="";
		String v_international="";
		// Null or empty means fall back to the parsed or a randomly configured international code.
		if(international_perfix==null || international_perfix.isEmpty()){
			v_international = this.getIternationalNationalPerfix();
		}else{
			// Exact string membership in the configured list; with only "84" defined, "084" is
			// rejected.
			if(!this.cfg.getInternational_prefix().contains(international_perfix)){
				throw new PhoneValidateException(String.format("International perfix %s not define. Define is %s",international_perfix,this.cfg.getInternational_prefix()));
			}
			v_international = international_perfix;
		}
	
		// When isPerfix is false the leading prefix is left out entirely and perfix is ignored.
		if(isPerfix){
			if(perfix==null || perfix.isEmpty()){
				v_perfix = this.getPerfix();
			}else{
				if(!this.cfg.getPrefix().contains(perfix)){
					throw new PhoneValidateException(String.format("Perfix %s not define. Define is %s",perfix,this.cfg.getPrefix()));
				}
				v_perfix = perfix;
			}
		}
		return v_perfix + v_international +  this.getNetwork()+phone.getNumber();
	}

	
	@Override
	public String getNational() {
		if(!phone.isIsvalidae()){
			return phone.getNetwork();
		}
		return this.getNationalPerfix() + this.getNetwork()+phone.getNumber();
	}
	@Override
	public String getNational(String national_perfix, boolean isPerfix)
			throws PhoneValidateException {
		if(!phone.isIsvalidae()){
			return phone.getNetwork();
		}
		// When isPerfix is false, the number is returned without a national prefix.
		if(!isPerfix){
			return this.getNetWorkNumber();
		}
		
		String v_national ="";
		if(national_perfix==null || national_perfix.isEmpty()){
			v_national = this.getNationalPerfix();
		}else{
			if(!this.cfg.getNation_prefix().contains(national_perfix)){
				throw new PhoneValidateException(String.format("National perfix %s not define. Define is %s",national_perfix,this.cfg.getNation_prefix()));
			}
			v_national = national_perfix;
		}
		return v_national+ this.getNetwork()+phone.getNumber();
	}

	/**
	 * The parsed nation code wins; with none parsed and an empty config list the code is omitted,
	 * else one entry is picked at random. Example: "0912345678" with prefixes "+","0" loses its
	 * "0" as a leading prefix, so nation stays unset and this picks from the config.
	 */
	String getNationalPerfix() {
		if(phone.getNation()!=null && !phone.getNation().isEmpty()){
			return phone.getNation();
		}
		if(this.cfg.getNation_prefix().isEmpty()){
			return "";
		}
		return this.cfg.getNation_prefix().get(new Random().nextInt(this.cfg.getNation_prefix().size()));
	}
	
	/**
	 * Same lookup as getNationalPerfix, over the international code.
	 */
	String getIternationalNationalPerfix() {
		if(phone.getInternational()!=null && !phone.getInternational().isEmpty()){
			return phone.getInternational();
		}
		if(this.cfg.getInternational_prefix().isEmpty()){
			return "";
		}
		return this.cfg.getInternational_prefix().get(new Random().nextInt(this.cfg.getInternational_prefix().size()));
	}
	
	/**
	 * Same lookup for the leading prefix such as "+".
	 */
	String getPerfix() {
		if(phone.getPrefix()!=null && !phone.getPrefix().isEmpty()){
			return phone.getPrefix();
		}
		if(this.cfg.getPrefix().isEmpty()){
			return "";
		}
		return this.cfg.getPrefix().get(new Random().nextInt(this.cfg.getPrefix().size()));
	}

	@Override
	public String getInterNational() {
		return this.getIternationalNationalPerfix()  + this.getNetwork()+phone.getNumber();
	}

	@Override
	public String getNetWorkNumber() {
		return this.getNetwork() +phone.getNumber(); 
	}
	
}
