/*
 * Symbols emoji table: one EmojiIcon per code point, U+2600–U+263F, 64 entries.
 */
package com.weltalor.view.emoji.data;

/**
 * 符号表情：杂项符号（U+2600–U+26FF）里的一段常用符号（U+2600–U+263F）。
 */
public class EmojiSymbols {
	public static final EmojiIcon[] DATA = EmojiIcon.range(0x2600, 0x263F);
}
