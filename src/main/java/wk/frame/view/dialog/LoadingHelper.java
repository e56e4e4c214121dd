/*
 * Shows a loading spinner dialog on whatever activity the application reports as current,
 * replacing any spinner this helper showed before.
 */
package wk.frame.view.dialog;

import android.content.Context;
import android.support.v7.app.AppCompatDialog;

import wk.frame.R;
import wk.frame.app.WkApplication;

public class LoadingHelper {
    private String title;
    private Context context;
    private AppCompatDialog dialog;
    private WkApplication app;

    public LoadingHelper(Context context) {
        this.context = context;
    }

    public void show() {
        if (context != null) {
            app = (WkApplication) context.getApplicationContext();
            // loadingText and showLoading are read fresh from the current activity on every show.
            title = app.getCurrentActivity().loadingText;
            // hide old dlg
            if (dialog != null) {
                dialog.dismiss();
            }

            // When the current activity has showLoading false, no dialog is made and the field
            // keeps the dismissed one.
            if (app.getCurrentActivity().showLoading) {

                // get new dlg
                dialog = new AppCompatDialog(app.getCurrentActivity(),
                        R.style.dialog_pb);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setContentView(R.layout.dlg_process_bar);

                // Show
                dialog.show();
            }
        }
    }

    public void dismiss() {
        // With a null context, show did nothing, so there is nothing to close.
        if (context != null && dialog != null) {
            dialog.dismiss();
        }
    }
}
