package wk.frame.view.dialog;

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
    public int selectedIndex = 1;

    private ItemListener listener;

    public interface ItemListener {
        void onItemSelected(int id, int index);
    }

    public ListDialog(Context mContext) {
        context = mContext;
        app = (WkApplication) context.getApplicationContext();

        createBuilder();
    }

    private void createBuilder() {
        builder = new MaterialDialog.Builder(context);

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

    public void dismiss() {
        dialog.dismiss();
    }

    @Override
    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
        listener.onItemSelected(selectedIndex, position);
    }

    public void setListener(ItemListener listener) {
        this.listener = listener;
    }

}
