package wk.expression.emojitext;

import static org.junit.Assert.assertEquals;

import android.text.Spanned;
import android.text.style.ImageSpan;

import com.weltalor.BackendTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class EmojiManagerTest extends BackendTest {

    /** Emoji in sent text become code tokens and come back unchanged; picture codes get an image. */
    @Test
    public void emojiTextRoundTripsAndPictureCodesShowImages() {
        EmojiManager m = EmojiManager.getInstance(RuntimeEnvironment.getApplication());
        String keycap = "1\u20e3";
        String flag = new String(Character.toChars(0x1f1e8)) + new String(Character.toChars(0x1f1f3));
        String text = "你好" + keycap + "a" + flag + "#";
        String sent = m.toTokenText(text);
        assertEquals(-1, sent.indexOf('\u20e3'));
        assertEquals(text, m.toUnicodeText(sent));
        assertEquals("", m.toUnicodeText(null));
        assertEquals("≮≯ ≮好≯", m.toUnicodeText("≮≯ ≮好≯"));

        Spanned s = (Spanned) m.toSpannable("[wk靠]好[wk汗][wk不存在]");
        assertEquals(2, s.getSpans(0, s.length(), ImageSpan.class).length);

        // a chat bubble shows a picture code sent alone as its picture, other text as written
        chat.expression.widget.EmojiconTextView bubble = new chat.expression.widget.EmojiconTextView(
                RuntimeEnvironment.getApplication());
        bubble.setText("[wk不好意思]");
        Spanned shown = (Spanned) bubble.getText();
        assertEquals(1, shown.getSpans(0, shown.length(), ImageSpan.class).length);
        bubble.setText("说[wk靠]");
        assertEquals("说[wk靠]", bubble.getText().toString());
    }
}
