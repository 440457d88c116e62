package com.belleren.baoyanghui.util;

import java.math.BigDecimal;

/**
 * Number helpers for the texts the server and the views hold: a text that is no number reads as 0.
 */
public class Util {

	public static double parseDouble(String text) {
		try {
			return Double.parseDouble(text.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static int parseInt(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (Exception e) {
			return (int) parseDouble(text);
		}
	}

	/** The amount rounded half up to two decimals, e.g. "12.50". */
	public static String roundOff(double value) {
		return new BigDecimal(Double.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}
}
