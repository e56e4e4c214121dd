/*
 * Builds a horizontal row in code: a title that takes all spare width and a grey hint on the right
 * that is hidden when empty.
 */
package wk.frame.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import wk.frame.R;

/**
 * 列表的一行：左边标题，右边灰色提示文字（可无）
 */
public class ItemHintList extends LinearLayout {
    private final TextView titleText;
    private final TextView hintText;

    public ItemHintList(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The side padding is half of new_56px, which is also the minimum row height.
        int padding = context.getResources().getDimensionPixelSize(R.dimen.new_56px) / 2;
        setPadding(padding, 0, padding, 0);
        setMinimumHeight(context.getResources().getDimensionPixelSize(R.dimen.new_56px));
        titleText = new TextView(context);
        titleText.setTextAppearance(context, R.style.TEXT_BLACK_28PX_87A);
        // Zero width with weight 1 lets the title fill whatever the hint leaves, which pushes the
        // hint to the right edge.
        addView(titleText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        hintText = new TextView(context);
        hintText.setTextColor(0xFF999999);
        addView(hintText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** 只设标题，不显示提示 **/
    public void setDate(String title) {
        setTitleAndHint(title, null);
    }

    public void setTitle(String title) {
        setTitleAndHint(title, null);
    }

    public void setTitleAndHint(String title, String hint) {
        titleText.setText(title);
        hintText.setText(hint);
        // GONE rather than INVISIBLE, so an empty hint takes no space; null and "" both count as
        // empty.
        hintText.setVisibility(TextUtils.isEmpty(hint) ? View.GONE : View.VISIBLE);
    }
}
