/*
 * Stand-in for the FancyButtons library's button (mehdi.sakout.fancybuttons.FancyButton), which no
 * registry serves: a layout holding one text view, drawn with a background colour, a colour while
 * pressed or focused, a border and rounded corners.
 */
package mehdi.sakout.fancybuttons;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Text button with colours, border and radius set in code.
 */
public class FancyButton extends LinearLayout {

    private final TextView textView;
    private int defaultBackgroundColor = Color.BLACK;
    private int focusBackgroundColor = 0;
    private int borderColor = Color.TRANSPARENT;
    private int borderWidth = 0;
    private int radius = 0;

    public FancyButton(Context context) {
        this(context, null);
    }

    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setClickable(true);
        setFocusable(true);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.WHITE);
        textView.setDuplicateParentStateEnabled(true);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Only android:text is read from the layout XML. This stub ignores the fb_ attributes that
        // FancyButtons reads in its constructor, such as colours, border, radius and text size, so
        // the button's look here comes only from the setters.
        android.content.res.TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.text });
        textView.setText(a.getText(0));
        a.recycle();
        applyBackground();
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    /** Text size in sp. */
    public void setTextSize(int size) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    @Override
    public void setBackgroundColor(int color) {
        defaultBackgroundColor = color;
        applyBackground();
    }

    public void setFocusBackgroundColor(int color) {
        focusBackgroundColor = color;
        applyBackground();
    }

    public void setBorderColor(int color) {
        borderColor = color;
        applyBackground();
    }

    /** Border width in pixels. */
    public void setBorderWidth(int width) {
        borderWidth = width;
        applyBackground();
    }

    /** Corner radius in pixels. */
    public void setRadius(int radius) {
        this.radius = radius;
        applyBackground();
    }

    public TextView getTextViewObject() {
        return textView;
    }

    private GradientDrawable shape(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        if (borderWidth > 0) {
            drawable.setStroke(borderWidth, borderColor);
        }
        return drawable;
    }

    private void applyBackground() {
        StateListDrawable states = new StateListDrawable();
        if (focusBackgroundColor != 0) {
            GradientDrawable focused = shape(focusBackgroundColor);
            states.addState(new int[]{android.R.attr.state_pressed}, focused);
            states.addState(new int[]{android.R.attr.state_focused}, focused);
        }
        states.addState(new int[]{}, shape(defaultBackgroundColor));
        setBackground(states);
    }
}
