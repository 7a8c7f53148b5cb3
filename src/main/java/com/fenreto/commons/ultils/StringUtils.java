package com.fenreto.commons.ultils;

public class StringUtils {

	/**
	 * Calculate similar in two strings
	 * 
	 * @param source
	 *            source string
	 * @param desc
	 *            desc string
	 * @param minPercent
	 *            min percent, it is not logner max a one word to match. for example
	 *            : minPercent is 0.1 ans a string of 14 characters it is only do a 1
	 *            word to match (0.1 * 14)
	 * @return similar if 100% is like, 0% is not like
	 */
	public static double likePercent(String source, String desc, double minPercent) {
		// The error budget is floor(source length × minPercent), at least 1, and the result is
		// (budget − errors) / budget × 100, not below zero. In main the budget is (int)(17 × 0.1) =
		// 1, with 2 unmatched trailing chars, giving 0.0.
		if (source == null || desc == null) {
			return 0;
		}
		int error_length = Math.max(1, (int) (source.length() * minPercent));
		int i = 0;
		int j = 0;
		int error = 0;
		for (; (i < source.length()) && j < desc.length(); j++, i++) {
			if (source.charAt(i) != desc.charAt(j)) {
				error++;
				// After a mismatch, looks ahead up to budget − 1 chars in either string to
				// realign. With a budget of 1 there is no look-ahead.
				for (int k = 1; k < error_length; k++) {
					if ((i + k) < source.length() && source.charAt(i + k) == desc.charAt(j)) {
						i += k;
						break;
					}
					if ((j + k) < desc.length() && source.charAt(i) == desc.charAt(j + k)) {
						j += k;
						break;
					}
				}
			}
		}
		error = error + (source.length() - i) + (desc.length() - j);
		return Math.max(0d, ((double) (error_length - error) / error_length) * 100d);
	}
	
	public static void main(String[] args) {
		System.out.println(likePercent("JOHN SAMPLE DOE B", "JOHN SAMPLE DOE", 0.1));
	}
	
}
