// Stand-in for Alipay's ResultChecker (ui.zhifubao in the app): checks the signature of the
// "result" part of an Alipay result string.
package com.belleren.baoyanghui.ui.zhifubao;

public class ResultChecker {

	public static final int RESULT_INVALID_PARAM = 0;
	public static final int RESULT_CHECK_SIGN_FAILED = 1;

	private final String content;

	public ResultChecker(String content) {
		this.content = content;
	}

	/**
	 * A result without a signed "result" part (such as an unpaid answer, "result={}") is
	 * RESULT_INVALID_PARAM. A signed one can't be checked here, as no Alipay public key is at hand,
	 * so it counts as RESULT_CHECK_SIGN_FAILED.
	 */
	public int checkSign() {
		if (content == null) {
			return RESULT_INVALID_PARAM;
		}
		int start = content.indexOf("result={");
		int end = content.lastIndexOf("}");
		if (start < 0 || end < start + "result={".length()) {
			return RESULT_INVALID_PARAM;
		}
		String result = content.substring(start + "result={".length(), end);
		if (!result.contains("&sign_type=") || !result.contains("&sign=")) {
			return RESULT_INVALID_PARAM;
		}
		return RESULT_CHECK_SIGN_FAILED;
	}
}
