/*
 * Builds two lookup tables from code point to drawable id once, when the class loads. It reflects
 * over the generated drawable fields and parses the hex suffix of names like emoji_1f600, which
 * becomes 0x1F600 in codePointIcons. Code points from U+E000 to U+EFFF go to charIcons, code
 * points above 0xFF go to codePointIcons, and the rest are dropped.
 */
package wk.expression.data;

import android.util.SparseIntArray;

import java.lang.reflect.Field;

import wk.expression.R;

/**
 * unicode 表情到图片资源的索引，由名为 emoji_码点（十六进制）的图片资源建立；没有图片的码点取到 0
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
                // A suffix too long for an int makes parseInt throw, and the catch below skips
                // that field.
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
}
