/*
 * Subclasses DatePicker, passing all four constructor forms straight to the superclass, and
 * implements the date-changed callback with an empty body. None of the shown code registers it as
 * that listener, so the callback runs only if other code registers it.
 */
package wk.frame.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.DatePicker;

public class WgDatePicker extends DatePicker implements DatePicker.OnDateChangedListener {

    public WgDatePicker(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public WgDatePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WgDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WgDatePicker(Context context) {
        super(context);
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

    }
}
