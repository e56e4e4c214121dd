/*
 * People emoji table: one EmojiIcon per code point, U+1F600–U+1F64F, 80 entries.
 */
package com.weltalor.view.emoji.data;

/**
 * 人物表情：unicode 的表情符号区（U+1F600–U+1F64F）。
 */
public class EmojiPeople {
	public static final EmojiIcon[] DATA = EmojiIcon.range(0x1F600, 0x1F64F);
}
