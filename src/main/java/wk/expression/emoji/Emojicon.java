/*
 * A subclass whose factories return this type. equals is inherited, so an instance equals a parent
 * instance that holds the same string.
 */
package wk.expression.emoji;

/**
 * 表情文字处理用的 unicode 表情
 */
public class Emojicon extends wk.expression.data.emoji.Emojicon {

    private Emojicon(String unicode) {
        super(unicode);
    }

    public static Emojicon fromCodePoint(int codePoint) {
        return new Emojicon(new String(Character.toChars(codePoint)));
    }

    public static Emojicon fromChar(char ch) {
        return new Emojicon(Character.toString(ch));
    }
}
