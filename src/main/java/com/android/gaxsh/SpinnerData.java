/*
 * Pairs a server value with its display text; toString returns the text, so an adapter that shows
 * toString shows the text.
 */
package com.android.gaxsh;

/**
 * A spinner entry: the value sent to the server and the text the spinner shows.
 */
public class SpinnerData {
	private String value;
	private String text;

	public SpinnerData(String value, String text) {
		this.value = value;
		this.text = text;
	}

	public String getValue() {
		return value;
	}

	@Override
	public String toString() {
		return text;
	}
}
