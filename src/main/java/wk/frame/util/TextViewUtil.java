/*
 * Turns a TextView into a single-line scrolling marquee.
 */
package wk.frame.util;

import android.text.TextUtils;
import android.widget.TextView;

/**
 * 标题类文字：单行，放不下时滚动显示
 */
public class TextViewUtil {

    public static void setupTextView(TextView textView) {
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        textView.setMarqueeRepeatLimit(-1);
        // A marquee only scrolls while the view is selected. -1 repeats it forever.
        textView.setSelected(true);
    }
}
