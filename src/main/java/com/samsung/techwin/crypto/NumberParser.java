package com.samsung.techwin.crypto;

public final class NumberParser {

	private NumberParser() {
	}

	/** The trimmed decimal value of text, or defaultValue for null or non-numeric text. */
	public static int parseInt(String text, int defaultValue) {
		if (text == null) {
			return defaultValue;
		}
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}
}
