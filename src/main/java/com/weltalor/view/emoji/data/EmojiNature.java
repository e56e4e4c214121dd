/*
 * Nature emoji table: one EmojiIcon per code point, U+1F400–U+1F43F, 64 entries.
 */
package com.weltalor.view.emoji.data;

/**
 * 自然表情：动物（U+1F400–U+1F43F）。
 */
public class EmojiNature {
	public static final EmojiIcon[] DATA = EmojiIcon.range(0x1F400, 0x1F43F);
}
