/*
 * Wraps an AlertDialog that holds a date picker and a 24-hour time picker, built once in the
 * constructor and reused. Each show call chooses which pickers are visible and records a view id.
 * Pressing OK formats the visible parts as "yyyy-MM-dd", "HH:mm" or both joined by a space, then
 * hands the text and the id to the listener. Both buttons dismiss the dialog.
 */
package wk.frame.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;
import android.widget.TimePicker;

import wk.frame.R;
import wk.frame.view.widget.WgDatePicker;

public class DateTimeSelectDialog implements View.OnClickListener {

    private String tag = "DlgTimeSelect";

    private Dialog dialog;
    private View contentView;

    private WgDatePicker datePicker;
    private TimePicker timePicker;
    private TextView okButton;
    private TextView cancelButton;
    private boolean showDate;
    private boolean showTime;
    private int viewId;


    /*动画*/
    private Animation animation;

    private DateTimeSelectListener listener;

    public DateTimeSelectDialog(Context context) {
        dialog = new AlertDialog.Builder(context).create();
        dialog.setCanceledOnTouchOutside(true);
        // Inflated once with a null parent; every show call reattaches this same view, so picker
        // values carry over between openings.
        contentView = LayoutInflater.from(context).inflate(R.layout.dlg_select_time, null);
        datePicker = (WgDatePicker) contentView.findViewById(R.id.popup_date_picker);
        datePicker.setSystemUiVisibility(0);
        // Hides the calendar so only the date spinners show.
        datePicker.setCalendarViewShown(false);
        timePicker = (TimePicker) contentView.findViewById(R.id.popup_time_picker);
        timePicker.setIs24HourView(true);

        okButton = (TextView) contentView.findViewById(R.id.time_select_ok);
        okButton.setOnClickListener(this);
        cancelButton = (TextView) contentView.findViewById(R.id.time_select_cancel);
        cancelButton.setOnClickListener(this);

    }

    public void show(boolean showDate, boolean showTime) {
        // Without a view id, the listener receives 0.
        show(showDate,showTime,0);
    }

    public void show(final boolean showDate, final boolean showTime, final int viewId) {
        this.viewId = viewId;
        dialog.show();
        // Set after show(), since AlertDialog installs its own layout when first shown and would
        // replace content set earlier.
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
        dialog.setOnDismissListener(new DismissListener(this));
    }

    @Override
    public void onClick(View v) {
        // Cancel, or any other view, skips the listener and only dismisses.
        if (v == okButton) {
            StringBuffer buffer = new StringBuffer();
            if (showDate) {
                // DatePicker months are zero-based, so index 0 prints as 01; month and day are
                // zero-padded to two digits.
                buffer.append(String.format("%d-%02d-%02d", datePicker.getYear(),
                        datePicker.getMonth() + 1, datePicker.getDayOfMonth()));
            }
            if (showTime) {
                if (showDate) {
                    buffer.append(" ");
                }
                String hour = "" + timePicker.getCurrentHour();
                String minute = "" + timePicker.getCurrentMinute();
                // Pads single digits so that hour 7 and minute 5 give 07:05.
                if (timePicker.getCurrentHour() < 10) {
                    hour = "0" + hour;
                }
                if (timePicker.getCurrentMinute() < 10) {
                    minute = "0" + minute;
                }
                buffer.append(hour).append(":").append(minute);
            }
            if (listener != null) {
                listener.onSelected(buffer.toString(), viewId);
            }
        }
        dialog.dismiss();
    }

    public void setListener(DateTimeSelectListener listener) {
        this.listener = listener;
    }

    public interface DateTimeSelectListener {
        void onSelected(String dateTime, int viewId);
    }

}
