/*
 * Shows a MaterialDialog list of strings and reports a tap to one ChoiceListener. The report pairs
 * the request id given to show with the tapped position. The builder is made in the constructor
 * and becomes a ThemedDialog on the first show, which is then reused. Item changes therefore go to
 * the builder before that first show and to the live dialog after it.
 */
package wk.frame.view.dialog;

import android.content.Context;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

import wk.frame.app.WkApplication;

public class ChoiceDialog implements MaterialDialog.ListCallback {

    private Context context;
    private ThemedDialog dialog;
    private WkApplication app;
    private MaterialDialog.Builder builder;
    /**
     * Holds the id passed to the latest show call and is echoed back as the first argument of
     * onChoiceSelected; the initial 1 is replaced on every show.
     */
    public int selectedIndex = 1;

    private ChoiceListener listener;

    public interface ChoiceListener {
        void onChoiceSelected(int id, int index);
    }

    public ChoiceDialog(Context mContext) {
        context = mContext;
        app = (WkApplication) context.getApplicationContext();

        createBuilder();
    }

    private void createBuilder() {
        builder = new MaterialDialog.Builder(context);
        builder.itemsCallback(this);
    }

    public void setItems(String[] items) {
        if (dialog == null) {
            builder.items(items);
        } else {
            dialog.setItems(items);
        }
    }

    public void show(int reqId) {
        selectedIndex = reqId;
        if (dialog == null) {
            dialog = new ThemedDialog(builder);
        }
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    @Override
    public void onSelection(MaterialDialog dialog, View view, int position,
                  CharSequence charSequence) {
        listener.onChoiceSelected(selectedIndex, position);
    }

    public void setListener(ChoiceListener listener) {
        this.listener = listener;
    }

}
