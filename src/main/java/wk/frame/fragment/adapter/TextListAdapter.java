/*
 * Adapter that shows a list of strings as plain TextViews, each one styled and sized in code when
 * it is first created.
 */
package wk.frame.fragment.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import wk.frame.R;

public class TextListAdapter extends BaseImageAdapter {

    private List<String> items = new ArrayList<>();
    private Context context;

    public TextListAdapter(Context context) {
        this.context = context;
    }

    public void setItemArray(String[] list) {
        if (list != null) {
            // Arrays.asList gives a fixed-size list backed by the array, so later writes to that
            // array show up in the list; a null argument keeps the current items and does not
            // notify.
            this.items = Arrays.asList(list);
            notifyDataSetChanged();
        }
    }

    public void setItems(List<String> items) {
        if (items != null) {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        TextView v;
        if (view == null) {
            // Style, left padding and height are applied only to new views; recycled views keep
            // them and just get new text.
            v = new TextView(context);
            v.setTextAppearance(context, R.style.TEXT_BLACK_28PX_87A);
            // The same dimension serves as both the left padding and the row height.
            v.setPadding(context.getResources().getDimensionPixelSize(R.dimen.new_56px), 0, 0, 0);
            v.setGravity(Gravity.CENTER_VERTICAL);
            v.setHeight(context.getResources().getDimensionPixelSize(R.dimen.new_56px));
        } else {
            v = (TextView) view;
        }
        v.setText(items.get(position));
        return v;
    }

}
