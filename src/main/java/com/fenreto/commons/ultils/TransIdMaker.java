/*
 * Each call returns a new random UUID as 36-character hyphenated text.
 */
package com.fenreto.commons.ultils;

import java.util.UUID;

public class TransIdMaker {
	public static String getTranId() {
		return UUID.randomUUID().toString();
	}
}
