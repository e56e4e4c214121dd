/*
 * Shows a dialog with optional date and 24-hour time pickers and returns the chosen value as text
 * together with a caller-supplied request code. Callers choose which pickers appear through the
 * show overloads, all of which route to showPickersWithCode. OK formats the visible pickers'
 * values and passes them to the listener, and every click closes the dialog.
 */
package com.weltalor.view.popup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.weltalor.R;

/**
 * 时间选择弹出框
 * 
 * 
 */
public class DlgTimeSelect implements View.OnClickListener {
    private String TAG = "DlgTimeSelect";
    private Dialog dialog;
    View contentView;
    private DatePicker datePicker;
    private TimePicker timePicker;
    private TextView okView, cancelView;
    /**
     * Decide which parts onClick writes into the result; set on each show.
     */
    private boolean showDate, showTime;
    /**
     * Echoed back to the listener unchanged; 0 for the overloads without a code.
     */
    private int requestCode;
    private OnTimeSelectListener listener;

    public void setListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    public DlgTimeSelect(Context context) {
        dialog = new AlertDialog.Builder(context).create();
        dialog.setCanceledOnTouchOutside(true);

        contentView = LayoutInflater.from(context).inflate(R.layout.dlg_select_time, null);
        datePicker = (DatePicker) contentView.findViewById(R.id.popup_date_picker);
        datePicker.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        // Only the spinners are shown, without the calendar view.
        datePicker.setCalendarViewShown(false);

        timePicker = (TimePicker) contentView.findViewById(R.id.popup_time_picker);
        // 24-hour mode, so hours run from 0 to 23 and the result needs no AM/PM.
        timePicker.setIs24HourView(true);
        okView = (TextView) contentView.findViewById(R.id.time_select_ok);
        okView.setOnClickListener(this);
        cancelView = (TextView) contentView.findViewById(R.id.time_select_cancel);
        cancelView.setOnClickListener(this);
    }

    public void showPickers(boolean showDate, boolean showTime) {
        showPickersWithCode(showDate, showTime, 0);
    }

    public void show(boolean showDate, boolean showTime) {
        showPickers(showDate, showTime);
    }

    public void show(boolean showDate, boolean showTime, int requestCode) {
        showPickersWithCode(showDate, showTime, requestCode);
    }

    public void showPickersWithCode(boolean showDate, boolean showTime, int requestCode) {
        this.requestCode = requestCode;
        // The content view is set after show() so it replaces the layout AlertDialog installs when
        // first shown.
        dialog.show();
        dialog.getWindow().setContentView(contentView);

        this.showDate = showDate;
        this.showTime = showTime;
        if (showDate) {
            datePicker.setVisibility(View.VISIBLE);
        } else {
            datePicker.setVisibility(View.GONE);
        }

        if (showTime) {
            timePicker.setVisibility(View.VISIBLE);
        } else {
            timePicker.setVisibility(View.GONE);
        }

        // A new dismiss listener is attached on each show, replacing the previous one.
        dialog.setOnDismissListener(new TimeSelectDismissListener(this));
    }

    public interface OnTimeSelectListener {
        public void onTimeSelected(String time, int requestCode);
    }

    @Override
    public void onClick(View v) {
        if (v == okView) {
            // Result shapes: date only gives "yyyy-MM-dd", time only gives " HH:mm" with a leading
            // space, both give "yyyy-MM-dd HH:mm", and neither gives "".
            StringBuffer timeStr = new StringBuffer();
            if (showDate) {
                // DatePicker months are zero-based, hence the +1: month index 0 becomes "01", and
                // day 5 becomes "05".
                timeStr.append(String.format("%d-%02d-%02d", datePicker.getYear(), datePicker.getMonth() + 1,
                        datePicker.getDayOfMonth()));
            }

            if (showTime) {
                timeStr.append(" ");
                String hourStr = "" + timePicker.getCurrentHour();
                String minuteStr = "" + timePicker.getCurrentMinute();
                // Zero padding is done by hand: hour 9 and minute 5 give "09:05", while hour 14
                // stays "14".
                if (timePicker.getCurrentHour() < 10) {
                    hourStr = "0" + hourStr;
                }
                if (timePicker.getCurrentMinute() < 10) {
                    minuteStr = "0" + minuteStr;
                }

                timeStr.append(hourStr).append(":").append(minuteStr);
            }

            if (listener != null) {
                listener.onTimeSelected(timeStr.toString(), requestCode);
            }
        }

        // Also runs for cancel, which closes the dialog without a callback.
        dialog.dismiss();
    }
}
