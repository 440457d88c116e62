// Stand-in for the Easemob chat SDK's HanziToPinyin (Chinese characters to pinyin); gives the pinyin's first letter only.
package com.easemob.util;

import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * One token per character. A common Chinese character (GB2312 level 1, whose code order is
 * pinyin order) gives the upper-case first letter of its pinyin, e.g. "张" gives "Z"; any other
 * character gives itself.
 */
public class HanziToPinyin {

	public static class Token {
		public String target;

		public Token(String target) {
			this.target = target;
		}
	}

	private static final Charset GB2312 = Charset.forName("GB2312");

	/** GB2312 codes where the pinyin initials A..Z start (no I, U, V); level 1 ends at 0xD7F9. */
	private static final int[] STARTS = { 0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1,
			0xB9FE, 0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6,
			0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1 };

	private static final String LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";

	private static final int LEVEL1_END = 0xD7F9;

	private static HanziToPinyin instance = new HanziToPinyin();

	public static HanziToPinyin getInstance() {
		return instance;
	}

	public ArrayList<Token> get(String input) {
		ArrayList<Token> tokens = new ArrayList<Token>();
		for (int i = 0; i < input.length(); i++) {
			String ch = input.substring(i, i + 1);
			tokens.add(new Token(initial(ch)));
		}
		return tokens;
	}

	private String initial(String ch) {
		byte[] bytes = ch.getBytes(GB2312);
		if (bytes.length != 2) {
			return ch;
		}
		int code = ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff);
		if (code < STARTS[0] || code > LEVEL1_END) {
			return ch;
		}
		int i = STARTS.length - 1;
		while (code < STARTS[i]) {
			i--;
		}
		return LETTERS.substring(i, i + 1);
	}
}
