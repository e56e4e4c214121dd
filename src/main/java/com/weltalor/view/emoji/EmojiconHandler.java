/*
 * Draws the unicode emoji in a Spannable as pictures through EmojiIndex.applyEmojis, sized
 * emojiSize and aligned to the baseline. It also counts how many code points in a text have a
 * picture. A code point in 0xE000–0xEFFF is looked up in charIcons, and any other in
 * codePointIcons.
 */
package com.weltalor.view.emoji;

import android.content.Context;
import android.text.Spannable;
import android.text.style.DynamicDrawableSpan;

import wk.expression.emoji.EmojiIndex;

/**
 * 输入框和文字控件里的 unicode 表情：addEmojis 把有图片的表情画成 emojiSize 大小的图片（先去掉旧的），
 * countEmojis 数出一段文字里有图片的表情个数。
 */
class EmojiconHandler {

	static void addEmojis(Context context, Spannable text, int emojiSize) {
		EmojiIndex.applyEmojis(context, text, emojiSize, DynamicDrawableSpan.ALIGN_BASELINE, emojiSize, false);
	}

	static int countEmojis(Context context, CharSequence text) {
		int count = 0;
		int i = 0;
		while (i < text.length()) {
			int codePoint = Character.codePointAt(text, i);
			int icon = codePoint >= 0xe000 && codePoint <= 0xefff
					? wk.expression.data.EmojiIndex.charIcons.get(codePoint)
					: wk.expression.data.EmojiIndex.codePointIcons.get(codePoint);
			if (icon != 0) {
				count++;
			}
			// Advances by the code point's char count, so a surrogate pair is checked and counted
			// once.
			i += Character.charCount(codePoint);
		}
		return count;
	}
}
