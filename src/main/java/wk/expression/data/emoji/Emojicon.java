/*
 * Holds one emoji as a string, built either from a code point or from a single char. A code point
 * above U+FFFF becomes a two-char surrogate pair. Equality and hashing use only that string, so
 * equal emojis work as map keys.
 */
package wk.expression.data.emoji;

import java.io.Serializable;

/**
 * 一个 unicode 表情
 */
public class Emojicon implements Serializable {
    private final String unicode;

    protected Emojicon(String unicode) {
        this.unicode = unicode;
    }

    public static Emojicon fromCodePoint(int codePoint) {
        // Character.toChars throws IllegalArgumentException for a value that is not a valid code
        // point.
        return new Emojicon(new String(Character.toChars(codePoint)));
    }

    public static Emojicon fromChar(char ch) {
        return new Emojicon(Character.toString(ch));
    }

    public String getUnicode() {
        return unicode;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Emojicon && unicode.equals(((Emojicon) o).unicode);
    }

    @Override
    public int hashCode() {
        return unicode.hashCode();
    }
}
