/*
 * Checked exception the formatter throws when a caller passes a prefix the configuration does not
 * list; it only adds the standard constructors over Exception.
 */
package com.fenreto.commons.PhoneNumber;

public class PhoneValidateException extends Exception {

	private static final long serialVersionUID = 1L;

	
	public PhoneValidateException() {
		super();
	}

	
	public PhoneValidateException(String message, Throwable cause) {
		super(message, cause);
	}

	
	public PhoneValidateException(String message) {
		super(message);
	}

	
	public PhoneValidateException(Throwable cause) {
		super(cause);
	}

	
	
}
