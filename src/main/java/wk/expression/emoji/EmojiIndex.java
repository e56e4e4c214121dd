package wk.expression.emoji;

import android.content.Context;
import android.text.Spannable;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.util.SparseIntArray;

import java.lang.reflect.Field;

import wk.expression.R;

/**
 * unicode 表情到图片资源的索引，由名为 emoji_码点（十六进制）的图片资源建立；
 * applyEmojis 把文字中有图片的表情换成图片
 */
public class EmojiIndex {
    /** 私有区单字符表情（U+E000~U+EFFF）到图片 **/
    public static final SparseIntArray charIcons = new SparseIntArray();
    /** 其他码点到图片 **/
    public static final SparseIntArray codePointIcons = new SparseIntArray();

    static {
        for (Field field : R.drawable.class.getFields()) {
            String name = field.getName();
            if (!name.matches("emoji_[0-9a-f]+")) {
                continue;
            }
            try {
                int codePoint = Integer.parseInt(name.substring("emoji_".length()), 16);
                int resId = field.getInt(null);
                if (codePoint >= 0xe000 && codePoint <= 0xefff) {
                    charIcons.put(codePoint, resId);
                } else if (codePoint > 0xff) {
                    codePointIcons.put(codePoint, resId);
                }
            } catch (IllegalAccessException | NumberFormatException e) {
                // not a code point name
            }
        }
    }

    /**
     * 把 text 中从 start 起 length 个字符里的表情换成图片。useSystemDefault 为 true 时保留系统字体画的表情
     */
    public static void applyEmojis(Context context, Spannable text, int emojiSize, int alignment, int textSize,
            int start, int length, boolean useSystemDefault) {
        if (useSystemDefault || text == null) {
            return;
        }
        int end = length < 0 || start + length > text.length() ? text.length() : start + length;
        ImageSpan[] old = text.getSpans(start, end, EmojiSpan.class);
        for (ImageSpan span : old) {
            text.removeSpan(span);
        }
        int i = Math.max(0, start);
        while (i < end) {
            int codePoint = Character.codePointAt(text, i);
            int skip = Character.charCount(codePoint);
            int icon = codePoint >= 0xe000 && codePoint <= 0xefff ? charIcons.get(codePoint) : codePointIcons.get(codePoint);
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
            super(context.getResources().getDrawable(resId), alignment == DynamicDrawableSpan.ALIGN_BASELINE
                    ? DynamicDrawableSpan.ALIGN_BASELINE : DynamicDrawableSpan.ALIGN_BOTTOM);
            getDrawable().setBounds(0, 0, size, size);
        }
    }
}
