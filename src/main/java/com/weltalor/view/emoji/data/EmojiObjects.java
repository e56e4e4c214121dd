/*
 * Objects emoji table: one EmojiIcon per code point, U+1F345–U+1F393, 79 entries.
 */
package com.weltalor.view.emoji.data;

/**
 * 物品表情：食物与节日用品（U+1F345–U+1F393）。
 */
public class EmojiObjects {
	public static final EmojiIcon[] DATA = EmojiIcon.range(0x1F345, 0x1F393);
}
