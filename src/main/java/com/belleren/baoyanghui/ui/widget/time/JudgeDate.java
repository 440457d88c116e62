/*
 * Stands in for the missing JudgeDate (ui.widget.time, not in the first commit): whether a text is
 * a date of the given pattern (MyCarEditActivity, DataSetActivity).
 */
package com.belleren.baoyanghui.ui.widget.time;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;

public class JudgeDate {

	/** True when date parses with pattern, e.g. isDate("2015-6-1", "yyyy-MM-dd"). */
	public static boolean isDate(String date, String pattern) {
		if (date == null || pattern == null) {
			return false;
		}
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setLenient(false);
		try {
			format.parse(date);
			ParsePosition pos = new ParsePosition(0);
			format.parse(date, pos);
			return pos.getIndex() == date.length();
		} catch (ParseException e) {
			return false;
		}
	}
}
