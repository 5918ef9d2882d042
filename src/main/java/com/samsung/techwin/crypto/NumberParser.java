package com.samsung.techwin.crypto;

public final class NumberParser {

	private NumberParser() {
	}

	/** The trimmed decimal value of text, or dflt for null or non-numeric text. */
	public static int parseInt(String text, int dflt) {
		if (text == null) {
			return dflt;
		}
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return dflt;
		}
	}
}
