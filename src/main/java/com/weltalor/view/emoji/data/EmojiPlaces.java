/*
 * Places emoji table: one EmojiIcon per code point, U+1F680–U+1F6C5, 70 entries.
 */
package com.weltalor.view.emoji.data;

/**
 * 地点表情：交通与地图符号（U+1F680–U+1F6C5）。
 */
public class EmojiPlaces {
	public static final EmojiIcon[] DATA = EmojiIcon.range(0x1F680, 0x1F6C5);
}
