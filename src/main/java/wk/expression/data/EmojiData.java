/*
 * Builds a static lookup from each text token in EmojiManager.tokens to a drawable resource id,
 * pairing the two arrays by position once, at class load.
 */
package wk.expression.data;

import java.util.HashMap;
import java.util.Map;

import wk.expression.R;
import wk.expression.emojitext.EmojiManager;

/**
 * 自定义表情：emojiNames 为发送的文字标记（与 EmojiManager.tokens 同序），emojiKeys 为 emojiMap 的键（即这些标记），
 * emojiMap 为标记到图片
 */
public class EmojiData {
    public static final String[] emojiNames = EmojiManager.tokens;
    /**
     * Refers to the same array object as emojiNames, so both always show the same tokens.
     */
    public static final String[] emojiKeys = emojiNames;

    /**
     * Position matters: resIds[i] is the image for tokens[i].
     */
    private static final int[] resIds = {
            R.drawable.wk_expression_01, R.drawable.wk_expression_02, R.drawable.wk_expression_03,
            R.drawable.wk_expression_04, R.drawable.wk_expression_05, R.drawable.wk_expression_06,
            R.drawable.wk_expression_07, R.drawable.wk_expression_08, R.drawable.wk_expression_09,
            R.drawable.wk_expression_10, R.drawable.wk_expression_11, R.drawable.wk_expression_12,
            R.drawable.wk_expression_13, R.drawable.wk_expression_14, R.drawable.wk_expression_15,
            R.drawable.wk_expression_16, R.drawable.wk_expression_17, R.drawable.wk_expression_18,
            R.drawable.wk_expression_19, R.drawable.wk_expression_20, R.drawable.wk_expression_21
    };

    public static final Map<String, Integer> emojiMap = new HashMap<String, Integer>();

    static {
        // Requires tokens to have no more entries than resIds (21), otherwise class initialisation
        // throws ArrayIndexOutOfBoundsException; a duplicate token keeps the later image.
        for (int i = 0; i < emojiNames.length; i++) {
            emojiMap.put(emojiNames[i], resIds[i]);
        }
    }
}
