/*
 * A checkable row whose checked state lives entirely in checkBox. Until a subclass assigns that
 * field, setChecked, setText and toggle do nothing, and isChecked returns false.
 */
package wk.frame.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.LinearLayout;

/**
 * 带勾选框的列表项；子类加载布局后给 checkBox 赋值，勾选状态即该框的状态
 */
public class CheckBoxItem extends LinearLayout implements Checkable {
    protected CheckBox checkBox;

    public CheckBoxItem(Context context) {
        super(context);
    }

    public CheckBoxItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckBoxItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CheckBoxItem(Context context, AttributeSet attrs, int defStyle, int styleRes) {
        // The four-argument LinearLayout constructor exists only from API 21 onward.
        super(context, attrs, defStyle, styleRes);
    }

    @Override
    public void setChecked(boolean checked) {
        if (checkBox != null) {
            checkBox.setChecked(checked);
        }
    }

    @Override
    public boolean isChecked() {
        // Without a checkBox the row reports unchecked.
        return checkBox != null && checkBox.isChecked();
    }

    /** 勾选框旁的文字 **/
    public void setText(CharSequence text) {
        if (checkBox != null) {
            checkBox.setText(text);
        }
    }

    @Override
    public void toggle() {
        // Toggling goes through setChecked, so without a checkBox it has no effect.
        setChecked(!isChecked());
    }
}
