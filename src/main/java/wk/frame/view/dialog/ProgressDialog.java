/*
 * Spinner dialog with an optional message line, shown and dismissed through handlers on the
 * activity's main looper so either can be requested from any thread. setMessage is what shows it:
 * it sets or hides the text, then posts a show. dismissDelayed posts a dismiss if the dialog is
 * showing.
 */
package wk.frame.view.dialog;

import android.app.Activity;
import android.support.v7.app.AppCompatDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import wk.frame.R;

public class ProgressDialog extends AppCompatDialog {
    private Activity activity;

    private ProgressBar progressBar;
    private TextView messageText;

    public void setMessage(String showText) {
        // null or "" sets the text view to GONE, so the spinner stands alone.
        if (!TextUtils.isEmpty(showText)) {
            messageText.setVisibility(View.VISIBLE);
            messageText.setText(showText);
        } else {
            messageText.setVisibility(View.GONE);
        }

        // Every call posts a show, so updating the message also re-shows the dialog.
        new ShowProgressHandler(this, activity.getMainLooper()).sendEmptyMessage(0);
    }

    public ProgressDialog(Activity activity) {
        super(activity, R.style.dialog_pb);

        this.activity = activity;
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dlg_process);

        progressBar = (ProgressBar) findViewById(R.id.dlg_progress_bar);
        messageText = (TextView) findViewById(R.id.dlg_progress_text);
    }

    /**
     * Same set-up as the one-argument constructor, but with a caller-chosen theme in place of
     * dialog_pb.
     */
    public ProgressDialog(Activity activity, int themeId) {
        super(activity, themeId);

        this.activity = activity;
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dlg_process);

        progressBar = (ProgressBar) findViewById(R.id.dlg_progress_bar);
        messageText = (TextView) findViewById(R.id.dlg_progress_text);
    }

    public void dismissDelayed() {
        // isShowing is read when this method is called, not when the posted message runs.
        if (this.isShowing()) {
            new DismissProgressHandler(this, activity.getMainLooper()).sendEmptyMessage(0);
        }
    }
}
