// Stand-in for Alipay's PayResult (ui.zhifubao in the app): the parts of an Alipay result string
// "resultStatus={9000};memo={...};result={...}".
package com.belleren.baoyanghui.ui.zhifubao;

public class PayResult {

	private String resultStatus;
	private String memo;

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		for (String part : rawResult.split(";")) {
			if (part.startsWith("resultStatus")) {
				resultStatus = value(part, "resultStatus");
			} else if (part.startsWith("memo")) {
				memo = value(part, "memo");
			}
		}
	}

	/** The text between "key={" and the last "}". */
	private static String value(String part, String key) {
		String prefix = key + "={";
		int end = part.lastIndexOf("}");
		if (!part.startsWith(prefix) || end < prefix.length()) {
			return "";
		}
		return part.substring(prefix.length(), end);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getMemo() {
		return memo;
	}
}
