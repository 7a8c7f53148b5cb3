/*
 * Exercises phone number validation and formatting with one config: international code 84,
 * national prefix 0, prefixes "+" and "0", and lengths from 9 to 10. Valid input is rebuilt in
 * each international and national form. Invalid input fails validate and yields null forms.
 * Prefixes outside the config throw PhoneValidateException.
 */
package com.fenreto.commons.PhoneNumber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class PhoneTest {

	/**
	 * A fresh config for each call, so no test sees settings changed by another.
	 */
	private static SimplePhoneValidateConfig demoConfig() {
		SimplePhoneValidateConfig config = new SimplePhoneValidateConfig();
		config.setInternational("84");
		config.setNation("0");
		config.setNetwork();
		config.setPerfix("+", "0");
		config.setMax_length(10);
		config.setMin_length(9);
		return config;
	}

	@Test
	public void validNumberIsFormattedInEachForm() throws Exception {
		// +84912345678 reduces to the network number 912345678, and every form below is rebuilt
		// from it by adding 84, 0 or +.
		ISimplePhoneValidator validator = demoConfig().getFormater("+84912345678");
		assertTrue(validator.validate());
		ISimplePhoneFomarter formater = validator.formater();
		assertEquals("+84912345678", formater.getInterNationalWithPerfix());
		assertEquals("84912345678", formater.getInterNational());
		assertEquals("0912345678", formater.getNational());
		assertEquals("912345678", formater.getNetWorkNumber());
		// With ("84", false, "#") the bare 84912345678 comes back, while (null, true, "0") puts 0
		// in front to give 084912345678.
		assertEquals("84912345678", formater.getInterNational("84", false, "#"));
		assertEquals("084912345678", formater.getInterNational(null, true, "0"));
		// With true the national prefix 0 is kept; with false only the network number remains.
		assertEquals("0912345678", formater.getNational("0", true));
		assertEquals("912345678", formater.getNational("0", false));
	}

	@Test
	public void invalidNumberIsNotFormatted() {
		// The letter makes validate fail, and the formater then returns null for the national form
		// instead of throwing.
		ISimplePhoneValidator validator = demoConfig().getFormater("+84912a45678");
		assertFalse(validator.validate());
		assertNull(validator.formater().getNational());
		// Same prefix but too few digits, so it is refused.
		assertFalse(demoConfig().getFormater("+8491234").validate());
	}

	@Test
	public void undefinedPrefixesThrow() {
		ISimplePhoneFomarter formater = demoConfig().getFormater("+84912345678").formater();
		try {
			// "85" is not the configured international code, "#" throws here with true although it
			// passed with false above, and "9" is not the national prefix; fail() sits after each
			// call because an exception is expected.
			formater.getInterNational("85", true, "+");
			fail();
		} catch (PhoneValidateException e) {
		}
		try {
			formater.getInterNational("84", true, "#");
			fail();
		} catch (PhoneValidateException e) {
		}
		try {
			formater.getNational("9", true);
			fail();
		} catch (PhoneValidateException e) {
		}
	}
}
