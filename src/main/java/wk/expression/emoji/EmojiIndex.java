/*
 * Overlays emoji characters in a Spannable with image spans, looking up each code point in the
 * data package's tables. The whole-text overload passes start 0 and length -1. The range overload
 * clamps the end and removes earlier EmojiSpans in the range, so a rerun does not stack images. It
 * then walks the range one code point at a time and spans each code point that has a drawable.
 */
package wk.expression.emoji;

import android.content.Context;
import android.text.Spannable;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;

/**
 * applyEmojis 把文字中有图片的 unicode 表情换成图片（索引见 wk.expression.data.EmojiIndex）
 */
public class EmojiIndex {
    /**
     * 把整段文字中的表情换成图片
     */
    public static void applyEmojis(Context context, Spannable text, int emojiSize, int alignment, int textSize,
            boolean useSystemDefault) {
        applyEmojis(context, text, emojiSize, alignment, textSize, 0, -1, useSystemDefault);
    }

    /**
     * 把 text 中从 start 起 length 个字符里的表情换成图片。useSystemDefault 为 true 时保留系统字体画的表情
     */
    public static void applyEmojis(Context context, Spannable text, int emojiSize, int alignment, int textSize,
            int start, int length, boolean useSystemDefault) {
        // When useSystemDefault is true, nothing is removed or added, so spans from an earlier
        // call stay in place.
        if (useSystemDefault || text == null) {
            return;
        }
        // A negative length and a range past the end both clamp to the text length: start 5 with
        // length 10 on 12 chars gives end 12.
        int end = length < 0 || start + length > text.length() ? text.length() : start + length;
        ImageSpan[] old = text.getSpans(start, end, EmojiSpan.class);
        for (ImageSpan span : old) {
            text.removeSpan(span);
        }
        int i = Math.max(0, start);
        while (i < end) {
            int codePoint = Character.codePointAt(text, i);
            // The walk steps two chars over a surrogate pair, so an emoji above U+FFFF is spanned
            // whole and its low half is never looked up on its own.
            int skip = Character.charCount(codePoint);
            // SparseIntArray.get returns 0 for a missing key, so code points without a drawable
            // get no span.
            int icon = codePoint >= 0xe000 && codePoint <= 0xefff ? wk.expression.data.EmojiIndex.charIcons.get(codePoint)
                    : wk.expression.data.EmojiIndex.codePointIcons.get(codePoint);
            if (icon != 0) {
                text.setSpan(new EmojiSpan(context, icon, emojiSize, alignment), i, i + skip,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            i += skip;
        }
    }

    /**
     * 按表情尺寸缩放的图片
     */
    static class EmojiSpan extends ImageSpan {
        EmojiSpan(Context context, int resId, int size, int alignment) {
            // Any alignment other than ALIGN_BASELINE becomes ALIGN_BOTTOM.
            super(context.getResources().getDrawable(resId), alignment == DynamicDrawableSpan.ALIGN_BASELINE
                    ? DynamicDrawableSpan.ALIGN_BASELINE : DynamicDrawableSpan.ALIGN_BOTTOM);
            // The drawable is forced to a square of the requested size, whatever its own
            // dimensions are.
            getDrawable().setBounds(0, 0, size, size);
        }
    }
}
