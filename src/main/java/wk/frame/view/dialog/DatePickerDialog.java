/*
 * Shows a TimePickerView anchored to the bottom of a view, starting on the current date, and
 * passes the picked date, formatted by TimeUtil, to a listener. showForView records the caller's
 * id so onTimeSelect can report which field the choice belongs to.
 */
package wk.frame.view.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.bigkoo.pickerview.TimePickerView;

import java.util.Date;

import wk.frame.util.TimeUtil;

/**
 * 日期选择
 */
public class DatePickerDialog extends TimePickerView implements TimePickerView.OnTimeSelectListener {

    private DateSelectListener listener;

    private int selectedId;

    public DatePickerDialog(Context context, TimePickerView.Type dateType) {
        super(context, dateType);
        // Registering itself routes every pick to onTimeSelect below.
        setOnTimeSelectListener(this);
    }

    public void showForView(int id, View view) {
        this.selectedId = id;
        Date date = new Date();
        showAtLocation(view, Gravity.BOTTOM, 0, 0, date);
    }

    @Override
    public void onTimeSelect(Date date) {
        // Without a listener the picked date is dropped.
        if (listener != null) {
            String dateTimeStr = TimeUtil.formatDate(date);
            listener.onDateSelected(selectedId, dateTimeStr);
        }
    }

    public void setListener(DateSelectListener listener) {
        this.listener = listener;
    }

    public interface DateSelectListener {
        void onDateSelected(int viewId, String date);
    }
}
