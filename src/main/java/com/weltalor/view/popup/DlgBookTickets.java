/*
 * Builds a booking-information dialog from R.layout.dlg_book_tickets, with a fixed title and a
 * commit button that reports clicks to this object, and lets callers restyle both from a theme
 * color array.
 */
package com.weltalor.view.popup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;

public class DlgBookTickets implements View.OnClickListener {
    /**
     * Starts as AppConstants.DEFAULT_COLORS and is replaced by setColors.
     */
    private int[] colors = AppConstants.DEFAULT_COLORS;
    private Context context;
    private AppContext appContext;
    private Dialog dialog;
    private TextView titleView;
    private View contentView;
    private String tag = "DlgBookTickets";
    private Button commitButton;
    private InputMethodManager inputMethodManager;

    public DlgBookTickets(Context context) {
        this.context = context;
        this.appContext = ((AppContext) this.context.getApplicationContext());
        this.dialog = new AlertDialog.Builder(this.context).create();
        this.dialog.setCanceledOnTouchOutside(true);

        this.contentView = LayoutInflater.from(this.context).inflate(R.layout.dlg_book_tickets, null);
        titleView = ((TextView) this.contentView.findViewById(R.id.dlg_book_ticket_title));
        titleView.setText("订票信息");
        this.commitButton = ((Button) this.contentView.findViewById(R.id.dlg_book_ticket_commit));
        this.commitButton.setOnClickListener(this);
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Entries 9 and 2 become the background resources of the title and commit button, so the array
     * needs at least 10 entries. A shorter one throws ArrayIndexOutOfBoundsException after the
     * field has already been replaced.
     */
    public void setColors(int[] colors) {
        this.colors = colors;
        this.titleView.setBackgroundResource(colors[9]);
        this.commitButton.setBackgroundResource(colors[2]);
    }

    @Override
    public void onClick(View view) {

    }

}
