/*
 * Static helpers that open dialogs. Every showDialog overload funnels into the eight-argument
 * form, which builds a MaterialDialog with an optional custom view and optional buttons and shows
 * it as a ThemedDialog. createProgressBar opens an AlertDialog around a progress layout and hands
 * back its bar so the caller can drive it.
 */
package wk.frame.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import wk.frame.R;

public class DialogHelper {

    public static void showDialog(Context context, String title, String message, View mask, String nagetiveText,
                                  DialogInterface.OnClickListener nagetiveAction, String positiveText, DialogInterface.OnClickListener positiveAction) {

        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title(title);
        builder.content(message);

        // A null view leaves the dialog with title and message only; false keeps the custom view
        // out of a scroll wrapper.
        if (mask != null) {
            builder.customView(mask, false);
        }
        // A button is added only when its text is non-empty, so null or "" text drops both the
        // button and its action; the negative action is wrapped so it receives BUTTON_NEGATIVE.
        if (!TextUtils.isEmpty(nagetiveText)) {
            builder.negativeText(nagetiveText);
            builder.onNegative(new NegativeButtonListener(nagetiveAction));
        }
        if (!TextUtils.isEmpty(positiveText)) {
            builder.positiveText(positiveText);
            builder.onPositive(new ClickListenerAdapter(positiveAction));
        }
        MaterialDialog dialog = new ThemedDialog(builder);

        dialog.show();
    }

    public static void showDialog(Context context, String title, String message, String negativeText,
                                  DialogInterface.OnClickListener nagetiveAction, String positiveText, DialogInterface.OnClickListener positiveAction) {

        showDialog(context, title, message, null, negativeText, nagetiveAction, positiveText, positiveAction);
    }


    public static void showDialog(Context context, String title, String message, String positiveText, DialogInterface.OnClickListener positiveAction) {
        // Passes null for the negative text and action, so only the positive button can appear.
        showDialog(context, title, message, null, null, positiveText, positiveAction);
    }

    public static void showDialog(Context context, String title, String message) {
        // With every button text null, the dialog has no buttons at all.
        showDialog(context, title, message, null, null, null, null);
    }


    /**
     * The dialog is already showing when this returns; the caller updates the returned bar, found
     * in the update_progress layout.
     */
    public static ProgressBar createProgressBar(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("正在下载新版本");
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.update_progress, null);
        ProgressBar mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
        TextView view = (TextView) v.findViewById(R.id.update_progress_text);
        builder.setView(v);
        builder.setNegativeButton("取消", new DismissClickListener());
        builder.setOnCancelListener(new DismissCancelListener());
        builder.create();

        builder.show();
        return mProgress;
    }

}
