/*
 * MaterialDialog list like ChoiceDialog, with a settable title, a fixed-text positive button and
 * two kinds of listener. A tap is reported to an ItemListener as request id and position. It is
 * reported to an onItemClickListener with the view found by that id in the host Activity, or else
 * the tapped row. Builder settings apply before the first show; later changes go straight to the
 * ThemedDialog, which is then reused.
 */
package wk.frame.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.List;

import wk.frame.app.WkApplication;

public class ListDialog implements MaterialDialog.ListCallback {

    private Context context;
    private ThemedDialog dialog;
    private WkApplication app;
    private MaterialDialog.Builder builder;
    /**
     * Set by show to its request id; onSelection uses it both as the reported id and as the view
     * id to look up.
     */
    public int selectedIndex = 1;

    private ItemListener listener;
    private onItemClickListener itemClickListener;

    public interface ItemListener {
        void onItemSelected(int id, int index);
    }

    /**
     * 选中一项：view 为页面中 id 等于 show 传入编号的视图（没有时为该项的视图），position 为该项的位置，
     * mode 为 show 传入的编号，data 为该项的文字
     */
    public interface onItemClickListener {
        void onItemClick(View view, int position, int mode, Object data);
    }

    public ListDialog(Context mContext) {
        context = mContext;
        app = (WkApplication) context.getApplicationContext();

        createBuilder();
    }

    private void createBuilder() {
        builder = new MaterialDialog.Builder(context);

        // The dialog's only button is a positive one with this fixed label; taps on rows go to the
        // list callback.
        builder.positiveText("取消");
        builder.itemsCallback(this);
    }

    public void setItems(List<String> list) {
        setItems(list.toArray(new String[list.size()]));
    }

    public void setItems(String[] items) {
        if (dialog == null) {
            builder.items(items);
        } else {
            dialog.setItems(items);
        }
    }

    public void setTitle(String title) {
        if (dialog == null) {
            builder.title(title);
        } else {
            dialog.setTitle(title);
        }
    }

    public void show(int reqId) {
        selectedIndex = reqId;
        if (dialog == null) {
            dialog = new ThemedDialog(builder);
        }
        dialog.show();
    }

    /** 同 show **/
    public void showForRequest(int reqId) {
        show(reqId);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    @Override
    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
        if (listener != null) listener.onItemSelected(selectedIndex, position);
        if (itemClickListener != null) {
            // Example: show(R.id.pick) from an Activity whose layout has that view reports that
            // view; a non-Activity context, or an id not in the layout, sends the row view
            // instead.
            View source = context instanceof Activity ? ((Activity) context).findViewById(selectedIndex) : null;
            itemClickListener.onItemClick(source != null ? source : itemView, position, selectedIndex, text);
        }
    }

    public void setListener(ItemListener listener) {
        this.listener = listener;
    }

    /** 同 setListener **/
    public void setOnItemSelectListener(ItemListener listener) {
        setListener(listener);
    }

    /** 同 setListener **/
    public void setOnItemListener(ItemListener listener) {
        setListener(listener);
    }

    /**
     * Overloaded on parameter type, so a bare null argument is ambiguous and needs a cast; both
     * listener kinds can be set at once and both are called.
     */
    public void setListener(onItemClickListener listener) {
        this.itemClickListener = listener;
    }

}
