/*
 * Exposes the EmojiData.emojiMap object itself under another name, mapping custom emoji tags to
 * drawable ids.
 */
package wk.expression.data;

import java.util.Map;

/**
 * 自定义表情标记到图片资源
 */
public class EmojiResources {
    public static final Map<String, Integer> resIdMap = EmojiData.emojiMap;
}
