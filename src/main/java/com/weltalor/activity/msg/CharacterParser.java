package com.weltalor.activity.msg;

import java.io.UnsupportedEncodingException;

/**
 * Turns Chinese text into the pinyin letters the contact lists sort and search by. Level-1 GB2312
 * characters are stored in pinyin order, so the code range a character falls in gives the first
 * letter of its pinyin; each such character becomes that letter in lower case. Other characters
 * are kept, lower-cased, so "张三abc" gives "zsabc".
 */
public class CharacterParser {

	/** First GB2312 code of each letter's range; the last entry closes the range of 'z'. */
	private static final int[] LETTER_CODES = { 45217, 45253, 45761, 46318, 46826, 47010, 47297,
			47614, 48119, 48119, 49062, 49324, 49896, 50371, 50614, 50622, 50906, 51387, 51446,
			52218, 52698, 52698, 52698, 52980, 53689, 54481, 55290 };

	private static final char[] LETTERS = { 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k',
			'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z' };

	private static CharacterParser instance;

	public static CharacterParser getInstance() {
		if (instance == null) {
			instance = new CharacterParser();
		}
		return instance;
	}

	/**
	 * The pinyin letter of one character, or the character itself, lower-cased, when it is not a
	 * level-1 Chinese character. 'i', 'u' and 'v' start no pinyin and have empty ranges.
	 */
	public char toLetter(char ch) {
		if (ch < 0x80) {
			return Character.toLowerCase(ch);
		}
		byte[] bytes;
		try {
			bytes = String.valueOf(ch).getBytes("GB2312");
		} catch (UnsupportedEncodingException e) {
			return ch;
		}
		if (bytes.length != 2) {
			return ch;
		}
		int code = ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff);
		for (int i = 0; i < LETTERS.length; i++) {
			if (code >= LETTER_CODES[i] && code < LETTER_CODES[i + 1]) {
				return LETTERS[i];
			}
		}
		return Character.toLowerCase(ch);
	}

	/**
	 * The pinyin letters of the text; null gives an empty string.
	 */
	public String toPinyin(String text) {
		StringBuilder builder = new StringBuilder();
		if (text == null) {
			return "";
		}
		for (int i = 0; i < text.length(); i++) {
			builder.append(toLetter(text.charAt(i)));
		}
		return builder.toString();
	}
}
