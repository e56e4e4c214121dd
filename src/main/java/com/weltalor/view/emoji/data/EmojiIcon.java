package com.weltalor.view.emoji.data;

import java.io.Serializable;

/**
 * 一个表情：unicode 表情用 emoji 保存它的字符；图片表情（如 "[wk靠]"）用 code 保存它的文字代码，
 * icon 是它的图片资源。
 */
public class EmojiIcon implements Serializable {

	private String emoji;
	private String code;
	private int icon;

	public EmojiIcon() {
	}

	public static EmojiIcon fromCodePoint(int codePoint) {
		EmojiIcon icon = new EmojiIcon();
		icon.emoji = new String(Character.toChars(codePoint));
		return icon;
	}

	/** All code points from first to last, both included. */
	static EmojiIcon[] range(int first, int last) {
		EmojiIcon[] icons = new EmojiIcon[last - first + 1];
		for (int i = 0; i < icons.length; i++) {
			icons[i] = fromCodePoint(first + i);
		}
		return icons;
	}

	/** The text to insert: the unicode character, or the code of a picture emoji. */
	public String getEmoji() {
		return emoji != null ? emoji : code;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}
}
